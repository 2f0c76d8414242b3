/*
 * Stand-in for the ad library's DialogManager, a part of com.rentanix.adlib that no reachable
 * registry serves. No ad server is here, so a dialog ad is one plain dialog.
 */
package com.rentanix.adlib.dlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class DialogManager {

	public static DialogManager instance = null;

	private AlertDialog dialog = null;

	public static DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();

		return instance;
	}

	/** Shows the dialog ad for the schedule key; false when there is no running activity. */
	public boolean show(Context context, String key) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing())
			return false;

		release();
		dialog = new AlertDialog.Builder(context).setTitle("AD").setMessage(key).setPositiveButton("Close", null).show();
		return true;
	}

	public void release() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
