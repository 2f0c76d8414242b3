/*
 * Stand-in for the ad library's AdlibManager, a part of com.rentanix.adlib that no reachable
 * registry serves: shows a plain ad dialog through the DialogManager.
 */
package com.rentanix.adlib;

import android.content.Context;

import com.rentanix.adlib.dlg.DialogManager;

public class AdlibManager extends AdlibManagerCore {

	public AdlibManager(String key) {
		super(key);
	}

	public boolean showDialog(Context context, String key) {
		return DialogManager.getInstance().show(context, key);
	}
}
