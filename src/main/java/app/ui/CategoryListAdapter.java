/*
 * Feeds category rows from the owner's CountCache into a DragSortListView, showing an entry only
 * when no collapsed ancestor hides it, and binds each row with its logo, title, stats or note,
 * expand and menu buttons, depth indent and highlight. The constructor installs the drag
 * controller, runs applyScale and only then attaches the adapter, so the first rows are built with
 * a row height and font size already set. When dragging is enabled, drop moves entries between
 * depths and schedules a save, and row clicks go to the presenter. Row clicks and button clicks
 * share one 300 ms debounce timestamp. notifyDataSetChanged also swaps the list for an empty-state
 * view whenever no row is visible.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.div.DivImageView;
import com.galberen.androidcore.widgets.div.DivLinearLayout;
import com.galberen.dslv.DragSortListView;

import androidx.activity.m_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.view.ViewCompat;

import app.presenter.AppStartup;
import app.presenter.CountCache;
import app.presenter.DetailPresenter2;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenterProxy;
import app.presenter.TogglePinAction;

import app.schedule.CategoryEntry;
import app.schedule.CategoryStats2;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;

import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.ThemeCache;

import app.assetpack.TaskUtils;

import app.export.PendingEntryBatcher;

import app.ui3.DialogView;

import app.ui4.PopupMenus;
import app.ui4.TaskListView;

import app.core.AppContext;

import app.icons.IconLoader;


import app.text.DrawableSpan;

import androidx.appcompat.view.SupportMenuInflater;

public final class CategoryListAdapter extends BaseAdapter
    implements DragSortListView.DropListener, AdapterView.OnItemClickListener, View.OnClickListener {

    //----------------------------------------------------------------------------------------------
    public static final class CategoryViewHolder {
        public final ImageView logoView;
        public final TextView  titleView;
        public final TextView  infoView;
        public final DivImageView expandButton;
        public final ImageView menuButton;
        public final DivLinearLayout rowLayout;
        /**
         * Visible list position of the row this holder was last bound to; getView writes it on
         * each bind and onClick reads it back to find the entry, so it stays 0 until the first
         * bind.
         */
        public int    position;

        public CategoryViewHolder(final ImageView logoView,
                           final TextView  titleView,
                           final TextView  infoView,
                           final DivImageView expandButton,
                           final ImageView menuButton,
                           final DivLinearLayout rowLayout) {
            this.logoView     = logoView;
            this.titleView    = titleView;
            this.infoView     = infoView;
            this.expandButton = expandButton;
            this.menuButton   = menuButton;
            this.position     = 0;
            this.rowLayout    = rowLayout;
        }
    }

    //----------------------------------------------------------------------------------------------
    public final Context               context;
    public final LayoutInflater        inflater;
    /**
     * Drag controller built on the list view; the constructor points its dragItems at
     * owner.state.store, so drop's expansion toggle acts on the same entries this adapter
     * displays.
     */
    public final CategoryDragSortController floatManager;
    public final ViewGroup             container;
    public final DragSortListView      listView;
    public final BitmapDrawable        expandIconM;
    public final BitmapDrawable        expandIcon;
    public final BitmapDrawable        collapseIconM;
    public final BitmapDrawable        collapseIcon;
    /**
     * Expand and collapse images picked by applyScale from the regular or the smaller M icon set;
     * getView uses iconExpanded for entries whose custom flag is set and iconCollapsed for the
     * rest.
     */
    public Drawable         iconExpanded;
    public Drawable         iconCollapsed;
    public View emptyView;
    public final DetailPresenter2 owner;
    /**
     * Starts false, so the constructor's setDragEnabled(true) passes the no-change check and
     * really installs the listeners; it also decides whether rows are enabled for clicks.
     */
    public  boolean  dragEnabled;
    public int              scaleLevel;
    /**
     * Row height in pixels set by applyScale; getView applies it, together with fontSize and
     * wideLayout, only to newly inflated rows, while recycled rows keep the values they were built
     * with.
     */
    public int              itemHeight;
    public int              fontSize;
    /**
     * True when a row is too short to stack the title and info lines, in which case getView lays
     * the title container out horizontally and trims the info margins.
     */
    public boolean          wideLayout;
    /**
     * Horizontal indent per depth level; getView multiplies it by an entry's iconId, and drop
     * divides the floating view's start padding by the controller's own copy to get the depth
     * back.
     */
    public final int offsetPadding;
    public final int buttonPadding;
    /**
     * Shared by onItemClick and onClick, so a tap on a row and a tap on its button less than 300
     * ms apart count as one action.
     */
    public long     lastClickTime;
    /**
     * Reset to -1 whenever dragging is switched on, marking that no row is floating.
     */
    public int      floatPosition;

    public CategoryListAdapter(final DetailPresenter2 owner,
             final ViewGroup container, final DragSortListView listView) {
        this.owner      = owner;
        this.container  = container;
        this.listView   = listView;
        context         = listView.getContext();
        inflater        = LayoutInflater.from(context);
        // Created before setDragEnabled(true) runs further down, since enabling hands this
        // controller to the list as its float view manager and touch listener.
        floatManager    = new CategoryDragSortController(listView, this);
        final Resources r = context.getResources();
        offsetPadding   = r.getDimensionPixelSize(R.dimen.ctrl_list_offset_padding);
        buttonPadding   = r.getDimensionPixelSize(R.dimen.drawer_drw_button_padding);
        // The two expand images pass 180 as the last argument where the two collapse images pass
        // 0; everything else about each pair matches, so they differ only in that value and in the
        // regular or M resource.
        expandIconM     = IconLoader.load(
            context, IconLoader.loader, R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 180);
        expandIcon      = IconLoader.createDrawable(
            context.getResources(), R.drawable.icb_down, TaskUtils.attachmentIconColor, 180);
        collapseIconM   = IconLoader.createDrawable(
            context.getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 0);
        collapseIcon    = IconLoader.createDrawable(
            context.getResources(), R.drawable.icb_down, TaskUtils.attachmentIconColor, 0);
        // Set before setDragEnabled(true); enabling resets it to -1 as well.
        floatPosition   = -1;
        // Common drag
        floatManager.dragItems = owner.state.store;
        // Set drag field
        setDragEnabled(true);
        listView.setDragScrollProfile(ThemeCache.dimenHelper);

        // Set scale and update modified values
        final int scalePref = AppSettings.ctrlScalePref.get();
        // Must run before setAdapter below, because the list starts asking for rows as soon as an
        // adapter is attached and getView reads itemHeight, fontSize and wideLayout.
        applyScale(scalePref);
        // Set adapter
        listView.setAdapter(this);
    }

    /** Set scale parameters */
    public final void applyScale(final int scalePref) {
        // Stored so the current scale can be read later; the sizes below are derived from the
        // pixel deviation returned for this preference.
        scaleLevel = scalePref;
        final Resources r       = context.getResources();
        final int deviatePixels = m_2.E(scalePref, r);
        itemHeight = r.getDimensionPixelSize(R.dimen.ctrl_base_item_height) + deviatePixels;
        // The font grows by a quarter of the height deviation, rounded: a deviation of 8 px makes
        // the row 8 px taller and the title text 2 px larger.
        fontSize   = r.getDimensionPixelSize(R.dimen.ctrl_list_base_font_size)
                   + AppContext.roundToInt(deviatePixels * 0.25F);
        // The layout turns wide when the row height is no more than 1.3 font sizes plus three
        // subtitle margins plus one small icon height, meaning there is no vertical room for a
        // second text line.
        wideLayout =
            itemHeight <=
            fontSize * 1.3F + 3 * r.getDimensionPixelSize(R.dimen.ctrl_list_subtitle_margin)
                + r.getDimensionPixelSize(R.dimen.icb_m_size);
        // Preference values below -2 switch both expand images to the M set; -2 and above keep the
        // regular icons.
        if (scalePref < -2) {
            iconCollapsed = collapseIconM;
            iconExpanded  = expandIconM;
        }
        else {
            iconCollapsed = collapseIcon;
            iconExpanded  = expandIcon;
        }
    }

    /**
     * Position is the visible position counted by getCount, not an index in the store, since
     * collapsed children are skipped.
     */
    public final Object getItem(final int position) {
        return owner.state.getEntry(position);
    }

    /**
     * Ids follow the visible position, so the same entry gets a different id after a parent above
     * it collapses or expands.
     */
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Rows are clickable only while dragging is enabled, because setDragEnabled(false) also
     * removes the item click listener.
     */
    public final boolean areAllItemsEnabled() {
        return dragEnabled;
    }

    public final boolean isEnabled(final int position) {
        return dragEnabled;
    }

    /**
     * Counts visible entries walking the store from index 0 to lastIndex(). An entry is counted
     * when its depth (iconId) is at most the current limit. A counted entry sets the limit to 3
     * when it is expanded (custom) and to its own depth otherwise. Hidden entries never change the
     * limit. Example: depths 0 collapsed, 1, 1, 0 expanded, 1 give rows 1, 4 and 5, so the count
     * is 3. Entries deeper than 3 are never counted. An empty store, or a negative lastIndex,
     * returns 0.
     */
    public final int getCount() {
        final EntryList list = owner.state.store;
        final int count = list.entries.size();
        int rCount = 0;
        if (count != 0) {
            final int last = list.lastIndex();
            if (last < 0) {
                return rCount;
            }
            // Items deeper than a collapsed parent are hidden
            int state = 3;
            for (int i = 0;; ++i) {
                final CategoryEntry e = list.entries.get(i);
                if (e.iconId <= state) {
                    ++rCount;
                    state = e.custom ? 3 : e.iconId;
                }
                if (i == last) {
                    return rCount;
                }
            }
        }
        return rCount;
    }

    /** Binds the category row at the given position */
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View cView;
        if (convertView == null) {
            // Holder setup runs only for freshly inflated rows; recycled rows keep their holder,
            // listeners, font size, row height and wide layout tweaks.
            cView = inflater.inflate(R.layout.item_list_active_cat, parent, false);
            final ImageView logoView  = (ImageView) cView.findViewById(R.id.cat_logo_img);
            final TextView  titleView = (TextView)  cView.findViewById(R.id.cat_title);
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, fontSize
            );
            if (wideLayout) {
                final ViewGroup.LayoutParams lps = titleView.getLayoutParams();
                if (lps instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lps).weight = 2.0F;
                    titleView.setLayoutParams(lps);
                }
            }
            final TextView  infoView = (TextView)  cView.findViewById(R.id.cat_info_field);
            if (wideLayout) {
                final ViewGroup.LayoutParams lps = infoView.getLayoutParams();
                if (lps instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lps).topMargin   = 0;
                    ((LinearLayout.LayoutParams) lps).rightMargin = buttonPadding;
                    infoView.setLayoutParams(lps);
                }
            }
            final DivImageView expandButton = (DivImageView) cView.findViewById(R.id.cat_expand_button);
            // Both buttons share this adapter as click listener; onClick tells them apart by view
            // id and finds the row through the button's parent tag.
            expandButton.setOnClickListener(this);
            final ImageView menuButton =
                (ImageView) cView.findViewById(R.id.cat_menu_button);
            menuButton.setOnClickListener(this);
            // The root view is cast to DivLinearLayout, so the row layout's root must be that
            // class or inflation fails here.
            final CategoryViewHolder holder = new CategoryViewHolder(
                logoView, titleView, infoView, expandButton, menuButton,
                (DivLinearLayout) cView
            );
            cView.setTag(holder);
            if (wideLayout) {
                final View wrView = cView.findViewById(R.id.cat_title_container);
                final LinearLayout wrLayout = wrView instanceof LinearLayout ? (LinearLayout) wrView : null;
                if (wrLayout != null) {
                    wrLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            final ViewGroup.LayoutParams lps = cView.getLayoutParams();
            // Forces every row to the scaled height computed in applyScale, overriding the height
            // given in the layout file.
            lps.height = itemHeight;
            cView.setLayoutParams(lps);
        }
        else {
            cView = convertView;
        }
        // Find according category
        final CategoryEntry category = owner.state.getEntry(position);

        // A null entry leaves the view as it was, so a recycled row can keep showing the previous
        // content.
        if (category != null) {
            final Object tag = cView.getTag();
            final CategoryViewHolder holder =
                tag instanceof CategoryViewHolder ? (CategoryViewHolder) tag : null;
            if (holder != null) {
                // Logo
                holder.logoView.setImageDrawable(m_2.Z(category, context));
                // Title
                holder.titleView.setText(category.title);
                // Info
                final CategoryStats2 stats = owner.state.countMap.get(category.id);
                final String note = category.note;
                // Statistics take priority over the note: when stats exist for the category id the
                // info line shows them and the note is ignored.
                if (stats != null) {
                    final TextView infoView = holder.infoView;
                    final Context context = infoView.getContext();
                    final StringBuilder sb = DateCache.textBuilder;
                    // The builder is a shared static, so it is cleared before use and turned into
                    // a string before anything else can reuse it.
                    sb.setLength(0);
                    //-- Prepare text spans --
                    int iTaskStart     = -1;
                    int iTImeStart     = -1;
                    int iQuantityStart = -1;
                    int iRatioStart    = -1;
                    // Tasks
                    if (stats.taskValue > 0L) {
                        iTaskStart = sb.length();
                        sb.append(' ');
                        sb.append(' ');
                        sb.append(m_2.H(11, stats.taskValue));
                    }
                    // Time
                    if (stats.timeValue > 0L) {
                        // Five spaces separate one part from the previous one, but only if an
                        // earlier part was written. Example: a task text of length 3 plus a time
                        // part puts the time start at 2 + 3 + 5 = 10.
                        if (stats.taskValue > 0L) {
                            // append space
                            for (int i = 1; i <= 5; ++i) {
                                sb.append(' ');
                            }
                        }
                        iTImeStart = sb.length();
                        sb.append(' ');
                        sb.append(' ');
                        sb.append(m_2.H(0, stats.timeValue));
                    }
                    // Quantity
                    if (stats.quantityValue > 0L) {
                        if (stats.taskValue > 0L || stats.timeValue > 0L) {
                            // append space
                            for (int i = 1; i <= 5; ++i) {
                                sb.append(' ');
                            }
                        }
                        iQuantityStart = sb.length();
                        sb.append(' ');
                        sb.append(' ');
                        sb.append(m_2.H(2, stats.quantityValue));
                    }
                    // Ratio
                    if (stats.ratioValue > 0L) {
                        if (stats.taskValue > 0L || stats.timeValue > 0L || stats.quantityValue > 0L) {
                            // append space
                            for (int i = 1; i <= 5; ++i) {
                                sb.append(' ');
                            }
                        }
                        iRatioStart = sb.length();
                        sb.append(' ');
                        sb.append(' ');
                        sb.append(m_2.H(3, stats.ratioValue));
                    }
                    final CharSequence infoText;
                    // All four values can be zero or less, in which case the info view still turns
                    // visible but holds an empty text.
                    if (sb.length() == 0) {
                        infoText = "";
                    }
                    else {
                        final int iconColor = AppContext.iconColors[3];
                        final SpannableString ss = new SpannableString(sb.toString());
                        if (iTaskStart != -1) {
                            final BitmapDrawable drawable = IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_tasks_m, iconColor, 0
                            );
                            // Each span covers exactly one character, the first of the two leading
                            // spaces, so the icon replaces that space and the second space stays
                            // as a gap before the number.
                            ss.setSpan(new DrawableSpan(drawable),
                                iTaskStart, iTaskStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        if (iTImeStart != -1) {
                            final BitmapDrawable drawable = IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_time_m, iconColor, 0
                            );
                            ss.setSpan(new DrawableSpan(drawable),
                                iTImeStart, iTImeStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        if (iQuantityStart != -1) {
                            final BitmapDrawable drawable = IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_quantity_m, iconColor, 0
                            );
                            ss.setSpan(new DrawableSpan(drawable),
                                iQuantityStart, iQuantityStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        if (iRatioStart != -1) {
                            final BitmapDrawable drawable = IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_rat_num_m, iconColor, 0
                            );
                            ss.setSpan(new DrawableSpan(drawable),
                                iRatioStart, iRatioStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        infoText = ss;
                    }
                    //------------------------
                    infoView.setText(infoText);
                    // The wide layout keeps the text color from the layout file; only the stacked
                    // layout tints the stats with the same color as their icons.
                    if (!wideLayout)
                        infoView.setTextColor(AppContext.iconColors[3]);
                    infoView.setVisibility(View.VISIBLE);
                }
                else if (note == null || note.length() == 0
                         || wideLayout) {
                    holder.infoView.setVisibility(View.GONE);
                }
                else {
                    final TextView infoView = holder.infoView;
                    infoView.setText(ReminderHelper.stripCdata(note));
                    infoView.setTextColor(TaskUtils.textColor);
                    infoView.setVisibility(View.VISIBLE);
                }
                // Fix Expand button
                final CountCache data = owner.state;
                // The visible position is mapped to a store index before asking whether child
                // entries follow; without children the expand button is hidden, so leaf rows show
                // no toggle.
                if (data.store.hasChildAbove(data.indexOf(position), category.iconId)) {
                    final DivImageView expandButton = holder.expandButton;
                    if (category.custom) {
                        expandButton.setImageDrawable(iconExpanded);
                    }
                    else {
                        expandButton.setImageDrawable(iconCollapsed);
                    }
                    holder.expandButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.expandButton.setVisibility(View.GONE);
                }
                // Fix Menu button
                final int clickAction = ((Number) AppSettings.clickOnCatPref.getParsed()).intValue();
                // Only these click preference values show the menu button; any other value hides
                // it.
                if (clickAction == 3
                    || clickAction == 4
                    || clickAction == 5
                    || clickAction == 9
                    || clickAction == 49) {
                    holder.menuButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.menuButton.setVisibility(View.GONE);
                }
                // Correct offset
                final int offset = category.iconId * offsetPadding;
                final DivLinearLayout rowLayout = holder.rowLayout;
                if (ViewCompat.getPaddingStart(rowLayout) != offset) {
                    ViewCompat.setPaddingRelative(holder.rowLayout, offset, 0, 0, 0);
                }

                // The first row draws no top divider, every row draws a bottom divider, and
                // invalidate makes recycled rows redraw with the new flags.
                holder.rowLayout.divTop = position != 0;
                holder.rowLayout.divBottom = true;
                holder.rowLayout.invalidate();
                // Set bg color: highlight the selected category
                final Integer selectedId = AppContext.getPresenter().getSelectedId();
                final int id = category.id;
                // The selected category gets the accent color; any other row, or every row when
                // nothing is selected, gets the color stored for its depth, so rowColors needs an
                // entry for each depth in use.
                holder.rowLayout.setBackgroundColor(
                    selectedId == null || selectedId.intValue() != id
                        ? AppContext.rowColors[category.iconId] : TaskUtils.accentTransColor
                );
                // Saved last so onClick can find the entry this row now shows.
                holder.position = position;
            }
        }
        return cView;
    }

    /** Notify lists about changes */
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The empty view's layout is chosen only when it is first inflated, so switching
        // state.enabled later keeps the layout picked the first time. It is added hidden and made
        // visible only if it is not visible already.
        if (getCount() == 0) {
            final int backStubId = owner.state.enabled ?
                R.layout.block_empty_frag_archive : R.layout.block_empty_frag_cats;
            if (emptyView == null) {
                emptyView = inflater.inflate(backStubId, container, false);
                emptyView.setVisibility(View.GONE);
                emptyView.setOnClickListener(new HelpClickListener(this));
                container.addView(emptyView);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        else
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void setDragEnabled(final boolean dragEnabled) {
        // Calling with the current value does nothing, which also keeps the focus changes below
        // from running twice.
        if (this.dragEnabled == dragEnabled) {
            return;
        }
        if (dragEnabled) {
            listView.setFloatViewManager(floatManager);
            listView.setOnTouchListener(floatManager);
            listView.setDropListener(this);
            listView.setOnItemClickListener(this);
            listView.setItemsCanFocus(true);
            floatPosition = -1;
        }
        else {
            // Disabling detaches all four listeners, drops selection and focus from the list,
            // moves focus to the container and stops the list from taking focus.
            listView.setFloatViewManager(null);
            listView.setOnTouchListener(null);
            listView.setDropListener(null);
            listView.setOnItemClickListener(null);
            listView.setSelected(false);

            listView.clearFocus();
            container.requestFocus();
            listView.setItemsCanFocus(false);
            listView.requestDisallowInterceptTouchEvent(true);
        }
        this.dragEnabled = dragEnabled;
    }

    /**
     * {@link DragSortListView.DropListener}
     */
    @Override
    public final void drop(final int from , final int to) {
        // Depth the dragged entry had when picked up, compared below with the depth implied by
        // where the floating view was dropped.
        final int initDepth = floatManager.dragItemDepth;
        // Новая глубина по отступу плавающего view
        int newDepth = ViewCompat.getPaddingStart(floatManager.floatView) / floatManager.offsetPadding;
        if (!AppStartup.isValidIndex(newDepth))
            newDepth = 1;
        boolean bUpdated = false;
        // Nothing is moved or saved when the entry is dropped in place at its old depth.
        if (from != to || initDepth != newDepth) {
            bUpdated = true;
            final CountCache data = owner.state;
            final PendingEntryBatcher save = ReminderHelper.getCatModel();
            // Drop positions are visible positions, so both are mapped to store indices before the
            // move.
            final int zeroFrom = data.indexOf(from);
            final int zeroTo = data.indexOf(to);
            // Which list the move acts on depends on state.enabled, and the save is scheduled from
            // the lower of the two indices, the first index the move can change.
            final EntryList list = data.enabled ? ModeRegistry.systemModes : ModeRegistry.userModes;
            list.move(zeroFrom, zeroTo, newDepth,
                TaskUtils.verifyBilling());
            save.schedule(Math.min(zeroFrom, zeroTo), list);
        }
        // Toggle expansion of the dragged item
        boolean relativeScroll = false;
        // When the controller reports the item as expanded, the dragged entry's custom flag is
        // flipped after the move. The entry is looked up again by id because the move can change
        // its index, and an entry that is no longer found is skipped.
        if (floatManager.expanded) {
            final EntryList list = floatManager.dragItems;
            final CategoryEntry e = list.getOrNull(list.indexOfId(floatManager.dragItemId));
            if (e != null) {
                e.custom = !e.custom;
            }
            relativeScroll = true;
        }
        // The list refreshes when the entries moved or an expansion flag flipped.
        if (relativeScroll || bUpdated) {
            notifyDataSetChanged();
        }
    }

    /** {@link AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)} */
    public final void onItemClick(final AdapterView<?> parent, final View v, final int arrayPos, final long id) {
        final long clickMillis = SystemClock.elapsedRealtime();
        // Clicks within 300 ms of the previous click on a row or a button are dropped.
        if ((clickMillis - lastClickTime < 300L)) {
            return;
        }
        lastClickTime = clickMillis;
        final DetailPresenter2 owner = this.owner;
        final CountCache data = owner.state;
        final CategoryEntry e = data.getEntry(arrayPos);

        if (e != null) {
            // In archive mode a click offers to unarchive; otherwise the presenter's label picks the
            // action.
            if (data.enabled) {
                m_2.Q().showShare(e);
            }
            else {
                final SchedulePresenterProxy presenter = AppContext.getPresenter();
                // Open
                final TogglePinAction currentAction = new TogglePinAction(owner);
                final String label = AppContext.getPresenter().getLabel();
                if (label == null) {
                    presenter.dispatchAction(e);
                } else {
                    switch (label) {
                        case "TASK_INPUT_LIST_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                AppContext.getPresenter().showSummary(e);
                            }
                            break;
                        case "NOTE_INPUT_LIST_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                final TaskListView listView = AppContext.getPresenter().getView();
                                if (listView != null) {
                                    listView.showTaskOptions(e);
                                }
                            }
                            break;
                        case "ATTACHMENT_INPUT_LIST_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                final TaskListView listView = AppContext.getPresenter().getView();
                                if (listView != null) {
                                    listView.showTaskStatus(e);
                                }
                            }
                            break;
                        case "ACT_SCH_INPUT_LIST_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                AppContext.getPresenter().showDetail(e);
                            }
                            break;
                        case "ACT_LOG_INPUT_LIST_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                AppContext.getPresenter().showAlternate(e);
                            }
                            break;
                        case "CAT_PARAMS_VIEW":
                            if ((Boolean) currentAction.invoke(e)) {
                                AppContext.getPresenter().showDefault(e);
                            }
                            break;
                        default:
                            presenter.dispatchAction(e);
                            break;
                    }
                }
                // The owner's dialog is refreshed only once the presenter reports its view ready,
                // and only if the dialog exists.
                if (AppContext.getPresenter().isViewReady()) {
                    final DialogView dialog = owner.getView();
                    if (dialog != null)
                        dialog.refresh();
                }
            }
        }
    }

    /** {@link View.OnClickListener#onClick(android.view.View)} */
    public final void onClick(final View view) {
        final long clickMillis = SystemClock.elapsedRealtime();
        if ((clickMillis - lastClickTime < 300L)) {
            return;
        }
        lastClickTime = clickMillis;
        // The holder is read from the tag of the button's direct parent, so both buttons must sit
        // directly in the row root that holds the tag; otherwise the click is ignored.
        final Object parent = view.getParent();
        final View rowView  = parent instanceof View ? (View) parent : null;
        final Object tag  = rowView != null ? rowView.getTag() : null;
        final CategoryViewHolder holder =
            tag instanceof CategoryViewHolder ? (CategoryViewHolder) tag : null;

        if (holder != null) {
            // Click on the Expand/Menu Button
            final int position = holder.position;
            switch (view.getId()) {
                case R.id.cat_expand_button: {
                    //-- Expand button is clicked ---
                    final DetailPresenter2 owner = this.owner;
                    final CategoryEntry category = owner.state.getEntry(position);
                    if (category != null) {
                        ReminderHelper.getCatModel();
                        // Toggling the custom flag expands or collapses the category, and the new
                        // flag is passed to setArchived with the category id. The dialog refresh
                        // then rebuilds the visible rows.
                        category.custom = !category.custom;
                        PendingEntryBatcher.getCatReporter().setArchived(category.id, category.custom);
                        final DialogView dialog = owner.getView();
                        if (dialog != null)
                            dialog.refresh();
                    }
                    break;
                }
                case R.id.cat_menu_button : {
                    //-- Menu button is clicked ---
                    final DetailPresenter2 owner = this.owner;
                    final CountCache data = owner.state;
                    // In archive mode the menu button opens a popup with unarchive and delete
                    // items for the entry; in the other mode it opens the entry's default view
                    // right away.
                    if (data.enabled) {
                        final CategoryEntry e = data.getEntry(position);
                        if (e != null) {
                            // Any open popups are dismissed first, so two menus are never open
                            // together.
                            AppContext.dismissPopups();
                            final Context context = view.getContext();
                            final MenuBuilder categoryPopup =
                                new MenuBuilder(context);
                            // ArchiveMenuListener receives the entry and handles the chosen menu
                            // item.
                            categoryPopup.setCallback(new PopupMenus.ArchiveMenuListener(e));
                            final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
                            menuInflater.inflate(R.menu.popup_cat_archived, categoryPopup);
                            // Unarchive Button
                            final MenuItem ab =
                                categoryPopup.findItem(R.id.unarchive_button);
                            ab.setIcon(IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_archive, TaskUtils.attachmentIconColor, 0
                                )
                            );
                            // Delete Button
                            final MenuItem menuItem =
                                categoryPopup.findItem(R.id.delete_button);
                            menuItem.setIcon(IconLoader.createDrawable(
                                context.getResources(), R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0
                                )
                            );
                            // New Popup
                            final MenuPopupHelper categoryMenuHelper =
                                new MenuPopupHelper(context, categoryPopup, view);
                            // The popup is anchored to the menu button, and icons are forced on so
                            // the tinted archive and delete images set above are shown.
                            categoryMenuHelper.setForceShowIcon(true);
                            categoryMenuHelper.show();
                        }
                    }
                    else {
                        // Selecting
                        final DetailPresenter2 currOwner = owner;
                        final CategoryEntry e = currOwner.state.getEntry(position);
                        if (e != null) {
                            AppContext.getPresenter().showDefault(e);
                        }
                        // The dialog is refreshed even when no entry is found at the saved
                        // position.
                        final DialogView dialog = currOwner.getView();
                        if (dialog != null)
                            dialog.refresh();
                    }
                }
            }
        }
    }
}
