/*
 * Builds and maintains the layered background drawable of a MaterialButton from stored shape,
 * color, inset, stroke and corner settings. updateBackground creates a background shape and a
 * surface shape, stacks them with the surface underneath, wraps the stack in an InsetDrawable and
 * installs it with a ripple mask, keeping the result in layerDrawable. getShapeDrawable and
 * getInnerShape read layers back out by fixed indices, so they return null until updateBackground
 * has run and depend on its layer order. updateShapeAppearance, setInsets and updateTintColors
 * either rebuild the stack or push new values into its existing layers.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.activity.m_2;

import com.google.android.material.button.MaterialButton;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

import app.multidex.g_2;
import app.multidex.j_2;
import app.multidex.n_2;

public final class ButtonBackgroundHelper {
    /**
     * Constant true, so updateBackground and getShapeDrawable take the RippleDrawable layout.
     */
    public static final boolean SUPPORTS_RIPPLE = true;

    /**
     * True on API 22 and below; on those levels updateShapeAppearance rebuilds the whole
     * background instead of updating the existing layers.
     */
    public static final boolean IS_PRE_LOLLIPOP_MR1 =
            Build.VERSION.SDK_INT <= 22;

    public final MaterialButton button;

    public j_2 shapeAppearanceModel;

    /**
     * The four insets are handed to the InsetDrawable that wraps the shape layers; only top and
     * bottom are changed here, through setInsets.
     */
    public int insetLeft;

    public int insetRight;

    public int insetTop;

    public int insetBottom;

    public int elevation;

    /**
     * Converted to float and written into each shape layer's d.k, both when building and in
     * updateTintColors.
     */
    public int cornerRadius;

    public PorterDuff.Mode backgroundTintMode;

    public ColorStateList backgroundTint;

    public ColorStateList strokeColor;

    public ColorStateList rippleColor;

    /**
     * Ripple mask built from the shape model; getInnerShape returns it from layer 1 of the ripple
     * or layer 2 of the plain stack.
     */
    public Drawable maskDrawable;

    public int strokeWidth;

    /**
     * Holds the RippleDrawable itself in the ripple layout, otherwise the three-layer stack; null
     * until updateBackground runs, and the getters return null while it is.
     */
    public LayerDrawable layerDrawable;

    public boolean checkable;

    public boolean useMaterialThemeColors = false;

    /**
     * When true, setInsets and the API 22 path of updateShapeAppearance skip rebuilding the
     * background.
     */
    public boolean backgroundOverwritten = false;

    public boolean pressed = false;

    public boolean visible = true;

    public ButtonBackgroundHelper(final MaterialButton materialButton,
                                  final j_2 shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * Returns the mask layer. A plain stack has three layers, so it sits at index 2. The ripple
     * holds only the inset content and the mask, so it sits at index 1. With no build yet, or with
     * fewer than two layers, the result is null.
     */
    public final n_2 getInnerShape() {
        if (this.layerDrawable != null &&
                this.layerDrawable.getNumberOfLayers() > 1) {
            if (this.layerDrawable.getNumberOfLayers() > 2) {
                return (n_2) this.layerDrawable.getDrawable(2);
            }

            return (n_2) this.layerDrawable.getDrawable(1);
        }

        return null;
    }

    // false selects the background shape (layer 1), true the surface-colored shape (layer 0)
    public final g_2 getShapeDrawable(final boolean b) {
        if (this.layerDrawable != null &&
                this.layerDrawable.getNumberOfLayers() > 0) {
            // In the ripple layout, layer 0 is the InsetDrawable. Its wrapped LayerDrawable holds
            // the surface shape at index 0 and the background shape at index 1.
            if (ButtonBackgroundHelper.SUPPORTS_RIPPLE) {
                return (g_2) ((LayerDrawable)
                        ((InsetDrawable)
                                this.layerDrawable.getDrawable(0)).getDrawable())
                        .getDrawable(!b ? 1 : 0);
            }

            // The plain stack holds the same two shapes directly at indices 0 and 1.
            return (g_2)
                    this.layerDrawable.getDrawable(!b ? 1 : 0);
        }

        return null;
    }

    public final void updateShapeAppearance(final j_2 shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        // On API 22 and below, the new model reaches the layers by rebuilding all of them, unless
        // the background was overwritten.
        if (ButtonBackgroundHelper.IS_PRE_LOLLIPOP_MR1 &&
                !this.backgroundOverwritten) {
            // Rebuild the background and keep the padding it would otherwise reset
            final int getPaddingStart = ViewCompat
                    .getPaddingStart((View) this.button);
            final int getPaddingTop = this.button.getPaddingTop();
            final int getPaddingEnd = ViewCompat
                    .getPaddingEnd((View) this.button);
            final int getPaddingBottom = this.button.getPaddingBottom();
            this.updateBackground();
            ViewCompat.setPaddingRelative((View) this.button,
                    getPaddingStart,
                    getPaddingTop,
                    getPaddingEnd,
                    getPaddingBottom);
        } else {
            // Otherwise the new model is pushed into the background, surface and mask layers in
            // place. Each getter can return null before the first build, so each result is
            // checked.
            if (this.getShapeDrawable(false) != null) {
                this.getShapeDrawable(false)
                        .setShapeAppearanceModel(shapeAppearanceModel);
            }

            if (this.getShapeDrawable(true) != null) {
                this.getShapeDrawable(true)
                        .setShapeAppearanceModel(shapeAppearanceModel);
            }

            if (this.getInnerShape() != null) {
                this.getInnerShape()
                        .setShapeAppearanceModel(shapeAppearanceModel);
            }
        }
    }

    /**
     * Padding is captured before the rebuild so it can be reapplied and shifted afterwards.
     */
    public final void setInsets(final int insetTop, final int insetBottom) {
        final int getPaddingStart = ViewCompat
                .getPaddingStart((View) this.button);
        final int getPaddingTop = this.button.getPaddingTop();
        final int getPaddingEnd = ViewCompat
                .getPaddingEnd((View) this.button);
        final int getPaddingBottom = this.button.getPaddingBottom();
        // The old insets are kept so the padding can be shifted by the difference.
        final int insetTop2 = this.insetTop;
        final int insetBottom2 = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // The padding shift below runs even when this rebuild is skipped. Example: top padding 10,
        // old insetTop 6 and new insetTop 4 give 10 + 4 - 6 = 8.
        if (!this.backgroundOverwritten) {
            this.updateBackground();
        }

        // Shift the padding by the change in insets
        ViewCompat.setPaddingRelative((View) this.button,
                getPaddingStart,
                getPaddingTop + insetTop - insetTop2,
                getPaddingEnd,
                getPaddingBottom + insetBottom - insetBottom2);
    }

    /**
     * Creates every layer from the current fields and installs it on the button. The existing
     * layers are replaced, not updated.
     */
    public final void updateBackground() {
        final MaterialButton button = this.button;
        // Background shape: tinted with backgroundTint. The tint mode is set only when it is
        // non-null, so a null mode leaves the drawable's own mode.
        final g_2 materialShapeDrawable = new g_2(this.shapeAppearanceModel);
        materialShapeDrawable.i(this.button.getContext());
        DrawableCompat.setTintList((Drawable) materialShapeDrawable, this.backgroundTint);
        final PorterDuff.Mode backgroundTintMode = this.backgroundTintMode;
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode((Drawable) materialShapeDrawable, backgroundTintMode);
        }
        final float n = (float) this.cornerRadius;
        final ColorStateList strokeColor = this.strokeColor;
        // d.d is compared by reference, so onStateChange runs only when a different ColorStateList
        // object is given.
        materialShapeDrawable.d.k = n;
        materialShapeDrawable.invalidateSelf();
        g_2.b_2 drawableState = materialShapeDrawable.d;
        if (drawableState.d != strokeColor) {
            drawableState.d = strokeColor;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        // Surface shape: tint 0, with a stroke list holding the colorSurface theme color when
        // useMaterialThemeColors is set, else 0.
        final g_2 materialShapeDrawable2 = new g_2(this.shapeAppearanceModel);
        materialShapeDrawable2.setTint(0);
        final float n2 = (float) this.cornerRadius;
        int themeColor;
        if (this.useMaterialThemeColors) {
            themeColor = m_2.N(this.button, com.google.android.material.R.attr.colorSurface);
        } else {
            themeColor = 0;
        }
        materialShapeDrawable2.d.k = n2;
        materialShapeDrawable2.invalidateSelf();
        final ColorStateList value = ColorStateList.valueOf(themeColor);
        drawableState = materialShapeDrawable2.d;
        if (drawableState.d != value) {
            drawableState.d = value;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        Object rippleDrawable;
        if (ButtonBackgroundHelper.SUPPORTS_RIPPLE) {
            // The mask is a fresh shape with the same model, tinted -1 so every ARGB bit is set.
            // The ripple color passes through RippleUtils.sanitizeRippleDrawableColor first.
            this.maskDrawable = (Drawable) new g_2(this.shapeAppearanceModel);
            DrawableCompat.setTint(this.maskDrawable, -1);
            final ColorStateList sanitizeRippleColor = com.google.android.material.ripple.RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            // The surface shape is listed first so it draws beneath the background shape;
            // getShapeDrawable relies on this index order.
            final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    materialShapeDrawable2,
                    materialShapeDrawable
            });
            // The insets wrap only the shape stack, while the mask goes to the ripple separately.
            // The ripple can be stored in layerDrawable because RippleDrawable is a LayerDrawable.
            final RippleDrawable ripple = new RippleDrawable(sanitizeRippleColor, (Drawable) new InsetDrawable((Drawable) layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
            rippleDrawable = ripple;
            this.layerDrawable = ripple;
        } else {
            // Without ripple support, the mask becomes a third layer of the stack and the inset
            // wraps all three layers.
            DrawableCompat.setTintList((Drawable) (this.maskDrawable = (Drawable) new com.google.android.material.ripple.RippleDrawableCompat(this.shapeAppearanceModel)), com.google.android.material.ripple.RippleUtils.sanitizeRippleDrawableColor(this.rippleColor));
            this.layerDrawable = new LayerDrawable(new Drawable[]{
                    materialShapeDrawable2,
                    materialShapeDrawable,
                    this.maskDrawable
            });
            rippleDrawable = new InsetDrawable((Drawable) this.layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }
        button.setInternalBackground((Drawable) rippleDrawable);
        // The stroke width and the button's current drawable state are applied to the background
        // shape after installation, fetched through getShapeDrawable(false).
        final g_2 shapeDrawable = this.getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.j(this.strokeWidth);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Refreshes the corner radius and stroke colors of the existing background and surface shapes
     * without rebuilding. It does nothing before the first build, and it touches the surface shape
     * only when the background shape exists.
     */
    public final void updateTintColors() {
        final g_2 shapeDrawable = this.getShapeDrawable(false);
        final g_2 shapeDrawable2 = this.getShapeDrawable(true);
        if (shapeDrawable != null) {
            final float n = (float) this.cornerRadius;
            final ColorStateList strokeColor = this.strokeColor;
            shapeDrawable.d.k = n;
            shapeDrawable.invalidateSelf();
            g_2.b_2 drawableState = shapeDrawable.d;
            if (drawableState.d != strokeColor) {
                drawableState.d = strokeColor;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (shapeDrawable2 != null) {
                final float n2 = (float) this.cornerRadius;
                int themeColor;
                if (this.useMaterialThemeColors) {
                    themeColor = m_2.N(this.button, com.google.android.material.R.attr.colorSurface);
                } else {
                    themeColor = 0;
                }
                shapeDrawable2.d.k = n2;
                shapeDrawable2.invalidateSelf();
                final ColorStateList value = ColorStateList.valueOf(themeColor);
                drawableState = shapeDrawable2.d;
                if (drawableState.d != value) {
                    drawableState.d = value;
                    shapeDrawable2.onStateChange(shapeDrawable2.getState());
                }
            }
        }
    }
}
