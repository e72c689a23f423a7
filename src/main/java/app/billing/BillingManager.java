/*
 * Wraps a Play Billing client for the app's pro plans and donations. It connects with a limited
 * number of retries, fetches product details into skuDetailsMap, starts purchase flows, and turns
 * purchase updates into a sync result for the PurchaseController it obtains at construction.
 * Updates arrive in onPurchasesUpdated, which merges them into purchases, runs processPurchases to
 * verify and acknowledge pro purchases and consume donations, and reports buildPurchasedMap to the
 * controller. Product IDs are built from fixed suffix tables, and integer options, plan names and
 * purchase map keys all resolve to those IDs. launchPurchaseFlow and loadPrices need an activity
 * and details already in skuDetailsMap, so a details query must complete first; handleDeepLink
 * routes incoming links separately.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.collections.ArrayUtils;
import app.collections.ListUtils;
import kotlin.jvm.internal.Intrinsics;
import app.dialog.DialogHelper;
import listeners.PrintingErrorHandler;
import app.export.DialogTask;
import app.export.DispatchTask;
import app.export.RefreshAction;
import app.contract.MainThreadHandler;
import kotlin.Pair;
import kotlin.Unit;
import app.presenter.PurchaseController;
import app.presenter.ReminderHelper;
import app.text.StringSearch;
import app.lang.StringUtils;

import com.brariria.timeplanner.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;


/**
 * Registered as the client's purchase listener and passed as the details listener, so results of
 * launched flows and of querySkuDetails both come back to this object.
 */
public final class BillingManager extends BillingActivityBase implements PurchasesUpdatedListener, SkuDetailsResponseListener {

    /**
     * Used to build the client and to read the link prefixes that handleDeepLink compares against.
     */
    public final Context context;
    public final BillingClient billingClient;

    /**
     * Known purchases, starting empty; onPurchasesUpdated adds entries for product IDs not seen
     * before, and buildPurchasedMap reads this list.
     */
    public List<? extends Purchase> purchases;
    /**
     * SKU string to SkuDetails, filled only by successful onSkuDetailsResponse calls; a missing
     * key sends launchPurchaseFlow and loadPrices to their fallback callbacks.
     */
    public final LinkedHashMap skuDetailsMap;

    /**
     * Set through setActivity; while it is null, launchPurchaseFlow cannot start a flow and falls
     * back.
     */
    public Activity activity;
    public PurchaseController listener;
    /**
     * True only after setup returns code 0 and false after any disconnect; callers use it to run a
     * task now or only after startConnection.
     */
    public boolean connected;


    public BillingManager(final Context context) {
        this.context         = context;
        skuDetailsMap        = new LinkedHashMap();
        purchases            = kotlin.collections.CollectionsKt.emptyList();

        // obtain presenter
        listener = m_2.J();
        // With pending purchases enabled, updates can carry purchases that are not yet paid, which
        // is why buildPurchasedMap and processPurchases check for the PURCHASED state.
        billingClient        = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases().build();
    }


    // ========================================================================
    // Common product info
    // ------------------------------------------------------------------------


    public static final String[] skuIds = {
            "forever",
            "three.month",
            "one.year",
            "three.month.2",
            "one.year.2",
            "one.year.d10",
            "one.year.d30",
            "one.year.d60",
            "three.month.3",
            "one.year.3"
    };

    /**
     * Each tier gets the "time.planner.donate." prefix in getSkuId and buildSkuList, e.g. "gold"
     * becomes "time.planner.donate.gold".
     */
    public static final String[] donateTiers = {
            "silver",
            "gold",
            "platinum"
    };

    /**
     * Used as full IDs with no prefix added.
     */
    public static final String[] donateUkraineSkus = {
            "donate_ukraine_min",
            "donate_ukraine_mid",
            "donate_ukraine_max"
    };


    /**
     * Returns the ten pro IDs, one per skuIds entry, e.g. "three.month.2" becomes
     * "time.planner.pro.three.month.2"; a new list is built on each call and serves as the
     * whitelist in buildPurchasedMap and processPurchases.
     */
    public static ArrayList<String> buildProductIds() {
        final StringBuilder buffer = new StringBuilder(50);
        final ArrayList<String> productIds = new ArrayList<>(10);
        for (final String skuId : skuIds) {
            // Clearing the buffer per entry keeps each ID from carrying the previous suffix.
            buffer.setLength(0);
            buffer.append("time.planner.pro.")
                  .append(skuId);
            productIds.add(buffer.toString());
        }
        return productIds;
    }


