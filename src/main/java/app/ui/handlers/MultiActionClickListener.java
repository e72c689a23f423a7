/*
 * Handles clicks for two unrelated cases chosen by kind. Kind 0 casts the payload to String and
 * passes it to setRingtone on whatever m_2.n0() returns. Any other kind treats the payload as a
 * SnackManager.SnackDialog: it runs the dialog's pending action at most once, then dismisses the
 * dialog.
 */
package app.ui.handlers;

import android.view.View;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentManager;

import com.galberen.androidcore.platform.managers.SnackManager;

import app.snack.SnackState;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int kind; // 0: StandWithUkraineDialog 1: SnackManager

    public final Object payload; // 0: url 1: SnackDialog

    public MultiActionClickListener(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
                m_2.n0().setRingtone((String) payload);
                break;
            default:
                final SnackManager.SnackDialog dlg = (SnackManager.SnackDialog) payload;
                final SnackState state = dlg.state;
                if (state != null) {
                    // handled keeps onAction from running twice if the action was already used.
                    if (!state.handled) {
                        state.handled = true;
                        state.onAction();
                    }
                    // Once state is cleared, a later click does nothing, because the null check
                    // above fails.
                    dlg.state = null;
                    dlg.dismiss();
                    try {
                        // Runs the dismiss transaction right away. An exception is printed and
                        // kept from leaving onClick.
                        final FragmentManager ft = dlg.getParentFragmentManager();
                        ft.executePendingTransactions();
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
        }
    }
}
