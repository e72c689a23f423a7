/*
 * Declares starting a purchase and releasing the billing resources behind it.
 */
package app.ui4;

import app.mvp.BaseView;

public interface BillingView extends BaseView {

    void startPurchase();

    void release();
}
