package tutorial;

import app.callback.DismissListener;
import app.util3.KeyboardUtils;

import android.widget.EditText;

import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;

/**
 * Posted by the schedule filter form when it restores a focused search field: once the form is
 * shown, the field gets the focus back with the keyboard.
 */
public final class DayList implements DismissListener {

    public final int kind;
    public final FilterScheduleInputFragment fragment;

    public DayList(final int kind, final FilterScheduleInputFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        final EditText input = fragment.mSearchInput;
        if (fragment.isActive() && input != null) {
            input.requestFocus();
            KeyboardUtils.showKeyboard(input.getContext(), input);
        }
    }
}
