package app.presenter;

import app.assetpack.TaskUtils;
import app.snack.SnackState;
import display.DisplayLength;
import kotlin.jvm.functions.Function0;

/**
 * The snack presenter (SNACK_PRES): offers the pro version and undo snacks through the snack
 * manager and closes the one on screen. The static forms take the presenter first; a null action
 * means Undo, a null length LONG, and the last int names the arguments left at their defaults.
 */
public final class SnackPresenter {

    public static final Function0<Object> FACTORY = SnackPresenter::new;

    /** Shows the pro-version snack. */
    public void showPurchasePrompt() {
        TaskUtils.getSnackManager().w7();
    }

    /** Closes the snack on screen, which commits its pending state. */
    public void dismiss() {
        TaskUtils.getSnackManager().dismiss();
    }

    public void show(SnackState state, String text, String action, DisplayLength length) {
        TaskUtils.getSnackManager().F2(state, text,
                action != null ? action : androidx.activity.m_2.E0().getUndo(),
                length != null ? length : DisplayLength.LONG);
    }

    public void show() { showPurchasePrompt(); }
    public void showProRequired() { showPurchasePrompt(); }
    public void showPending() { showPurchasePrompt(); }
    public void showUpgradeSnack() { showPurchasePrompt(); }
    public void showProSnack() { showPurchasePrompt(); }
    public void showPremiumHint() { showPurchasePrompt(); }
    public void showHint() { showPurchasePrompt(); }
    public void reloadView() { showPurchasePrompt(); }
    public void onLockedItemClick() { showPurchasePrompt(); }

    public void applyChanges() { dismiss(); }
    public void hideSnackbar() { dismiss(); }
    public void clear() { dismiss(); }
    public void hide() { dismiss(); }
    public void hideSnack() { dismiss(); }

    public static void showUndo(SnackPresenter presenter, SnackState state, String text, String action,
                                DisplayLength length, int defaults) {
        presenter.show(state, text, action, length);
    }

    public void clearSnack() { dismiss(); }
}
