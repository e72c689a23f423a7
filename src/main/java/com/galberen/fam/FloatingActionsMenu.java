package com.galberen.fam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brariria.timeplanner.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.fab.FabClickListener;
import app.fab.FamStateChangeListener;
import app.ui.ClickDispatcher;
import app.ui.ClickDispatcher2;

/**
 * A column of floating action buttons over a main button (id fab_expand_menu_button). The action
 * buttons show only while the menu is expanded; a click on any button collapses the menu and goes
 * to the fab click listener. A long click on the main button expands the menu when that is on. A
 * view with id fab_menu_scrim next to the menu shows while it is expanded and collapses it when
 * clicked.
 */
public class FloatingActionsMenu extends LinearLayout {

    public boolean expanded;
    public FabClickListener fabClickListener;
    public FamStateChangeListener stateChangeListener;
    public boolean expandOnLongClick;

    private View mainButton;
    private View scrim;

    public FloatingActionsMenu(final Context context) {
        this(context, null);
        setUpButtons();
    }

    public FloatingActionsMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpButtons();
    }

    private void setUpButtons() {
        mainButton = findViewById(R.id.fab_expand_menu_button);
        if (mainButton == null) {
            final FloatingActionButton fab = new FloatingActionButton(getContext());
            fab.setId(R.id.fab_expand_menu_button);
            fab.setImageResource(android.R.drawable.ic_input_add);
            addView(fab);
            mainButton = fab;
        }
        final View.OnClickListener click = new ClickDispatcher(1, this);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.setOnClickListener(click);
            if (child != mainButton) child.setVisibility(GONE);
        }
        mainButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (!expandOnLongClick) return false;
                setExpanded(!expanded);
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof View) {
            scrim = ((View) getParent()).findViewById(R.id.fab_menu_scrim);
            if (scrim != null) {
                scrim.setOnClickListener(new ClickDispatcher2(2, this));
                scrim.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }

    public void setFabClickListener(final FabClickListener listener) {
        fabClickListener = listener;
    }

    public void setFamStateChangeListener(final FamStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /** Lets a long click on the main button open and close the menu. */
    public void setExpandOnLongClick(final boolean enabled) {
        expandOnLongClick = enabled;
    }

    public void setExpanded(final boolean expand) {
        if (expand == expanded) return;
        expanded = expand;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != mainButton) child.setVisibility(expand ? VISIBLE : GONE);
        }
        if (scrim != null) scrim.setVisibility(expand ? VISIBLE : GONE);
        if (stateChangeListener != null) stateChangeListener.onFamStateChange(expand);
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }
}
