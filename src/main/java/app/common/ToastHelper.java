package app.common;

import contracts.IToastManager;
import display.DisplayLength;

/**
 * Shortcuts for the toast manager.
 */
public final class ToastHelper {

    public static final class Toaster {
        /** Shows the message as a medium-length toast. */
        public static void show(final IToastManager manager, final CharSequence message) {
            manager.showToast(message, DisplayLength.MEDIUM);
        }
    }
}
