// Stand-in for the colour picker library (not served here): a row of `density` colours around
// the hue circle; the colour touched last is the selected one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * This stub defines only FLOWER; the library also offers CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final int[] colors;
    private final Paint paint = new Paint();
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        selectedColor = initialColor;
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub paints equal vertical bands of colour, unlike the library, which draws a
        // colour wheel.
        float cellWidth = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = (int) (event.getX() * colors.length / getWidth());
        selectedColor = colors[Math.max(0, Math.min(colors.length - 1, cell))];
        return true;
    }
}
