/*
 * Shows the tags held in EntryRegistry.entries in a drag-sortable list. The constructor creates
 * the drag float manager and connects the adapter, the click, drop and touch handling, and the
 * drag scroll profile to the list. A drop moves the tag within the entries, records it in
 * pendingIds, moves it in the tag rep and refreshes the presenter's view. Each row has a menu
 * button that opens a popup menu for that tag, and a row click opens a tag search.
 * notifyDataSetChanged switches between the list and an empty view that is created on first use.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.presenter.ReminderHelper;
import app.presenter.ReminderListPresenter;
import app.assetpack.TaskUtils;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.ui4.PopupMenus;
import app.settings.ThemeCache;
import app.core.AppContext;
import app.export.SearchHighlighter;
import app.icons.IconLoader;
import androidx.appcompat.view.SupportMenuInflater;
import app.ui3.ProgressView;

import java.util.ArrayList;

/**
 * MenuBuilder and MenuPopupHelper used in onClick are restricted AppCompat classes; this
 * suppresses the lint check on using them.
 */
@SuppressLint("RestrictedApi")
public final class TagListAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener,
             View.OnClickListener,
             DragSortListView.DropListener {

  public final ReminderListPresenter controller;

  public final DragSortListView listView;

  public final ViewGroup container;

  public final LayoutInflater inflater;

  /**
   * Created only the first time the registry is empty, then kept and reused.
   */
  public View emptyView;

  public TagListAdapter(
    final ReminderListPresenter controller_,
    final ViewGroup container_,
    final DragSortListView listView_
  ) {
    controller = controller_;
    container = container_;
    listView = listView_;
    inflater = LayoutInflater.from(listView_.getContext());

    // The same manager handles the float view and the touches, so it is registered twice below.
    final TagDragFloatManager floatManager = new TagDragFloatManager(listView_, this);

    listView_.setAdapter(this);
    listView_.setOnItemClickListener(this);
    listView_.setDragScrollProfile(ThemeCache.dimenHelper);
    listView_.setFloatViewManager(floatManager);
    listView_.setOnTouchListener(floatManager);
  }

  // Moves the dropped tag to its new position and stores the new order
  @Override
  public void drop(final int from, final int to) {
    // Dropping a tag where it started changes nothing and skips the refresh.
    if (from != to) {
      // Called before the entries are changed.
      ReminderHelper.prepareChange();
      final ArrayList<NoteEntry> entries = EntryRegistry.entries;
      // The new index is applied after removal. For [A, B, C], drop(0, 2) removes A to give [B,
      // C], then inserts it at 2 to give [B, C, A].
      final NoteEntry tagEntry = entries.remove(from);
      EntryRegistry.pendingIds.put(tagEntry.id, tagEntry.title);
      entries.add(to, tagEntry);
      SearchHighlighter.getTagRep().move(tagEntry.id, from, to);
      // With no view attached there is nothing to refresh.
      final ProgressView tagsView = controller.getView();
      if (tagsView != null) {
        tagsView.refreshList();
      }
    }
  }

  @Override
  public int getCount() {
    return EntryRegistry.size();
  }

  @Override
  public Object getItem(final int position) {
    return EntryRegistry.entries.get(position);
  }

  @Override
  public long getItemId(final int position) {
    // Positions serve as ids, so a tag's id changes whenever it is moved.
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_list_tag, parent, false);
      final View itemContainer = view.findViewById(R.id.tag_item_container);
      final TextView titleView = view.findViewById(R.id.tag_title);
      final ImageView menuButton = view.findViewById(R.id.tag_menu_button);
      // The listener is set once per inflated row; the position it needs is read from the button
      // tag at click time.
      menuButton.setOnClickListener(this);
      view.setTag(new TagHolder(itemContainer, menuButton, titleView));
    } else {
      view = convertView;
    }
    final Object tag = view.getTag();
    final TagHolder holder =
      tag instanceof TagHolder ? (TagHolder)tag : null;
    if (holder != null) {
      final NoteEntry tagEntry = EntryRegistry.entries.get(position);

      holder.itemContainer.setBackgroundColor(
        position % 2 == 0 ? TaskUtils.primaryLightColor : Color.TRANSPARENT);
      holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
        IconLoader.getIcon(view.getContext(), IconLoader.INSTANCE, R.drawable.icb_tag, TaskUtils.attachmentIconColor, 0),
        null, null, null);
      holder.titleView.setText(tagEntry.title);

      // Rewritten on every bind because a recycled row can move to another position; onClick
      // relies on this tag.
      holder.menuButton.setTag(Integer.valueOf(position));
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged() {
    // The base notification runs first, so the list has its new count before visibility is
    // decided.
    super.notifyDataSetChanged();

    if (EntryRegistry.size() == 0) {
      if (emptyView == null) {
        // Inflated without attaching and added to the container by hand, hidden at first; the next
        // check then shows it.
        emptyView = inflater.inflate(R.layout.block_empty_frag_tags, container, false);
        if (emptyView != null) {
          emptyView.setOnClickListener(new ActionClickListener(1, this));
          emptyView.setVisibility(View.GONE);
        }
        container.addView(emptyView);
      }
      // Already visible means already switched, so the list and the empty view are only changed
      // when the state flips.
      if (!(emptyView != null && emptyView.getVisibility() == View.VISIBLE)) {
        listView.setVisibility(View.GONE);
        if (emptyView != null) {
          emptyView.setVisibility(View.VISIBLE);
        }
      }
    } else if (listView.getVisibility() != View.VISIBLE) {
      listView.setVisibility(View.VISIBLE);
      if (emptyView != null) {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(final View v) {
    // Only the row menu button is handled here; other views passed in are ignored.
    if (v.getId() == R.id.tag_menu_button) {
      final Object tag = v.getTag();
      final Integer posTag;
      if (tag instanceof Integer) {
        posTag = (Integer)tag;
      } else {
        posTag = null;
      }
      if (posTag != null) {
        final int position = posTag;
        final NoteEntry tagEntry = EntryRegistry.entries.get(position);

        // Called before the menu is built.
        AppContext.prepareMenuState();
        final Context context = v.getContext();

        final androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(context);

        // The listener is bound to this tag entry, so each menu item acts on the tagged row.
        menu.setCallback(new PopupMenus.TagMenuListener(tagEntry));

        final SupportMenuInflater inflater = new SupportMenuInflater(context);
        inflater.inflate(R.menu.popup_tag, menu);

        // Each of the three items gets an icon tinted with the attachment color; the menu resource
        // must contain all three ids or findItem returns null.
        menu.findItem(R.id.edit_button)
            .setIcon(
              IconLoader.loadIcon(context.getResources(), R.drawable.icb_edit, TaskUtils.attachmentIconColor, 0));
        menu.findItem(R.id.remove_button)
            .setIcon(
              IconLoader.loadIcon(context.getResources(), R.drawable.icb_remove, TaskUtils.attachmentIconColor, 0));
        menu.findItem(R.id.delete_button)
            .setIcon(
              IconLoader.loadIcon(context.getResources(), R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0));

        final androidx.appcompat.view.menu.MenuPopupHelper popup = new androidx.appcompat.view.menu.MenuPopupHelper(context, menu, v);
        // Without this, the popup would not show the menu icons.
        popup.setForceShowIcon(true);
        popup.show();
      }
    }
  }


  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    final NoteEntry tagEntry = EntryRegistry.entries.get(position);
    final String title = tagEntry.title;
    // A tag with no title opens nothing.
    if (title != null) {
      AppContext.openTagSearch(title, "");
    }
  }

  /**
   * Caches the views of one tag row, stored as the row's tag.
   */
  public static final class TagHolder {

    public final View itemContainer;

    public final TextView titleView;

    public final ImageView menuButton;

    /**
     * The arguments come in the order container, menu button, title, which is not the order the
     * fields are declared in.
     */
    public TagHolder(final View itemContainer_, final ImageView menuButton_, final TextView titleView_) {
      itemContainer = itemContainer_;
      titleView = titleView_;
      menuButton = menuButton_;
    }
  }
}
