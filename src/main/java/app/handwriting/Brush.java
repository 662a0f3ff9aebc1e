/*
 * Wraps an Android Paint set up for smooth stroke drawing, with rounded joins and caps, and keeps
 * an integer stroke width that is pushed into the Paint whenever it changes. The no-argument
 * constructor uses red at width 19, and the two-argument one falls back to 19 for widths outside 0
 * to 50.
 */
package app.handwriting;

import android.graphics.Color;
import android.graphics.Paint;

public class Brush {
    private Paint paint;
    private int strokeWidth = 19;

    public Brush() {
        this.initPaint();
    }

    private void initPaint() {
        setupPaint(Color.RED);
    }

    private void setupPaint(int color) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Runs after the new Paint is assigned, so the stored width reaches the Paint that
        // getPaint returns.
        applyStrokeWidth();
    }

    private void applyStrokeWidth() {
        paint.setStrokeWidth(strokeWidth);
    }


    // Resets to 0 once the current width has exceeded 50
    public void setStrokeWidth(int width) {
        // Example: after setStrokeWidth(60), the next call stores 0 whatever width it is given.
        if (strokeWidth > 50) {
            strokeWidth = 0;
        } else {
            strokeWidth = width;
        }
        applyStrokeWidth();
    }

    public Paint getPaint() {
        return paint;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getColor() {
        return paint.getColor();
    }


    public Brush(int strokeWidth, int color) {
        if (strokeWidth < 0 || strokeWidth > 50) {
            strokeWidth = 19;
        }
        this.strokeWidth = strokeWidth;
        this.setupPaint(color);
    }
}