    /**
     * A purchase with several products is identified only by the first one returned by
     * ListUtils.firstOrNull.
     */
    public static String getProductId(final Purchase purchase) {
        final ArrayList<String> productIds = new ArrayList<>(purchase.getProducts());
        return (String) ListUtils.firstOrNull(productIds);
    }


    /**
     * The prefix test matches every three.month and one.year variant, e.g.
     * "time.planner.pro.one.year.d30"; "time.planner.pro.forever" and donation IDs give false.
     */
    public static boolean isSubscriptionSku(final String skuId) {
        return skuId.startsWith("time.planner.pro.three.month") ||
                skuId.startsWith("time.planner.pro.one.year");
    }


    // ========================================================================
    // Init / Deinit
    // ------------------------------------------------------------------------


    @Override
    public final void setActivity(final Activity activity) {
        this.activity = activity;
    }


    @Override
    public final void onBillingSetup() {

    }


    // ========================================================================
    // Purchases update
    // ------------------------------------------------------------------------


    @Override
    public final void onPurchasesUpdated(final BillingResult result,
                                         final List<Purchase> purchaseList) {
        // A failed result or a null list still reports back: enabled false, count 0, and the map
        // built from purchases already known.
        if (result.getResponseCode() != 0 || purchaseList == null) {
            listener.handleSyncResult(false, 0, buildPurchasedMap());

        } else {

            // check updated purchases
            final List<? extends Purchase> oldPurchases = purchases;
            // Example: known [one.year.3] and an update [one.year.3, forever] leave only the
            // forever purchase here, so the earlier one.year.3 object stays in the list.
            final List<Purchase> updatedPurchases = new ArrayList<>();
            for (final Object item : purchaseList) {
                final Purchase updatedPurchase = (Purchase) item;
                // keep only purchases whose product is not known yet
                boolean purchaseFound = false;
                for (final Purchase matchedPurchase : purchases) {
                    if (Intrinsics.areEqual(
                            getProductId(matchedPurchase),
                            getProductId(updatedPurchase))) {
                        purchaseFound = true;
                        break;
                    }
                }
                if (!purchaseFound) {
                    updatedPurchases.add(updatedPurchase);
                }
            }
            // update purchases list
            purchases = ListUtils.concat(
                    updatedPurchases,
                    oldPurchases
            );

            // handle purchases
            final State state = processPurchases(purchaseList);

            // processPurchases gets the whole incoming list, not only the new entries, so every
            // delivered purchase is checked again, while the map comes from the merged list.
            listener.handleSyncResult(
                    state.enabled,
                    state.count,
                    buildPurchasedMap()
            );
        }
    }


    // ========================================================================
    // Purchase
    // ------------------------------------------------------------------------


    public final int donationAmount(final String skuId) {
        // Only IDs containing "donate" are compared with the tiers at getSkuId options 3 to 5;
        // e.g. "time.planner.donate.gold" equals getSkuId(4) and yields 30. Ukraine IDs, pro IDs
        // and anything else yield 0.
        if (StringSearch.contains(skuId, "donate", false)) {
            if (Intrinsics.areEqual(skuId, getSkuId(3))) {
                return 10;
            } else if (Intrinsics.areEqual(skuId, getSkuId(4))) {
                return 30;
            } else if (Intrinsics.areEqual(skuId, getSkuId(5))) {
                return 60;
            }
        }
        return 0;
    }


    @Override
    public final String getDonationSku(final int amount) {
        // Maps 10, 30 and 60 to skuIds entries 5 to 7, e.g. 30 gives
        // "time.planner.pro.one.year.d30"; any other amount gives null.
        switch (amount) {
            case 10:
            return new StringBuilder("time.planner.pro.").append(skuIds[5]).toString();

            case 30:
            return new StringBuilder("time.planner.pro.").append(skuIds[6]).toString();

            case 60:
            return new StringBuilder("time.planner.pro.").append(skuIds[7]).toString();

            default:
            return null;
        }
    }


