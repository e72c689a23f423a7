package app.billing;

import app.callback.DismissListener;

import z2.l_2;
import z2.s_2;
import z2.w_2;

public final class ConsumeRunnable implements DismissListener {
        public final BillingManager owner;
        public final String token;
        public final PurchaseResultHandler handler;
        public ConsumeRunnable(BillingManager _billingManager, String _token, PurchaseResultHandler _handler) {
            owner = _billingManager;
            token = _token;
            handler = _handler;
        }

        /**
         * Consumes the purchase named by token, and reports the result to handler.
         */
        @Override
        public final void onDismiss() {
            BillingManager mBillingManager = owner;
            String mToken = token;
            PurchaseResultHandler mHandler = handler;
            com.android.billingclient.api.b_2 billingClient = mBillingManager.billingClient;
            z2.d_2 params = new z2.d_2();
            params.a = mToken;
            // A client that isn't ready fails at once with l_2.i instead of queueing the request.
            if (!billingClient.a()) {
                mHandler.handleResult(l_2.i);
            } else if (billingClient.f(new s_2(billingClient, params, mHandler), 30000L,
                    new w_2(0, mHandler, params), billingClient.c()) == null) {
                // When f returns null, handler gets e() right away.
                mHandler.handleResult(billingClient.e());
            }
        }
    }
