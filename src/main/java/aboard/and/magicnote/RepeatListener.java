/*
 * When idle, sets state 3, redraws the board, and schedules RepeatRunnable to replay the current
 * target from its first note after half a second.
 */
package aboard.and.magicnote;

import android.view.View;

class RepeatListener implements View.OnClickListener {
  final MagicNote activity;

  RepeatListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.playState == 0) {
      activity.playbackPosition = 0;
      activity.playState = 3;
      activity.boardView.invalidate();
      activity.playbackRunnable = new RepeatRunnable(this);
      activity.handler.postDelayed(activity.playbackRunnable, 500);
    }
  }
}