    // ========================================================================
    // Connection
    // ------------------------------------------------------------------------


    @Override
    public final boolean isBillingSupported() {
        // Supported only when the client is ready and supports subscriptions. Anything else
        // counts as unsupported.
        final BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return billingResult.getResponseCode() == 0;
    }

    @Override
    public final boolean isReady() {
        // Both must hold: connected comes from this object's setup listener, while
        // billingClient.isReady() reports the client's own state.
        return connected && billingClient.isReady();
    }



    public final void startConnection(final DismissListener onConnected,
                                      final DismissListener onDisconnected) {
        final BillingClient client = billingClient;
        final BillingClientStateListener listener = new BillingClientStateListener() {

            // Counts disconnects seen by this listener; it is reset to zero on success and after
            // the third disconnect.
            public int attempts;


            @Override
            public final void onBillingSetupFinished(final BillingResult result) {
                // Code 0 is the library's OK code. Code 5 schedules a SwitchingCallback one second
                // later only when onConnected is given, otherwise nothing is reported; every other
                // code goes through the disconnect path and its retry limit.
                switch (result.getResponseCode()) {

                    case 0:
                        // Setting the flag before calling onConnected means that callback already
                        // sees the client as connected.
                        connected = true;
                        if (onConnected != null) {
                            onConnected.onDismiss();
                        }
                        attempts = 0;
                    break;

                    case 5:
                        if (onConnected != null) {
                            TaskUtils.getCallbackManager().postDelayed(1000L,
                                    new SwitchingCallback(BillingManager.this, onConnected, onDisconnected, 0));
                        }
                    break;

                    default:
                        onBillingServiceDisconnected();
                }

            }


            @Override
            public final void onBillingServiceDisconnected() {
                connected = false;

                // Two calls of onBillingServiceDisconnected on this listener each post a reconnect
                // 1 s later. The third resets the count and reports onDisconnected. Each posted
                // BillingTask calls startConnection, which builds a new listener.
                if (++attempts <= 2) {
                    final MainThreadHandler manager = TaskUtils.getCallbackManager();
                    manager.postDelayed(1000L, new BillingTask(BillingManager.this,
                            onConnected, onDisconnected, 0));
                } else {
                    attempts = 0;
                    if (onDisconnected != null) {
                        onDisconnected.onDismiss();
                    }
                }
            }
        };

        // The setup result arrives later on the listener; this call returns at once.
        client.startConnection(listener);
    }


    @Override
    public final void launchPurchaseFlow(final String skuId,
                                         final RefreshAction onCleared) {
        // unit stays null when the activity or the cached details are missing, and that selects
        // the fallback below.
        Unit unit = null;
        final Activity activity = this.activity;
        final Object skuDetails = skuDetailsMap.get(skuId);
        if (activity != null && skuDetails != null) {
            final LaunchBillingFlow task = new LaunchBillingFlow(BillingManager.this,
                    activity, (SkuDetails) skuDetails);

            // When connected the flow starts now; otherwise it becomes the onConnected callback of
            // a new connection, with onCleared as the disconnect callback.
            if (connected) {
                task.onDismiss();
            } else {
                startConnection(task, onCleared);
            }

            unit = Unit.INSTANCE;
        }

        if (unit == null) {
            // onCleared runs at once, then details for the SKU's whole group are requested so a
            // later call can find them. Example: "time.planner.donate.gold" is no subscription but
            // contains "donate", so the six donation IDs are queried as "inapp";
            // "time.planner.pro.one.year.3" queries the nine plan IDs as "subs".
            onCleared.onDismiss();

            final ArrayList<String> skuIdList = buildSkuList(
                    isSubscriptionSku(skuId) ?
                            "subscription" :
                            StringSearch.contains(skuId, "donate", false) ?
                                    "donation" :
                                    "forever"
            );

            querySkuDetails(
            isSubscriptionSku(skuId) ?
                    "subs" :
                    "inapp",
            skuIdList
            );
        }
    }


