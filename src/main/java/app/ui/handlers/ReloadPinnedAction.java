/*
 * Positive-button callback that starts a purchase. It reads the int under key ID from the stored
 * Bundle, asks the billing manager for the SKU id mapped to it, and launches the purchase flow
 * with a new RefreshAction(1).
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.export.RefreshAction;

import materialdialog.AppDialog;

public final class ReloadPinnedAction implements AppDialog.ButtonCallback {

    public final Bundle args;

    public ReloadPinnedAction(final Bundle args) {
        this.args = args;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(final AppDialog action) {
        m_2.J();
        // Bundle.getInt returns 0 when ID is absent, so a missing key looks up the SKU for id 0.
        final int catsId = args.getInt("ID");
        final String purchaseId = TaskUtils.getBillingManager().getSkuId(catsId);
        final RefreshAction refreshAction = new RefreshAction(1);
        TaskUtils.getBillingManager().launchPurchaseFlow(purchaseId, refreshAction);
    }

}
