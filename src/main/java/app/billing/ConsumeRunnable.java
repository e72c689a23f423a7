/*
 * When dismissed, consumes the purchase named by token through the owner's BillingClient, and
 * PurchaseResultHandler receives the outcome and reacts to it.
 */
package app.billing;

import app.callback.DismissListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;

public final class ConsumeRunnable implements DismissListener {
        public final BillingManager owner;
        public final String token;
        public final PurchaseResultHandler handler;
        public ConsumeRunnable(BillingManager _billingManager, String _token, PurchaseResultHandler _handler) {
            owner = _billingManager;
            token = _token;
            handler = _handler;
        }

        @Override
        public final void onDismiss() {
            BillingManager mBillingManager = owner;
            String mToken = token;
            PurchaseResultHandler mHandler = handler;
            // The client is read when onDismiss runs, not when the runnable is built, so the
            // owner's current client is used.
            BillingClient billingClient = mBillingManager.billingClient;
            // The token is the only thing the consume request carries, so it must belong to the
            // purchase being consumed.
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(mToken).build();
            // A client that isn't ready reports the failure to handler at once.
            billingClient.consumeAsync(params, mHandler);
        }
    }
