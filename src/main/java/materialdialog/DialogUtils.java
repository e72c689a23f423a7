/*
 * Turns the dialog's 0/1/2 gravity codes into Android gravity and text alignment for row text, and
 * any other code falls back to start.
 */
package materialdialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Gravity helpers for dialog rows: 0 start, 1 center, 2 end. */
public final class DialogUtils {

    private DialogUtils() {}

    public static int gravityOf(final int itemsGravity) {
        switch (itemsGravity) {
            case 1:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }

    public static void setTextGravity(final TextView view, final int itemsGravity) {
        // Vertical centring is always added and the alignment is set to match, so code 2 gives END
        // | CENTER_VERTICAL gravity and VIEW_END alignment.
        view.setGravity(gravityOf(itemsGravity) | Gravity.CENTER_VERTICAL);
        view.setTextAlignment(itemsGravity == 1 ? View.TEXT_ALIGNMENT_CENTER
                : itemsGravity == 2 ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
    }
}
