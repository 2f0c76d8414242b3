/*
 * Plays the player's five entered notes, one every 500 ms, keeping state 2 while playing and
 * returning to idle state 0 on the sixth run.
 */
package aboard.and.magicnote;

class ListenRunnable implements Runnable {
  final ListenListener owner;

  ListenRunnable(ListenListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.playState = 2;
    if (owner.activity.playbackPosition < 5) {
      owner.activity.soundPlayer.playSound(owner.activity.userNotes[owner.activity.playbackPosition++] + 1);
      owner.activity.handler.postDelayed(owner.activity.playbackRunnable, 500);
    } else {
      owner.activity.playState = 0;
    }
  }
}
