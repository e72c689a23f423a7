/*
 * Keeps the purchased state in started: markPurchased sets it, clearPurchased resets it and
 * checkLicense returns it, while subclasses supply setActivity and onBillingSetup.
 */
package app.billing;

import android.app.Activity;

import app.notify.DiscountLinkBuilder;

public abstract class BillingActivityBase extends DiscountLinkBuilder {

    public boolean started;

    @Override
    public final boolean checkLicense() {
        return started;
    }

    @Override
    public final void markPurchased() {
        started = true;
    }

    @Override
    public final void clearPurchased() {
        started = false;
    }

    public abstract void setActivity(Activity mActivity);

    public abstract void onBillingSetup();

    /**
     * Result of processPurchases, whose enabled field QueryPurchasesTask reads to pick
     * markPurchased or clearPurchased.
     */
    public static final class State {
        public int count;
        public boolean enabled;
    }
}
