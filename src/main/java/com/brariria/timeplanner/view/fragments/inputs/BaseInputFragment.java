/*
 * Base for input forms built around a multi-token autocomplete text field, a category field and an
 * order button, with the category supplied by subclasses through getCategory. It draws the order
 * button in one of two states with a matching content description, fills the category field from
 * the entry's title and icons, and watches the text field so its text is bold whenever it is
 * non-empty. A long press on the order button shows that content description as a message. Each
 * update method returns early when its view or the context is missing, so it can be called before
 * the views exist or after detachment.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.div.DivLinearLayout;

import app.assetpack.TaskUtils;

import app.dialog.DialogHelper;

import app.icons.IconLoader;

import app.callback.ItemListener;

import app.schedule.CategoryEntry;


public abstract class BaseInputFragment extends FormFragment implements
    ItemListener,
    TextWatcher,
    View.OnLongClickListener
{
  public DivLinearLayout rootLayout;
  public AppCompatMultiAutoCompleteTextView inputField;
  public TextView categoryField;
  public ImageView orderButton;


  public abstract CategoryEntry getCategory();

  /**
   * true gives the to_bottom description and the icon loaded with 180; false gives to_top and 0.
   * The description set here is the text onLongClick later shows.
   */
  public final void updateOrderButton(final boolean toBottom) {
    final Context context = getContext();
    if (orderButton == null || context == null)
      return;
    if (toBottom) {
      orderButton.setContentDescription(context.getString(R.string.to_bottom));
      orderButton.setImageDrawable(
          IconLoader.load(context.getResources(), R.drawable.icb_order,
              TaskUtils.iconTint, 180));
    } else {
      orderButton.setImageDrawable(
          IconLoader.load(context.getResources(), R.drawable.icb_order, TaskUtils.iconTint, 0));
      orderButton.setContentDescription(context.getString(R.string.to_top));
    }
  }

  public final void updateCategoryField() {
    final CategoryEntry categoryEntry = getCategory();
    final TextView categoryField = this.categoryField;
    final Context context = getContext();
    // With no category, or before the views exist, the field keeps whatever text and icons it had.
    if (categoryEntry == null || categoryField == null || context == null)
      return;
    categoryField.setText(categoryEntry.title);
    // The category icon goes on the left and the result of m_2.Z on the right; top and bottom stay
    // empty.
    categoryField.setCompoundDrawablesWithIntrinsicBounds(
        IconLoader.getIcon(
            context, IconLoader.INSTANCE, R.drawable.icb_cat, TaskUtils.iconTint, 0
        ), null, m_2.Z(categoryEntry, context), null
    );
  }

  /**
   * Applies the bold rule to the text as it is now, without waiting for an edit event.
   */
  public void updateBoldText() {
    final TextView inputField = this.inputField;
    if (inputField == null)
      return;
    inputField.setTypeface(null,
        inputField.length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    /* no op */
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    /* no op */
  }

  @Override
  public final void afterTextChanged(Editable s) {
    final TextView inputField = this.inputField;
    if (inputField == null)
      return;
    final Typeface typeface = inputField.getTypeface();
    // The typeface is only changed when the bold state must flip, so most keystrokes leave it
    // alone. Clearing bold passes a null typeface, which falls back to the default family; setting
    // bold keeps the current family.
    if (s == null || s.length() == 0) {
      if (typeface != null && typeface.isBold())
        inputField.setTypeface(null, Typeface.NORMAL);
    } else {
      if (typeface == null || !typeface.isBold())
        inputField.setTypeface(typeface, Typeface.BOLD);
    }
  }

  @Override
  public boolean onLongClick(final View v) {
    // Only the order button is handled; other ids return false so the long click is not consumed.
    // An order button with no description still counts as handled.
    switch (v.getId()) {
      case R.id.order_button:
        if (orderButton != null) {
          CharSequence cd = orderButton.getContentDescription();
          if (cd != null) {
            String text = cd.toString();
            if (text != null) DialogHelper.showMessage(TaskUtils.getToastPresenter(), text, null, 6);
          }
        }
        break;
      default:
        return false;
    }
    return true;
  }
}
