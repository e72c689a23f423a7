/*
 * Backs a drag-sortable list of notes whose rows are read from presenter.state. The constructor
 * builds a TaskListDragController and an ItemFilter and registers the adapter as the list's
 * adapter and as its drop, remove and item-click listener, so the list calls back into drop,
 * remove and onItemClick. Reordering writes presenter.state.items and then points filtered at that
 * same list. Row binding, clicks and swipe removal look rows up by position in filtered.
 * notifyDataSetChanged switches between the list and a lazily created placeholder and refreshes
 * the count label.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.FragmentTask;
import app.export.NoteUpdater;
import app.icons.IconLoader;
import app.collections.ListUtils;
import androidx.appcompat.view.SupportMenuInflater;
import app.presenter.AppStartup;
import app.presenter.EntryListPresenter;
import app.presenter.ReminderHelper;
import app.schedule.NoteEntry2;
import app.settings.ThemeCache;
import app.ui.ItemFilter;
import app.ui.ItemViews;
import app.ui3.DurationListener;
import app.ui4.PopupMenus;
import view.Dismissable;
import view.Toggleable;

import java.util.ArrayList;

/**
 * The lint suppression covers the touch listener that the constructor sets on the list, which is
 * the drag controller.
 */
@SuppressLint("ClickableViewAccessibility")
public final class NoteDragAdapter extends BaseAdapter
                                   implements Filterable,
                                              DragSortListView.RemoveListener,
                                              DragSortListView.DropListener,
                                              AdapterView.OnItemClickListener,
                                              View.OnClickListener {
  /**
   * Zero serves two roles: the item count that triggers the placeholder, and the "no drawable"
   * resource id in setCompoundDrawablesWithIntrinsicBounds.
   */
  public static final int DEFAULT_VALUE = 0;

  /**
   * Parent view into which the empty placeholder is added the first time the list turns out empty.
   */
  public final LinearLayout  container;
  public final LayoutInflater inflater;

  /**
   * Rewritten at the end of every notifyDataSetChanged with a label built from getCount.
   */
  public final TextView countText;
  public final EntryListPresenter presenter;
  public final TaskListDragController dragController;
  public final ItemFilter noteFilter;
  public final Context context;
  public final DragSortListView listView;
  /**
   * Both stay null until the first empty refresh, and then are reused instead of being inflated
   * again.
   */
  public View      emptyView;
  public TextView  emptyField;

  public NoteDragAdapter(
      EntryListPresenter presenter,
      LinearLayout container, DragSortListView listView, TextView countText
  ) {
    this.container = container;
    context = container.getContext();
    inflater = LayoutInflater.from(context);
    this.listView = listView;
    this.presenter = presenter;
    this.countText = countText;

    // The controller receives this adapter, so it must be built after the fields it may read are
    // assigned.
    dragController = new TaskListDragController(presenter, listView, this);
    noteFilter = new ItemFilter(presenter);

    // Rows are swiped away to the left under AppStartup.sRtl and to the right otherwise.
    dragController.swipeLeftAllowed = AppStartup.sRtl;
    dragController.swipeRightAllowed = !dragController.swipeLeftAllowed;

    listView.setFloatViewManager(dragController);
    listView.setOnTouchListener(dragController);
    listView.setDropListener(this);
    listView.setRemoveListener(this);
    listView.setOnItemClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);
    // setAdapter comes last so the float view manager, touch, drop, remove and click listeners are
    // already in place when the list first queries the adapter.
    listView.setAdapter(this);
  }

  public void scrollToEntry(long entryId, long delay, long timeout) {
    final int first = listView.getFirstVisiblePosition();
    final int last = listView.getLastVisiblePosition();
    // The position is found in filtered, the same list getView binds from, so it matches the
    // on-screen row.
    final int pos = AppContext.findPosition(entryId, presenter.state.filtered);
    // Scrolls only when the row is off screen. For example, with rows 3 to 9 visible and pos 12,
    // it scrolls smoothly to put row 12 at the top over 100 ms.
    if (pos < first || pos > last) {
      listView.smoothScrollToPositionFromTop(pos, 0, 100);
    }
    // Uses the same parity rule as the row background in getView: even positions take
    // primaryLightColor and odd ones take secondaryLightColor.
    androidx.activity.m_2.b1(
        listView, pos, (pos % 2 == 0)
            ? TaskUtils.primaryLightColor
            : TaskUtils.secondaryLightColor,
        delay, timeout
    );
  }

  @Override
  public void drop(int from, int to) {
    // A non-null state.previous marks a note still being created.
    final NoteEntry2 draft = presenter.state.previous;
    if (draft != null) {
      // A note that is being created is moved without touching the stored order
      final ArrayList<NoteEntry2> items = presenter.state.items;
      // The draft is removed by identity and reinserted at the target index, so the reported from
      // index is not used on this path.
      items.remove(draft);
      items.add(to, draft);
      // filtered now refers to the same ArrayList as items, so later reads of either see the new
      // order.
      presenter.state.filtered = presenter.state.items;

      final Toggleable attachedView = (DurationListener) presenter.getAttachedView();
      if (attachedView != null) attachedView.toggle();

      // The new-note flow is reopened at the drop index to, with mode 3.
      ReminderHelper.openNewNote(
          null, null, presenter.state.settings, to,
          3
      );

      // FragmentTask is run through the callback manager 400 ms after the drop.
      TaskUtils.getCallbackManager().postDelayed(
          400L,
          new FragmentTask(presenter, 2)
      );
    } else if (from != to) {
      TaskUtils.getSnackPresenter().dismiss();
      NoteEntry2 note = presenter.state.items.remove(from);
      presenter.state.items.add(to, note);
      presenter.state.filtered = presenter.state.items;
      ReminderHelper.getNoteModel();

      // The repository gets both the old and the new index, so it can update the stored order for
      // the range between them.
      NoteUpdater.getNoteRep()
          .updateSpan(note, from, to);

      final Toggleable attachedView = (DurationListener) presenter.getAttachedView();
      if (attachedView != null) attachedView.toggle();
    }
  }

  @Override
  public int getCount() {
    // While the state reports changes, the count follows the filtered list; otherwise it follows
    // the full items list.
    return presenter.state.getHasChanges()
        ? presenter.state.filtered.size()
        : presenter.state.items.size();
  }

  @Override
  public Filter getFilter() {
    return noteFilter;
  }

  @Override
  public Object getItem(int position) {
    return ListUtils.getOrNull(position, presenter.state.filtered);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change whenever rows are reordered.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Child lookups and the ItemViews holder are set up only when a row is first inflated;
    // recycled rows reuse the holder stored in the tag.
    if (view == null) {
      view = inflater.inflate(R.layout.item_drag_list_drawer_entry, parent, false);

      final View dragView = view.findViewById(R.id.drawer_item_drag_container);
      final TextView nameView = view.findViewById(R.id.drawer_item_info_field);
      nameView.setMaxLines(4);
      final ImageView menuView = view.findViewById(R.id.drawer_item_menu_button);
      // One listener, this adapter, serves every row's menu button; the row is identified through
      // the position tag set during binding.
      menuView.setOnClickListener(this);

      view.setTag(new ItemViews(
          dragView,
          menuView,
          nameView
      ));
    }

    NoteEntry2 item = (NoteEntry2) ListUtils.getOrNull(position, presenter.state.filtered);
    if (item != null) {
      final Object object = view.getTag();
      final ItemViews itemViews = (object instanceof ItemViews)
          ? ((ItemViews) object)
          : null;
      if (itemViews != null) {
        // Rows alternate by position parity: even rows get primaryLightColor and odd rows get
        // secondaryLightColor.
        itemViews.rootView.setBackgroundColor(
            (position % 2 == 0)
                ? TaskUtils.primaryLightColor
                : TaskUtils.secondaryLightColor
        );
        itemViews.titleView.setText(AppContext.getNoteTitle(item));
        // The tag is rewritten on every bind because a recycled view may now show a different
        // position; onClick reads it back.
        itemViews.iconView.setTag(position);
      }
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();

    if (getCount() == DEFAULT_VALUE) {
      if (emptyView == null) {
        // Inflated without attaching and kept GONE, so the visibility check below is what reveals
        // it after it is added to the container.
        emptyView = inflater.inflate(R.layout.block_empty_drawer, container, false);
        emptyView.setVisibility(View.GONE);
        final TextView fieldView = emptyView.findViewById(R.id.empty_field);
        // Only the top slot gets the notes icon; the 0 arguments leave the left, right and bottom
        // slots empty.
        fieldView.setCompoundDrawablesWithIntrinsicBounds(
            DEFAULT_VALUE, R.drawable.ict_notes, DEFAULT_VALUE, DEFAULT_VALUE
        );
        emptyField = fieldView;
        container.addView(emptyView);
      }
      if (emptyField != null) {
        // Shows "nothing found" while a search or filter has changes, and "no notes" otherwise.
        emptyField.setText(context.getString(
            presenter.state.getHasChanges()
                ? R.string.nothing_found
                : R.string.no_notes
        ));
      }
      // The list is hidden and the placeholder shown only when the placeholder is not already
      // visible, which avoids repeated visibility changes.
      if (!(emptyView != null && emptyView.getVisibility() == View.VISIBLE)) {
        listView.setVisibility(View.GONE);
        if (emptyView != null) {
          emptyView.setVisibility(View.VISIBLE);
        }
      }
    } else {
      // When rows exist, the list is restored and the placeholder hidden, but only if the list was
      // not visible.
      if (!(listView.getVisibility() == View.VISIBLE)) {
        listView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
          emptyView.setVisibility(View.GONE);
        }
      }
    }
    countText.setText(androidx.activity.m_2.E0().getStringAt(getCount()));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.drawer_item_menu_button: {
        final Object tag = view.getTag();
        // The position comes from the tag set in getView. A missing or non-Integer tag shows no
        // menu.
        final Integer position = (tag instanceof Integer) ? ((Integer) tag) : null;
        if (position != null) {
          final NoteEntry2 note = (NoteEntry2) ListUtils.getOrNull(
              position, presenter.state.filtered
          );
          if (note != null) {
            // The attached view is dismissed before the popup opens.
            final Dismissable attachedView = (DurationListener) presenter.getAttachedView();
            if (attachedView != null) attachedView.dismiss();
            AppContext.getMainActivity();
            final Context context = view.getContext();
            final androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(context);
            // The menu callback is bound to the note for this row, so item selections act on that
            // note.
            menu.setCallback(new PopupMenus.NoteMenuListener(note));
            new SupportMenuInflater(context).inflate(R.menu.popup_note, menu);

            // The copy, share and delete icons are all tinted with attachmentIconColor and not
            // rotated.
            menu.findItem(R.id.copy_button).setIcon(
                IconLoader.load(
                    context.getResources(), R.drawable.icb_copy, TaskUtils.attachmentIconColor, 0
                )
            );
            menu.findItem(R.id.share_button).setIcon(
                IconLoader.load(
                    context.getResources(), R.drawable.icb_share, TaskUtils.attachmentIconColor, 0
                )
            );
            menu.findItem(R.id.delete_button).setIcon(
                IconLoader.load(
                    context.getResources(), R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0
                )
            );
            // The popup is anchored to the tapped button, and setForceShowIcon makes the tinted
            // icons visible in the list.
            final androidx.appcompat.view.menu.MenuPopupHelper popup = new androidx.appcompat.view.menu.MenuPopupHelper(
                context, menu, view
            );
            popup.setForceShowIcon(true);
            popup.show();
          }
        }
        break;
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Uses the same filtered lookup as getView, so the tapped row maps to the note it displays.
    final NoteEntry2 note = (NoteEntry2) ListUtils.getOrNull(
        position, presenter.state.filtered
    );
    if (note != null) {
      final Dismissable attachedView = (DurationListener) presenter.getAttachedView();
      if (attachedView != null) attachedView.dismiss();
      ReminderHelper.openNoteInputForm(note);
    }
  }

  @Override
  public void remove(int position) {
    // Triggered by a swipe removal. A position with no note in filtered is ignored.
    final NoteEntry2 item = (NoteEntry2) ListUtils.getOrNull(
        position, presenter.state.filtered
    );
    if (item != null) {
      presenter.removeEntry(item);
    }
  }
}
