/*
 * Draws a bar of exactly barWidth by barHeight pixels: a full-width track, then a fill over it
 * whose width is the stored percentage of barWidth. setProgress clamps the value and asks for a
 * redraw.
 */
package com.mellatia.crchesttracker.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A horizontal bar of a fixed size in pixels, filled from the left to a percentage. */
public class ProgressBarView extends View {

    private final int barWidth;
    private final int barHeight;
    private int progress = 0;
    private final Paint trackPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public ProgressBarView(Context context, int barWidth, int barHeight) {
        super(context);
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        trackPaint.setColor(0xFF3A3A3A);
        fillPaint.setColor(0xFFE6B422);
    }

    /** percent is 0..100. */
    public void setProgress(int percent) {
        // Out-of-range input is clamped, not rejected: 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout parameters cannot stretch or shrink
        // the bar.
        setMeasuredDimension(barWidth, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, barWidth, barHeight, trackPaint);
        // Float division keeps part-pixel widths: a width of 200 at 37 percent fills to 74.0.
        canvas.drawRect(0, 0, barWidth * progress / 100f, barHeight, fillPaint);
    }
}
