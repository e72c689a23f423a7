/*
 * Abstract drawer page that pairs a drag-sort list with a header and a search field, and filters
 * the list through getFilter() as the query is typed, submitted or restored. The constructor looks
 * up the child views in contentView. onAttachContent registers this object as listener on most of
 * them, and onDetach removes the same set and then clears the query, so the two lists must change
 * together. setSearchShown switches between header mode and expanded search mode, and refresh,
 * header clicks, closing and restore all go through it. The query is saved under "SEARCH", and
 * bindData, onQueryTextChange, saveState and clearData leave it alone while the search view is
 * read-only.
 */
package app.drawer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.updateLayoutParams
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView
import com.galberen.androidcore.widgets.CustomDrawerLayout
import com.galberen.androidcore.widgets.div.DivTextView
import com.galberen.dslv.DragSortListView
import app.assetpack.TaskUtils
import app.captcha.Refreshable
import app.captcha.SpaceCommaTokenizer
import app.function.Supplier
import app.schedule.EntryRegistry
import app.settings.SettingsKeys
import app.ui.TagAutocompleteAdapter
import app.ui2.TextViewAction
import app.util3.KeyboardUtils
import app.lang.StringUtils
import view.Dismissable
import view.DataView

/**
 * Drawer on-layout page that have [SearchMultiAutoCompleteView]
 */
