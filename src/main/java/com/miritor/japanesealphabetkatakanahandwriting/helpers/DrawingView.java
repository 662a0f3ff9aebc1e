/*
 * Keeps each finger stroke as a Path with its own Paint, matched by index, so a later change of
 * colour or width affects only new strokes. onDraw replays every pair in order, and clearCanvas
 * empties both lists and redraws.
 */
package com.miritor.japanesealphabetkatakanahandwriting.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer on which finger strokes are drawn as paths, each in the colour and width that
 * were current when it began, over whatever lies beneath.
 */
public class DrawingView extends View {
    /**
     * Kept in step with paints: entry i of each list belongs to the same stroke, which onDraw
     * relies on.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private int color = Color.RED;
    private float brushSize = 20;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    // Takes a colour in "#RRGGBB" form.
    public void setColor(String newColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // colour then stays as it was.
        color = Color.parseColor(newColor);
    }

    public void clearCanvas() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint per stroke freezes the current colour and width for that stroke.
                // ROUND joins and caps keep the corners and ends of a thick line smooth.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                paint.setColor(color);
                paint.setStrokeWidth(brushSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke begun is not consumed.
                if (paths.isEmpty()) {
                    return false;
                }
                paths.get(paths.size() - 1).lineTo(x, y);
                break;
            default:
                return false;
        }
        // Returning true, above all for ACTION_DOWN, is what makes the platform send the rest of
        // the gesture to this view.
        invalidate();
        return true;
    }
}
