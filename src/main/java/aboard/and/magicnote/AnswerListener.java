/*
 * Starts playback of the hidden five-note target when the player is idle: it sets state 5, redraws
 * the board, and schedules AnswerRunnable after half a second.
 */
package aboard.and.magicnote;

import android.view.View;

class AnswerListener implements View.OnClickListener {
  final MagicNote activity;

  AnswerListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.playState == 0) {
      activity.playState = 5;
      activity.boardView.invalidate();
      activity.playbackPosition = 0;
      activity.playbackRunnable = new AnswerRunnable(this);
      activity.handler.postDelayed(activity.playbackRunnable, 500);
    }
  }
}
