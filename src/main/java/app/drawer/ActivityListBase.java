/*
 * Provides the shared base for drawer task-list adapters. Subclasses supply the rows, the count,
 * id-to-position lookup, search state and onClick handling. The base builds row views with a
 * holder, manages an empty-state view, and scrolls to and animates rows by entity id.
 * createItemView routes each row's checkbox and menu button to this object's onClick, and
 * notifyDataSetChanged swaps the list for a lazily inflated empty view whenever getCount() is 0.
 */
package app.drawer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import java.util.List;

import app.core.AppContext;
import app.icons.IconLoader;
import app.schedule.TaskEntry;
import app.collections.ListUtils;

public abstract class ActivityListBase extends BaseAdapter implements View.OnClickListener, Filterable {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public final Context context;

    public final LayoutInflater inflater;

    public final LinearLayout parent;

    public final ListView listView;

    public View emptyView;

    public TextView emptyText;


    /**
     * Loaded once in the constructor with themeColors[3] as its tint, so later changes to that
     * colour do not reach this drawable.
     */
    public final BitmapDrawable dateIcon;

    public ActivityListBase(final LinearLayout aParent, final ListView aListView) {
        parent = aParent;
        listView = aListView;
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        dateIcon = IconLoader.load(
                context, IconLoader.INSTANCE, R.drawable.icb_date_m, AppContext.themeColors[3], 0
        );
    }

    /**
     * Must map an entity id to a row position; animateItems passes the result straight to
     * scrolling and to getItem.
     */
    public abstract int getPositionFor(final long aEntityId);

    /**
     * When true, the empty view shows nothing-found instead of no-tasks.
     */
    public abstract boolean isSearching();

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The empty view is shown only when not already visible, and the list only when hidden, so
        // repeated refreshes in the same state change nothing.
        if (getCount() == 0) {
            if (emptyView == null) {
                emptyView = inflater.inflate(R.layout.block_empty_drawer, parent, false);
                emptyView.setVisibility(View.GONE);
                emptyText = emptyView.findViewById(R.id.empty_field);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ict_tasks, 0, 0);
                parent.addView(emptyView);
            }
            if (emptyText != null) {
                emptyText.setText(context.getString(isSearching() ? R.string.nothing_found : R.string.no_tasks));
            }
            if (!(emptyView != null && emptyView.getVisibility() == View.VISIBLE)) {
                listView.setVisibility(View.GONE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates one task row and stores an ItemViewHolder as its tag, with the checkbox and menu
     * button clicks sent to this adapter; the holder's position is left at 0 here.
     */
    public final View createItemView(final ViewGroup aParent) {
        final View view = inflater.inflate(R.layout.item_drag_list_drawer_task, aParent, false);
        final ItemViewHolder holder = new ItemViewHolder(
                view.findViewById(R.id.drawer_item_drag_container),
                view.findViewById(R.id.drawer_item_task_field),
                view.findViewById(R.id.drawer_item_task_checkbox),
                view.findViewById(R.id.drawer_item_task_expand)
        );
        holder.checkBox.setOnClickListener(this);
        holder.menuButton.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    /**
     * Scrolls to the first id's row when it is off screen, then passes each id's row to a helper
     * with its task colour, aDelay and aDuration. Rows whose item is not a TaskEntry are skipped.
     * Example: for ids [7, 4] with rows 0 to 5 visible, if id 7 maps to row 10, the list first
     * scrolls so row 10 is at the top.
     */
    public final void animateItems(final List<Long> aEntIds,
                                   final long aDelay,
                                   final long aDuration) {
        if (aEntIds.isEmpty()) {
            return;
        }
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        // ListUtils.first is reached only with a non-empty list because of the check above.
        final int firstPos = getPositionFor(((Number) ListUtils.first(aEntIds)).longValue());
        if (firstPos < first || firstPos > last) {
            listView.smoothScrollToPositionFromTop(firstPos, 0, 100);
        }
        for (final long entId : aEntIds) {
            final int pos = getPositionFor(entId);
            final Object item = getItem(pos);
            final TaskEntry task = item instanceof TaskEntry ? (TaskEntry) item : null;
            if (task == null) {
                continue;
            }
            androidx.activity.m_2.b1(
                    listView, pos, AppContext.itemColors[task.offset], aDelay, aDuration
            );
        }
    }

    /**
     * Keeps a task row's views so rebinding needs no findViewById; position is mutable because
     * recycled rows change position.
     */
    public static final class ItemViewHolder {

        public int position;
        public final View dragContainer;
        public final TextView infoField;
        public final ImageView checkBox;
        public final ImageView menuButton;

        public ItemViewHolder(final View aDragContainer, final TextView aInfoField,
                              final ImageView aCheckBox, final ImageView aMenuButton) {
            dragContainer = aDragContainer;
            infoField = aInfoField;
            checkBox = aCheckBox;
            menuButton = aMenuButton;
        }

    }

}
