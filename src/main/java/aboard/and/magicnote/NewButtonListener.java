package aboard.and.magicnote;

import android.view.View;

/**
 * Starts a new round: picks five fresh targets, resets the user notes to 21 and plays the new
 * sequence after 500 ms.
 */
class NewButtonListener implements View.OnClickListener {
  final MagicNote activity;

  NewButtonListener(MagicNote activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.playState = 0;
    activity.currentIndex = -1;
    activity.boardView.invalidate();
    for (int i = 0; i < 5; i++) {
      activity.targetNotes[i] = activity.randomBelow(35);
    }
    for (int i = 0; i < 5; i++) {
      activity.userNotes[i] = 21;
    }
    activity.playbackPosition = 0;
    // Works even while other playback runs: its pending step is removed before the shared
    // runnable is replaced, so only the new sequence plays.
    activity.handler.removeCallbacks(activity.playbackRunnable);
    activity.playbackRunnable = new NewSequenceRunnable(this);
    activity.handler.postDelayed(activity.playbackRunnable, 500);
  }
}
