/*
 * Steps through the five target notes, one per run, by reposting the activity's current
 * playbackRunnable every 500 ms, and after the fifth either starts a new round or returns the
 * board to playState 0.
 */
package aboard.and.magicnote;

class SequenceRunnable implements Runnable {
    final BoardView view;

    SequenceRunnable(BoardView pView) {
        view = pView;
    }

    @Override
    public void run() {
        if (view.activity.playbackPosition < 5) {
            view.activity.soundPlayer.playSound(view.activity.targetNotes[view.activity.playbackPosition++] + 1);
            view.activity.handler.postDelayed(view.activity.playbackRunnable, 500);
        } else {
            // A new round needs checkAnswer to return 1 and the next box checked; it picks five
            // random targets, resets every user note to row 21 and plays them after 1000 ms.
            if ((view.activity.checkAnswer() == 1) && view.activity.nextCheckBox.isChecked()) {
                int i;

                for (i = 0; i < 5; i++) {
                    view.activity.targetNotes[i] = view.activity.randomBelow(35);
                }

                for (i = 0; i < 5; i++) {
                    view.activity.userNotes[i] = 21;
                }

                view.activity.playbackPosition = 0;
                view.activity.playState = 1;
                view.activity.currentIndex = -1;
                view.activity.boardView.invalidate();
                view.activity.handler.postDelayed(view.activity.playbackRunnable, 1000);
            } else {
                view.activity.playState = 0;
                view.activity.boardView.invalidate();
            }
        }
    }
}
