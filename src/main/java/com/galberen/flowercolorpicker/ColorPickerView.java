/*
 * Draws a wheel of coloured dots through a ShapeBuilder into a cached bitmap and keeps one picked
 * colour built from a dot's hue and saturation plus separate lightness and alpha values. Touches,
 * the two sliders and the hex edit field all change that state, and each change ends in
 * colorChanged. It recomputes the colour, pushes it to the sliders, rewrites the edit field when
 * asked, and notifies the listener. The selected dot is cleared whenever the colour comes from
 * outside or the wheel layout changes, and onDraw picks again the dot nearest to initialColor.
 */
package com.galberen.flowercolorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galberen.flowercolorpicker.slider.AlphaSlider;
import com.galberen.flowercolorpicker.slider.LightnessSlider;

import java.util.Locale;

import app.colorlistener.ColorChangeListener;
import app.pattern.DrawParams;
import app.pattern.RadialPatternBuilder;
import app.pattern.ShapeBuilder;
import dots.ColorDot;

/**
 * Colour wheel of dots drawn by a {@link ShapeBuilder}. A touch picks the nearest dot; the
 * lightness and alpha sliders and a hex edit field follow and change the chosen colour.
 */
public class ColorPickerView extends View {

    /**
     * onDraw fills its params and calls draw; nearestAt searches its getPoints list.
     */
    private ShapeBuilder renderer = new RadialPatternBuilder();
    /**
     * Ring count, kept at 2 or more by setDensity because onDraw divides by density - 1.
     */
    private int density = 10;
    /**
     * HSV value from 0 to 1 that replaces the value part of the picked colour.
     */
    private float lightness = 1f;
    /**
     * Opacity from 0 to 1, scaled to 0–255 in getSelectedColor.
     */
    private float alpha = 1f;
    /**
     * Null means the hue and saturation come from initialColor, and the next onDraw chooses the
     * dot again.
     */
    private ColorDot selected;
    /**
     * Last colour set from outside or by a touch, used for hue and saturation while no dot is
     * selected.
     */
    private int initialColor = Color.WHITE;
    private ColorChangeListener listener;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    /**
     * True while updateEdit writes the field, so the text watcher ignores text the view set
     * itself.
     */
    private boolean editing;
    /**
     * Reused across draws while the size stays the same.
     */
    private Bitmap wheel;
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(final Context context) {
        this(context, null);
    }

