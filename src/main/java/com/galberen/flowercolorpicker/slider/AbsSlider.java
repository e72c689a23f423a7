/*
 * Draws a bar shaded between two colours given by the subclass, with a grey ring handle at the
 * current value. Touches are turned into a value clamped to 0–1, which the subclass hands to the
 * colour picker. The picker sends its colour and value back through setColor and setValue, which
 * only redraw, so no call loop forms.
 */
package com.galberen.flowercolorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galberen.flowercolorpicker.ColorPickerView;

/** Horizontal bar with a handle that sets a value from 0 to 1 on its colour picker. */
public abstract class AbsSlider extends View {

    /**
     * Null until setColorPicker, which is why subclasses check it before use.
     */
    protected ColorPickerView colorPicker;
    /**
     * Handle position from 0 at the left end of the bar to 1 at the right.
     */
    protected float value = 1f;
    protected int color = Color.WHITE;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColorPicker(final ColorPickerView picker) {
        colorPicker = picker;
    }

    public void setColor(final int color) {
        this.color = color;
        invalidate();
    }

    public void setValue(final float value) {
        this.value = value;
        invalidate();
    }

    /** Colours at the start and end of the bar for the current colour. */
    protected abstract int[] barColors();

    /** Hands a new value to the colour picker. */
    protected abstract void onValueChanged(float value);

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        // Asks for a 32 dp height and takes the whole offered width.
        final int h = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The bar is inset by half the height at each end so the handle circle fits at 0 and 1.
        final float r = getHeight() / 2f;
        final int[] colors = barColors();
        barPaint.setShader(new LinearGradient(r, 0, getWidth() - r, 0, colors[0], colors[1], Shader.TileMode.CLAMP));
        canvas.drawRect(r, r / 2, getWidth() - r, r * 1.5f, barPaint);
        // For example, width 300 and height 32 give r = 16, and value 0.5 puts x at 16 + 0.5 × 268
        // = 150.
        final float x = r + value * (getWidth() - 2 * r);
        handlePaint.setColor(Color.GRAY);
        canvas.drawCircle(x, r, r * 0.75f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            final float r = getHeight() / 2f;
            final float width = getWidth() - 2 * r;
            // Inverts the handle formula and clamps the result. A view too narrow for a bar yields
            // 0 instead of dividing by zero.
            value = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (event.getX() - r) / width));
            invalidate();
            onValueChanged(value);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
