/*
 * Plays the freshly drawn target notes one every 500 ms under state 1, adding one to each note
 * index to get its sound id, then sets idle state 0.
 */
package aboard.and.magicnote;

class NewSequenceRunnable implements Runnable {
  final NewButtonListener owner;

  NewSequenceRunnable(NewButtonListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.playState = 1;
    if (owner.activity.playbackPosition < 5) {
      owner.activity.soundPlayer.playSound(owner.activity.targetNotes[owner.activity.playbackPosition++] + 1);
      owner.activity.handler.postDelayed(owner.activity.playbackRunnable, 500);
    } else {
      owner.activity.playState = 0;
    }
  }
}
