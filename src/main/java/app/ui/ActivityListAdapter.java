/*
 * Shows the presenter's schedule entries (presenter.state.items) as rows of a drag-and-sort list,
 * and sends every list gesture back to the presenter or to navigation. The constructor registers
 * the adapter as the remove, click and long-click listener. It also installs ItemDragController,
 * which both builds floating drag views and handles swipe touches. getView binds a type icon, an
 * optional pin icon, an alternating background and the title text, and stores the row position on
 * the menu button so onClick can find that entry for its popup. A swipe removal calls remove,
 * which asks the presenter to drop the entry. notifyDataSetChanged refreshes the list and attaches
 * the adapter on its first call.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;

import app.presenter.ReminderHelper;
import app.presenter.TaskEditPresenter;
import app.schedule.ActSchEntry;
import app.settings.ThemeCache;
import app.tutorial.NavHelper;
import app.ui3.TaskEditView;
import app.ui4.PopupMenus;
import app.collections.ListUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import androidx.appcompat.view.SupportMenuInflater;
import swipe.SwipeDragListener;

public final class ActivityListAdapter extends BaseAdapter
    implements DragSortListView.RemoveListener,
               AdapterView.OnItemClickListener,
               AdapterView.OnItemLongClickListener,
               View.OnClickListener {
    /**
     * The presenter owns the entry list, and the adapter keeps no copy, so getCount and getItem
     * always read the presenter's current state.
     */
    public final TaskEditPresenter presenter;
    public final DragSortListView listView;
    public final ScrollView scrollView;
    public final LayoutInflater inflater;
    /**
     * Loaded once in the constructor and drawn at the right end of each row whose entry occurs in
     * the current period.
     */
    public final BitmapDrawable pinIcon;

    public ActivityListAdapter(final TaskEditPresenter presenter,
                               final DragSortListView listView, final ScrollView scrollView) {
        super();
        this.presenter = presenter;
        this.listView = listView;
        this.scrollView = scrollView;
        inflater = LayoutInflater.from(listView.getContext());
        // Features
        final ItemDragController itemDragController = new ItemDragController(listView, this);
        listView.setFloatViewManager(itemDragController);
        listView.setOnTouchListener(itemDragController);
        listView.setRemoveListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDragScrollProfile(ThemeCache.dimenHelper);
        // Resources
        pinIcon = IconLoader.getIcon(
            listView.getContext(),
            IconLoader.INSTANCE,
            R.drawable.icb_date_m,
            AppContext.iconSizes[3],
            0
        );
    }
    
    
    @Override
    public final ActSchEntry getItem(final int position) {
        // getOrNull gives null for a position outside the list, such as a stale menu-button tag
        // after a removal; every caller in this class checks for null before using the entry.
        return (ActSchEntry) ListUtils.getOrNull(position, presenter.state.items);
    }
    
    
    @Override
    public final int getCount() {
        return presenter.state.items.size();
    }
    
    
    @Override
    public final long getItemId(final int position) {
        // Ids are plain positions, so an entry's id changes whenever entries ahead of it are moved
        // or removed.
        return position;
    }
    
    
    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        // Only a freshly inflated row gets a holder and a menu-button listener; recycled rows keep
        // both, so the binding below runs on every call.
        if (view == null) {
            view = inflater.inflate(
                R.layout.item_drag_list_frag_act_sch,
                parent,
                false
            );
            final View container = view.findViewById(R.id.act_item_container);
            final TextView title = (TextView) view.findViewById(R.id.act_title);
            final ImageView menuButton = (ImageView) view.findViewById(R.id.act_menu_button);
            menuButton.setOnClickListener(this);
            view.setTag(new ItemViewHolder(
                container,
                menuButton,
                title
            ));
        }
        final Object tag = view.getTag();
        // The tag is checked rather than cast, so a view without an ItemViewHolder is returned
        // unbound instead of throwing.
        final ItemViewHolder holder = tag instanceof ItemViewHolder ? (ItemViewHolder) tag : null;
        if (holder != null) {
            final ActSchEntry item = getItem(position);
            final Context context = view.getContext();
            if (item != null && context != null) {
                // Title
                final int iconId = ReminderHelper.getTypeIcon(item, true);
                final int color = TaskUtils.attachmentIconColor;
                // Negative icon ids go through a separate loading call and non-negative ones
                // through IconLoader.getIcon; the right-hand drawable slot gets pinIcon only when
                // the entry occurs in the current period.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(
                    iconId < 0
                        ? androidx.appcompat.widget.m_2.a(iconId, IconLoader.INSTANCE, context.getResources(), color, 180)
                        : IconLoader.getIcon(context, IconLoader.INSTANCE, iconId, color, 0),
                    null,
                    item.occursInCurrentPeriod() ? pinIcon : null,
                    null
                );
                // Rows alternate: even positions are transparent, odd ones use
                // TaskUtils.primaryLightColor as their colour.
                holder.container.setBackgroundColor(position % 2 == 0 ? Color.TRANSPARENT : TaskUtils.primaryLightColor);
                final SpannableString repeatTitle = androidx.activity.m_2.U(item, context, 0, 2);
                holder.title.setText(repeatTitle);
                // Setting the line count from the title's own text makes the row height follow the
                // title instead of the layout default.
                holder.title.setLines(AppContext.getLineCount(repeatTitle));
                // Menu button
                holder.menuButton.setTag(position);
            }
        }
        return view;
    }
    
    
    @Override
    public final void remove(final int position) {
        final ActSchEntry item = getItem(position);
        if (item != null) {
            // Removal goes through the presenter, which owns the list; the rows change only when
            // notifyDataSetChanged is called.
            presenter.removeItem(item);
        }
    }
    
    
    @Override
    public final void notifyDataSetChanged() {
        // The refresher is posted for the next animation frame, so it runs after the adapter
        // change below has been handled.
        androidx.core.view.ViewCompat.postOnAnimation(listView, new AdapterRefresher(listView, this));
        // On the first call the list has no adapter yet, so attaching this one installs it and
        // loads all rows; later calls use the normal change notification.
        if (listView.getAdapter() == null) {
            listView.setAdapter(this);
        } else {
            super.notifyDataSetChanged();
        }
    }
    
    
    @Override
    public final void onItemClick(final AdapterView<?> av, final View view, final int position,
                                  final long id) {
        final ActSchEntry item = getItem(position);
        if (item != null) {
            final TaskEditView editView = presenter.getAttachedView();
            if (editView != null) {
                // The keyboard is closed and the attached editor's state saved before the linked
                // input opens.
                editView.closeKeyboard();
                editView.saveState();
            }
            NavHelper.openLinkedInput(item, presenter.state.filtered);
        }
    }
    
    
    @Override
    public final boolean onItemLongClick(final AdapterView<?> av, final View view,
                                        final int position, final long id) {
        // The sort dialog opens only with two or more items. The long click is always consumed, so no
        // item click follows it.
        if (presenter.state.items.size() >= 2) {
            androidx.activity.m_2.Q().showSortDialog(4, null);
        }
        return true;
    }
    
    
    public static final class ItemViewHolder {
        public final View container;
        public final TextView title;
        public final ImageView menuButton;
        
        public ItemViewHolder(final View container, final ImageView menuButton, final TextView title) {
            this.container = container;
            this.title = title;
            this.menuButton = menuButton;
        }
    }
    
    
    @Override
    public final void onClick(final View v) {
        // Only the row menu button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.act_menu_button:
                final Object tag = v.getTag();
                // The tag is the row position set in getView; a missing or non-integer tag ends
                // the click with no effect.
                final Integer pos = tag instanceof Integer ? (Integer) tag : null;
                if (pos != null) {
                    final ActSchEntry popupItem = getItem(pos);
                    if (popupItem != null) {
                        AppContext.prepareForPopup();
                        final Context context = v.getContext();
                        final androidx.appcompat.view.menu.MenuBuilder menuBuilder =
                            new androidx.appcompat.view.menu.MenuBuilder(context);
                        // The callback is given the entry as it was at click time, so rebinding
                        // the row later does not change which entry the menu acts on.
                        menuBuilder.setCallback(new PopupMenus.PinnedMenuListener(popupItem));
                        new SupportMenuInflater(context).inflate(R.menu.popup_act_sch_list, menuBuilder);
                        // findItem returns null for an id the menu resource lacks, so
                        // popup_act_sch_list must define all four ids or setIcon throws.
                        final MenuItem duplicateItem = menuBuilder.findItem(R.id.duplicate_button);
                        duplicateItem.setIcon(IconLoader.getDrawable(context.getResources(), R.drawable.icb_copy_to,
                            TaskUtils.attachmentIconColor, 0));
                        final MenuItem shareItem = menuBuilder.findItem(R.id.share_button);
                        shareItem.setIcon(IconLoader.getDrawable(context.getResources(), R.drawable.icb_share,
                            TaskUtils.attachmentIconColor, 0));
                        final MenuItem unpinItem = menuBuilder.findItem(R.id.unpin_button);
                        unpinItem.setIcon(IconLoader.getDrawable(context.getResources(), R.drawable.icb_unpin,
                            TaskUtils.attachmentIconColor, 0));
                        final MenuItem deleteItem = menuBuilder.findItem(R.id.delete_button);
                        deleteItem.setIcon(IconLoader.getDrawable(context.getResources(), R.drawable.icb_delete,
                            TaskUtils.attachmentIconColor, 0));
                        final androidx.appcompat.view.menu.MenuPopupHelper pop =
                            new androidx.appcompat.view.menu.MenuPopupHelper(context, menuBuilder, v);
                        // The tinted icons set above are drawn only because icon display is forced
                        // on for this popup.
                        pop.setForceShowIcon(true);
                        pop.show();
                    }
                }
        }
    }
    
    
    /**
     * Supplies drag support for the list: swipe handling from SwipeDragListener with right swipes
     * enabled and a threshold taken from a dimension resource, plus floating copies of dragged
     * rows.
     */
    public final class ItemDragController extends SwipeDragListener {
        public final DragSortListView listView;
        public final ActivityListAdapter adapter;
        
        
        public ItemDragController(final DragSortListView listView,
                                    final ActivityListAdapter adapter) {
            // Init
            super(listView, R.id.drag_item_container);
            this.listView = listView;
            this.adapter = adapter;
            swipeRightAllowed = true;
            // getDimensionPixelSize turns the dimension into whole pixels for the current density,
            // so the swipe distance scales with the screen.
            swipeThreshold = listView.getContext().getResources().getDimensionPixelSize(
                R.dimen.list_item_remove_slop_normal
            );
        }
        
        
        @Override
        public final View createFloatView(final int position) {
            // Passing a null convert view forces a new row, so the floating copy never shares a
            // view with a visible list row; it then gets a fixed background colour and its menu
            // button is hidden.
            final View view = adapter.getView(position, null, listView);
            view.setBackgroundColor(1436631149);
            final Object tag = view.getTag();
            final ItemViewHolder holder = tag instanceof ItemViewHolder ? (ItemViewHolder) tag : null;
            if (holder != null) {
                holder.menuButton.setVisibility(View.GONE);
            }
            return view;
        }
        
        
        @Override
        public final void destroyFloatView(final View view) {
            // do nothing
        }
        
        
        @Override
        public final void onMove(final View view,
                                final Point initialPosition, final Point currentPosition) {
        
        }
        
        
        @Override
        public final int getTouchPosition(final MotionEvent ev) {
            return -1;
        }
    }
}
