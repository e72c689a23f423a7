package app.richtext;

import view.Refreshable;

import android.view.View;

import com.brariria.timeplanner.widgets.editor.RichEditText;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 clears a RichEditText. Any other kind must carry a Refreshable target, or the
        // cast throws ClassCastException.
        switch (kind) {
            case (0):
                RichEditText editor = (RichEditText) target;
                editor.setText("");
                break;
            default:
                ((Refreshable) target).refresh();
                break;
        }
    }
}
