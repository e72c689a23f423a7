/*
 * Turns keyboard submit actions on a text view into one call of the stored callback, applied to
 * the stored view rather than the view passed in by the event.
 */
package app.util3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui2.TextViewAction;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final TextViewAction callback;

    public final TextView textView;

    public EditorActionListener(TextView textView, TextViewAction callback) {
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        final TextViewAction callback = this.callback;
        final TextView textView = this.textView;
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback.applyToView(textView);
            result = true;
        } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed on both key down and key up, but the callback runs only on key up,
            // so one press fires it once.
            if (event.getAction() == KeyEvent.ACTION_UP)
                callback.applyToView(textView);
            result = true;
        }
        return result;
    }
}
