package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.contract.DiscountLinks;
import app.export.RefreshAction;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Offers the one-year plan with the DISCOUNT percent off (DISCOUNT_DLG), after a donation or from
 * a discount link.
 */
public class DiscountDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final int discount = requireArguments().getInt("DISCOUNT");
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(R.string.discount_title);
    builder.message = getString(R.string.discount_msg, discount);
    builder.positiveText(R.string.get);
    builder.negativeText(R.string.cancel);
    builder.callback = new BuyDiscounted(discount);
    return builder.build();
  }

  public static final class BuyDiscounted implements AppDialog.ButtonCallback {
    public final int discount;

    public BuyDiscounted(final int discount) {
      this.discount = discount;
    }

    @Override
    public void onPositive(final AppDialog dialog) {
      final DiscountLinks billing = TaskUtils.getBillingManager();
      // Only 10, 30 and 60 have a discounted product; any other amount buys the plain plan.
      final String skuId = billing.getDonationSku(discount);
      billing.launchPurchaseFlow(skuId != null ? skuId : billing.getProductIdFor("one_year"),
          new RefreshAction(1));
    }
  }
}
