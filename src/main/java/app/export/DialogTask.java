/*
 * Implements a dismiss callback whose behaviour depends on the kind fixed at construction, with
 * target cast to the type that kind expects. Kind 0 shows an undo snack for a logged activity
 * entry. Kind 1 queries in-app purchases and, when supported, subscriptions for a billing manager.
 * Any other kind refreshes a month schedule fragment. DispatchTask creates kind 1 after its
 * billing connection step.
 */
package app.export;

import com.brariria.timeplanner.view.fragments.schedule.SchedMonthBaseFragment;

import app.billing.BillingManager;
import app.billing.PurchaseHistoryCallback;
import app.billing.QueryPurchasesTask;
import app.billing.SkuDetailsCallback;
import app.callback.DismissListener;
import app.assetpack.TaskUtils;
import app.presenter.SnackPresenter;
import app.schedule.ActLogEntry;
import androidx.activity.m_2;

import java.util.ArrayList;

// Deferred action selected by kind.
public final class DialogTask implements DismissListener {

    /**
     * Selects the branch in onDismiss; any value other than 0 or 1 falls through to the fragment
     * refresh.
     */
    public final int kind;

    /**
     * Cast in onDismiss to the type the kind needs, so a mismatched kind and target pair throws
     * ClassCastException.
     */
    public final Object target;

    public DialogTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0: {
                ActLogEntry entry = (ActLogEntry) target;
                SnackPresenter.showUndo(TaskUtils.getSnackPresenter(),
                        new TaskScheduler.TaskEndCallback(entry),
                        m_2.E0().getLoggedText(),
                        m_2.E0().getCopyText(), null, 8);
                break;
            }
            case 1: {
                BillingManager billingManager = (BillingManager) target;
                ArrayList purchaseList = new ArrayList<>();
                kotlin.jvm.internal.Ref.BooleanRef inAppResult = new kotlin.jvm.internal.Ref.BooleanRef();
                kotlin.jvm.internal.Ref.BooleanRef subscriptionResult = new kotlin.jvm.internal.Ref.BooleanRef();
                // The two query callbacks and this task are given the same flags and the same
                // purchase list, so results from the in-app and subscription queries collect in
                // one shared list.
                QueryPurchasesTask checkBillingTask = new QueryPurchasesTask(
                        inAppResult, subscriptionResult, billingManager, purchaseList);
                billingManager.billingClient.queryPurchasesAsync("inapp",
                        new SkuDetailsCallback(inAppResult, purchaseList, checkBillingTask));
                // The subscription query is sent only when the manager reports billing support;
                // otherwise only the in-app query runs.
                if (billingManager.isBillingSupported()) {
                    billingManager.billingClient.queryPurchasesAsync("subs",
                            new PurchaseHistoryCallback(subscriptionResult, purchaseList,
                                    checkBillingTask));
                }
                break;
            }
            default: {
                SchedMonthBaseFragment fragment = (SchedMonthBaseFragment) target;
                fragment.refreshView();
            }
        }
    }
}
