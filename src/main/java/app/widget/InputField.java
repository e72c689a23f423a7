package app.widget;

import android.widget.EditText;

/**
 * A text field with a clear button (ClickDispatcher2 kind 1): the button empties the text, then
 * reset puts the field back to its start state.
 */
public class InputField {

    public final EditText editText;

    public InputField(final EditText editText) {
        this.editText = editText;
    }

    /** No error is shown and the field gives up its focus. */
    public void reset() {
        editText.setError(null);
        editText.clearFocus();
    }
}
