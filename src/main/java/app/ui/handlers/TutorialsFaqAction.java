/*
 * Neutral-button callback whose effect depends on the dialog's mode. Mode 0 calls showPrevious on
 * m_2.Q(). Any other mode passes the faq_wurl string resource to setRingtone on m_2.n0().
 */
package app.ui.handlers;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.dialogs.TutorialsDialog;

import app.core.AppContext;

import materialdialog.AppDialog;

public final class TutorialsFaqAction implements AppDialog.ButtonCallback {

    public final TutorialsDialog dialog;

    public TutorialsFaqAction(final TutorialsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onNeutral(final AppDialog action) {
        // mode is read at click time, so a change made after the callback was built still takes
        // effect.
        if (dialog.mode == 0) {
            m_2.Q().showPrevious();
        } else {
            m_2.n0()
                    .setRingtone(dialog.getString(R.string.faq_wurl));
        }
    }

}
