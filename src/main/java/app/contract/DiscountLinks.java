package app.contract;

import android.app.Activity;

import app.callback.DismissListener;
import app.export.RefreshAction;
import app.mvp.BaseView;

/**
 * The billing manager (BILLING_MNG): purchase state, products and their prices, the purchase flow
 * and the links that lead to the purchase dialogs.
 */
public interface DiscountLinks extends BaseView {

    /** Whether a pro purchase with a valid signature was found; false until one is. */
    boolean checkLicense();

    void markPurchased();

    void clearPurchased();

    /** The activity purchase flows start from; null while none is shown. */
    void setActivity(Activity activity);

    boolean isBillingSupported();

    boolean isReady();

    /** Product id of a purchase option: 0 three months, 1 one year, 2 forever, 3-5 donations, 6-8 Ukraine. */
    String getSkuId(int option);

    /** Product id of a plan key: "three_month", "one_year" or "forever". */
    String getProductIdFor(String key);

    /** Product id of the one-year plan with a 10, 30 or 60 percent discount; null for other amounts. */
    String getDonationSku(int amount);

    void launchPurchaseFlow(String skuId, RefreshAction onCleared);

    /** Sends the prices of the options to the purchase screen, or runs onMissing when one is unknown. */
    void loadPrices(int[] options, DismissListener onMissing);

    /** Connects, then asks for the products and the purchases. */
    void defaultPurchases();

    void restorePurchases();

    /** The subscription dialog of the one-year plan. */
    void openDefaultScreen();

    /** The subscription dialog of plan 0 (three months) or 1 (one year). */
    void openScreen(int page);

    void handleDeepLink(String link);

    String discountUrl(int discount, String provider);

    String discountKey(int discount, String provider);
}
