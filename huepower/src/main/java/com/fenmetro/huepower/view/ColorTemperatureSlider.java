/*
 * Draws a colour-temperature bar with a round thumb and turns touches into a Kelvin value.
 * onTouchEvent maps the finger's x inside the padding to 2000–6500 K and moves the thumb through
 * setThumbPosition. It then calls fire, which reports the value on down, on up or cancel, and on
 * moves once autoFireInterval has passed since lastFire. onDraw reads the same kelvin and inactive
 * fields to place the thumb and choose the colours.
 */
package com.fenmetro.huepower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenmetro.huepower.utils.KelvinToRgbConverter;

/**
 * A horizontal slider of colour temperatures, warm (2000 K) on the left to cold (6500 K) on the
 * right. While the user drags it, the value under the thumb goes to the ValueListener at most once
 * per auto-fire interval, and always when the finger lifts. An inactive slider is grey and ignores
 * touches.
 */
public class ColorTemperatureSlider extends View {

    /**
     * onStartTracking follows the first value of a touch and onStopTracking follows its last one.
     */
    public interface ValueListener {
        void onValueUpdate(float kelvin);

        void onStartTracking();

        void onStopTracking();
    }

    /**
     * These bounds are the slider's whole range: touch mapping, clamping and drawing all use them.
     */
    static final int MIN_KELVIN = 2000;
    static final int MAX_KELVIN = 6500;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb starts at 4000 K until setThumbPosition is called.
     */
    private float kelvin = 4000;
    /**
     * The interval defaults to 0, so every move fires until a longer interval is set.
     */
    private long autoFireInterval;
    private long lastFire;
    private boolean inactive;
    private ValueListener valueListener;

    public ColorTemperatureSlider(Context context) {
        super(context);
    }

    public ColorTemperatureSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbPosition(int kelvin) {
        // Values outside the range are clamped: for example, 7000 is stored as 6500 and 1500 as
        // 2000.
        this.kelvin = Math.max(MIN_KELVIN, Math.min(MAX_KELVIN, kelvin));
        invalidate();
    }

    public void setAutoFireInterval(long intervalMillis) {
        autoFireInterval = intervalMillis;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void inactivate() {
        inactive = true;
        invalidate();
    }

    public void activate() {
        inactive = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no width left between the paddings, the fraction below would divide by zero or a
        // negative number. Returning false also hands touches on an inactive slider to the parent.
        if (inactive || getWidth() <= getPaddingLeft() + getPaddingRight()) {
            return false;
        }
        // For example, with 1000 px between the paddings, a touch 500 px in gives 0.5, which
        // becomes 2000 + 0.5 × 4500 = 4250 K.
        float fraction = (event.getX() - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
        // The fraction is clamped to 0–1, so a finger dragged past either end stays at 2000 or
        // 6500 K.
        setThumbPosition(Math.round(MIN_KELVIN + Math.max(0, Math.min(1, fraction)) * (MAX_KELVIN - MIN_KELVIN)));
        long now = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This stops a scrolling parent, such as a list or pager, from taking over the
                // gesture while the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                fire(now, true);
                if (valueListener != null) {
                    valueListener.onStartTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastFire only moves when a value is actually sent, so the interval is measured
                // from the last update sent and not from the last move.
                fire(now, now - lastFire >= autoFireInterval);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift always reports the final position, even if moves were throttled, so the
                // listener ends on the value under the finger.
                fire(now, true);
                if (valueListener != null) {
                    valueListener.onStopTracking();
                }
                break;
        }
        // Consuming the down event is what makes the view receive the following move and up
        // events.
        return true;
    }

    /**
     * lastFire is only updated when there is a listener, so nothing is throttled while none is
     * set.
     */
    private void fire(long now, boolean due) {
        if (due && valueListener != null) {
            lastFire = now;
            valueListener.onValueUpdate(kelvin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float middle = getHeight() / 2f;
        if (inactive) {
            barPaint.setShader(null);
            barPaint.setColor(Color.GRAY);
        } else {
            // A new gradient is built on each draw because its ends depend on the current width
            // and padding.
            barPaint.setShader(new LinearGradient(left, 0, right, 0, KelvinToRgbConverter.kelvinToRGB(MIN_KELVIN),
                    KelvinToRgbConverter.kelvinToRGB(MAX_KELVIN), Shader.TileMode.CLAMP));
        }
        // The bar is a quarter of the view's height, centred vertically; the thumb below has a
        // radius of a third of the height, so it stands out above and below the bar.
        canvas.drawRect(left, middle - getHeight() / 8f, right, middle + getHeight() / 8f, barPaint);
        // kelvin is a float, so this division is not an integer one. For example, 4250 K gives
        // 2250 / 4500 = 0.5, which puts the thumb halfway along the bar.
        float x = left + (kelvin - MIN_KELVIN) / (MAX_KELVIN - MIN_KELVIN) * (right - left);
        thumbPaint.setColor(inactive ? Color.DKGRAY : Color.WHITE);
        canvas.drawCircle(x, middle, getHeight() / 3f, thumbPaint);
    }
}
