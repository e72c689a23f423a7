/*
 * Reports failures by printing them to standard error: exceptions passed to onError as stack
 * traces, and purchase acknowledgements with a response code other than 0, the billing library's
 * OK, as their debug message.
 */
package listeners;

import app.tasks2.ErrorHandler;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class PrintingErrorHandler implements ErrorHandler, AcknowledgePurchaseResponseListener {

    @Override
    public void onError(final Exception e) {
        e.printStackTrace();
    }

    /** A failed purchase acknowledgement is printed the same way. */
    @Override
    public void onAcknowledgePurchaseResponse(final BillingResult result) {
        if (result.getResponseCode() != 0) {
            System.err.println(result.getDebugMessage());
        }
    }
}
