/*
 * Stores the tapped list index as the chosen instrument, for example 40 for "40=Violin", then
 * regenerates and reloads the note sounds.
 */
package aboard.and.magicnote;

import android.content.DialogInterface;

class InstrumentSelectListener implements DialogInterface.OnClickListener {
  final MagicNote activity;

  InstrumentSelectListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.selectedInstrument = which;
    activity.loadSoundsWithProgress();
  }
}
