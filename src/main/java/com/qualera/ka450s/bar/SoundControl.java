/*
 * A round knob view that keeps a value clamped to a range, draws it as a filled arc with the
 * number and title, and turns touch drags into whole steps. onTouchEvent adds up the turned angle
 * and hands whole steps to setTemp. setTemp clamps the value, redraws and tells the single
 * listener. onDraw reads the same fields, so a new range, value or title shows at the next draw.
 */
package com.qualera.ka450s.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A volume knob: dragging round it changes the value, angleRate degrees a step. Every change of
 * value, by drag or by setTemp, is reported once to the listener.
 */
public class SoundControl extends View {

    public interface OnTempChangeListener {
        void change(SoundControl soundControl, int temp);
    }

    /**
     * The arc starts at 135 degrees and sweeps 270. Android angles run clockwise from three
     * o'clock, so the arc runs from lower left over the top to lower right and leaves a gap at the
     * bottom.
     */
    private static final float SWEEP = 270f;
    private int minTemp = 0;
    private int maxTemp = 80;
    private int temperature = 0;
    private int angleRate = 3;
    private String title = "";
    private OnTempChangeListener listener;
    /**
     * lastAngle is the finger's angle at the last event, in degrees. turned holds the part of the
     * drag not yet spent as whole steps and carries it to the next move.
     */
    private float lastAngle;
    private float turned;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();

    public SoundControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemp(int min, int max, int value) {
        minTemp = min;
        maxTemp = max;
        setTemp(value);
    }

    public void setTemp(int value) {
        // The value is clamped first, so with range 0..80 a value of 95 becomes 80. An equal value
        // returns early, so the listener hears only of real changes.
        value = Math.max(minTemp, Math.min(maxTemp, value));
        if (value == temperature) {
            return;
        }
        temperature = value;
        invalidate();
        if (listener != null) {
            listener.change(this, temperature);
        }
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setAngleRate(int angleRate) {
        this.angleRate = angleRate;
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        this.listener = listener;
    }

    private float angleOf(MotionEvent event) {
        // atan2 works on screen coordinates, where y grows downward. That gives 0 at the right, 90
        // at the bottom and ±180 at the left, so a clockwise turn raises the angle.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A knob in a ScrollView keeps the drag for itself.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastAngle = angleOf(event);
                // A new drag starts with no leftover, so a fraction from an earlier drag never
                // adds a step.
                turned = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float angle = angleOf(event);
                float delta = angle - lastAngle;
                // Crossing the left side jumps from +180 to -180 degrees: take the short way round.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastAngle = angle;
                turned += delta;
                // The cast truncates toward zero and the remainder is kept. With angleRate 3,
                // turned 7.5 gives 2 steps and leaves 1.5, and turned -4 gives -1 step and leaves
                // -1.
                int steps = (int) (turned / angleRate);
                if (steps != 0) {
                    turned -= steps * angleRate;
                    setTemp(temperature + steps);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The dial is inset by an eighth of the smaller side, 25 px in a 200 px view. The stroke
        // is half that pad wide, and the title sits in the bottom pad.
        float pad = size / 8;
        dial.set((getWidth() - size) / 2 + pad, (getHeight() - size) / 2 + pad,
                (getWidth() + size) / 2 - pad, (getHeight() + size) / 2 - pad);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pad / 2);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(dial, 135, SWEEP, false, paint);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        // This is the filled share of the range: with 0..80 and a value of 20 it is 0.25, a
        // 67.5-degree arc. An empty or reversed range draws no fill and does not divide by zero.
        float share = maxTemp > minTemp ? (temperature - minTemp) / (float) (maxTemp - minTemp) : 0;
        canvas.drawArc(dial, 135, SWEEP * share, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(String.valueOf(temperature), getWidth() / 2f, getHeight() / 2f + size / 14, paint);
        paint.setTextSize(size / 10);
        canvas.drawText(title, getWidth() / 2f, getHeight() - pad / 2, paint);
    }
}
