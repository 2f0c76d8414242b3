/*
 * Runs on a background thread to rebuild the note sounds for the chosen instrument. It calls
 * MidiWriter.writeMidiFiles, replaces the activity's sound pool, loads the .mid files from the
 * app's private directory, maps note numbers to pool ids, and finally closes the progress dialog
 * shown by the caller.
 */
package aboard.and.magicnote;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.IOException;

class SoundLoadTask implements Runnable {
  final MagicNote activity;

  private final ProgressDialog progressDialog;

  SoundLoadTask(MagicNote activity, ProgressDialog dialog) {
    this.activity = activity;
    this.progressDialog = dialog;
  }

  @Override
  public void run() {
    try {
      activity.soundBank = 2;
      MidiWriter writer = new MidiWriter(activity);
      writer.writeMidiFiles(activity.selectedInstrument, activity.soundBank);
    } catch (IOException e) {
      e.printStackTrace();
    }
    File dir = activity.getDir("", Context.MODE_PRIVATE);
    String dirPath = dir.getAbsolutePath();
    activity.soundIds.clear();
    activity.soundPool.release();
    activity.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
    // The win sound keeps id 0, the one BoardView plays on a correct answer.
    activity.soundPlayer.addSound(0, R.raw.s_win);
    // Notes count down from 36: set 1 fills notes 36 to 25, set 2 fills 24 to 13, and set 3 fills
    // 12 to 1.
    int note = 36;
    for (int set = 1; set <= activity.fileSets; set++) {
      for (String suffix : MagicNote.noteSuffixes) {
        // For example, set 2 with suffix "05" gives "052.mid", which is mapped to note 20.
        String filePath = dirPath + File.separator + suffix + set + ".mid";
        int soundId = activity.soundPool.load(filePath, 1);
        activity.soundIds.put(note--, soundId);
      }
    }
    progressDialog.dismiss();
  }
}
