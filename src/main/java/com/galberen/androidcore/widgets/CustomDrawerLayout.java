/*
 * A DrawerLayout with a fixed scrim colour and a touch rule that lets down and up events pass to
 * the children while the end drawer is open. It never handles key-up events.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The scrim is the colour DrawerLayout draws over the content while a drawer is open.
        super.setScrimColor(0x11000000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent's method runs for every event even when its answer is discarded below, so its
        // internal gesture state is still updated.
        boolean onIntercept = super.onInterceptTouchEvent(ev);

        // While the drawer at end gravity is open, down and up events are never intercepted, so
        // they reach the children. Other actions, or no such drawer, keep the parent's decision.
        boolean isOpen = isDrawerOpen(GravityCompat.END);
        if (isOpen) {
            int action = ev.getAction();
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP)
                return onIntercept;
            else
                return false;
        } else
            return onIntercept;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as unhandled. Because super is never called, DrawerLayout's own
        // key-up handling is skipped too.
        return false;
    }
}
