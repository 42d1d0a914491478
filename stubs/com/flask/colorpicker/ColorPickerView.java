// Replacement for the QuadFlask colour picker (not served here), written from this app's calls:
// a grid of colours, hue across and brightness down (density cells each way); a touch selects.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Here density is the number of cells on each side of a square grid, not the dot density of
     * the library's wheel: 10 gives 100 cells, and setDensity keeps it at 2 or more.
     */
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The colour of cell (column, row): hue by column, brightness falling by row. */
    public int colorAt(int column, int row) {
        float hue = 360f * column / density;
        float value = 1f - 0.8f * row / (density - 1);
        return Color.HSVToColor(new float[]{hue, 1f, value});
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (listener != null) listener.onColorSelected(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) density;
        for (int c = 0; c < density; c++)
            for (int r = 0; r < density; r++) {
                paint.setColor(colorAt(c, r));
                canvas.drawCircle((c + 0.5f) * cell, (r + 0.5f) * cell, cell * 0.45f, paint);
            }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float cell = getWidth() / (float) density;
            int c = Math.min(density - 1, (int) (event.getX() / cell));
            int r = Math.min(density - 1, (int) (event.getY() / cell));
            setSelectedColor(colorAt(Math.max(0, c), Math.max(0, r)));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
