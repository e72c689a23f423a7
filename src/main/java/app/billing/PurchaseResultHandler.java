/*
 * Handles the result of consuming one purchase. On response code 0 it builds DialogTask(1, owner)
 * and runs it at once, or connects the billing client first when the owner is not connected. Any
 * other code ends here.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import app.export.DialogTask;
import app.presenter.PurchaseController;

public final class PurchaseResultHandler implements ConsumeResponseListener {
        public final BillingManager owner;
        public final Purchase purchase;

        public PurchaseResultHandler(BillingManager _billingManager, Purchase _purchase) {
            owner = _billingManager;
            purchase = _purchase;
        }

        /**
         * Receives the consume result of the request ConsumeRunnable starts.
         */
        @Override
        public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            BillingManager mBillingManager = owner;
            Purchase mPurchase = purchase;

            // Only response code 0 counts as consumed.
            boolean isConsumed = (billingResult.getResponseCode() == 0);

            PurchaseController controller = mBillingManager.listener;
            String productId = BillingManager.getProductId(mPurchase);
            // getClass() throws NullPointerException when the owner has no listener, even when the
            // consume failed.
            controller.getClass();
            if (isConsumed) {
                DialogTask task = new DialogTask(1, mBillingManager);
                // run now when connected, otherwise connect first
                if (mBillingManager.connected) {
                    task.onDismiss();
                } else {
                    // Passes task as the action for a successful connection and null as the second
                    // listener.
                    mBillingManager.startConnection(task, null);
                }
            }
        }
    }
