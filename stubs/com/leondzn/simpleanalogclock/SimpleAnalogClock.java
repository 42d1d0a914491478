// Replacement for SimpleAnalogClock (not served here), written from this app's calls: a face and
// hour, minute and second hands drawn for the time given to setTime, in the tints set.
package com.leondzn.simpleanalogclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

public class SimpleAnalogClock extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hourTint = Color.WHITE, minuteTint = Color.WHITE, secondTint = Color.RED, faceTint = Color.DKGRAY;
    private int hour, minute, second;

    public SimpleAnalogClock(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SimpleAnalogClock setHourTint(int color) {
        hourTint = color;
        invalidate();
        return this;
    }

    public SimpleAnalogClock setMinuteTint(int color) {
        minuteTint = color;
        invalidate();
        return this;
    }

    public SimpleAnalogClock setSecondTint(int color) {
        secondTint = color;
        invalidate();
        return this;
    }

    public SimpleAnalogClock setFaceTint(int color) {
        faceTint = color;
        invalidate();
        return this;
    }

    public void setTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        invalidate();
    }

    /** Angle of a hand in degrees clockwise from 12. */
    static float angle(float value, float full) {
        return 360f * (value % full) / full;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(faceTint);
        canvas.drawCircle(cx, cy, r, paint);
        hand(canvas, cx, cy, r * 0.5f, angle(hour + minute / 60f, 12), hourTint, r / 12);
        hand(canvas, cx, cy, r * 0.75f, angle(minute + second / 60f, 60), minuteTint, r / 18);
        hand(canvas, cx, cy, r * 0.9f, angle(second, 60), secondTint, r / 40);
    }

    private void hand(Canvas canvas, float cx, float cy, float length, float degrees, int color, float width) {
        double rad = Math.toRadians(degrees);
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(1, width));
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(rad)), cy - (float) (length * Math.cos(rad)), paint);
    }
}
