/*
 * Draws a five-column note board and turns presses into note choices, keeping all game state in
 * fields of the owning activity. onDraw paints the grid, the column edges, one marker per column
 * at its userNotes row, target markers in playState 5 and a label row. onTouchEvent stores and
 * plays the pressed note and, when checkAnswer returns 1, posts a SequenceRunnable to play the
 * target.
 */
package aboard.and.magicnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class BoardView extends View {
    final MagicNote activity;

    int buffer[] = new int[1000000];
    EmptyHolder digitImages[] = null;
    EmptyMarker hintImages[] = null;

    Bitmap[][][] pictures = null;

    int tally[] = new int[12], bullsCount[] = new int[3], cowsCount[] = new int[3];

    int backgroundColor = Color.rgb(0xae, 0xb2, 0xc3);
    int highlightColor = Color.rgb(0x8b, 0, 00);

    int gridColor = Color.rgb(0x40, 0x40, 0x40),
            lineColor = Color.rgb(0xae, 0xb2, 0xc3);

    boolean started = false, paused = false, solved = false;

    int touchX, touchY, action;

    int cellSize = 8;
    boolean enabled = false;
    int textSize = 12,
    rowHeight = 36,
    stepCount = 2;
    int phase = 10;

    int mode = 1, guessIndex = 0, hitCount = 0, blowCount = 0, lastGuess = 0, level = 1, score = 0, bestScore = 0;

    boolean hasWon = false, hasLost = false, hintShown = false;
    int maxRows = 3, currentRow = 0, colorCount = 4, pegCount = 2;

    boolean dirty = false, drawn = false, animating = false;
    Canvas canvas;

    int pendingRow = 0;

    Paint paint = new Paint();

    public BoardView(MagicNote pActivity, Context context) {
        super(context);
        activity = pActivity;
    }

    /**
     * val 1 gives a hollow yellow ring, which onDraw uses for target notes; any other value gives
     * a grey disc with a white rim, used for the user's notes.
     */
    void drawMarker(Canvas canvas, int i, int j, int val) {
        int xStart = (i * activity.cellWidth) + (activity.cellWidth / 2) - ((activity.cellWidth / 3) - 2) / 2 + 3;
        // Each row step is half a cell height, as in onTouchEvent: with cellHeight 20 and j 4,
        // yStart is 41 and the oval spans 43 to 60.
        int yStart = ((j * activity.cellHeight) / 2) + 1;

        RectF oval = new RectF(xStart, yStart + 2, xStart + activity.cellWidth / 3 - 2, yStart + activity.cellHeight - 1);

        if (val == 1) {
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2);

            paint.setColor(Color.rgb(255, 255, 0));
            canvas.drawOval(oval, paint);
        } else {
            paint.setStyle(Style.FILL);
            paint.setColor(Color.rgb(155, 155, 155));
            canvas.drawOval(oval, paint);

            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2);

            paint.setColor(Color.rgb(255, 255, 255));
            canvas.drawOval(oval, paint);
        }
    }

    @Override
    public void onDraw(Canvas pCanvas) {
        canvas = pCanvas;

        // draw the background
        paint.setColor(Color.rgb(0x00, 0x00, 00));
        paint.setStyle(Style.FILL);
        canvas.drawRect(0, 0, activity.boardWidth, activity.boardHeight, paint);

        // draw the top border line
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);

        paint.setColor(Color.rgb(100, 100, 255));

        canvas.drawLine(0, 0, activity.boardWidth, 1, paint);

        // draw the grid lines, with the dividers in blue

        int i;

        // The blue branch sets no stroke width of its own, so it keeps the width of 1 set before
        // the loop.
        for (i = 0; i < 19; i++) {
            if ((i == 5) || (i == 11) || (i == 17)) {
                paint.setColor(Color.rgb(100, 100, 255));
                canvas.drawLine(0, i * activity.cellHeight, activity.boardWidth, i * activity.cellHeight + 1, paint);
            } else {
                paint.setColor(Color.rgb(255, 255, 255));
                paint.setStrokeWidth(1);
                canvas.drawLine(0, i * activity.cellHeight, activity.boardWidth, i * activity.cellHeight + 1, paint);
            }
        }

        // draw the column separators

        paint.setStyle(Style.FILL);
        paint.setColor(Color.rgb(155, 155, 155));

        // Five-pixel strips at each multiple of cellWidth bound the five columns and stop two cell
        // heights above the bottom, leaving that band for the labels.
        for (i = 0; i < 6; i++) {
            canvas.drawRect((i * activity.cellWidth) + 0, 0, (i * activity.cellWidth) + 5, activity.boardHeight - (activity.cellHeight * 2) + 1, paint);
        }

        // -1 means no column is selected; otherwise both edges of column j, strips j and j+1, are
        // repainted cyan.
        if (activity.currentIndex != -1) {
            int j = activity.currentIndex;

            paint.setColor(Color.rgb(50, 250, 250));
            canvas.drawRect((j * activity.cellWidth) + 0, 0, (j * activity.cellWidth) + 5, activity.boardHeight - (activity.cellHeight * 2) + 1, paint);
            canvas.drawRect(((j + 1) * activity.cellWidth) + 0, 0, ((j + 1) * activity.cellWidth) + 5, activity.boardHeight - (activity.cellHeight * 2) + 1, paint);
        }

        for (i = 0; i < 5; i++) {
            drawMarker(canvas, i, activity.userNotes[i], 0);
        }

        // Targets are drawn after the user's markers so they lie on top.
        if (activity.playState == 5) {
            for (i = 0; i < 5; i++) {
                drawMarker(canvas, i, activity.targetNotes[i], 1);
            }
        }

        // draw the labels under each column

        paint.setStyle(Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(activity.cellHeight);
        // A gap under 5 shows "=", a lower user note "-" and a higher one "+": user 10 against
        // target 14 gives "=", against target 16 gives "-".
        if ((activity.playState == 3) && activity.hintCheckBox.isChecked()) {
            for (i = 0; i < 5; i++) {
                canvas.drawText(Math.abs(activity.userNotes[i] - activity.targetNotes[i]) < 5 ? "=" : activity.userNotes[i] - activity.targetNotes[i] < 0 ? "-" : "+", (i * activity.cellWidth) + (activity.cellWidth / 2) - 10, activity.boardHeight - (activity.cellHeight / 2), paint);
            }
        } else {
            paint.setTextSize(activity.cellHeight);
            paint.setColor(Color.LTGRAY);
            for (i = 0; i < 5; i++) {
                // Both name arrays are indexed by note value, so they must cover 0 to 35; short
                // names are used when no instrument is selected.
                if (activity.selectedInstrument == -1) {
                    canvas.drawText(activity.noteNames[activity.userNotes[i]] + "", (i * activity.cellWidth) + (activity.cellWidth / 2)- 10, activity.boardHeight - (activity.cellHeight / 2), paint);
                } else {
                    canvas.drawText(activity.fullNoteNames[activity.userNotes[i]] + "", (i * activity.cellWidth) + (activity.cellWidth / 2) - 10, activity.boardHeight - (activity.cellHeight / 2), paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int j, k;

            j = touchX / activity.cellWidth;
            // A touch at y 130 with cellHeight 20 gives row 13; cellHeight must be at least 2 or
            // this divides by zero.
            k = touchY / (activity.cellHeight / 2);

            // Rows 36 and 37 lie just below note row 35 and are clamped to it, as presses right of
            // the last column go to column 4.
            if ((k < 0) || (k > 37)) {
                return super.onTouchEvent(event);
            }

            k = (k > 35) ? 35 : k;
            j = (j > 4) ? 4 : j;

            activity.currentIndex = j;
            activity.userNotes[j] = k;

            // Note k plays sound k+1; sound 0 is played separately below, on success, before the
            // target.
            activity.soundPlayer.playSound(k + 1);
            invalidate();

            // playState 5 also makes onDraw show the target markers; the first target note plays
            // 1500 ms later.
            if (activity.checkAnswer() == 1) {
                activity.playbackPosition = 0;
                activity.playState = 5;

                // A playback still stepping is stopped so that only the target sequence runs.
                activity.handler.removeCallbacks(activity.playbackRunnable);
                activity.playbackRunnable = new SequenceRunnable(this);

                activity.soundPlayer.playSound(0);
                activity.handler.postDelayed(activity.playbackRunnable, 1500);
            }
        }

        // Only ACTION_DOWN changes state; other actions go straight to the base class.
        return super.onTouchEvent(event);
    }

    void setDecimal(int pImage) {
    }

    void setSpace(int pImage) {
    }
}
