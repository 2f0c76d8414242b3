/*
 * When idle, schedules ListenRunnable to replay the player's own five notes from the start after
 * half a second; taps during other playback are ignored.
 */
package aboard.and.magicnote;

import android.view.View;

class ListenListener implements View.OnClickListener {
  final MagicNote activity;

  ListenListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.playState == 0) {
      activity.playbackPosition = 0;
      activity.playbackRunnable = new ListenRunnable(this);
      activity.handler.postDelayed(activity.playbackRunnable, 500);
    }
  }
}
