/*
 * Binds a list of SelectorChoice entries to a ListView. Each row is a TextView showing the
 * choice's label, a folded or unfolded scroll icon on its left, and full or reduced opacity. The
 * constructor registers itself as the ListView's adapter and takes a LayoutInflater from that
 * view's Context. Rows are recycled, and getView inflates item_list_tutorial only when no old view
 * is offered.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.m_2;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.collections.ListUtils;
import app.icons.IconLoader;
import app.schedule.SelectorChoice;


import java.util.List;

public final class TutorialsListAdapter extends BaseAdapter {

    public final List<SelectorChoice> items;
    public final LayoutInflater inflater;

    public TutorialsListAdapter(final ListView template, final List<SelectorChoice> items) {
        this.items = items;
        template.setAdapter(this);
        inflater = LayoutInflater.from(template.getContext());
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return ListUtils.getOrNull(position, items);
    }

    @Override
    public final long getItemId(final int position) {
        // Row ids are just positions, so an item's id changes if the items before it change.
        return position;
    }

    @Override
    public final View getView(final int position, View view,
                              final ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_tutorial, parent, false);
        }
        // If the inflated or recycled view is not a TextView, dest is null and the row comes back
        // without being bound.
        final TextView dest = (TextView) ( view instanceof TextView
                ? view
                : null
        );
        final SelectorChoice item = (SelectorChoice) ListUtils.getOrNull(position, items);
        if (dest != null && item != null) {
            dest.setText(item.label);
            final Context ctx = dest.getContext();
            final int iconId = item.kind.get()
                    ? R.drawable.icb_scroll_unfolded
                    : R.drawable.icb_scroll_folded;
            Drawable icon = null;
            final int iconSize = TaskUtils.attachmentIconColor;
            // The icon path depends on the sign of the id. A negative id goes to m_2.a with the
            // resources, the shared IconLoader cache and 180. Any other id goes to
            // IconLoader.getIcon with 0. Both get the same size value.
            if (iconId < 0) {
                Resources resources = ctx.getResources();
                icon = m_2.a(iconId,
                        IconLoader.cache, resources, iconSize, 180);
            } else {
                icon = IconLoader.getIcon(ctx,
                        IconLoader.cache, iconId, iconSize, 0);
            }
            // The icon goes in the start (left) slot. A null icon leaves that slot empty.
            dest.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // Alpha is set on every bind, so a recycled row never keeps the opacity of the item it
            // showed before.
            dest.setAlpha(item.selected ? 1.0f : 0.6f);
        }
        return view;
    }

}
