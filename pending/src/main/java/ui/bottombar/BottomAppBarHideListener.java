/*
 * Animator listener whose only effect is to set the bar's field V back to null when the animation
 * ends; the start callback does nothing.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarHideListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;

    public BottomAppBarHideListener(
            final BottomAppBar bottomAppBar
    ) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Android calls onAnimationEnd after
        // onAnimationCancel.
        bottomAppBar.V = null;
    }

}
