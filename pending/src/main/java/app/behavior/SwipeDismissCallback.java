/*
 * Moves a view one full width sideways and makes it fully transparent when the swipe-dismiss
 * behavior's s check accepts it, returning whether it did. The direction comes from the behavior's
 * c value combined with the view's layout direction.
 */
package app.behavior;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import app.accessibility.ViewCommand;
import androidx.core.view.ViewCompat;
import app.compat2.ViewInsetsState;

public final class SwipeDismissCallback implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final boolean canSwipeDismiss(View view) {
        int i;
        // Views that s rejects return false and stay in place.
        if (this.behavior.s(view)) {
            WeakHashMap<View, ViewInsetsState> stateMap = ViewCompat.stateMap;
            boolean z = true;
            if (ViewCompat.Direction.getLayoutDirection(view) != 1) {
                z = false;
            }
            int i2 = this.behavior.c;
            // slide out to the left depending on swipe direction and layout direction
            if ((i2 == 0 && z) || (i2 == 1 && !z)) {
                i = 1;
            } else {
                i = 0;
            }
            int width = view.getWidth();
            // When i is 1 the offset is negated, so a 300-pixel-wide view moves by -300; any c
            // other than 0 or 1 leaves i at 0 and gives +300.
            if (i != 0) {
                width = -width;
            }
            ViewCompat.offsetHorizontally(view, width);
            view.setAlpha(0.0f);
            this.behavior.getClass();
            return true;
        }
        return false;
    }
}