@SuppressLint("ClickableViewAccessibility")
abstract class DrawerSearchBlock(drawer: CustomDrawerLayout,
                                 container: LinearLayout,
                                 @JvmField val dragEnabled: Boolean
) : DrawerListBase(drawer, container), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Refreshable, SearchView.OnQueryTextListener,
        TextViewAction, SearchView.OnCloseListener, Filterable, Dismissable, DataView {

    @JvmField val headerContainer: View
    @JvmField val headerField: DivTextView
    @JvmField val menuButton: View
    @JvmField val dragList: DragSortListView
    @JvmField val searchView: SearchMultiAutoCompleteView
    @JvmField val itemsField: TextView

    init {
        headerContainer = contentView.findViewById(R.id.drawer_list_header_container)
        headerField = contentView.findViewById(R.id.drawer_list_header_field)
        // This click listener is set at construction and again in onAttachContent; onDetach
        // removes it, so after a detach it only comes back on the next attach.
        menuButton = contentView.findViewById<View>(R.id.drawer_list_menu_button)
                .apply {
                    setOnClickListener(this@DrawerSearchBlock)
                }
        dragList = contentView.findViewById(R.id.drawer_drag_list)
        searchView = contentView.findViewById<SearchMultiAutoCompleteView>(R.id.drawer_list_search_button)
                .apply {
                    setHintAndColor(R.string.search, TaskUtils.attachmentIconColor)
                    isIconified = true
                    // Tag completion is wired only if the tags module is enabled at construction,
                    // and the adapter gets the registry names as they are read here.
                    if (SettingsKeys.tagsModule.isEnabled) {
                        setAdapter(TagAutocompleteAdapter(context, EntryRegistry.getNames()))
                        tokenizer = SpaceCommaTokenizer()
                    }
                }
        // Unlike the other listeners, this click listener is set only here and is not removed in
        // onDetach.
        itemsField = contentView.findViewById<TextView>(R.id.drawer_list_items_field)
                .apply {
                    setOnClickListener(this@DrawerSearchBlock)
                }
    }

    /**
     * Refresh puts the page into expanded search mode, with the header hidden and the search view
     * at full width.
     */
    final override fun refresh() {
        setSearchShown(false)
    }

    override fun onAttachContent() {
        container.setOnClickListener(this)
        headerField.setOnClickListener(this)
        headerField.setOnLongClickListener(this)
        searchView.setOnSearchListener(this)
        searchView.setOnQueryTextListener(this)
        searchView.setOnEditorEnterListener(this)
        searchView.setOnCloseListener(this)
        menuButton.setOnClickListener(this)
        menuButton.setOnLongClickListener(this)
        // The list gets this touch listener only on drag-enabled pages; onDetach checks the same
        // flag when removing it.
        if (dragEnabled) {
            dragList.setOnTouchListener(this)
        }
    }

    /**
     * true shows the header and collapses the search view to its icon at wrap-content width; false
     * hides the header and expands the search view. For example, setSearchShown(false) sets
     * isIconified = false and width = MATCH_PARENT.
     */
    fun setSearchShown(isShow: Boolean) {
        headerField.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        searchView.apply {
            isIconified = isShow
            updateLayoutParams<ViewGroup.LayoutParams> {
                width = if (isShow) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onDetach() {
        container.setOnClickListener(null)
        headerField.setOnClickListener(null)
        headerField.setOnLongClickListener(null)
        searchView.setOnSearchListener(null)
        searchView.setOnQueryTextListener(null)
        searchView.setOnEditorEnterListener(null)
        searchView.setOnCloseListener(null)
        menuButton.setOnClickListener(null)
        menuButton.setOnLongClickListener(null)
        if (dragEnabled) {
            dragList.setOnTouchListener(null)
        }
        // This runs after the listeners are set to null, so resetting the query here is not routed
        // back to this object's query callbacks.
        clearData()
    }

    /**
     * Only the "SEARCH" entry from saveState is read, and an absent or empty query leaves the view
     * as it is. A non-empty one such as "work" expands the search, puts "work" back, filters the
     * list with it and then calls dismiss.
     */
    final override fun onRestoreState(state: Bundle) {
        state.getCharSequence("SEARCH", null)?.let {
            if (!StringUtils.isEmpty(it)) {
                setSearchShown(false)
                searchView.setQuery(it)
                bindData(null)
                dismiss()
            }
        }
    }

    fun isSearchActive(): Boolean = false

    /**
     * Restore, close and clear all end here, handing the search view and the list to
     * KeyboardUtils.moveFocus.
     */
    final override fun dismiss() {
        KeyboardUtils.moveFocus(context, searchView, dragList)
    }

    /**
     * Filters with the current query text and passes doneNotifier, wrapped in FilterDoneNotifier,
     * to the filter as its completion listener; a null doneNotifier is allowed. Any snack is
     * cleared first. When the search view is read-only nothing runs, so doneNotifier is never
     * reached.
     */
    final override fun bindData(doneNotifier: Supplier<Unit>?) {
        with(searchView) {
            if (!isReadOnly) {
                val text = query.toString()
                TaskUtils.getSnackPresenter().clearSnack()
                getFilter().filter(text, FilterDoneNotifier(doneNotifier))
            }
        }
    }

    /**
     * The view argument is unused. Focus moves between the search view's own text field and icon
     * view, and only when the context and both views are present.
     */
    final override fun applyToView(view: TextView?) {
        with (searchView) {
            if (context != null && textField != null && iconView != null) {
                KeyboardUtils.moveFocus(context, textField, iconView)
            }
        }
    }

    /** The list is filtered as the query is typed; a read-only search filters nothing. */
    override fun onQueryTextChange(newText: String): Boolean {
        if (!searchView.isReadOnly) {
            getFilter().filter(newText)
        }
        return true
    }

    /** Closing the empty search collapses it and shows the header again. */
    override fun onClose(): Boolean {
        setSearchShown(true)
        dismiss()
        return true
    }

    /**
     * Unlike onQueryTextChange and bindData, submit filters even when the search view is
     * read-only, and it clears any snack first.
     */
    final override fun onQueryTextSubmit(query: String): Boolean {
        TaskUtils.getSnackPresenter().clearSnack()
        getFilter().filter(query)
        return true
    }

    /**
     * onRestoreState here reads back only SEARCH. The query is not written for a read-only search
     * view, so that page restores with no search.
     */
    final override fun saveState(state: Bundle) {
        state.putString("DRAWER_ID", componentId);
        state.putInt("ID", listMode);
        with(searchView) {
            if (!isReadOnly) {
                state.putCharSequence("SEARCH", query);
            }
        }
    }

    /**
     * Returns to header mode with an empty query. setSearchShown(true) also iconifies, so the
     * search view ends collapsed at wrap-content width. Read-only search views are left untouched.
     */
    final override fun clearData() {
        with(searchView) {
            if (!isReadOnly) {
                setQuery("")
                isIconified = true
                setSearchShown(true)
                dismiss()
            }
        }
    }

    //-----------------------------------------------------------------------------
    // Click
    //-----------------------------------------------------------------------------

    override fun onClick(v: View) {
        // Only the header field has a branch: tapping it switches to expanded search and asks for
        // the keyboard on the text field. Clicks from the container, menu button and items field
        // reach no branch here unless a subclass overrides onClick.
        when(v.id) {
            R.id.drawer_list_header_field -> {
                setSearchShown(false)
                with(searchView) {
                    if (context != null && textField != null) {
                        KeyboardUtils.showKeyboard(context, textField)
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------
    // Touch
    //-----------------------------------------------------------------------------

    override fun onTouch(v: View?, event: MotionEvent?): Boolean = false


    //-----------------------------------------------------------------------------
    // Show
    //-----------------------------------------------------------------------------

    fun showSearch() = setSearchShown(true)

    /**
     * The layout is inflated with container as parent for its layout params but is not attached.
     * Its root must be a LinearLayout, or the cast throws.
     */
    final override fun createContentView(): LinearLayout {
        return LayoutInflater.from(context)
                .inflate(R.layout.block_drawer_list, container, false) as LinearLayout
    }

}
