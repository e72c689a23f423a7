/*
 * Animator listener that finishes a bottom bar menu change once its animation completes without
 * being cancelled. If the bar's g0 field holds a nonzero menu id, it clears the current menu and
 * passes that id to the bar's k method. It then calls the bar's C method with the stored menu
 * view, id and animate flag. A cancel sets a flag that the end callback checks, because Android
 * also calls onAnimationEnd after onAnimationCancel.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarMenuRestorer extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;
    public final ActionMenuView menuView;
    public final int menuId;
    public final boolean animate;

    /**
     * Only onAnimationCancel sets this and nothing resets it, so one instance serves a single
     * animation run.
     */
    public boolean cancelled;

    public BottomAppBarMenuRestorer(
            final BottomAppBar bottomAppBar,
            final ActionMenuView menuView,
            final int menuId,
            final boolean animate
    ) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = menuView;
        this.menuId = menuId;
        this.animate = animate;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            final int pendingMenu = bottomAppBar.g0;
            // This is true only when a pending id was present, and it becomes the last argument to
            // C.
            final boolean transparentColorFabTransformationMenuForAnimation =
                    pendingMenu != 0;
            // Swap in the pending menu, if there is one
            if (pendingMenu != 0) {
                // g0 is zeroed before k runs, so the same pending id is used once.
                bottomAppBar.g0 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.k(pendingMenu);
            }
            bottomAppBar.C(
                    menuView,
                    menuId,
                    animate,
                    transparentColorFabTransformationMenuForAnimation
            );
        }
    }

}
