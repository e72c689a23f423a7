/*
 * Lets the user pick a sort criterion and direction, stored together as one integer BUBBLE_ORDER
 * equal to position * 2 + order. When the dialog opens, the stored value is split to check the
 * list row and set the direction field order. The order button flips that field and its icon.
 * Tapping a row writes the combined value to SettingsKeys.bubbleOrder, notifies preference
 * listeners under its key, and dismisses the dialog.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.kit.graphics.util.ColorUtils;
import lib.kit.services.EventBus;
import app.assetpack.TaskUtils;
import app.settings.SettingsKeys;
import util.ResourceHelper;
import lib.project.main.ui.adapters.SortAdapter;

import com.galberen.androidcore.widgets.CacheTextView;

public class SortBubbleDialog extends DialogFragment
    implements AdapterView.OnItemClickListener, View.OnClickListener,
               View.OnLongClickListener
{
  public int order;
  public ImageView orderButton;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.autoDismiss = true;
    builder.cancelable = true;
    builder.softInputMode = 2;
    builder.negativeText(com.brariria.timeplanner.R.string.cancel);
    final AppDialog dialog = builder.customView(com.brariria.timeplanner.R.layout.dialog_sort, false).build();
    final View view = dialog.builder.customView;
    if (view != null) {
      final Bundle bundle = getArguments();
      ((CacheTextView) view.findViewById(com.brariria.timeplanner.R.id.title_field))
          .setCompoundStartDrawable(com.brariria.timeplanner.R.drawable.icb_sort_bub);

      // the stored value packs the list position and the order direction
      final int sortBubbleOrder = bundle.getInt("BUBBLE_ORDER");
      // For example, a stored 5 gives order 1 (reversed) and list position (5 - 1) / 2 = 2.
      order = sortBubbleOrder % 2;
      orderButton = (ImageView) view.findViewById(com.brariria.timeplanner.R.id.order_button);
      // The icon must match order before the user sees the button.
      updateOrderIcon();
      orderButton.setOnClickListener(this);
      orderButton.setOnLongClickListener(this);

      final ListView list =
          (ListView) view.findViewById(com.brariria.timeplanner.R.id.sort_list);
      list.setNestedScrollingEnabled(true);
      list.setItemChecked((sortBubbleOrder - order) / 2, true);

      final String[] items = bundle.getStringArray("LIST_STR");
      final TypedArray iconsIds = ResourceHelper.getTypedArray(bundle.getInt("LIST_ICON"));
      final SortAdapter sortAdapter = new SortAdapter(list, items, null, iconsIds, null);
      // Row taps are routed to onItemClick, which saves the value.
      sortAdapter.itemClickListener = this;
    }

    return dialog;
  }

  public final void updateOrderIcon() {
    // Order 1 shows the order icon rotated 180 degrees, and order 0 shows it unrotated.
    if (order == 1) {
      orderButton.setImageDrawable(ColorUtils.getTintedRotatedDrawable(requireContext(),
          com.brariria.timeplanner.R.drawable.icb_order, TaskUtils.iconTint, 180));
    } else {
      orderButton.setImageDrawable(ColorUtils.getTintedDrawable(requireContext(),
          com.brariria.timeplanner.R.drawable.icb_order, TaskUtils.iconTint));
    }
  }

  @Override
  public void onClick(View v) {
    // Flipping only changes the field and icon, and nothing is saved until a row is tapped.
    order = order == 0 ? 1 : 0;
    updateOrderIcon();
  }

  @Override
  public boolean onLongClick(View v) {
    // A long press shows the order label as a toast and consumes the event.
    EventBus.getToaster().show(getString(com.brariria.timeplanner.R.string.order));
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Bundle bundle = getArguments();
    // For example, row 3 with order 1 stores 3 * 2 + 1 = 7.
    bundle.putInt("BUBBLE_ORDER", position * 2 + order);
    final int sortBubbleOrder = bundle.getInt("BUBBLE_ORDER", 0);

    SettingsKeys.bubbleOrder.set(sortBubbleOrder);
    // Listeners are notified by the setting's key so they can reload the new order before the
    // dialog closes.
    EventBus.getPrefsNotifier().notifyChanged(SettingsKeys.bubbleOrder.key);
    dismiss();
  }
}
