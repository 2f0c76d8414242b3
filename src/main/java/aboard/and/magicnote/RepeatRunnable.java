/*
 * Replays the five target notes at 500 ms intervals without touching the state until the end, when
 * it sets idle state 0 and redraws the board.
 */
package aboard.and.magicnote;

class RepeatRunnable implements Runnable {
  final RepeatListener owner;

  RepeatRunnable(RepeatListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.activity.playbackPosition < 5) {
      owner.activity.soundPlayer.playSound(owner.activity.targetNotes[owner.activity.playbackPosition++] + 1);
      owner.activity.handler.postDelayed(owner.activity.playbackRunnable, 500);
    } else {
      owner.activity.playState = 0;
      owner.activity.boardView.invalidate();
    }
  }
}
