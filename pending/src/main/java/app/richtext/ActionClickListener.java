package app.richtext;

import app.ui.Refreshable;

import android.view.View;

import com.brariria.timeplanner.view.widgets.editor.RichEditor;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 clears a RichEditor. Any other kind must carry a Refreshable target, or the
        // cast throws ClassCastException.
        switch (kind) {
            case (0):
                RichEditor editor = (RichEditor) target;
                editor.setText("");
                break;
            default:
                ((Refreshable) target).refresh();
                break;
        }
    }
}
