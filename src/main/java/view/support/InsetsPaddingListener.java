package view.support;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Applies window insets to a ViewPager and then to each child, and reports back only the smallest
 * inset per side left over by any child.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final ViewPager container;
    public final Rect tempRect;

    public InsetsPaddingListener(ViewPager container) {
        this.container = container;
        tempRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Let the pager apply the insets first; stop if they were consumed
        WindowInsetsCompat res = ViewCompat.onApplyWindowInsets(v, insets);
        if (res.isConsumed()) {
            return res;
        }

        // We will accumulate the insets as we loop through the views below
        final Rect acc = tempRect;
        // The pager's own remaining insets are the starting point, so min() below can only shrink
        // each side, never grow it.
        acc.left = res.getSystemWindowInsetLeft();
        acc.top = res.getSystemWindowInsetTop();
        acc.right = res.getSystemWindowInsetRight();
        acc.bottom = res.getSystemWindowInsetBottom();

        // Now we loop through the ViewPager's children and dispatch the
        // insets to them
        for (int i = 0, z = container.getChildCount(); i < z; i++) {
            // Every child gets the same pager insets, not what the previous child returned, so a
            // child consuming insets cannot hide them from its siblings. Example: pager top 48,
            // children return 0 and 48, reported top is 0.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(container.getChildAt(i), res);
            // Now we'll accumulate the inset values, taking the minimum
            // values possible
            acc.left = Math.min(childInsets.getSystemWindowInsetLeft(), acc.left);
            acc.top = Math.min(childInsets.getSystemWindowInsetTop(), acc.top);
            acc.right = Math.min(childInsets.getSystemWindowInsetRight(), acc.right);
            acc.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), acc.bottom);
        }

        // Finally we return a new insets object using our accumulated
        // inset values
        return res.replaceSystemWindowInsets(acc.left, acc.top, acc.right, acc.bottom);
    }
}
