/*
 * One click listener whose kind decides how the stored target is used. Kind 1 collapses a floating
 * actions menu and forwards the clicked view's id, kind 0 shows an attachment, and any other kind
 * cancels a dialog.
 */
package app.ui;

import android.view.View;

import com.galberen.fam.FloatingActionsMenu;

import app.schedule.AttachedFile;
import materialdialog.DialogHolder;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    
    public ClickDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    
    @Override
    public final void onClick(final View v) {
        switch (kind) {
            default:
                // The target's type must match the kind, or the cast throws ClassCastException;
                // the dialog is cancelled only if it is cancelable and still showing.
                final DialogHolder helper = (DialogHolder) target;
                if (helper.config.cancelable && helper.dialog.isShowing()) {
                    helper.dialog.cancel();
                }
                break;
            case CLICK_FLOATING_MENU:
                final FloatingActionsMenu menu = (FloatingActionsMenu) target;
                // The menu is collapsed before the listener runs, so the listener always sees it
                // closed.
                menu.collapse();
                if (menu.fabClickListener != null) {
                    menu.fabClickListener.onFabClick(v.getId());
                }
                break;
            case CLICK_ATTACHMENT:
                final AttachedFile item = (AttachedFile) target;
                androidx.activity.m_2.t0().showAttachment(item);
                break;
        }
    }
    
    
    static final int
        CLICK_ATTACHMENT = 0,
        CLICK_FLOATING_MENU = 1;
}
