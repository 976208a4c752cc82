/*
 * Turns touches on a square view into an ordered list of grid cells and draws them. Each gesture
 * starts with ACTION_DOWN clearing the previous pattern. Each move hit-tests the nine dot centres,
 * and addCell records the cell in both the ordered pattern list and the drawn matrix. These two
 * are the state shared by hitCell, onDraw and clearPattern. The listener hears of the start, of
 * each added cell with a copy of the list so far, and of the finished or cleared pattern on lift
 * or cancel. onSizeChanged must run before hit tests and drawing, since the grid geometry comes
 * from the sizes it stores.
 */
package com.dorlavo.im.setting.myself.privacysecurit.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock: the user drags across the dots, and the listener gets the cells in the order
 * they were touched. Cells are never visited twice in one pattern.
 */
public class PatternLockView extends View {

    private static final int SIZE = 3;

    /** One dot of the grid, shared per position. */
    public static final class Cell {
        /**
         * Filled once in the static block, so of returns the same instance for a position and
         * cells can be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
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

        /**
         * Rejects anything outside the grid rather than clamping; with SIZE 3 the valid indices
         * are 0 to 2.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the drawn pattern is coloured. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_REGULAR = 0xFF2A8CFF;
    private static final int COLOR_WRONG = 0xFFF25A5A;

    /**
     * Cells in touch order; the capacity is nine because a cell is never repeated.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    /**
     * Mirrors pattern by position, so hitCell and addCell can test in constant time whether a cell
     * is already used; clearPattern must reset both together.
     */
    private final boolean[][] drawn = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress = false;
    /**
     * Last finger position, used by onDraw to run the line from the last cell to the finger while
     * a pattern is in progress.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;
    private float squareWidth;
    private float squareHeight;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /** In stealth mode the path between the dots is not drawn while the user is drawing. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                drawn[i][j] = false;
            }
        }
        // Also puts the display mode back to Correct, so a Wrong colouring ends when a new gesture
        // begins.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept beside the View's own enabled flag; onTouchEvent ignores touches if either is
        // false.
        inputEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Makes the view square on the smaller side, and a height of zero falls back to the width:
        // width 900 and height 0 measure 900 by 900.
        int side = Math.min(width, height == 0 ? width : height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // One third of the area inside the padding per column and row: width 900 with padding 30
        // on each side gives squares 280 wide.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerXForColumn(int column) {
        // Padding, plus the whole squares before the column, plus half a square: with squares 280
        // wide and left padding 30, column 1 is centred at 30 + 280 + 140 = 450.
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float centerYForRow(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    private Cell hitCell(float x, float y) {
        // A touch counts within 35% of a square from a dot's centre, so the circles of
        // neighbouring dots, one square apart, never overlap; drawn cells are skipped, which keeps
        // a cell from being visited twice.
        float hitRadius = Math.min(squareWidth, squareHeight) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerXForColumn(column);
                float dy = y - centerYForRow(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius && !drawn[row][column]) {
                    return Cell.of(row, column);
                }
            }
        }
        // Null when the touch is between dots or only over dots already used.
        return null;
    }

    private void addCell(Cell cell) {
        // A cell skipped over on a straight line between the last cell and this one is added
        // first, as the classic lock screen does.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A step of one in either direction has no cell between, so only jumps of zero or two
            // per direction reach here: from (0,0) to (2,2) the deltas are 2 and 2, the midpoint
            // is (1,1), and it is added before (2,2) unless already drawn.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.getRow() + Integer.signum(dRow) * (Math.abs(dRow) / 2);
                int midColumn = last.getColumn() + Integer.signum(dColumn) * (Math.abs(dColumn) / 2);
                if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !drawn[midRow][midColumn]) {
                    drawn[midRow][midColumn] = true;
                    pattern.add(Cell.of(midRow, midColumn));
                }
            }
        }
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration happen even when the system's touch
        // feedback setting is off, so only tactileFeedbackEnabled turns it off.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            // The listener gets a copy, so it can keep the list while the view changes its own; a
            // skipped midpoint cell arrives in the same call as the cell after it.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from an empty pattern in Correct mode, before
                // onPatternStart is sent.
                clearPattern();
                patternInProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                Cell first = hitCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Cell hit = hitCell(x, y);
                if (hit != null) {
                    addCell(hit);
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                patternInProgress = false;
                // On lift the pattern stays on screen for the host to judge, for example by
                // calling setDisplayMode(Wrong); a gesture that touched no dot is reported as
                // cleared instead.
                if (!pattern.isEmpty()) {
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                } else if (listener != null) {
                    listener.onPatternCleared();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Unlike a lift, a cancel throws the pattern away.
                patternInProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                // Other actions are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_REGULAR;
        float radius = Math.min(squareWidth, squareHeight) * 0.12f;
        // Stealth hides the line and the dot highlight, but a Wrong result is still shown so the
        // user sees what failed.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;

        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(radius * 0.5f);
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float cx = centerXForColumn(cell.getColumn());
                float cy = centerYForRow(cell.getRow());
                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            // While the finger is down, the line runs on from the last cell to the finger.
            if (patternInProgress) {
                path.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = drawn[row][column] && showPath;
                dotPaint.setColor(selected ? color : Color.LTGRAY);
                // Dots have a radius of 12% of a square and grow 1.4 times when part of a shown
                // pattern; the line is half a dot radius wide.
                canvas.drawCircle(centerXForColumn(column), centerYForRow(row), selected ? radius * 1.4f : radius, dotPaint);
            }
        }
    }
}
