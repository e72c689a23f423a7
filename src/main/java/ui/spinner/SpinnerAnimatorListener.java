/*
 * Does the per-cycle bookkeeping of a SpinnerDrawable's repeating animator. At each repeat it
 * applies the cycle's end state, saves trims and rotation as the base for the next cycle and moves
 * to the next palette colour. At the end of the restart phase it clears the flag, hides the arrow
 * and restarts the animator with the full 1332 ms cycle; otherwise it counts the finished cycle.
 */
package ui.spinner;

import android.animation.Animator;

import ui.spinner.SpinnerDrawable.SpinnerState;

public final class SpinnerAnimatorListener implements Animator.AnimatorListener {
    public final SpinnerDrawable spinner;
    public final SpinnerState state;

    public SpinnerAnimatorListener(final SpinnerDrawable spinnerDrawable, final SpinnerState state) {
        this.spinner = spinnerDrawable;
        this.state = state;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(final Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(final Animator animator) {
        final SpinnerDrawable spinner = this.spinner;
        spinner.updateAnimation(1.0f, this.state, true);
        final SpinnerState state = this.state;
        state.previousStartTrim = state.startTrim;
        this.state.previousEndTrim = state.endTrim;
        this.state.previousRotation = state.rotation;
        final SpinnerState state2 = this.state;
        final int colorIndex = state2.colorIndex + 1;
        final int[] colors = state2.colors;
        // Wraps round the palette: with three colours index 2 goes back to 0, and with the
        // one-entry default it stays 0.
        state2.colorIndex = colorIndex % colors.length;
        state2.currentColor = colors[state2.colorIndex];
        if (spinner.restarting) {
            spinner.restarting = false;
            // Restarting the animator fires onAnimationStart again, which zeroes cycleCount for
            // the first normal cycle.
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            final SpinnerState state3 = this.state;
            if (state3.showArrow) {
                state3.showArrow = false;
                return;
            }
            return;
        }
        // cycleCount feeds the drawable's canvas rotation, adding 216 degrees per finished cycle.
        spinner.cycleCount += 1.0f;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(final Animator animator) {
        this.spinner.cycleCount = 0.0f;
    }
}
