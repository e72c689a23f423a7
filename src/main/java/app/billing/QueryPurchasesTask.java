/*
 * Merges two purchase-query answers into the owner; each query callback sets its own BooleanRef
 * and then calls get(). Nothing happens until state is set, and while otherState is unset it also
 * waits if the owner reports billing as supported. Once it goes ahead, it stores the collected
 * list on the owner. It then updates the purchased flag and the listener's purchase map.
 */
package app.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.android.billingclient.api.Purchase;

import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.presenter.PurchaseController;

import kotlin.Unit;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Lambda;

public final class QueryPurchasesTask extends Lambda implements Supplier {
        public final BooleanRef state;
        public final BooleanRef otherState;
        public final BillingManager owner;
        public final List<Purchase> purchases;

        public QueryPurchasesTask(BooleanRef inAppResponseReceived, BooleanRef subscriptionResponseReceived,
                                  BillingManager _billingManager, ArrayList<Purchase> list) {
            // super(0) gives the Kotlin Lambda an arity of zero, matching Function0.
            super(0);
            state = inAppResponseReceived;
            otherState = subscriptionResponseReceived;
            owner = _billingManager;
            purchases = list;
        }

        @Override
        public final Object get() {
            if (state.element) {
                // Example: state true, otherState false and billing supported returns early, but
                // with billing unsupported the first answer alone is enough.
                if (!otherState.element && owner.isBillingSupported()) {
                    return Unit.INSTANCE;
                } else {
                    BillingManager mBillingManager = owner;
                    List mPurchases = purchases;
                    // The owner keeps this same list object, not a copy.
                    mBillingManager.purchases = mPurchases;
                    // An empty list clears the purchased flag and sends a null map instead of
                    // running processPurchases.
                    if (mPurchases.isEmpty()) {
                        mBillingManager.listener.getClass();
                        TaskUtils.getBillingManager().clearPurchased();
                        mBillingManager.listener.updatePurchaseMap(null);
                    } else {
                        BillingActivityBase.State result = mBillingManager.processPurchases(mPurchases);
                        PurchaseController listener = mBillingManager.listener;
                        boolean isPurchasedState = result.enabled;
                        LinkedHashMap map = mBillingManager.buildPurchasedMap();
                        listener.getClass();
                        // The purchased flag follows enabled from processPurchases, then the map
                        // from buildPurchasedMap is sent either way.
                        if (isPurchasedState) {
                            TaskUtils.getBillingManager().markPurchased();
                        } else {
                            TaskUtils.getBillingManager().clearPurchased();
                        }
                        listener.updatePurchaseMap(map);
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }
