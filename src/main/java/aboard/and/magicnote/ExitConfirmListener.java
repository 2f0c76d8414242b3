/*
 * Handles the exit dialog's Ok button by finishing the activity, whose onDestroy then releases
 * sounds and ends the process.
 */
package aboard.and.magicnote;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
  final MagicNote activity;

  ExitConfirmListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
