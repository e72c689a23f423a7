/*
 * Handles the results of purchase and billing checks. deliverPurchaseState hides progress and, on
 * a successful result meant for "PURCHASE_PRES", hands the page titles to the ActionRouter
 * registered under that key and updates its view. updatePurchaseMap stores the purchase map,
 * verifies billing, tells the router the outcome and keeps a counter of failed checks that clears
 * the premium flag at three. handleSyncResult shows progress, restores the license and
 * congratulates on success, then calls updatePurchaseMap and selects the requested tab.
 */
package app.presenter;

import app.billing.LicenseManager;
import app.dialog.DialogHelper;
import app.mvp.BasePresenter;
import app.prefs.PrefItem;
import app.assetpack.TaskUtils;
import app.settings.SettingsKeys;
import display.DisplayLength;
import app.ui3.ReminderView;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseController extends BasePresenter {

    public static final Factory FACTORY = new Factory();

    /**
     * Never null after an update: a null map is replaced by an empty one.
     */
    public Map<String, Boolean> purchaseMap = kotlin.collections.MapsKt.emptyMap();

    public final void deliverPurchaseState(boolean success, String presenterId, Pair<Integer, String>[] titles) {
        TaskUtils.getMainViewPresenter().hideProgress();
        // Progress is hidden before this check, so it is hidden on every outcome, including
        // failures and results for other presenter ids.
        if (!success || titles == null || !Intrinsics.areEqual(presenterId, "PURCHASE_PRES")) {
            return;
        }
        ActionRouter purchaseInput = (ActionRouter) androidx.activity.m_2.o0()
                .peek("PURCHASE_PRES", null);
        if (purchaseInput != null) {
            purchaseInput.pageTitles = titles;
            ReminderView view = purchaseInput.getView();
            if (view != null) {
                view.updateReminder();
            }
        }
    }

    public final void updatePurchaseMap(LinkedHashMap map) {
        boolean isPremium;
        purchaseMap = map == null ? kotlin.collections.MapsKt.emptyMap() : map;
        isPremium = TaskUtils.verifyBilling();
        ActionRouter presenter = (ActionRouter) androidx.activity.m_2.o0()
                .peek("PURCHASE_PRES", null);
        if (presenter != null) {
            presenter.onVisibilityChanged(isPremium);
        }

        // Clears the premium flag after three failed checks in a row.
        if (!isPremium && LicenseManager.isPremium()) {
            // Example: a counter of 2 and one more failing check gives 3, which clears the premium
            // flag and sets the counter back to 0. A passing check, or one made while the license
            // is already not premium, resets the counter at once.
            PrefItem.IntPref state = SettingsKeys.resetProPrefsCounter;
            state.set(state.get() + 1);
            if (state.get() >= 3) {
                LicenseManager.clearPremiumFlag();
                state.set(0);
            }
        } else {
            SettingsKeys.resetProPrefsCounter.set(0);
        }
    }

    public final void handleSyncResult(boolean success, int tabIndex, LinkedHashMap map) {
        // Progress is shown when the sync succeeded or when a tab is to be selected, and not
        // otherwise.
        if (success || tabIndex > 0) {
            androidx.activity.m_2.x0().showProgress();
        }

        if (success) {
            LicenseManager.restoreState();
            DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                    TaskUtils.getTextManager().getCongratsProMessage(),
                    DisplayLength.LONG, 4);
            // Only a successful sync replaces the map and touches the failure counter; on failure
            // both stay as they were.
            updatePurchaseMap(map);
        }

        if (tabIndex > 0) {
            androidx.activity.m_2.Q().setSelectedTab(tabIndex);
        }
    }

    public static final class Factory implements Function0<Object> {

        @Override
        public final Object invoke() {
            return new PurchaseController();
        }
    }
}