    @Override
    public final void loadPrices(final int[] options, final DismissListener onMissing) {
        // All or nothing: each option maps through getSkuId, and the first one without details
        // calls onMissing and returns without delivering. Example: {0, 1} looks up
        // "time.planner.pro.three.month.3" and "time.planner.pro.one.year.3" and, when both are
        // cached, delivers two pairs of option and price. An empty array also calls onMissing.
        if (options.length != 0) {
            final int length = options.length;
            final Pair[] prices = new Pair[length];
            for (int i = 0; i < length; i++) {
                final int option = options[i];
                final String skuId = getSkuId(option);
                final SkuDetails details = (SkuDetails) skuDetailsMap.get(skuId);
                if (details == null) {
                    onMissing.onDismiss();
                    return;
                }
                prices[i] = new Pair<>(Integer.valueOf(option), details.getPrice());
            }
            listener.deliverPurchaseState(true, "PURCHASE_PRES", prices);
        } else {
            onMissing.onDismiss();
        }
    }



    // ========================================================================
    // SKU items
    // ------------------------------------------------------------------------


    @Override
    public final String getSkuId(final int option) {
        // Options 0 to 2 are pro plans, 3 to 5 donation tiers and 6 to 8 the unprefixed Ukraine
        // IDs; any other value, negatives included, falls back to the forever ID, the same as
        // option 2.
        switch (option) {
            case 0:
            return new StringBuilder("time.planner.pro.").append(skuIds[8]).toString();

            case 1:
            return new StringBuilder("time.planner.pro.").append(skuIds[9]).toString();

            case 2:
            return new StringBuilder("time.planner.pro.").append(skuIds[0]).toString();

            case 3:
            return new StringBuilder("time.planner.donate.").append(donateTiers[0]).toString();

            case 4:
            return new StringBuilder("time.planner.donate.").append(donateTiers[1]).toString();

            case 5:
            return new StringBuilder("time.planner.donate.").append(donateTiers[2]).toString();

            case 6:
            return donateUkraineSkus[0];

            case 7:
            return donateUkraineSkus[1];

            case 8:
            return donateUkraineSkus[2];

            default:
            return new StringBuilder("time.planner.pro.").append(skuIds[0]).toString();
        }
    }


    @Override
    public final String getProductIdFor(final String skuId) {
        // Turns the plan names used as buildPurchasedMap keys into the current plan IDs
        // (three.month.3, one.year.3, forever); unknown names get the forever ID, and a null name
        // throws NullPointerException from the string switch.
        switch (skuId) {
            case "one_year":
            return new StringBuilder("time.planner.pro.").append(skuIds[9]).toString();

            case "three_month":
            return new StringBuilder("time.planner.pro.").append(skuIds[8]).toString();

            case "forever":
            return new StringBuilder("time.planner.pro.").append(skuIds[0]).toString();

            default:
            return new StringBuilder("time.planner.pro.").append(skuIds[0]).toString();
        }
    }


