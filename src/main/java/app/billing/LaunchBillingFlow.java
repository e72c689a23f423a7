/*
 * When dismissed, starts the purchase flow for details in activity through the owner's
 * BillingClient. For a subscription SKU it first looks through the owner's purchases for the first
 * one whose product id BillingManager.isSubscriptionSku accepts. If it finds one, that purchase's
 * token and replacement mode 1 are attached as subscription update parameters. Otherwise the flow
 * is a plain purchase with no update parameters.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;

import app.callback.DismissListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds launch parameters for one SKU and launches the purchase flow. Argument problems throw,
 * and every other failure is reported to the client's purchases listener.
 */
public final class LaunchBillingFlow implements DismissListener {
        public final BillingManager owner;
        public final Activity activity;
        public final SkuDetails details;

        public LaunchBillingFlow(BillingManager _billingManager, Activity _activity, SkuDetails _details) {
            owner = _billingManager;
            activity = _activity;
            details = _details;
        }

        @Override
        public final void onDismiss() {
            BillingManager mBillingManager = owner;
            Activity activity = this.activity;
            SkuDetails skuDetails = details;
            BillingClient billingClient = mBillingManager.billingClient;
            int launchMode = 0;
            String oldSkuPurchaseToken = null;
            // Intrinsics.areEqual is null-safe, so a SKU with a null type is treated as not a
            // subscription rather than throwing.
            if (Intrinsics.areEqual(skuDetails.getType(), "subs")) {
                // a subscription replaces the currently owned one
                Purchase oldSkuPurchase = null;
                // Scans in list order and stops at the first match, so when several subscriptions
                // are owned, only the first one's token is passed on.
                Iterator purchaseIterator = mBillingManager.purchases.iterator();
                while (true) {
                    if (purchaseIterator.hasNext()) {
                        Purchase purchase = (Purchase) purchaseIterator.next();
                        if (BillingManager.isSubscriptionSku(BillingManager.getProductId(purchase))) {
                            oldSkuPurchase = purchase;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // With no owned subscription the token stays null and launchMode stays 0, so no
                // update params are added below.
                if (oldSkuPurchase != null) {
                    oldSkuPurchaseToken = oldSkuPurchase.getPurchaseToken();
                    // A nonzero launchMode is sent as the subscription replacement mode.
                    launchMode = 1;
                }
            }
            // The builder stays open so the update params can be attached before build() only when
            // needed.
            final BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails);
            if (oldSkuPurchaseToken != null) {
                // An owned subscription with an empty token throws here.
                params.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldSkuPurchaseToken)
                                .setSubscriptionReplacementMode(launchMode)
                                .build());
            }
            billingClient.launchBillingFlow(activity, params.build());
        }
    }
