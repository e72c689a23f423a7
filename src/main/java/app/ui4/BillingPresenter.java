/*
 * Supplies a BillingClient on demand and drives a purchase task through it. getBilling builds the
 * client lazily from one factory held on AppContext and caches it in the billing field.
 * startPurchase takes that client, registers an UpdateInstallListener and attaches completion,
 * success and failure handlers to a new task; the success result goes through ResultForwarder to
 * PurchaseResultHandler. release clears a settings flag, closes the client and drops it, so the
 * next getBilling makes a new one.
 */
package app.ui4;

import android.content.Context;

import app.tasks2.AppExecutors;
import app.tasks2.FailureDispatcher;
import app.tasks2.MainThreadExecutor;
import app.tasks2.OnCompleteDispatcher;
import app.tasks2.SuccessDispatcher;
import app.tasks2.Task;

import com.brariria.timeplanner.view.activities.MainActivity;

import app.core.AppContext;
import app.platform.BillingClient;
import app.platform.BillingClientFactory;
import app.base.BaseDao;
import app.callbacks.PrintCompleteHandler;
import listeners.PrintingErrorHandler;
import app.theme.DefaultThemeKey;

public final class BillingPresenter extends BaseDao implements BillingView {

    /**
     * Read only in getBilling, as the source of the application context when the shared factory is
     * first built.
     */
    public final Context context;
    /**
     * Cached client; it is null until the first getBilling and null again after release.
     */
    public BillingClient billing;

    public BillingPresenter(final Context context) {
        this.context = context;
    }

    public final BillingClient getBilling() {
        BillingClient tmpBilling = billing;
        if (tmpBilling == null) {
            final Context ctx = context;
            BillingClientFactory factory;
            // Lazily create the shared factory from the application context
            synchronized (AppContext.class) {
                // Holding the lock on AppContext.class makes the null check and the assignment one
                // step, so concurrent first calls here create at most one factory.
                if (AppContext.billingFactory == null) {
                    final Context applicationContext = ctx.getApplicationContext();
                    // Falls back to the passed context when no application context is returned.
                    final Context holder = applicationContext != null ? applicationContext : ctx;
                    AppContext.billingFactory = new BillingClientFactory(holder);
                }
                factory = (BillingClientFactory) AppContext.billingFactory;
            }
            // Each presenter asks the shared factory's provider for a client once and then reuses
            // the cached one.
            tmpBilling = (BillingClient) factory.provider.get();
            billing = tmpBilling;
        }
        return tmpBilling;
    }

    /*
     * Life cycle
     */

    @Override
    public final void release() {
        // The downloaded-update flag is reset before the client closes, so a later
        // UpdateInstallListener callback has to set it again.
        app.settings.AppSettings.isUpdateDownloadedPref.set(false);
        getBilling().close();
        billing = null;
        onDestroy();
    }

    @Override
    public final void startPurchase() {
        // getBilling runs even when no activity is current, but no task is started then.
        MainActivity mainActivity = AppContext.getActivity();
        BillingClient billingClient = getBilling();
        if (mainActivity != null) {
            final Task task = billingClient.newTask();
            billingClient.registerListener(new UpdateInstallListener());

            final PrintCompleteHandler completeHandler = new PrintCompleteHandler();
            final MainThreadExecutor executor = AppExecutors.MAIN_THREAD;
            // Handlers are enqueued in the order completion, success, failure, with dispatchResult
            // called after each; the success handler passes the task's result object unchanged to
            // PurchaseResultHandler.
            task.dispatcher.enqueue(new OnCompleteDispatcher(executor, completeHandler));
            task.dispatchResult();

            final PurchaseResultHandler resultHandler = new PurchaseResultHandler(billingClient, mainActivity);
            final ResultForwarder resultForwarder = new ResultForwarder(resultHandler);
            task.dispatcher.enqueue(new SuccessDispatcher(executor, resultForwarder));
            task.dispatchResult();

            final PrintingErrorHandler errorHandler = new PrintingErrorHandler();
            task.dispatcher.enqueue(new FailureDispatcher(executor, errorHandler));
            task.dispatchResult();
        }
    }
}
