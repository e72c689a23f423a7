/*
 * Calls the fragment's onLayoutReady after a global layout pass, at most once per shared
 * BooleanRef. The listener unregisters itself on its first call and sets the flag afterward, so a
 * second listener sharing the same BooleanRef skips the callback.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brariria.timeplanner.view.fragments.LoggingFragment;

import kotlin.jvm.internal.Ref.BooleanRef;
import app.util3.ViewUtils;
import views.LoggingView;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;

    public final BooleanRef state;

    public final LoggingFragment fragment;

    public LayoutReadyListener(final LoggingView view,
                               final BooleanRef state,
                               final LoggingFragment fragment) {
        this.view = view;
        this.state = state;
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before the callback runs, so later layout passes, including any the callback
        // triggers, do not come back here.
        ViewUtils.removeGlobalLayoutListener(view, this);
        if (!state.element) {
            fragment.onLayoutReady();
        }
        state.element = true;
    }
}
