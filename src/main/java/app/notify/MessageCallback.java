/*
 * Runs a DismissListener carried as a message's obj, and reports any message with a non-null obj
 * as handled.
 */
package app.notify;

import android.os.Handler;
import android.os.Message;

import app.callback.DismissListener;

public final class MessageCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message msg) {
        boolean out;
        Object obj = msg.obj;
        if (obj != null) {
            if (obj instanceof DismissListener) {
                ((DismissListener) obj).onDismiss();
            }
            // A non-null obj that is not a DismissListener is still reported as handled; a null
            // obj returns false, so the Handler's own handleMessage gets it.
            out = true;
        } else {
            out = false;
        }
        return out;
    }
}
