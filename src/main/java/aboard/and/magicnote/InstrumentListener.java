/*
 * Opens the instrument chooser list when its button is tapped, leaving all the work to the
 * activity.
 */
package aboard.and.magicnote;

import android.view.View;

class InstrumentListener implements View.OnClickListener {
  final MagicNote activity;

  InstrumentListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showInstrumentDialog();
  }
}
