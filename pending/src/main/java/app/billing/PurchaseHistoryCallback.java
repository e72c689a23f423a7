package app.billing;

import java.util.ArrayList;
import java.util.List;

import app.function.Supplier;

import z6.BooleanFlag;

import z2.c_2;
import z2.e_2;

public final class PurchaseHistoryCallback implements e_2 {
        public final BooleanFlag client;
        public final List purchases;

        public final Supplier callback;

        public PurchaseHistoryCallback(BooleanFlag skuDetailsResponseReceived, ArrayList subscriptionPurchases, QueryPurchasesTask queryPurchasesFuture) {
            client = skuDetailsResponseReceived;
            purchases = subscriptionPurchases;
            callback = queryPurchasesFuture;
        }

        /**
         * Marks the response as received before anything else, even on an error. Only code 0 adds
         * items to the shared list.
         */
        @Override
        public final void a(c_2 result, List list) {
            BooleanFlag mClient = client;
            List mPurchases = purchases;
            Supplier mCallback = callback;
            mClient.d = true;
            if (result.a == 0) {
                mPurchases.addAll(list);
            }
            // Runs the shared task after every response. The task decides whether both queries are
            // finished.
            mCallback.get();
        }
    }
