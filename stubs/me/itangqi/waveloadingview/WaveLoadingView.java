// Replacement for WaveLoadingView (not served here), written from this app's calls: a circle
// filled up to the progress value (0-100) with a wavy surface.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int waveColor = Color.parseColor("#00B8D4");

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgressValue() {
        return progress;
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    /**
     * Draws one still sine wave inside a circle, with no text. The library animates its wave and
     * can also draw title text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, r / 20));
        paint.setColor(waveColor);
        canvas.drawCircle(w / 2, h / 2, r - paint.getStrokeWidth(), paint);
        float level = h / 2 + r - 2 * r * progress / 100f;
        Path path = new Path();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4)
            path.lineTo(x, level + (float) (r / 12 * Math.sin(x * 2 * Math.PI / w)));
        path.lineTo(w, h);
        path.close();
        canvas.save();
        Path clip = new Path();
        clip.addCircle(w / 2, h / 2, r - paint.getStrokeWidth(), Path.Direction.CW);
        canvas.clipPath(clip);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
