/*
 * Shows icons grouped into collapsible sections in a RecyclerView grid and applies the tapped icon
 * to a category. IntervalTable maps each adapter position to one value: values below SECTION_ID
 * are section indexes, shown as headers with an arrow, and larger values are icon ids, shown as
 * tinted image cells. Tapping a header flips its expanded flag and reports the inserted or removed
 * range. Tapping an icon writes the icon's resource entry name into the category chosen by the
 * dialog's "ID" argument, refreshes the views that show categories and dismisses the dialog.
 * SectionSpanSizeLookup gives headers fallbackLength spans and icons one, and
 * ZeroSpacingDecoration removes item offsets.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.dialogs.IconGridDialog;

import app.assetpack.TaskUtils;
import androidx.core.content.ContextCompat;
import app.presenter.DetailPresenter;
import app.presenter.EditorPresenter;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.DataRecord;
import app.schedule.IntervalTable;
import app.ui3.ListView2;
import app.ui3.MenuView;
import app.ui4.AppConfigurator;
import app.collections.ArrayUtils;
import app.core.AppContext;
import app.export.PendingEntryBatcher;
import app.icons.IconLoader;
import app.presenter.ListPresenter;

public final class IconGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {
    // Values of the table below this are section indexes, the rest are icon ids
    private static final int SECTION_ID = 16;
    /**
     * View types returned by getItemViewType(); SectionSpanSizeLookup also uses them to pick span sizes.
     */
    private static final int SECTION_TYPE = 0;
    private static final int ICON_TYPE = 1;

    public final Context context;
    public final IntervalTable model;
    public final LayoutInflater inflater;
    /**
     * Pixel padding applied to all four sides of every icon cell.
     */
    public final int padding;
    /**
     * Drawn at the end of an expanded header; collapsedArrow is the same drawable loaded through a
     * different call, used for collapsed or unknown sections.
     */
    public final BitmapDrawable expandedArrow;
    public final BitmapDrawable collapsedArrow;
    public final IconGridDialog dialog;
    /**
     * Cells whose icon id equals this value are drawn selected, and the constructor moves this
     * icon to the second slot of its group.
     */
    public final int selectedIcon;

    public IconGridAdapter(final Context context, final IconGridDialog dialog,
             final int selectedIcon) {
        super();
        this.context = context;
        this.dialog = dialog;
        this.selectedIcon = selectedIcon;
        this.inflater = LayoutInflater.from(context);
        padding = context.getResources().getDimensionPixelSize(R.dimen.icon_grid_padding);
        expandedArrow = IconLoader.getIcon(context, IconLoader.INSTANCE, R.drawable.icb_down_m,
            TaskUtils.attachmentIconColor, 180);
        collapsedArrow = IconLoader.getDrawable(context.getResources(), R.drawable.icb_down_m,
            TaskUtils.attachmentIconColor, 0);
        // Section titles, handed to the model and looked up there by section index when headers
        // are bound.
        final String[] names = context.getResources().getStringArray(R.array.icons_section_title_entries);
        AppContext.ensureInitialized();
        final int[][] groups = AppConfigurator.iconGroups();
        model = new IntervalTable(names, groups,
            context.getResources().getInteger(R.integer.icon_grid_num_cols));
        // Moves the selected icon to the second place of its group
        for (int groupIndex = 0; groupIndex < SECTION_ID; ++groupIndex) {
            final int[] iconGroup = groups[groupIndex];
            final int selectedPos = ArrayUtils.indexOf(iconGroup, selectedIcon);
            if (selectedPos >= 0) {
                // Entries 1 to selectedPos-1 shift one step right and the icon lands at index 1;
                // for example, [a,b,c,d] with d at index 3 becomes [a,d,b,c]. At index 0 the loop
                // does nothing, and at index 1 it rewrites the same value.
                int temp = iconGroup[selectedPos];
                for (int i = 1; i <= selectedPos; ++i) {
                    final int entry = iconGroup[i];
                    iconGroup[i] = temp;
                    temp = entry;
                }
                break;
            }
        }
    }
    
    
    @Override
    public final int getItemCount() {
        // The count comes from the model, so it changes as sections expand or collapse.
        return model.count();
    }
    
    
    @Override
    public final int getItemViewType(final int position) {
        // For example, a lookup value of 3 is section 3's header (SECTION_TYPE), while any value
        // of 16 or more counts as an icon id (ICON_TYPE).
        return model.lookup(position) < SECTION_ID ? SECTION_TYPE : ICON_TYPE;
    }
    
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final int value = model.lookup(position);
        if (value < SECTION_ID) {
            final SectionViewHolder sectionHolder = viewHolder instanceof SectionViewHolder
                ? (SectionViewHolder) viewHolder : null;
            if (sectionHolder != null) {
                final TextView title = sectionHolder.title;
                if (title != null) {
                    final String name = (String) ArrayUtils.getOrNull(model.lookup(position), model.names);
                    title.setText(name != null ? name : "");
                    final boolean[] expandedFlags = model.expanded;
                    final int section = model.lookup(position);
                    // A section index outside the flag array yields null; like a false flag, it
                    // shows the collapsed arrow.
                    final Boolean expanded = section >= 0 && section <= expandedFlags.length - 1
                        ? expandedFlags[section] : null;
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        expanded != null && expanded ? expandedArrow : collapsedArrow, null);
                    // onClick reads this position back to find which section's header was tapped.
                    title.setTag(position);
                }
            }
        } else {
            final IconViewHolder holder = (IconViewHolder) viewHolder;
            final int icon = model.lookup(position);
            holder.icon.setImageBitmap(IconLoader.getBitmap(context.getResources(), icon, 0));
            // The position tag lets onClick map a tapped cell back to its icon id through the
            // model.
            holder.icon.setTag(position);
            // The selected state picks the first entry of the tint list and of the background
            // built in onCreateViewHolder().
            holder.icon.setSelected(selectedIcon == icon);
        }
    }
    
    
    @Override
    @SuppressLint("RestrictedApi")
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Header clicks reach the section branch of onClick only if the inflated layout's root has
        // the id icon_grid_section.
        if (viewType == SECTION_TYPE) {
            final View sectionView = inflater.inflate(R.layout.item_grid_icon_section, parent, false);
            sectionView.setOnClickListener(this);
            return new SectionViewHolder(sectionView);
        } else {
            final Context context = parent.getContext();
            final AppCompatImageView icon = new AppCompatImageView(context, null);
            // This id sends clicks on the cell to the icon branch of onClick.
            icon.setId(R.id.icon_grid_item);
            final int padding = this.padding;
            icon.setPadding(padding, padding, padding, padding);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setOnClickListener(this);
            // The first matching state wins, both here and in the StateListDrawable below, and an
            // empty state set matches any state, so the selected entries must come before the
            // default ones.
            icon.setSupportImageTintList(new ColorStateList(
                new int[][] {
                    new int[] {android.R.attr.state_selected},
                    new int[] {}
                },
                new int[] {
                    TaskUtils.accentColor,
                    TaskUtils.attachmentIconColor
                }
            ));
            final StateListDrawable background = new StateListDrawable();
            background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(
                TaskUtils.accentTransColor));
            background.addState(new int[] {}, ContextCompat.getDrawable(context, R.drawable.item_selector));
            icon.setBackground(background);
            return new IconViewHolder(icon);
        }
    }
    
    
    public static final class IconViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView icon;
        
        public IconViewHolder(final AppCompatImageView iconView) {
            super(iconView);
            icon = iconView;
        }
    }
    
    
    public static final class SectionViewHolder extends RecyclerView.ViewHolder {
        
        public TextView title;
        
        public SectionViewHolder(final View sectionView) {
            super(sectionView);
            // The whole inflated view is used as the title, so the section layout's root must be a
            // TextView or this cast throws.
            title = (TextView) sectionView;
        }
    }
    
    
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.icon_grid_section: {
                final Object sectionTag = view.getTag();
                final Integer index = sectionTag instanceof Integer ? (Integer) sectionTag : null;
                if (index != null) {
                    // Worked case: with fallbackLength 5, a header at position 0 and a group array
                    // of 12 entries, start is 6 and delta is 6, so expanding inserts positions 6
                    // to 11.
                    final int start = model.fallbackLength + index + 1;
                    final int delta = model.table[model.lookup(index)].length - model.fallbackLength - 1;
                    final int section = model.lookup(index);
                    // ^= true flips the flag in place and tests the new value, so the true branch
                    // means the section has just expanded.
                    if (model.expanded[section] ^= true) {
                        notifyItemRangeInserted(start, delta);
                        notifyItemRangeChanged(start + delta, model.count());
                    } else {
                        notifyItemRangeRemoved(start, delta);
                        notifyItemRangeChanged(start, model.count());
                    }
                    // Rebinding the header itself swaps its arrow to match the new flag.
                    notifyItemRangeChanged(index, 1);
                }
                break;
            }
            case R.id.icon_grid_item: {
                final Object itemTag = view.getTag();
                final Integer position = itemTag instanceof Integer ? (Integer) itemTag : null;
                if (position != null) {
                    final IconGridDialog dialog = this.dialog;
                    final int iconId = model.lookup(position);
                    final Context context = dialog.getContext();
                    final BaseBundle args = dialog.getArguments();
                    if (context != null && args != null) {
                        // An ID of -1 selects the category open in the editor presenter; any other
                        // value is a mode id looked up in ModeRegistry.
                        final int id = args.getInt("ID");
                        // The label stored is the resource entry name, not the numeric id; for
                        // example, R.drawable.icb_copy_to yields "icb_copy_to".
                        final String iconName = context.getResources().getResourceEntryName(iconId);
                        if (id == -1) {
                            final EditorPresenter presenter = AppContext.getEditorPresenter();
                            if (presenter != null) {
                                final CategoryEntry category = presenter.state.target;
                                final DataRecord icon = category.color;
                                // A category with no DataRecord keeps null; no new record is
                                // created.
                                category.color = icon != null ? icon.withLabel(iconName) : null;
                                final MenuView editorView = presenter.getAttachedView();
                                if (editorView != null) {
                                    editorView.refreshMenu();
                                }
                            }
                        } else {
                            ReminderHelper.ensureLoaded();
                            final CategoryEntry category = ModeRegistry.modeOf(id);
                            if (category != null) {
                                final DataRecord icon = category.color;
                                final DataRecord newIcon = icon != null ? icon.withLabel(iconName) : null;
                                category.color = newIcon;
                                // Only a non-null record is passed to the batcher, so a category
                                // without one is not reported.
                                if (newIcon != null) {
                                    PendingEntryBatcher.getCatReporter().updateEntry(id, newIcon);
                                }
                            }
                            // After the change, the list view, the logging model and the detail
                            // presenter are each asked to refresh, each one only when it is
                            // present.
                            final ListPresenter listPresenter = AppContext.getListPresenter();
                            if (listPresenter != null) {
                                // The list presenter's attached view must be a ListView2,
                                // or the cast throws.
                                final ListView2 listView = (ListView2) listPresenter.getAttachedView();
                                if (listView != null) {
                                    listView.refreshList();
                                }
                            }
                            ReminderHelper.getLoggingModel().scheduleRefresh();
                            final app.presenter.DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
                            if (detailPresenter != null) {
                                detailPresenter.refreshView();
                            }
                        }
                    }
                    // The dialog is dismissed for any tapped cell with a position tag, even when
                    // the context or arguments are missing and nothing was changed.
                    dialog.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }
    
    
    public final class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        
        @Override
        public final int getSpanSize(final int position) {
            // Headers take fallbackLength spans and icon cells take one, using the same view types
            // as getItemViewType.
            return IconGridAdapter.this.getItemViewType(position) == SECTION_TYPE ? model.fallbackLength : 1;
        }
    }
    
    
    public final class ZeroSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public final void getItemOffsets(final Rect outRect, final View view,
                                         final RecyclerView parent, final RecyclerView.State state) {
            // All four offsets are zeroed, so cells touch and any spacing comes only from each
            // cell's padding.
            outRect.left = outRect.right = outRect.top = outRect.bottom = 0;
        }
    }
}
