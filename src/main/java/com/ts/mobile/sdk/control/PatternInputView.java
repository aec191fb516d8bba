package com.ts.mobile.sdk.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern authenticator's input: a 3 x 3 grid of dots joined by dragging a finger. A pattern
 * of min to max dots is handed to the listener when the finger lifts; shorter or longer ones are
 * dropped. The display mode colours the drawn pattern (Correct green, Wrong red).
 */
public class PatternInputView extends View {
    private static final int GRID = 3;

    /** How the drawn pattern is shown. */
    public enum i {
        Drawing,
        Correct,
        Wrong
    }

    /** Told when a pattern is drawn (e) and when drawing starts again (h). */
    public interface j {
        void e(PatternInputView view, k pattern);

        void h(PatternInputView view);
    }

    /** A drawn pattern: its dots, numbered 1 to 9 row by row. */
    public static class k {
        private final List<Integer> cells;

        k(List<Integer> cells) {
            this.cells = new ArrayList<>(cells);
        }

        /** The dots in the order drawn, e.g. "1235". */
        public String a() {
            StringBuilder description = new StringBuilder();
            for (int cell : cells) {
                description.append(cell + 1);
            }
            return description.toString();
        }
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<>();
    private i mode = i.Drawing;
    private int minLength = 1;
    private int maxLength = GRID * GRID;
    private j listener;
    private float touchX;
    private float touchY;

    public PatternInputView(Context context) {
        this(context, null);
    }

    public PatternInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(12f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets how the drawn pattern is shown. */
    public void M(i displayMode) {
        mode = displayMode;
        invalidate();
    }

    /** The most dots a pattern may have. */
    public void N(Integer max) {
        maxLength = max == null ? GRID * GRID : max;
    }

    /** The fewest dots a pattern may have. */
    public void O(Integer min) {
        minLength = min == null ? 1 : min;
    }

    public void P(j patternListener) {
        listener = patternListener;
    }

    /** Clears the pattern for a new input. */
    public void g() {
        cells.clear();
        mode = i.Drawing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) GRID;
    }

    private float centerX(int cell) {
        return (cell % GRID + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / GRID + 0.5f) * cellSize();
    }

    private int cellAt(float x, float y) {
        float size = cellSize();
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (column < 0 || row < 0 || column >= GRID || row >= GRID) {
            return -1;
        }
        int cell = row * GRID + column;
        // Only the inner part of a cell picks its dot, so a diagonal drag doesn't catch neighbours.
        return Math.hypot(x - centerX(cell), y - centerY(cell)) < size / 3 ? cell : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                g();
                if (listener != null) {
                    listener.h(this);
                }
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(touchX, touchY);
                if (cell >= 0 && !cells.contains(cell) && cells.size() < maxLength) {
                    cells.add(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (cells.size() >= minLength && cells.size() <= maxLength && listener != null) {
                    listener.e(this, new k(cells));
                } else {
                    g();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(mode == i.Correct ? Color.rgb(46, 125, 50) : mode == i.Wrong ? Color.rgb(198, 40, 40) : Color.rgb(21, 101, 192));
        float radius = cellSize() / 10;
        for (int cell = 0; cell < GRID * GRID; cell++) {
            canvas.drawCircle(centerX(cell), centerY(cell), cells.contains(cell) ? radius * 1.5f : radius, cells.contains(cell) ? linePaint : dotPaint);
        }
        for (int n = 1; n < cells.size(); n++) {
            canvas.drawLine(centerX(cells.get(n - 1)), centerY(cells.get(n - 1)), centerX(cells.get(n)), centerY(cells.get(n)), linePaint);
        }
        if (mode == i.Drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
