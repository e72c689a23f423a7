/*
 * String array adapter for unit spinners that renders each entry with the item_spinner_filter_frag
 * layout.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brariria.timeplanner.R;

import java.util.List;

 public final class UnitSpinnerAdapter extends ArrayAdapter<String> {
  public UnitSpinnerAdapter(Context ctx, List<String> objects) {
    super(ctx, R.layout.item_spinner_filter_frag, objects);
  }

}
