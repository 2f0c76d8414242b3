/*
 * Handles the exit dialog's Cancel button with no action, so the dialog closes and the game
 * continues.
 */
package aboard.and.magicnote;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
  final MagicNote activity;

  CancelListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
