package listeners;

import android.widget.TextView;

/**
 * Called when the keyboard reports done on a text field.
 */
public interface EditorDoneListener {

    void onEditorDone(TextView view);
}
