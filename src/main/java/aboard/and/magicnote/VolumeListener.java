/*
 * Shows the system volume panel for the music stream; ADJUST_SAME leaves the level unchanged so
 * the user sets it there.
 */
package aboard.and.magicnote;

import android.media.AudioManager;
import android.view.View;

class VolumeListener implements View.OnClickListener {
  final MagicNote activity;

  VolumeListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
  }
}
