/*
 * Lists every color in AppContext.colorValues, labelled with the ThemeCache.dayNames entry at the
 * same index. Each row shows a start indicator tinted with that row's color. The selected
 * indicator drawable is used wherever the color equals selectedColor.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import androidx.appcompat.content.res.AppCompatResources;
import app.core.AppContext;
import app.settings.ThemeCache;

public final class ColorPickerAdapter extends BaseAdapter {

  public final int[] colors;

  /**
   * Read by position alongside colors, so it must be at least as long as colors.
   */
  public final String[] colorNames;

  /**
   * Compared by color value, not by position. Two positions holding the same color would both show
   * as selected.
   */
  public final int selectedColor;

  public final LayoutInflater inflater;

  public ColorPickerAdapter(final LayoutInflater inflater_, final int selectedColor_) {
    inflater = inflater_;
    selectedColor = selectedColor_;
    colors = AppContext.colorValues;
    colorNames = ThemeCache.dayNames;
  }

  @Override
  public int getCount() {
    // The row count comes from colors alone; colorNames is never checked for length.
    return colors.length;
  }

  @Override
  public Object getItem(final int position) {
    return colors[position];
  }

  @Override
  public long getItemId(final int position) {
    // Positions serve as ids because the color array is fixed for the life of the adapter.
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_list_pick_color, parent, false);
    } else {
      view = convertView;
    }
    final TextView titleSetter;
    // Rows whose layout root is not a TextView are returned without any binding.
    if (view instanceof TextView) {
      titleSetter = (TextView) view;
    } else {
      titleSetter = null;
    }
    if (titleSetter != null) {
      final int currentColor = colors[position];
      titleSetter.setText(colorNames[position]);
      final Context context = titleSetter.getContext();
      final int indicatorId;
      // For example, with selectedColor equal to colors[3], only the row at position 3 gets the
      // selected drawable.
      if (selectedColor == currentColor) {
        indicatorId = R.drawable.indicator_color_selected;
      } else {
        indicatorId = R.drawable.indicator_color_unselected;
      }
      // Tint the indicator with the color of this row
      final Drawable indicator =
          androidx.activity.m_2.q1(
            AppCompatResources.getDrawable(context, indicatorId), ColorStateList.valueOf(currentColor));
      // Non-relative bounds put the indicator on the left, whatever the layout direction.
      titleSetter.setCompoundDrawablesWithIntrinsicBounds(indicator, null, null, null);
    }
    return view;
  }
}
