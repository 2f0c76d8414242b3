/*
 * Plays the next target note every 500 ms through the shared runnable, holding state 4 until five
 * notes are done, then returning to idle state 0.
 */
package aboard.and.magicnote;

class AnswerRunnable implements Runnable {
  final AnswerListener owner;

  AnswerRunnable(AnswerListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.playState = 4;
    if (owner.activity.playbackPosition < 5) {
      owner.activity.soundPlayer.playSound(owner.activity.targetNotes[owner.activity.playbackPosition++] + 1);
      owner.activity.handler.postDelayed(owner.activity.playbackRunnable, 500);
    } else {
      owner.activity.playState = 0;
    }
  }
}
