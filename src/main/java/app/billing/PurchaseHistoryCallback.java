/*
 * Receives one purchases-query response. It marks its BooleanRef as answered and appends the
 * returned purchases to the shared list only on response code 0. It then calls the
 * QueryPurchasesTask, which decides whether enough answers have arrived to merge the list into the
 * owner.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

import app.function.Supplier;

import kotlin.jvm.internal.Ref.BooleanRef;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

public final class PurchaseHistoryCallback implements PurchasesResponseListener {
        public final BooleanRef client;
        public final List purchases;

        public final Supplier callback;

        public PurchaseHistoryCallback(BooleanRef skuDetailsResponseReceived, ArrayList subscriptionPurchases, QueryPurchasesTask queryPurchasesFuture) {
            client = skuDetailsResponseReceived;
            purchases = subscriptionPurchases;
            callback = queryPurchasesFuture;
        }

        @Override
        public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
            BooleanRef mClient = client;
            List mPurchases = purchases;
            Supplier mCallback = callback;
            // Set before the code check, so a failed query still counts as answered and cannot
            // hold back the merge.
            mClient.element = true;
            if (result.getResponseCode() == 0) {
                mPurchases.addAll(list);
            }
            // Called on every response, failed or not.
            mCallback.get();
        }
    }
