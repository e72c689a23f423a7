/*
 * Feeds each animator frame into a SpinnerDrawable: the animated fraction first sets the colour,
 * then updateAnimation recomputes trims and rotation with b false, so outside the restart phase a
 * fraction of exactly 1.0 changes no geometry here. invalidateSelf then requests a redraw.
 */
package ui.spinner;

import android.animation.ValueAnimator;

import ui.spinner.SpinnerDrawable.SpinnerState;

public final class SpinnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpinnerDrawable spinner;
    public final SpinnerState state;

    public SpinnerUpdateListener(final SpinnerDrawable spinnerDrawable, final SpinnerState state) {
        this.spinner = spinnerDrawable;
        this.state = state;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float floatValue = (float) valueAnimator.getAnimatedValue();
        final SpinnerDrawable spinner = this.spinner;
        final SpinnerState state = this.state;
        spinner.getClass();
        // In the restart phase updateAnimation calls interpolateColor again with the same
        // fraction, so the colour comes out the same.
        SpinnerDrawable.interpolateColor(floatValue, state);
        this.spinner.updateAnimation(floatValue, this.state, false);
        this.spinner.invalidateSelf();
    }
}
