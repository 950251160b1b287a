/*
 * Draws a 3x3 dot grid and turns touch moves into an ordered list of cells. onTouchEvent passes
 * each position to addCellAt, which checks the hit radius and adds any dot jumped over. addCell
 * then keeps pattern and the drawn grid in step and notifies the listener. ACTION_UP reports a
 * copy of the finished list, while ACTION_DOWN and ACTION_CANCEL wipe it through clearPattern.
 * onDraw reads the same state to paint the lines, the trailing line to the finger and the dots.
 */
package com.telralor.game.ui.user.gesture.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 pattern lock: the user draws a path through the dots, each dot reached is reported, and
 * the finished path is reported when the finger lifts. A dot passed over between two reached dots
 * is added too. setDisplayMode shows the drawing as correct (blue) or wrong (red).
 */
public class LockPatternView extends View {

    /** One dot of the grid; there is one instance per row and column, so lists compare by equals. */
    public static class Cell {
        /**
         * Built once in the static block; addCellAt and addCell only hand out these shared
         * instances.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = Color.rgb(0xBB, 0xBB, 0xBB);
    private static final int COLOR_CORRECT = Color.rgb(0x1E, 0x78, 0xC8);
    private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Cell> pattern = new ArrayList<Cell>();
    /**
     * Mirrors pattern, so a dot already used is found without searching the list. clearPattern
     * resets both together.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback;
    /**
     * True only between ACTION_DOWN and ACTION_UP; onDraw uses it to draw the line to the finger.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the smaller side; for example, 720 by 1000 measures as 720 by 720. If
        // one side is 0, the larger one is used.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false leaves the touch unconsumed, so nothing is drawn or reported while
            // input is off.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from an empty grid and resets the display mode to
                // Correct.
                clearPattern();
                inProgress = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    // A copy is passed, so clearing the view later does not empty the list the
                    // listener kept.
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        // Only the width sets the cell size, which relies on onMeasure keeping the view square.
        float cell = getWidth() / 3f;
        int row = (int) (y / cell);
        int column = (int) (x / cell);
        // A touch counts only within 0.35 of a cell from a dot's centre. For example, width 300
        // gives cells of 100 and centres at 50, 150 and 250. A touch at (160, 140) is about 14
        // from the middle dot and hits it, while (190, 150) is 40 away and is ignored.
        if (cell <= 0 || row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x - center(column), y - center(row)) > cell * 0.35f) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = row - last.row;
            int dc = column - last.column;
            // A jump of two rows or columns, straight or diagonal, passes the middle dot, which is
            // added first. For example, going from (0, 0) to (2, 2) adds (1, 1), while a move to
            // (0, 1) has dc = 1 and adds none. A zero step yields the last cell again, which
            // addCell drops.
            if (dr % 2 == 0 && dc % 2 == 0) {
                addCell(Cell.CELLS[last.row + dr / 2][last.column + dc / 2]);
            }
        }
        addCell(Cell.CELLS[row][column]);
    }

    private void addCell(Cell cell) {
        // Each dot can be used once per pattern, so moving back over it changes nothing.
        if (drawn[cell.row][cell.column]) {
            return;
        }
        if (pattern.isEmpty() && listener != null) {
            // Fires before the first cell is added, while the list is still empty.
            listener.onPatternStart();
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            // The live list is passed, not a copy, so it keeps changing with further moves.
            listener.onPatternCellAdded(pattern);
        }
    }

    private float center(int index) {
        float cell = getWidth() / 3f;
        return cell * index + cell / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // With cells of 100, lines are about 8.3 wide, drawn dots have a radius of about 16.7 and
        // undrawn ones 10.
        paint.setStrokeWidth(cell / 12);
        paint.setColor(color);
        // Lines are drawn before the dots, so the dots sit on top of them.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(center(a.column), center(a.row), center(b.column), center(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(center(last.column), center(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(drawn[row][column] ? color : COLOR_DOT);
                canvas.drawCircle(center(column), center(row), drawn[row][column] ? cell / 6 : cell / 10, paint);
            }
        }
    }
}
