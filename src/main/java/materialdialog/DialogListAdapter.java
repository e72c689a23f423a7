/*
 * Adapts a dialog builder's items to a list. getCount and getItem read builder.items. getView
 * reuses a recycled row or asks the subclass's createView for a new one, then always has bindView
 * fill it for the position. Subclasses supply the row creation and binding, and the builder is
 * read from the dialog once, at construction.
 */
package materialdialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** List adapter over a dialog's items; rows come from {@code layoutRes}. */
public abstract class DialogListAdapter extends BaseAdapter {

    public final AppDialog dialog;
    public final DialogBuilder builder;
    public final LayoutInflater inflater;
    public final int layoutRes;
    /** Background of the selected row in lists without check controls. */
    public final int selectedColor;

    public DialogListAdapter(final AppDialog dialog, final int layoutRes) {
        this.dialog = dialog;
        this.builder = dialog.builder;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(builder.context);
        // Keeps the widget colour's red, green and blue at alpha 0x33, about 20% opaque, so opaque
        // blue 0xFF0000FF gives 0x330000FF.
        selectedColor = Color.argb(0x33, Color.red(builder.widgetColor), Color.green(builder.widgetColor),
                Color.blue(builder.widgetColor));
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view, int position);

    @Override
    public int getCount() {
        // A null item array counts as an empty list, so no rows are asked for.
        return builder.items != null ? builder.items.length : 0;
    }

    @Override
    public CharSequence getItem(final int position) {
        return builder.items[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView : createView(parent);
        bindView(view, position);
        return view;
    }
}