    /**
     * Builds a map from plan name to TRUE for known purchases that are PURCHASED and on the pro
     * whitelist, so keys are at most "three_month", "one_year" and "forever", and duplicates
     * collapse. Example: "time.planner.pro.one.year.d30" gives "one_year", and donation purchases
     * are left out.
     */
    public final LinkedHashMap buildPurchasedMap() {
        final LinkedHashMap purchasedMap = new LinkedHashMap();
        final ArrayList<String> purchaseProductIds = buildProductIds();
        for (final Purchase purchase : purchases) {

            // a pending purchase is not treated as purchased
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                final String productId = getProductId(purchase);
                if (purchaseProductIds.contains(productId)) {

                    final String purchase_type
                            = productId.startsWith("time.planner.pro.three.month") ?
                            "three_month" :
                            productId.startsWith("time.planner.pro.one.year") ?
                                    "one_year" :
                                    Intrinsics.areEqual(productId, getSkuId(2)) ?
                                            "forever" :
                                            null;

                    if (purchase_type != null) {
                        purchasedMap.put(
                                purchase_type,
                                Boolean.TRUE
                        );
                    }
                }
            }

        }
        return purchasedMap;
    }


    // ========================================================================
    // Fetching SKU information
    // ------------------------------------------------------------------------


    public final ArrayList<String> buildSkuList(final String... skuTypes) {
        final ArrayList<String> skuIdList = new ArrayList<>();
        final StringBuilder buffer = new StringBuilder(50);

        // Types can be combined; IDs are appended in the order forever, subscription, donation,
        // and an unknown type adds nothing, which gives an empty list.
        if (ArrayUtils.contains(skuTypes, "forever")) {
            skuIdList.add(
                    getProductIdFor("forever")
            );
        }

        if (ArrayUtils.contains(skuTypes, "subscription")) {

            // Positions 1 to 9 cover every skuIds entry except "forever" at 0, so all nine plan
            // variants are requested together.
            for (int skuIdPosition = 1; skuIdPosition <= 9; skuIdPosition++) {

                buffer.setLength(0);
                buffer.append("time.planner.pro.")
                        .append(skuIds[skuIdPosition]);
                skuIdList.add(
                        buffer.toString()
                );
            }
        }

        // Three prefixed tiers plus three Ukraine IDs, six IDs in all.
        if (ArrayUtils.contains(skuTypes, "donation")) {

            for (String donateTier : donateTiers) {
                buffer.setLength(0);
                buffer.append("time.planner.donate.")
                        .append(donateTier);
                skuIdList.add(
                        buffer.toString()
                );
            }
            skuIdList.add(donateUkraineSkus[0]);
            skuIdList.add(donateUkraineSkus[1]);
            skuIdList.add(donateUkraineSkus[2]);
        }

        return skuIdList;
    }


    @Override
    public final void onSkuDetailsResponse(final BillingResult result,
                                           final List<SkuDetails> detailsList) {

        // Failed responses or a null list leave the map unchanged; each returned entry is stored
        // under getSku(), replacing older details for the same SKU and keeping all others.
        if (result.getResponseCode() == 0 && detailsList != null) {

            for (final SkuDetails skuDetail : detailsList) {
                skuDetailsMap.put(
                        skuDetail.getSku(),
                        skuDetail
                );
            }
        }
    }


    public final void querySkuDetails(final String billingType,
                                      final ArrayList<String> skuIdList) {

        // An empty list returns without ever calling onSkuDetailsResponse.
        if (skuIdList.isEmpty()) {
            return;
        }

        final BillingClient client = billingClient;
        final ArrayList<String> requestedIds = new ArrayList<>(skuIdList);

        // The billing type must match the IDs, "subs" or "inapp", as launchPurchaseFlow picks;
        // results arrive in onSkuDetailsResponse.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setType(billingType)
                .setSkusList(requestedIds)
                .build(), this);
    }


    // ========================================================================
    // Restoring
    // ------------------------------------------------------------------------


    @Override
    public final void defaultPurchases() {
        // Always opens a new connection and runs DispatchTask(1, this) once setup succeeds; with
        // no disconnect callback, nothing is reported when the retries run out.
        startConnection(new DispatchTask(1, this), null);
    }


    @Override
    public final void restorePurchases() {
        // Runs only when TaskUtils.isUnpaid() and the client is ready; otherwise the call does
        // nothing.
        if (TaskUtils.isUnpaid() && isReady()) {
            final DialogTask task = new DialogTask(1, BillingManager.this);
            if (connected) {
                task.onDismiss();
            } else {
                startConnection(task, null);
            }
        }
    }


    // ========================================================================
    // Links
    // ------------------------------------------------------------------------


    @Override
    public final void openDefaultScreen() {
        openScreen(1);
    }


    @Override
    public final void openScreen(final int page) {
        m_2.Q().setPosition(page);
    }


    @Override
    public final void handleDeepLink(final String link) {
        // Blank links are ignored.
        if (!StringUtils.isBlank(link)) {
            String path = null;
            // A link starting with neither "discounts" nor the wiki URL string goes to setRingtone
            // on m_2.n0() when it starts with the promo URL, and otherwise triggers
            // DialogHelper.show(null).
            if (!link.startsWith("discounts") && !link.startsWith(context.getString(R.string.wiki_url))) {
                if (link.startsWith(context.getString(R.string.play_promo_url))) {
                    m_2.n0().setRingtone(link);
                } else {
                    TaskUtils.getToastPresenter();
                    DialogHelper.show(null);
                }
            } else {
                // bare "discounts" links get the app scheme
                final Uri uri = Uri.parse(link.startsWith("discounts") ?
                        "timeplanner://" + link :
                        link);
                if (uri != null) {
                    final String scheme = uri.getScheme();
                    if (scheme != null) {
                        String target = "";
                        // Only http, https and timeplanner schemes act; any other scheme is
                        // ignored.
                        switch (scheme) {
                            case "http":
                            case "https": {
                                final List<String> segments = uri.getPathSegments();
                                // With fewer than two path segments nothing happens; otherwise W0
                                // gets the value in last, or "" when parent matches "timeplanner".
                                if (segments.size() >= 2) {
                                    final String parent = StringUtils.replace(
                                            segments.get(m_2.d0(segments) - 1), "/", "", false);
                                    final String last = StringUtils.replace(
                                            segments.get(m_2.d0(segments)), "/", "", false);
                                    m_2.W0(uri, !StringUtils.textEquals(parent, "timeplanner", true) ?
                                            last :
                                            target);
                                }
                                break;
                            }

                            case "timeplanner": {
                                final String authority = uri.getAuthority();
                                if (authority != null) {
                                    final String host = StringUtils.replace(authority, "/", "", false);
                                    final String rawPath = uri.getPath();
                                    if (rawPath != null) {
                                        path = StringUtils.replace(rawPath, "/", "", false);
                                    }
                                    if (path == null || path.length() == 0) {
                                        final String action = host.toLowerCase();
                                        if (!Intrinsics.areEqual(action, "discounts")) {
                                            Intrinsics.areEqual(action, "purchase");
                                        }
                                    } else {
                                        target = path;
                                    }
                                    m_2.W0(uri, target);
                                }
                                break;
                            }

                            default:
                            break;
                        }
                    }
                }
            }
        }
    }


    // ========================================================================
    // Processing
    // ------------------------------------------------------------------------


    public final BillingActivityBase.State processPurchases(final List<? extends Purchase> purchases) {

        // Returns enabled true if any pro purchase has a valid signature, and count as the highest
        // donation amount found; purchases in neither group are skipped.
        final BillingActivityBase.State state = new BillingActivityBase.State();
        final ArrayList<String> purchaseProductIds = buildProductIds();

        for (final Purchase purchase: purchases) {

            // a pending purchase is not treated as purchased
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                final String productId = getProductId(purchase);
                // Each donation is consumed by a ConsumeRunnable for its token, now if connected
                // and otherwise after a new connection. Example: silver and platinum purchases
                // give count 60, and Ukraine IDs add 0.
                if (StringSearch.contains(productId, "donate", false)) {

                    final String purchaseToken = purchase.getPurchaseToken();
                    final PurchaseResultHandler handler =
                            new PurchaseResultHandler(BillingManager.this, purchase);

                    final ConsumeRunnable task = new ConsumeRunnable(BillingManager.this,
                            purchaseToken, handler);

                    if (connected) {
                        task.onDismiss();
                    } else {
                        startConnection(task, null);
                    }

                    state.count = Math.max(state.count, donationAmount(productId));

                } else if (purchaseProductIds.contains(productId)) {

                    final String purchaseData = purchase.getOriginalJson();
                    final String signature = purchase.getSignature();

                    boolean isValid = false;
                    try {
                        // The signature is checked against the key from m_2.r0(); an IOException
                        // leaves isValid false, so that purchase does not enable pro.
                        isValid = ReminderHelper.verifySignature(
                                m_2.r0(), purchaseData, signature);
                    } catch (IOException e) {
                        // treated as an invalid signature
                    }


                    if (isValid) {
                        state.enabled = true;
                        state.count = Math.max(state.count, donationAmount(productId));

                        // ALREADY ACKNOWLEDGED?
                        if (!purchase.isAcknowledged()) {

                            final BillingClient client = billingClient;

                            final String purchaseToken = purchase.getPurchaseToken();
                            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();
                            // Acknowledgement is sent only for valid purchases not yet
                            // acknowledged; its outcome goes to a PrintingErrorHandler and does
                            // not change the returned state.
                            client.acknowledgePurchase(params, new PrintingErrorHandler());
                        }
                    }
                }
            }
        }

        return state;
    }


}
