/*
 * Base for drawer panels. It wraps a container opened through a DrawerLayout, animates child views
 * appearing and disappearing in that container, and builds the panel's content view once through
 * createContentView. showContent attaches that content on first show, refreshes the header and
 * opens the drawer, skipping the animation when the caller or a global flag asks. Subclasses
 * supply the list mode, id, header refresh and lifecycle hooks.
 */
package app.drawer;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galberen.androidcore.widgets.CustomDrawerLayout;

import app.settings.AnimationFlags;
import app.lifecycle.LifecycleListener;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class DrawerListBase implements LifecycleListener {

    public final LinearLayout container;

    public DrawerLayout animator;

    public final LinearLayout contentView;

    public DrawerListBase(final CustomDrawerLayout aParent,
                          final LinearLayout aContainer) {
        animator = aParent;
        container = aContainer;
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.DISAPPEARING);
        transition.enableTransitionType(LayoutTransition.APPEARING);
        aContainer.setLayoutTransition(transition);
        // createContentView is called from this constructor, before subclass constructors and
        // field initializers run, so implementations cannot rely on subclass fields.
        contentView = createContentView();
    }

    public abstract int getListMode();

    public abstract String getComponentId();

    public abstract void refreshHeader();

    public abstract void onDetach();

    public abstract void onDestroy();

    public abstract LinearLayout createContentView();

    public abstract void onAttachContent();

    public void saveState(final Bundle aOutState) { }

    public abstract void onRestoreState(final Bundle aInState);

    public final Context getContext() {
        return container.getContext();
    }

    public final void showContent(final boolean aWithoutAnim) {
        // Content is added only when it has no parent, so the container is cleared and
        // onAttachContent runs only while the content is detached, not on every show.
        if (contentView.getParent() == null) {
            container.removeAllViews();
            container.addView(contentView);
            onAttachContent();
        }
        refreshHeader();
        // The open state is read before openDrawer; the lock mode is then set to 0,
        // DrawerLayout.LOCK_MODE_UNLOCKED, only when the drawer was closed.
        final boolean isShowAnim = animator.isDrawerOpen(container);
        animator.openDrawer(
                container,
                !AnimationFlags.skipAnimation.get() && !aWithoutAnim
        );
        if (!isShowAnim) {
            animator.setDrawerLockMode(0, container);
        }
    }

}
