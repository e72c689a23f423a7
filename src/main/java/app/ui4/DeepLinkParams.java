/*
 * Turns a deep link's query into a numeric index and a product label. "value" is read, with "val"
 * used when "value" is missing or empty, and "key" is kept with its own flag; label then comes
 * from the index or from the lowercased name.
 */
package app.ui4;

import android.net.Uri;

import app.assetpack.TaskUtils;

import app.dialog.DialogHelper;

public final class DeepLinkParams {
    public boolean hasValue, hasKey;
    public String  label, paramValue, paramKey;
    public int     index;
    public final String lowerName;

    public DeepLinkParams(final Uri uri, final String name) {
        lowerName = name.toLowerCase();
        try {
            paramValue = uri.getQueryParameter("value");
            hasValue = paramValue != null && paramValue.length() != 0;
            if (!hasValue) {
                paramValue = uri.getQueryParameter("val");
                hasValue = paramValue != null && paramValue.length() != 0;
            }
            paramKey = uri.getQueryParameter("key");
            hasKey = paramKey != null && paramKey.length() != 0;
        } catch (final Exception ex) {
            final String message = ex.getMessage();
            if (message != null)
                DialogHelper.showError(TaskUtils.getToastPresenter(), message, null, 6);
        }
        if (hasValue)
            try {
                index = Integer.parseInt(paramValue);
            } catch (final NumberFormatException ex) {
                ex.printStackTrace();
                final String message = ex.getMessage();
                if (message != null)
                    DialogHelper.showError(TaskUtils.getToastPresenter(), message, null, 6);
            }

        // If parsing failed, index stays 0. So "value=3" picks donation SKU 3, while "abc", "0" or
        // "-2" fall back to the product id for lowerName.
        label = index > 0 ? TaskUtils.getBillingManager().getDonationSku(index) :
                TaskUtils.getBillingManager().getProductIdFor(lowerName);
    }
}
