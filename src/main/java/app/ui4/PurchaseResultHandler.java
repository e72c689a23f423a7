/*
 * A one-argument Kotlin function that receives an AppUpdateInfo from the Play Core library and
 * picks the next step. On install status 11 it calls showUpdateDialog on m_2.Q(). Otherwise, when
 * update availability is 2 and the type from BillingKeys.getPurchaseKey is allowed, it launches
 * the flow through the held BillingClient and activity.
 */
package app.ui4;

import android.content.IntentSender;

import androidx.activity.m_2;

import kotlin.jvm.functions.Function1;

import com.brariria.timeplanner.view.activities.MainActivity;

import app.platform.BillingClient;
import app.platform.BillingKeys;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import kotlin.jvm.internal.Lambda;

public final class PurchaseResultHandler extends Lambda implements Function1 {

    public final BillingClient billing;
    public final MainActivity activity;

    public PurchaseResultHandler(final BillingClient billing, final MainActivity activity) {
        // Lambda(1) declares an arity of one, matching the single-object invoke.
        super(1);
        this.billing = billing;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object obj) {
        final AppUpdateInfo purchaseResult = (AppUpdateInfo) obj;

        if (purchaseResult.installStatus() == 11) {
            m_2.Q().showUpdateDialog();
        } else if (purchaseResult.updateAvailability() == 2) {
            if (purchaseResult.isUpdateTypeAllowed(BillingKeys.getPurchaseKey())) {
                try {
                    // A SendIntentException is printed and swallowed, and invoke still returns
                    // Unit.
                    billing.launchBillingFlow(purchaseResult, activity);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
