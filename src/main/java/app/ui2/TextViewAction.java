/*
 * Callback that applies some change to a given TextView.
 */
package app.ui2;

import android.widget.TextView;

public interface TextViewAction {
	void applyToView(TextView view);
}
