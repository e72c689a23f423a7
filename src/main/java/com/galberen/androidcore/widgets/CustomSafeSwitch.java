/*
 * A SwitchMaterial that can change its checked state without calling its OnCheckedChangeListener.
 * It keeps its own reference to the listener, detaches it around setCheckedSafe and state restore,
 * and reattaches it afterwards. User toggles and plain setChecked calls still reach the listener.
 */
package com.galberen.androidcore.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class CustomSafeSwitch extends SwitchMaterial {
    /**
     * Copy of the listener last passed to setOnCheckedChangeListener, used to reattach it after it
     * has been detached.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CustomSafeSwitch(Context context) {
        this(context, null, 0, 6, null);
    }

    public CustomSafeSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CustomSafeSwitch(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attrs, and bit 4 replaces defStyleAttr with the AppCompat
        // switchStyle attribute.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? R.attr.switchStyle : defStyleAttr);
    }

    public CustomSafeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        // Both the copy and the parent's listener must be set. Otherwise the reattach steps would
        // restore an old listener.
        super.setOnCheckedChangeListener(listener);
    }

    // Restoring the state must not notify the listener
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.setOnCheckedChangeListener(null);
        super.onRestoreInstanceState(state);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    public final void setCheckedSafe(boolean checked) {
        // Nothing happens when the state already matches. Otherwise the listener is detached only
        // for the setChecked call, so no callback fires and the listener stays in place
        // afterwards.
        if (isChecked() == checked)
            return;
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

}
