package lib.kit.services;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts on the application context.
 */
public final class Toaster {

    public final Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    public final void show(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A length named LONG shows the toast long; any other, short. */
    public final void post(CharSequence text, Enum<?> length) {
        Toast.makeText(context, text,
                "LONG".equals(length.name()) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
