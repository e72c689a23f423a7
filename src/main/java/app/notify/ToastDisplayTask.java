/*
 * Holds a toast manager, text and display length, and shows that text through the manager each
 * time onDismiss is called, such as when the main-thread scheduler dispatches it.
 */
package app.notify;

import com.galberen.androidcore.platform.managers.ToastManager;

import app.callback.DismissListener;
import display.DisplayLength;

public final class ToastDisplayTask implements DismissListener{

    public final ToastManager manager;

    public final CharSequence text;

    public final DisplayLength options;

    public ToastDisplayTask(ToastManager manager, CharSequence text, DisplayLength options) {
        this.manager = manager;
        this.text = text;
        this.options = options;
    }

    @Override
    public final void onDismiss() {
        manager.showToastDialog(text, options, 0, 0);
    }
}
