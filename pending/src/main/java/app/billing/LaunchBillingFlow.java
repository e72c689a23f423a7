package app.billing;

import a3.r_2;
import a3.t_2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.callback.DismissListener;

import z2.l_2;
import z2.q;
import z6.StringUtils;

/**
 * Builds launch parameters for one SKU and opens the purchase screen through ProxyBillingActivity.
 * Argument problems throw, and every other failure is handed to billingClient.d.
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
            com.android.billingclient.api.b_2 billingClient = mBillingManager.billingClient;
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            z2.c_2 billingResult;
            int launchMode = 0;
            String oldSkuPurchaseToken = null;
            // In-app products skip this block and keep launchMode 0 with no old token.
            if (StringUtils.a(skuDetails.a(), "subs")) {
                // a subscription replaces the currently owned one
                Purchase oldSkuPurchase = null;
                // Takes the first owned purchase whose product is a subscription SKU. Later
                // matches are ignored.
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
                if (oldSkuPurchase != null) {
                    oldSkuPurchaseToken = oldSkuPurchase.a();
                    // A nonzero launchMode is later sent as prorationMode.
                    launchMode = 1;
                    // TextUtils.isEmpty(null) is always true, so an owned subscription with an
                    // empty token alone throws here.
                    if (TextUtils.isEmpty(oldSkuPurchaseToken) && TextUtils.isEmpty(null)) {
                        throw new IllegalArgumentException("Old SKU purchase token/id must be provided.");
                    }
                }
            }
            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            if (skuDetailsList.contains(null)) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
            // With several SKUs, all must share one type and one package name. The check is
            // skipped when either SKU in a comparison is play_pass_subs.
            if (skuDetailsList.size() > 1) {
                SkuDetails mUpdateSkuDetails = skuDetailsList.get(0);
                String mUpdateSkuType = mUpdateSkuDetails.a();
                int index = 0;
                while (index < skuDetailsList.size()) {
                    SkuDetails mSkuDetails = skuDetailsList.get(index);
                    if (!mUpdateSkuType.equals("play_pass_subs")
                            && !mSkuDetails.a().equals("play_pass_subs")
                            && !mUpdateSkuType.equals(mSkuDetails.a())
                            ) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                    ++index;
                }

                String mUpdatePackageName = mUpdateSkuDetails.b.optString("packageName");
                index = 0;
                while (index < skuDetailsList.size()) {
                    SkuDetails mSkuDetails = skuDetailsList.get(index);
                    if (!mUpdateSkuType.equals("play_pass_subs")
                            && !mSkuDetails.a().equals("play_pass_subs")
                            && !mUpdatePackageName.equals(mSkuDetails.b.optString("packageName"))
                            ) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                    ++index;
                }

            }

            final com.android.billingclient.api.d_2 params = new com.android.billingclient.api.d_2();
            // A non-empty packageName on the first SKU sets params.a. That alone makes i nonzero
            // below.
            params.a = skuDetailsList.get(0).b.optString("packageName").isEmpty() ? false : true;
            params.b = null;
            params.d = null;
            params.c = oldSkuPurchaseToken;
            params.e = launchMode;
            // Copied, so later changes to skuDetailsList don't reach params.
            params.g = new ArrayList(skuDetailsList);
            params.h = false;
            r_2 emptyProducts = t_2.e;
            params.f = a3.b_2.h;

            // A client that isn't ready is given l_2.i and nothing launches.
            if (!billingClient.a()) {
                billingClient.d(l_2.i);
            } else {
                boolean containsPack;
                ArrayList<SkuDetails> mSkuDetailsList = new ArrayList<>();
                mSkuDetailsList.addAll(params.g);
                t_2 mProducts = params.f;
                SkuDetails mUpdateSkuDetails = mSkuDetailsList.isEmpty() ? null : mSkuDetailsList.get(0);
                com.android.billingclient.api.c_2 mUpdateProduct = mProducts.isEmpty() ? null
                        : (com.android.billingclient.api.c_2) mProducts.get(0);
                int i;
                String mSku = mUpdateSkuDetails.b.optString("productId");
                String mSkuType = mUpdateSkuDetails.a();
                // Subscriptions are refused with l_2.k when billingClient.h is false.
                if (mSkuType.equals("subs") && !billingClient.h) {
                    int j;
                    j = a3.i_2.a;
                    billingClient.d(l_2.k);
                } else {
                    // i is 1 when any extra parameter is set: vr, account id, profile id, a
                    // nonzero prorationMode or a packageName. For example, a subscription upgrade
                    // with launchMode 1 gives i = 1.
                    i = !params.h && params.b == null && params.d == null && params.e == 0 && !params.a ? 0 : 1;
                    // Extra parameters need billingClient.j, or l_2.f is reported and nothing
                    // launches.
                    if (i != 0 && !billingClient.j) {
                        int j;
                        j = a3.i_2.a;
                        billingClient.d(l_2.f);
                    } else if (mSkuDetailsList.size() > 1 && !billingClient.o) {
                        int j;
                        j = a3.i_2.a;
                        billingClient.d(l_2.l);
                    } else if (!mProducts.isEmpty() && !billingClient.p) {
                        int j;
                        j = a3.i_2.a;
                        billingClient.d(l_2.n);
                    } else if (!billingClient.r || billingClient.j) {
                        Future billingResultFuture = null;
                        if (billingClient.j) {
                            // Optional keys are added only when they have a value, so an absent
                            // value sends no key at all.
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", billingClient.b);
                            int i1 = params.e;
                            // prorationMode 0, used for in-app products and first subscriptions,
                            // is left out.
                            if (i1 != 0) {
                                bundle.putInt("prorationMode", i1);
                            }

                            if (!TextUtils.isEmpty(params.b)) {
                                bundle.putString("accountId", params.b);
                            }

                            if (!TextUtils.isEmpty(params.d)) {
                                bundle.putString("obfuscatedProfileId", params.d);
                            }

                            if (params.h) {
                                bundle.putBoolean("vr", true);
                            }

                            if (!TextUtils.isEmpty(null)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            }

                            if (!TextUtils.isEmpty(params.c)) {
                                bundle.putString("oldSkuPurchaseToken", params.c);
                            }

                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }

                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }

                            // enablePendingPurchases is sent only when both k and q are set.
                            if (billingClient.k && billingClient.q) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }

                            if (billingClient.r) {
                                bundle.putBoolean("enableAlternativeBilling", true);
                            }

                            // The four offer lists get one entry per SKU, even an empty one, so
                            // their indices stay aligned. Each list is sent only if at least one
                            // entry is non-empty. skuDetailsTokens skips empty tokens, so its
                            // indices can differ from the others.
                            if (!mSkuDetailsList.isEmpty()) {
                                ArrayList<String> mSkuTokens = new ArrayList<>();
                                ArrayList<String> mOfferTokens = new ArrayList<>();
                                ArrayList<String> mOfferIds = new ArrayList<>();
                                ArrayList<Integer> mOfferTypes = new ArrayList<>();
                                ArrayList<String> mOfferDocIds = new ArrayList<>();
                                containsPack = false;
                                boolean containsId = false;
                                boolean containsType = false;
                                boolean containsDocId = false;

                                SkuDetails mSkuDetails;
                                String skuToken;
                                String offerToken;
                                String offerId;
                                String docId;

                                for(Iterator detailsIterator = mSkuDetailsList.iterator(); detailsIterator.hasNext(); mOfferDocIds.add(docId)) {
                                    mSkuDetails = (SkuDetails)detailsIterator.next();
                                    if (!mSkuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                        skuToken = mSkuDetails.b.optString("skuDetailsToken");
                                        mSkuTokens.add(skuToken);
                                    }

                                    // Falls back to offer_id_token when offerIdToken is missing or
                                    // empty.
                                    offerToken = mSkuDetails.b.optString("offerIdToken");
                                    if (offerToken.isEmpty()) {
                                        offerToken = mSkuDetails.b.optString("offer_id_token");
                                    }

                                    offerId = mSkuDetails.b.optString("offer_id");
                                    // i is reused to hold the offer type. It is overwritten again
                                    // before the request is built.
                                    i = mSkuDetails.b.optInt("offer_type");
                                    docId = mSkuDetails.b.optString("serializedDocid");
                                    mOfferTokens.add(offerToken);
                                    containsPack |= !TextUtils.isEmpty(offerToken);
                                    mOfferIds.add(offerId);
                                    containsId |= !TextUtils.isEmpty(offerId);
                                    mOfferTypes.add(i);
                                    // Offer type 0 counts as absent, the same as an empty string.
                                    containsType |= i != 0;
                                    containsDocId |= !TextUtils.isEmpty(docId);
                                }

                                if (!mSkuTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", mSkuTokens);
                                }

                                if (containsPack) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", mOfferTokens);
                                }

                                if (containsId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", mOfferIds);
                                }

                                if (containsType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", mOfferTypes);
                                }

                                if (containsDocId) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", mOfferDocIds);
                                }

                                containsPack = true;
                                if (mSkuDetailsList.size() > 1) {
                                    // The first SKU is the main one. The rest are sent as
                                    // additionalSkus with matching types, so 3 SKUs give 2 entries
                                    // in each list.
                                    ArrayList<String> mOldSkus = new ArrayList<>(mSkuDetailsList.size() - 1);
                                    ArrayList<String> mOldTypes = new ArrayList<>(mSkuDetailsList.size() - 1);

                                    for (int index = 1; index < mSkuDetailsList.size(); ++index) {
                                        mOldSkus.add(((SkuDetails)mSkuDetailsList.get(index)).b.optString("productId"));
                                        mOldTypes.add(((SkuDetails)mSkuDetailsList.get(index)).a());
                                    }

                                    bundle.putStringArrayList("additionalSkus", mOldSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", mOldTypes);
                                }
                            } else {
                                containsPack = true;
                                ArrayList<String> mAdditionalSkus = new ArrayList<>(mProducts.size() - 1);
                                ArrayList<String> mAdditionalSkuTypes = new ArrayList<>(mProducts.size() - 1);

                                ArrayList<String> mSkuTokens = new ArrayList<>();
                                ArrayList<String> mOfferTokens = new ArrayList<>();

                                if (mProducts.size() > 0) {
                                    com.android.billingclient.api.c_2 firstProduct =
                                            (com.android.billingclient.api.c_2) mProducts.get(0);
                                    throw null;
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", mOfferTokens);

                                if (!mSkuTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", mSkuTokens);
                                }

                                if (!mAdditionalSkus.isEmpty()) {
                                    bundle.putStringArrayList("additionalSkus", mAdditionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", mAdditionalSkuTypes);
                                }
                            }

                            // Offer tokens need billingClient.m. Without it the launch stops with
                            // l_2.m after the bundle is already built.
                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                billingClient.d(l_2.m);
                                return;
                            }

                            // containsPack ends up true only when the first SKU has a packageName.
                            // That is what selects request version 15 below.
                            if (!TextUtils.isEmpty(mUpdateSkuDetails.b.optString("packageName"))) {
                                bundle.putString("skuPackageName", mUpdateSkuDetails.b.optString("packageName"));
                                containsPack = true;
                            } else {
                                if (mUpdateProduct != null) {
                                    throw null;
                                }
                                containsPack = false;
                            }

                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }

                            // A PROXY_PACKAGE extra on the launching activity's intent is passed
                            // on together with that package's versionName.
                            Intent intent = activity.getIntent();
                            if (intent == null) {
                                int j;
                                j = a3.i_2.a;
                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                String mProxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", mProxyPackage);

                                try {
                                    String mVersionName = billingClient.e.getPackageManager().getPackageInfo(mProxyPackage, 0).versionName;
                                    bundle.putString("proxyPackageVersion", mVersionName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }

                            // The first matching rule sets the version: 17 with products, 15 with
                            // n and a packageName, 9 with k, otherwise 7 or 6 by the vr flag. For
                            // example, n plus a packageName gives 15 even when k is set.
                            if (billingClient.p && !mProducts.isEmpty()) {
                                i = 17;
                            } else if (billingClient.n && containsPack) {
                                i = 15;
                            } else {
                                if (billingClient.k) {
                                    i = 9;
                                } else {
                                    i = params.h ? 7 : 6;
                                }
                            }

                            // Both branches pass 5000L to f, and the wait below is also capped at
                            // 5000 ms.
                            billingResultFuture = billingClient.f(
                                    new q(
                                            billingClient, i, mSku, mSkuType, params, bundle
                                    ), 5000L, null, billingClient.c);
                        } else {
                            // Without j, only the SKU id and type are sent, and none of the bundle
                            // options apply.
                            billingResultFuture = billingClient.f(
                                    new z2.t_2(
                                            billingClient, mSku, mSkuType
                                    ), 5000L, null, billingClient.c);
                        }

                        try {
                            // Timeout or cancellation maps to l_2.j, and any other exception maps
                            // to l_2.i. A null future throws NullPointerException here, which
                            // lands in the generic catch.
                            Bundle buyIntentBundle = (Bundle)billingResultFuture.get(5000L, TimeUnit.MILLISECONDS);
                            int mResponseCode = a3.i_2.a(buyIntentBundle);
                            String mDebugMessage = a3.i_2.d(buyIntentBundle);
                            // A nonzero response code is passed on with its debug message, and
                            // nothing is launched.
                            if (mResponseCode != 0) {
                                z2.c_2 failure = new z2.c_2();
                                failure.a = mResponseCode;
                                failure.b = mDebugMessage;
                                billingClient.d(failure);
                                return;
                            }

                            // The purchase screen starts from the caller's activity, with the
                            // BUY_INTENT passed as an extra.
                            Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                            proxyIntent.putExtra("BUY_INTENT", (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(proxyIntent);
                        } catch (TimeoutException | CancellationException exception) {
                            int j;
                                j = a3.i_2.a;
                            billingClient.d(l_2.j);
                            return;
                        } catch (Exception exception) {
                            int j;
                                j = a3.i_2.a;
                            billingClient.d(l_2.i);
                            return;
                        }

                        billingResult = l_2.a;
                    } else {
                        int j;
                        j = a3.i_2.a;
                        billingClient.d(l_2.o);
                    }
                }
            }
        }
    }