    public ColorPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp ring drawn around the selected dot.
        selectionPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(final ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setRenderer(final ShapeBuilder renderer) {
        this.renderer = renderer;
        // Dots may lie elsewhere with a new renderer, so the selection is picked again on the next
        // draw.
        selected = null;
        invalidate();
    }

    /** Number of rings of dots. */
    public void setDensity(final int density) {
        // For example, setDensity(1) stores 2, which avoids a division by zero in the dot radius.
        this.density = Math.max(2, density);
        selected = null;
        invalidate();
    }

    public void setLightnessSlider(final LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
        slider.setValue(lightness);
    }

    public void setAlphaSlider(final AlphaSlider slider) {
        alphaSlider = slider;
        slider.setColorPicker(this);
        slider.setValue(alpha);
    }

    public void setColorEdit(final EditText edit) {
        colorEdit = edit;
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                if (editing) return;
                try {
                    // A partial entry such as "#FF" throws and is ignored. Passing false leaves
                    // the field alone, so the text being typed is not replaced.
                    setColor(Color.parseColor(s.toString().trim()), false);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    // not a colour yet: keep the current one
                }
            }
        });
        // Shows the current colour in the field at once.
        updateEdit();
    }

    public void setInitialColor(final int color) {
        setColor(color, true);
    }

    public void setLightness(final float value) {
        lightness = value;
        invalidate();
        colorChanged(true);
    }

    public void setAlphaValue(final float value) {
        alpha = value;
        invalidate();
        colorChanged(true);
    }

    public int getSelectedColor() {
        final float[] hsv = new float[3];
        if (selected != null) {
            // Copies the hue and saturation so that setting hsv[2] below leaves the dot's own
            // array unchanged.
            System.arraycopy(selected.hsv, 0, hsv, 0, 3);
        } else {
            Color.colorToHSV(initialColor, hsv);
        }
        hsv[2] = lightness;
        // Alpha is scaled and rounded, e.g. 0.5 gives round(127.5) = 128.
        return Color.HSVToColor(Math.round(alpha * 255), hsv);
    }

    private void setColor(final int color, final boolean updateEdit) {
        initialColor = color;
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        lightness = hsv[2];
        alpha = Color.alpha(color) / 255f;
        // The next onDraw selects the dot nearest to the new colour.
        selected = null;
        if (lightnessSlider != null) lightnessSlider.setValue(lightness);
        if (alphaSlider != null) alphaSlider.setValue(alpha);
        invalidate();
        colorChanged(updateEdit);
    }

    private void colorChanged(final boolean updateEdit) {
        final int color = getSelectedColor();
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        if (updateEdit) updateEdit();
        if (listener != null) listener.onColorChanged();
    }

    private void updateEdit() {
        if (colorEdit == null) return;
        editing = true;
        // Prints AARRGGBB, e.g. opaque white gives #FFFFFFFF. Locale.US keeps the hex digits
        // ASCII.
        colorEdit.setText(String.format(Locale.US, "#%08X", getSelectedColor()));
        editing = false;
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        final int w = MeasureSpec.getSize(widthSpec);
        // With an unspecified height the view asks for a square as wide as it may be; otherwise it
        // takes the smaller side.
        final int h = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightSpec);
        final int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        if (wheel == null || wheel.getWidth() != size) {
            wheel = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        wheel.eraseColor(Color.TRANSPARENT);
        final float half = size / 2f;
        // Leaves a margin of half / density, e.g. size 400 and density 10 give half 200 and
        // maxRadius 180.
        final float maxRadius = half - half / density;
        final DrawParams p = renderer.getParams();
        p.canvas = new Canvas(wheel);
        p.ringCount = density;
        p.radius = maxRadius;
        // With the numbers above, the dot radius is 180 / 9 / 2 = 10.
        p.dotRadius = maxRadius / (density - 1) / 2f;
        p.minOffset = p.dotRadius * 0.1f;
        p.brightness = lightness;
        p.alpha = alpha;
        renderer.draw();
        canvas.drawBitmap(wheel, 0, 0, null);
        // Runs after renderer.draw, so the search uses the dots of this layout.
        if (selected == null) selected = nearestTo(initialColor);
        if (selected != null) {
            // A dark ring on light colours and a light ring on dark ones keeps the marker visible.
            selectionPaint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(selected.x, selected.y, p.dotRadius, selectionPaint);
        }
    }

    /** The dot whose hue and saturation are closest to {@code color}. */
    private ColorDot nearestTo(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        final double angle = Math.toRadians(hsv[0]);
        final float half = Math.min(getWidth(), getHeight()) / 2f;
        final float r = hsv[1] * renderer.getParams().radius;
        // Places the colour at angle hue and distance saturation × radius from the centre, then
        // takes the nearest dot. For example, hue 0 with saturation 1 gives (half + radius, half).
        return nearestAt((float) (half + r * Math.cos(angle)), (float) (half + r * Math.sin(angle)));
    }

    private ColorDot nearestAt(final float x, final float y) {
        ColorDot best = null;
        // Returns null when the renderer has no points.
        double bestDist = Double.MAX_VALUE;
        for (final Object o : renderer.getPoints()) {
            final ColorDot dot = (ColorDot) o;
            final double d = dot.sqDist(x, y);
            if (d < bestDist) {
                bestDist = d;
                best = dot;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final ColorDot dot = nearestAt(event.getX(), event.getY());
                if (dot != null) {
                    selected = dot;
                    initialColor = dot.getColor();
                    invalidate();
                    colorChanged(true);
                }
                // Down, move and up all select, and returning true keeps the rest of the gesture
                // coming to this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
