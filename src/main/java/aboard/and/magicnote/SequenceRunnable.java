package aboard.and.magicnote;

class SequenceRunnable implements Runnable {
    final BoardView view;

    SequenceRunnable(BoardView pView) {
        view = pView;
    }

    @Override
    public void run() {
        // Plays the five target notes 500 ms apart, using the same +1 sound offset as touch input.
        if (view.note.playbackPosition < 5) {
            view.note.soundPlayer.playSound(view.note.targetNotes[view.note.playbackPosition++] + 1);
            view.note.handler.postDelayed(view.note.playbackRunnable, 500);
        } else {
            // After the last note, a new round starts only if the answer is correct and the next
            // checkbox is ticked.
            if ((view.note.checkAnswer() == 1) && view.note.nextCheckBox.isChecked()) {
                int i;

                for (i = 0; i < 5; i++) {
                    view.note.targetNotes[i] = view.note.randomBelow(35);
                }

                for (i = 0; i < 5; i++) {
                    view.note.userNotes[i] = 21;
                }

                view.note.playbackPosition = 0;
                view.note.playState = 1;
                view.note.currentIndex = -1;
                view.note.boardView.invalidate();
                // Reposting the same runnable plays the new targets after one second.
                view.note.handler.postDelayed(view.note.playbackRunnable, 1000);
            } else {
                // State 0 ends playback.
                view.note.playState = 0;
                view.note.boardView.invalidate();
            }
        }
    }
}
