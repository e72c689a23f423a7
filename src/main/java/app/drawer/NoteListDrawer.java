/*
 * Note-list drawer that shows the notes of the list in the presenter's state. It attaches itself
 * to the presenter and shows the data through a NoteDragAdapter. It sends header touches to a
 * gesture detector and clicks on menu, header and items field to their handlers. Presenter changes
 * come back through toggle, onValueSet and onValueChanged.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.CustomDrawerLayout;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import app.presenter.EntryListPresenter;
import app.presenter.ListState;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.ui3.DurationListener;
import app.ui4.PopupMenus;
import view.DataView;
import view.Dismissable;

@SuppressLint("ClickableViewAccessibility")
public final class NoteListDrawer
        extends DrawerSearchBlock
        implements DurationListener {

    public final EntryListPresenter presenter;
    public final GestureDetector gestureDetector;

    public final NoteDragAdapter noteAdapter;

    public int lastListId = -1;

    public NoteListDrawer(final CustomDrawerLayout drawerLayout, final LinearLayout drawerMenu) {
        super(drawerLayout, drawerMenu, true);
        // The presenter is looked up by the key NOTE_INPUT_LIST_PRES and cast to
        // EntryListPresenter, so that key must hold one.
        presenter = (EntryListPresenter) androidx.activity.m_2.o0().get("NOTE_INPUT_LIST_PRES", null);
        noteAdapter = new NoteDragAdapter(
                presenter, contentView, dragList, itemsField);

        // The view is attached only after noteAdapter exists, since toggle and the other callbacks
        // use it.
        presenter.attachView(this);
        gestureDetector = new GestureDetector(getContext(), new DrawerGestureListener(this));
        // Long press must stay on, because DrawerGestureListener.onLongPress starts the new-note
        // drag.
        gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public final void onAttachContent() {
        super.onAttachContent();
        // The header's click and long-click listeners are removed, so taps on it are handled only
        // through DrawerTouchListener and the gesture detector.
        headerField.setOnClickListener(null);
        headerField.setOnLongClickListener(null);
        headerField.setOnTouchListener(new DrawerTouchListener(this));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter.detachView(this);
    }

    @Override
    public final void toggle() {
        // lastListId starts at -1, so the first toggle takes the reset branch unless settings.id
        // is also -1.
        if (lastListId == presenter.state.settings.id) {
            noteAdapter.notifyDataSetChanged();
        } else {
            // When the list changes, the view jumps to the top. If it is still not at position 0,
            // its child views are thrown away so rows from the old list are not reused.
            noteAdapter.listView.setSelection(0);
            if (noteAdapter.listView.getFirstVisiblePosition() != 0) {
                noteAdapter.listView.removeAllViewsInLayout();
            }
            noteAdapter.notifyDataSetChanged();
        }
        // Saved after each refresh, so the next toggle can tell whether the list has changed.
        lastListId = presenter.state.settings.id;
    }

    @Override
    public final void onDestroy() {
        presenter.onDestroy();
    }

    @Override
    public final String getComponentId() {
        return "NOTE_INPUT_LIST_VIEW";
    }

    @Override
    public final int getListMode() {
        // The list mode is the id of the current list's settings.
        return presenter.state.settings.id;
    }

    @Override
    public final void onValueSet(final long id) {
        toggle();
        // Refreshes first, so the entry exists in the adapter before scrollToEntry runs.
        noteAdapter.scrollToEntry(id, 0L, 400L);
    }

    @Override
    public final void onValueChanged(final long id) {
        toggle();
        noteAdapter.scrollToEntry(id, 400L, 700L);
    }

    @Override
    public final void refreshHeader() {
        final CategoryEntry settings = presenter.state.settings;
        // The header background comes from the list color together with 0.25f.
        headerContainer.setBackgroundColor(androidx.activity.m_2.l(settings.getColor(), 0.25f));

        headerField.setText(androidx.activity.m_2.E0().getVersionText());
        headerField.setCompoundDrawablesWithIntrinsicBounds(
                androidx.activity.m_2.Z(settings, getContext()),
                null, null, null);

        final BitmapDrawable notesIcon = IconLoader.load(
                getContext(), IconLoader.instance, R.drawable.icb_notes, TaskUtils.attachmentIconColor, 0);
        itemsField.setCompoundDrawablesWithIntrinsicBounds(
                notesIcon,
                null,
                IconLoader.getIcon(getContext().getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 180),
                null);

        // Clears shown data after each header refresh.
        clearData();
    }

    @Override
    public final boolean onLongClick(final View v) {
        return false;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.drawer_list_menu_button: {
                AppContext.onMenuOpen();
                final ListState listState = presenter.state;
                PopupMenus.showEntriesListPopup(
                        listState.hasChanges() ? listState.filtered.size() : listState.items.size(), v,
                        new PopupMenus.ActivityLogSortMenuListener()
                );
                break;
            }
            case R.id.drawer_list_header_field:
                // Same action as a single tap through DrawerGestureListener.
                ReminderHelper.openNewNote(
                        null, null, presenter.state.settings, null, 11);
                break;
            case R.id.drawer_list_items_field: {
                final EntryListPresenter entryPresenter = presenter;
                TaskUtils.getSnackPresenter().hideSnackbar();
                // With changes pending, a tap on the items field clears the attached view's data
                // and stays in the drawer. Without changes, it dismisses the view and opens the
                // category.
                if (entryPresenter.state.hasChanges()) {
                    // The attached view is cast to DurationListener, which is assigned to DataView
                    // here and to Dismissable below, so it must implement both.
                    final DataView dataView = (DurationListener) entryPresenter.getAttachedView();
                    if (dataView != null) {
                        dataView.clearData();
                    }
                    break;
                }
                final Dismissable dismissable = (DurationListener) entryPresenter.getAttachedView();
                if (dismissable != null) {
                    dismissable.dismiss();
                }
                AppContext.getNavigator().showCategory(entryPresenter.state.settings);
                break;
            }
            default:
        }
    }

    @Override
    public final Filter getFilter() {
        return noteAdapter.noteFilter;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        noteAdapter.dragController.onTouch(v, event);
        // Returns false, so the view's own touch handling still runs after the drag controller
        // sees the event.
        return false;
    }

}
