/*
 * Drives a filter editor screen. The fragment inflates a form plus a toolbar search field, keeps
 * the filter in a shared ItemEditPresenter2, and redraws widgets when the presenter calls back
 * through TaskOptionsView. onCreate fetches the presenter; onActivityCreated builds the toolbar
 * search, wires the title and order fields, seeds presenter.state from arguments or saved state,
 * then calls onActivate and loadState. Property blocks for eight modes are inflated the first time
 * a mode is enabled, and their controls are registered in maps keyed by (mode, param). Refresh
 * methods walk those maps, where mode -1 matches every entry and an empty param matches every
 * param, and copy values from the state's second filter into the widgets; listeners write user
 * edits back into that same filter.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import app.icons.IconLoader;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import app.planner.util.PlannerUtils;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.CustomMaterialButtonToggleGroup;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CacheButton;
import com.galberen.androidcore.widgets.CacheTextView;

import app.core.AppContext;

import app.presenter.ItemEditPresenter2;
import app.presenter.ReminderHelper;
import app.presenter.UnitHolder;
import app.presenter.ViewAction;

import app.assetpack.TaskUtils;

import app.settings.SettingsKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.TagAutocompleteAdapter;

import app.callback.ItemListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Pair;

import app.ui.listeners.DeferredActionRunnable;
import app.ui.listeners.FilterSearchScrollRunnable;
import app.ui.listeners.FilterSearchTextListener;
import app.ui.listeners.FilterSearchToggleListener;
import app.ui.listeners.FilterSearchTouchListener;
import app.ui.listeners.FormClickListener;
import app.ui.listeners.TimeUnitSelectionListener;
import app.ui.listeners.UnitSpinnerAdapter;

import java.util.Arrays;
import kotlin.collections.CollectionsKt;

import filters.InputFilters;

import app.util3.KeyboardUtils;

import app.schedule.EntryRegistry;
import app.schedule.FilterRule;
import app.schedule.SearchFilter;

import app.captcha.ActionHolder;
import app.captcha.SpaceCommaTokenizer;

import app.ui2.TextViewAction;

import app.parcel2.TitledParcel;

import app.ui3.TaskOptionsView;


import kotlin.jvm.internal.Intrinsics;

public final class FilterSearchInputFragment extends FormFragment
        implements ItemListener, TaskOptionsView, SearchView.OnQueryTextListener, SearchView.OnCloseListener, TextWatcher,
        TextViewAction, View.OnFocusChangeListener, View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public MainActivity mainActivity;
    public ViewGroup contentView;
    public ImageView filterIcon;
    /**
     * Header rows for the eight modes, filled in onCreateView in the order of their ids:
     * categories, tasks, scheduled, logged, reminders, timers, notes and attachments. Index i is
     * the mode passed to updateHeaderIcon and updatePropertyBlock.
     */
    public TextView[] headerFields = new TextView[8];
    public CacheButton addButton;
    public AppCompatMultiAutoCompleteTextView inputField;
    /**
     * Property block per mode. A null slot means the block is not built yet, which is what makes
     * updatePropertyBlock inflate it only once.
     */
    public ViewGroup[] propertyContainers = new ViewGroup[8];
    /**
     * Archived block built by refreshHeader when the archive module is on. dismiss also uses it as
     * the target when moving focus.
     */
    public ViewGroup archivedContainer;
    /**
     * Maps are keyed by Pair(mode, param), with mode -1 for the archived block. LinkedHashMap
     * keeps insertion order, so refresh loops visit widgets in the order their blocks were built.
     */
    public final LinkedHashMap<Pair<Integer, String>, ViewGroup> withinContainers =
            new LinkedHashMap<>();
    /**
     * Holds only the groups that updatePropertyBlock puts in explicitly: the tasks "scheduled="
     * group and the quantity and value unit groups of modes 2 and 3. Other toggle groups are bound
     * but not listed, so the map-driven methods below do not reach them.
     */
    public final LinkedHashMap<Pair<Integer, String>, MaterialButtonToggleGroup> toggleGroups =
            new LinkedHashMap<>();
    /**
     * Labels whose style shows whether their selector is set. The archived label is stored under
     * mode -1 with key "//archived=".
     */
    public final LinkedHashMap<Pair<Integer, String>, CacheTextView> labelViews =
            new LinkedHashMap<>();
    /**
     * Amount fields: "within=" for modes 1 and 2, and "last=" for mode 3. Each field also carries
     * a FilterFieldWatcher.
     */
    public final LinkedHashMap<Pair<Integer, String>, EditText> numberEdits =
            new LinkedHashMap<>();
    /**
     * Time unit spinners. Every entry is keyed with param "time_unit=", so the amount used to
     * choose plural forms is looked up separately.
     */
    public final LinkedHashMap<Pair<Integer, String>, Spinner> unitSpinners =
            new LinkedHashMap<>();
    public TextView orderField;
    public LinearLayout toolbarContainer;
    public SearchMultiAutoCompleteView searchView;
    public EditText searchInput;
    /**
     * Shared presenter set in onCreate. Later methods use it without a null check. state.first
     * comes from the "INITIAL" argument; state.second is the filter every widget reads and writes.
     */
    public ItemEditPresenter2 presenter;

    /**
     * restoreToggleGroup removes the listeners before its per-button loop and calls this method
     * afterward, so the loop runs with no checked listener attached.
     */
    public final void bindToggleGroup(@NotNull final MaterialButtonToggleGroup toggleGroup,
                                      final int mode,
                                      @NotNull final String param) {
        // Each call replaces the group's checked listeners with a single one. Only
        // CustomMaterialButtonToggleGroup instances also get a unit menu action for param.
        toggleGroup.clearOnButtonCheckedListeners();
        // The listener is given this fragment, the mode, the param and the group, so one listener
        // instance serves exactly one group.
        toggleGroup.addOnButtonCheckedListener(new FilterSearchToggleListener(this, mode, param, toggleGroup));
        final CustomMaterialButtonToggleGroup customToggleGroup =
                toggleGroup instanceof CustomMaterialButtonToggleGroup
                        ? (CustomMaterialButtonToggleGroup) toggleGroup : null;
        if (customToggleGroup != null) {
            customToggleGroup.actionHolder =
                    new ActionHolder(new UnitButtonMenuAction(param));
        }
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is fetched under "FILTER_PRESENTER" before initPresenter runs. Every later
        // lifecycle method relies on it being non-null.
        presenter = (ItemEditPresenter2) m_2.o0().get("FILTER_PRESENTER", null);
        initPresenter();
    }

    @Override
    public final void onCreateOptionsMenu(@NotNull final Menu menu, @NotNull final MenuInflater inflater) {
        // apply_button in this menu is shown or hidden by onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_frag_apply, menu);
    }

    @Nullable
    @Override
    public final View onCreateView(@NotNull final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view itself.
        final View view = inflater.inflate(R.layout.frag_input_filter, container, false);
        // If the layout root is not a ViewGroup, null is returned and contentView keeps its
        // previous value.
        final ViewGroup rootView = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (rootView != null) {
            contentView = rootView;
            final ViewGroup filterContainer = rootView.findViewById(R.id.filter_container);
            final LayoutTransition transition = new LayoutTransition();
            // CHANGING transitions animate the container as property blocks are added, shown or
            // hidden.
            transition.enableTransitionType(LayoutTransition.CHANGING);
            filterContainer.setLayoutTransition(transition);
            headerFields[0] = rootView.findViewById(R.id.cat_filter_header_field);
            headerFields[1] = rootView.findViewById(R.id.task_filter_header_field);
            headerFields[2] = rootView.findViewById(R.id.sch_act_filter_header_field);
            headerFields[3] = rootView.findViewById(R.id.log_act_filter_header_field);
            headerFields[4] = rootView.findViewById(R.id.rem_filter_header_field);
            headerFields[5] = rootView.findViewById(R.id.timer_filter_header_field);
            headerFields[6] = rootView.findViewById(R.id.note_filter_header_field);
            headerFields[7] = rootView.findViewById(R.id.attachment_filter_header_field);
            // Each header gets a FormClickListener with its own index i and the constant 1;
            // missing headers are skipped.
            for (int i = 0; i < headerFields.length; ++i) {
                final TextView headField = headerFields[i];
                if (headField != null) {
                    headField.setOnClickListener(new FormClickListener(this, i, 1));
                }
            }
            // These maps and blocks are emptied so refresh loops never write to views left from an
            // earlier view.
            numberEdits.clear();
            unitSpinners.clear();
            labelViews.clear();
            Arrays.fill(propertyContainers, null);
            archivedContainer = null;
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();
        mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            toolbarContainer = mainActivity.toolbarLayout;
            if (toolbarContainer != null) {
                // Inflated with attachToRoot false, then configured, and added to the toolbar only
                // at the end of this block.
                final View toolbarSearch =
                        mainActivity.getLayoutInflater().inflate(
                                R.layout.item_toolbar_multi_auto_complete_search,
                                toolbarContainer,
                                false);
                searchView = toolbarSearch instanceof SearchMultiAutoCompleteView
                        ? (SearchMultiAutoCompleteView) toolbarSearch : null;
                if (searchView != null) {
                    searchView.setHintWithColor(R.string.search, TaskUtils.accentColor);
                    searchView.setIconified(false);
                    searchInput = searchView.findViewById(R.id.search_multi_auto_complete_input_field);
                    // The search input is bound to this fragment's applyToView and also reports
                    // focus changes to onFocusChange.
                    AppContext.bindInput(searchInput, this);
                    searchInput.setOnFocusChangeListener(this);
                    TaskUtils.getCallbackManager().post(new ViewAction(2, this));

                    final Context context = searchView.getContext();
                    ArrayList<String> autoCompleteCollection;
                    // Suggestions come from the "TAGS" argument or, when it is absent, from
                    // EntryRegistry names. With the tags module off, the list starts empty.
                    if (SettingsKeys.tagsModule.get()) {
                        final Bundle args = getArguments();
                        autoCompleteCollection = args != null
                                ? args.getStringArrayList("TAGS") : null;
                        if (autoCompleteCollection == null) {
                            autoCompleteCollection = EntryRegistry.getNames();
                        }
                    } else {
                        autoCompleteCollection = new ArrayList<>();
                    }
                    // The list is copied before the operator words are added, so neither the
                    // argument list nor the registry list is changed.
                    autoCompleteCollection = new ArrayList<>(autoCompleteCollection);
                    // AND, OR and NOT are always offered. For example, an empty tag list yields
                    // exactly these three suggestions.
                    autoCompleteCollection.add("AND");
                    autoCompleteCollection.add("OR");
                    autoCompleteCollection.add("NOT");
                    searchView.setAdapter(new TagAutocompleteAdapter(context, autoCompleteCollection));
                    searchView.setTokenizer(new SpaceCommaTokenizer());
                    searchView.setOnCloseListener(this);
                    searchView.setOnQueryTextListener(this);

                    toolbarContainer.addView(searchView);
                }
            }
        }

        // The emblem is looked up twice. A missing view, or one that is not an ImageView, leaves
        // filterIcon null.
        filterIcon = contentView != null
                ? contentView.findViewById(R.id.emblem_img) instanceof ImageView
                    ? (ImageView) contentView.findViewById(R.id.emblem_img) : null
                : null;
        if (filterIcon != null) {
            filterIcon.setImageResource(R.drawable.icb_filter);
        }

        inputField = contentView != null
                ? (AppCompatMultiAutoCompleteTextView) contentView.findViewById(R.id.input_field)
                : null;
        if (inputField != null) {
            inputField.setHint(getString(R.string.title));
            inputField.setSingleLine(true);
            // setSingleLine(true) resets max lines and horizontal scrolling, so those two are set
            // after it; the title can then wrap to three lines.
            inputField.setMaxLines(3);
            inputField.setHorizontallyScrolling(false);
            inputField.setFilters(InputFilters.TITLE);
            // This fragment's afterTextChanged copies the title into the edited filter on each
            // change.
            inputField.addTextChangedListener(this);
            // Enter or editor actions on the title go to FilterSearchTextListener with 0; number
            // fields use 1.
            AppContext.bindInput(inputField, new FilterSearchTextListener(this, 0));
        }

        orderField = contentView != null
                ? (TextView) contentView.findViewById(R.id.order_field)
                : null;
        if (orderField != null) {
            orderField.setOnClickListener(this);
        }
        addButton = contentView != null
                ? (CacheButton) contentView.findViewById(R.id.add_button)
                : null;
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }

        // The fragment is attached before state is seeded, loadState runs only after the state is
        // in place.
        presenter.attachView(this);
        // A fresh start builds state from arguments alone: the "INITIAL" filter, or new
        // SearchFilter(0) when it is missing, plus "MODE". A restore takes the edited filter from
        // the saved "CURRENT" parcel and the mode from saved state, each falling back to new
        // SearchFilter(0).
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            final TitledParcel initialParcel = args.getParcelable("INITIAL");
            final SearchFilter initialFilter = initialParcel != null ? initialParcel.filter : null;
            presenter.state = new UnitHolder(
                    initialFilter == null ? new SearchFilter(0) : initialFilter,
                    null,
                    args.getInt("MODE"),
                    10);
        } else {
            final Bundle args = requireArguments();
            final TitledParcel initialParcel = args.getParcelable("INITIAL");
            final SearchFilter initialFilter = initialParcel != null ? initialParcel.filter : null;
            final TitledParcel currentParcel = savedInstanceState.getParcelable("CURRENT");
            final SearchFilter currentFilter = currentParcel != null ? currentParcel.filter : null;
            presenter.state = new UnitHolder(
                    initialFilter == null ? new SearchFilter(0) : initialFilter,
                    currentFilter == null ? new SearchFilter(0) : currentFilter,
                    savedInstanceState.getInt("MODE"),
                    8);
        }
        if (searchView != null) {
            // The toolbar query starts as the edited filter's title2.
            searchView.setQuerySafe(presenter.state.second.title2);
        }
        final Bundle args = getArguments();
        if (args != null) {
            // POS places the search cursor, capped at the text length. For example, POS 12 with a
            // 5-character query puts it at 5. An absent POS reads 0 and moves the cursor to the
            // start, and a negative POS leaves it where it is.
            final int pos = args.getInt("POS");
            if (pos >= 0 && searchInput != null) {
                searchInput.setSelection(Math.min(pos, searchInput.length()));
            }
        }
        // onActivate runs before loadState, so the form index, action bar and menu are set before
        // the presenter loads.
        onActivate();
        presenter.loadState();
    }

    @Override
    public final void onDestroy() {
        // The view is detached before the superclass teardown.
        presenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        if (mainActivity != null) {
            // 54 is this form's index, the same value getIndex returns.
            mainActivity.setCurrentForm(54);
            mainActivity.refreshActionBar(54);
        }
        setMenuVisibility(true);
    }

    @Override
    public final void onRelease() {
        lifecycleStage = 3;
        presenter.onDestroy();
        // Removes the toolbar search that onActivityCreated added to the activity's toolbar
        // layout; without this it would stay in the toolbar.
        if (toolbarContainer != null && searchView != null) {
            toolbarContainer.removeView(searchView);
        }
    }

    @Override
    public final void setMenuVisibility(final boolean customViewVisible) {
        // The argument is ignored. Both the menu and the search view follow isActive(), so
        // onDeactivate's false has effect only through the stage it sets first.
        super.setMenuVisibility(isActive());
        if (searchView != null) {
            searchView.setVisibility(isActive() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void invalidateMenu() {
        if (mainActivity != null) {
            mainActivity.invalidateOptionsMenu();
        }
    }

    /* Input Form */

    @Override
    public final int getIndex() {
        return 54;
    }

    /**
     * Full redraw of the menu, hint and the visibility of icon, title, order and add controls,
     * followed by the title action and a scroll to the top.
     */
    @Override
    public final void refresh() {
        invalidateMenu();
        updateSearchHint();
        updateIconsVisibility();
        updateOrderVisibility();
        updateAddButtonVisibility();
        if (inputField != null) {
            // Posted, so it runs later on the UI thread's queue rather than during this refresh.
            inputField.post(new DeferredActionRunnable(0, inputField));
        }
        final ScrollView scrollView = contentView instanceof ScrollView
                ? (ScrollView) contentView : null;
        // Scrolling resets only when the root view is itself a ScrollView.
        if (scrollView != null) {
            scrollView.setScrollY(0);
        }
    }

    /**
     * Copies the whole edited filter into the form, in this order: title, header icons, property
     * blocks, archived block, the TaskOptionsView defaults, and finally every label.
     */
    @Override
    public final void refreshHeader() {
        updateSearchHint();
        updateIconsVisibility();
        if (inputField != null) {
            // Setting the text fires this fragment's afterTextChanged, which writes the same title
            // back into the filter and updates boldness.
            inputField.setText(presenter.state.second.title);
            inputField.setTypeface(null, inputField.length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
        }
        updateOrderVisibility();
        updateOrderText(SettingsKeys.addFilterBottom.get());
        updateAddButtonVisibility();
        // Headers of disabled modules are hidden. updatePropertyBlock checks the same settings for
        // modes 3 and 5, so their blocks stay hidden too.
        if (!SettingsKeys.actLoggingModule.get() && headerFields[3] != null) {
            headerFields[3].setVisibility(View.GONE);
        }
        if (!SettingsKeys.timerModule.get() && headerFields[5] != null) {
            headerFields[5].setVisibility(View.GONE);
        }
        // All eight modes are visited, so each header tint and block visibility matches
        // isUnitEnabled for that mode.
        for (int i = 0; i < 8; ++i) {
            updateHeaderIcon(i);
            updatePropertyBlock(i);
        }

        if (SettingsKeys.archiveModule.get()) {
            // The archived block is inflated once and registered under mode -1 and "//archived=";
            // later calls only change its visibility.
            if (archivedContainer == null) {
                final ViewGroup archivedFilterContainer = contentView != null
                        ? (ViewGroup) contentView.findViewById(R.id.archived_filter_container)
                        : null;
                final Activity activity = getActivity();
                final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                if (archivedFilterContainer != null && inflater != null) {
                    final View archivedFilterProperty = inflater.inflate(
                            R.layout.block_filter_property_archived,
                            archivedFilterContainer,
                            true);
                    final ViewGroup rootView = archivedFilterProperty instanceof ViewGroup
                            ? (ViewGroup) archivedFilterProperty : null;
                    if (rootView != null) {
                        archivedContainer = rootView.findViewById(R.id.archived_container);
                        final CacheTextView archivedLabel = rootView.findViewById(R.id.archived_label);
                        if (archivedLabel != null) {
                            labelViews.put(new Pair<>(-1, "//archived="), archivedLabel);
                        }
                        final MaterialButtonToggleGroup archivedToggleGroup =
                                rootView.findViewById(R.id.archived_toggle_group);
                        if (archivedToggleGroup != null) {
                            restoreToggleGroup(archivedToggleGroup, -1, "//archived=");
                            bindToggleGroup(archivedToggleGroup, -1, "//archived=");
                        }
                    }
                }
            }
            // When the archive module is turned off, an existing block is hidden but kept, so
            // turning the module back on only shows it again.
            if (archivedContainer != null) {
                archivedContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (archivedContainer != null) {
                archivedContainer.setVisibility(View.GONE);
            }
        }

        TaskOptionsView.Defaults.apply(this, 0, null, 3);
        TaskOptionsView.Defaults.applyTo(this, 0, 3);
        // Mode -1 with an empty param refreshes every registered label, including the archived
        // one.
        refreshLabels(-1, "");
    }

    /**
     * Picks the icon by mode, with any value above 6 using the attachments icon, and tints it by
     * isUnitEnabled. For example, an enabled mode 2 gets icb_acts_sch in primaryLightColor and is
     * activated. mode must be 0 to 7, because headerFields has eight slots.
     */
    @Override
    public final void updateHeaderIcon(final int mode) {
        final Context context = getContext();
        if (context != null && headerFields[mode] != null) {
            final int iconResId;
            switch (mode) {
                case 0:
                    iconResId = R.drawable.icb_cats;
                    break;
                case 1:
                    iconResId = R.drawable.icb_tasks;
                    break;
                case 2:
                    iconResId = R.drawable.icb_acts_sch;
                    break;
                case 3:
                    iconResId = R.drawable.icb_acts_log;
                    break;
                case 4:
                    iconResId = R.drawable.icb_rems;
                    break;
                case 5:
                    iconResId = R.drawable.icb_timers;
                    break;
                case 6:
                    iconResId = R.drawable.icb_notes;
                    break;
                default:
                    iconResId = R.drawable.icb_attachments;
                    break;
            }
            final int tintColor;
            final boolean unitEnabled = presenter.state.isUnitEnabled(mode);
            if (unitEnabled) {
                tintColor = TaskUtils.primaryLightColor;
            } else {
                tintColor = TaskUtils.attachmentIconColor;
            }
            // Negative resource ids go through m_2.a with 180; all others go through
            // IconLoader.load with 0. The drawable is placed at the start and the other sides are
            // cleared.
            headerFields[mode].setCompoundDrawablesWithIntrinsicBounds(
                    iconResId < 0
                            ? androidx.appcompat.widget.m_2.a(iconResId, IconLoader.INSTANCE,
                                context.getResources(), tintColor, 180)
                            : IconLoader.load(context, IconLoader.INSTANCE, iconResId, tintColor, 0),
                    null,
                    null,
                    null);
            // The activated state mirrors the enabled flag that chose the tint.
            headerFields[mode].setActivated(unitEnabled);
        }
    }

    public final void updateIconsVisibility() {
        // Icon and title field are shown only when isSingle is true; otherwise they are GONE and
        // take no space.
        final int visibility = presenter.state.isSingle() ? View.VISIBLE : View.GONE;
        if (filterIcon != null) {
            filterIcon.setVisibility(visibility);
        }
        if (inputField != null) {
            inputField.setVisibility(visibility);
        }
    }

    public final void updateSearchHint() {
        if (searchInput != null) {
            // The keywords hint is used for a single filter, and the search hint otherwise.
            PlannerUtils.setSearchHint(searchInput, presenter.state.isSingle()
                    ? R.string.keywords : R.string.search);
        }
    }

    @Override
    public final void setToggleButtonText(@NotNull final String param,
                                          @NotNull final String text,
                                          final int mode,
                                          final int position) {
        // Sets the text of the button at position in every listed group matching mode (-1 for all)
        // and param (empty for all). getChildAt returns null for a position outside the group, so
        // such groups are skipped, as are children that are not MaterialButtons.
        for (final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry :
                toggleGroups.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final MaterialButtonToggleGroup toggleGroup = entry.getValue();
            if (mode == -1 || filterKey.getFirst() == mode) {
                if (param.length() <= 0 || Intrinsics.areEqual(filterKey.getSecond(), param)) {
                    final View toggleButton = toggleGroup.getChildAt(position);
                    final MaterialButton toggleTextView =
                            toggleButton instanceof MaterialButton
                                    ? (MaterialButton) toggleButton : null;
                    if (toggleTextView != null) {
                        toggleTextView.setText(text);
                    }
                }
            }
        }
    }

    @Override
    public final void updateOrderText(final boolean toBottom) {
        final Context context = getContext();
        if (context != null && orderField != null) {
            // Both branches use icb_order in the attachment icon color. The "to bottom" variant
            // passes 180 to the loader, and the "to top" variant passes 0.
            if (toBottom) {
                orderField.setText(context.getString(R.string.to_bottom));
                final int color = TaskUtils.attachmentIconColor;
                orderField.setCompoundDrawablesWithIntrinsicBounds(
                        IconLoader.load(context, IconLoader.INSTANCE, R.drawable.icb_order, color, 180),
                        null,
                        null,
                        null);
            } else {
                orderField.setText(context.getString(R.string.to_top));
                final int color = TaskUtils.attachmentIconColor;
                orderField.setCompoundDrawablesWithIntrinsicBounds(
                        IconLoader.load(context, IconLoader.INSTANCE, R.drawable.icb_order, color, 0),
                        null,
                        null,
                        null);
            }
        }
    }

    @Override
    public final void refreshToggleGroups(final int mode) {
        for (final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry :
                toggleGroups.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final MaterialButtonToggleGroup toggleGroup = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            // The param is a fixed literal, so only groups keyed "scheduled=" are restored. For
            // example, mode 2 matches nothing, since only mode 1 registers that key, while mode -1
            // restores the tasks group.
            final boolean paramSpecified = "scheduled=".length() > 0;
            if (paramSpecified && !Intrinsics.areEqual(filterKey.getSecond(), "scheduled=")) {
                continue;
            }
            restoreToggleGroup(toggleGroup, filterKey.getFirst(), filterKey.getSecond());
        }
    }

    @Override
    public final void refreshNumberFields(final int mode) {
        // Zero shows as an empty field and any other index as its decimal text, with the cursor at
        // the end. For example, index 0 gives "" and index 14 gives "14".
        for (final Map.Entry<Pair<Integer, String>, EditText> entry : numberEdits.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final EditText numberField = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            final FilterRule.Selector selector = presenter.state.second
                    .findOption(filterKey.getFirst(), filterKey.getSecond());
            if (selector != null) {
                final String text = selector.selectedIndex() != 0
                        ? String.valueOf(selector.selectedIndex())
                        : "";
                // Once a FilterFieldWatcher is attached, new text that differs from the old text
                // makes the watcher write the same value back and refresh labels and spinners.
                numberField.setText(text);
                numberField.setSelection(text.length());
            }
        }
    }

    @Override
    public final void refreshUnitSpinners(final int mode) {
        for (final Map.Entry<Pair<Integer, String>, Spinner> entry : unitSpinners.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final Spinner unitSpinner = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            final FilterRule.Selector selector = presenter.state.second
                    .findOption(filterKey.getFirst(), filterKey.getSecond());
            if (selector != null) {
                // The amount comes from "within=" for mode arguments 1 and 2 and from "last="
                // otherwise. The lookup uses each entry's own block but this mode argument, so
                // with mode -1 every entry looks up "last=" in its block.
                final FilterRule.Selector amountSelector = presenter.state.second
                        .findOption(filterKey.getFirst(), mode != 1 && mode != 2
                                ? "last=" : "within=");
                if (amountSelector != null) {
                    final List<String> items;
                    // Only "time_unit=" entries get entries; any other key gets an empty adapter.
                    if (Intrinsics.areEqual(filterKey.getSecond(), "time_unit=")) {
                        final String[] quantities;
                        int resId = R.array.last_time_unit_entries_1;
                        // Mode 3 maps the plural form of the amount to one of four arrays: form 1,
                        // form 2, form 3, and anything else. Other modes use entries_1 for form 1
                        // and entries_5 for every other form; for example, mode 1 with an amount
                        // whose form is 2 gets entries_5.
                        if (mode == 3) {
                            switch (ReminderHelper.pluralForm(amountSelector.selectedIndex())) {
                                case 1:
                                    resId = R.array.last_time_unit_entries_1;
                                    break;
                                case 2:
                                    resId = R.array.last_time_unit_entries_x1;
                                    break;
                                case 3:
                                    resId = R.array.last_time_unit_entries_4;
                                    break;
                                default:
                                    resId = R.array.last_time_unit_entries_5;
                                    break;
                            }
                        } else {
                            if (ReminderHelper.pluralForm(amountSelector.selectedIndex()) != 1) {
                                resId = R.array.last_time_unit_entries_5;
                            }
                        }
                        quantities = requireContext().getResources().getStringArray(resId);
                        // An empty array gives an empty list, one entry gives a
                        // singleton list, and two or more are copied into an ArrayList.
                        items = quantities.length != 0
                                ? quantities.length != 1 ?
                                    new ArrayList<>(Arrays.asList(quantities))
                                    : Collections.singletonList(quantities[0])
                                : Collections.<String>emptyList();
                    } else {
                        items = Collections.<String>emptyList();
                    }
                    final Context context = requireContext();
                    final ArrayAdapter<String> spinnerAdapter =
                            new UnitSpinnerAdapter(context, items);
                    spinnerAdapter.setDropDownViewResource(R.layout.item_drop_down_drawer);
                    // A new adapter is set on every call, so the previous selection is lost unless
                    // the block below sets it again.
                    unitSpinner.setAdapter(spinnerAdapter);
                    // The stored index is one-based, so index 3 selects spinner position 2. An
                    // unset selector leaves the new adapter's default selection.
                    if (selector.isSet() && Intrinsics.areEqual(filterKey.getSecond(), "time_unit=")) {
                        unitSpinner.setSelection(selector.selectedIndex() - 1);
                    }
                }
            }
        }
    }

    public final void updateAddButtonVisibility() {
        if (addButton != null) {
            // Shown only when the add-to-bottom setting is on and the state mode is 2.
            final int visibility = SettingsKeys.addFilterBottom.get()
                    && presenter.state.mode == 2
                    ? View.VISIBLE : View.GONE;
            addButton.setVisibility(visibility);
        }
    }

    @Override
    public final void updateToggleVisibility(final int mode, @NotNull final String param) {
        for (final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry :
                toggleGroups.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final MaterialButtonToggleGroup toggleGroup = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            final boolean paramSpecified = param.length() > 0;
            if (paramSpecified && !Intrinsics.areEqual(filterKey.getSecond(), param)) {
                continue;
            }
            final UnitHolder state = presenter.state;
            final int index = filterKey.getFirst();
            final String keyParam = filterKey.getSecond();
            // Groups with any other param are always made visible.
            boolean available = true;
            // Unit toggles are shown only for the matching measure type and when units exist
            if (Intrinsics.areEqual(keyParam, "quantity_unit=")
                    || Intrinsics.areEqual(keyParam, "value_unit=")) {
                final SearchFilter filter = state.second;
                // quantity_unit= needs type index 2 selected and value_unit= needs index 3. For
                // example, a value group stays hidden while only index 2 is on. A block with no
                // "type=" selector, or no known units for the param, also hides the group.
                final int typeIndex = Intrinsics.areEqual(keyParam, "quantity_unit=") ? 2 : 3;
                final FilterRule.Selector typeSelector = filter.findOption(index, "type=");
                if (typeSelector == null || !typeSelector.isSelected(typeIndex)
                        || UnitHolder.unitsFor(keyParam).isEmpty()) {
                    available = false;
                }
            }
            final int visibility = available ? View.VISIBLE : View.GONE;
            toggleGroup.setVisibility(visibility);
        }
    }

    @Override
    public final void updateContainerVisibility(final int mode, @NotNull final String param) {
        for (final Map.Entry<Pair<Integer, String>, ViewGroup> entry :
                withinContainers.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final ViewGroup timeContainer = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            final boolean paramSpecified = param.length() > 0;
            if (paramSpecified && !Intrinsics.areEqual(filterKey.getSecond(), param)) {
                continue;
            }
            // Visibility follows exactly what the edited filter's filterWithin reports for the
            // entry's mode and param.
            boolean filtered = presenter.state.second
                    .filterWithin(filterKey.getFirst(), filterKey.getSecond());
            final int visibility = filtered ? View.VISIBLE : View.GONE;
            timeContainer.setVisibility(visibility);
        }
    }

    public final void updateOrderVisibility() {
        if (orderField != null) {
            final UnitHolder state = presenter.state;
            // Shown only for a single filter whose edited copy has id -1.
            final int visibility =
                    state.isSingle() && state.second.id == -1
                            ? View.VISIBLE
                            : View.GONE;
            orderField.setVisibility(visibility);
        }
    }

    /**
     * Each mode follows the same pattern. When the mode is enabled (and, for modes 3 and 5, its
     * module setting is on), the block is inflated into its container the first time, its controls
     * are restored, bound and registered in the maps, and then it is shown. When disabled, an
     * existing block is hidden but not removed. If the container or inflater is missing, the slot
     * stays null and the next call tries again.
     */
    @Override
    public final void updatePropertyBlock(final int mode) {
        switch (mode) {
            case 0:
                if (presenter.state.isUnitEnabled(0)) {
                    if (propertyContainers[0] == null) {
                        final ViewGroup catFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.cat_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (catFilterContainer != null && inflater != null) {
                            // With attachToRoot true, inflate returns the container itself, so the
                            // lookups below search the whole container.
                            final View catPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_cat,
                                    catFilterContainer,
                                    true);
                            final ViewGroup rootView = catPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) catPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[0] =
                                        rootView.findViewById(R.id.cat_filter_property_container);
                                final CacheTextView catSubcatLabel =
                                        rootView.findViewById(R.id.cat_subcat_label);
                                labelViews.put(new Pair<>(0, "subcategory="), catSubcatLabel);
                                final MaterialButtonToggleGroup catSubcatToggleGroup =
                                        rootView.findViewById(R.id.cat_subcat_toggle_group);
                                restoreToggleGroup(catSubcatToggleGroup, 0, "subcategory=");
                                // bindToggleGroup is called again because restoreToggleGroup binds
                                // only when a selector exists. A second bind only replaces the
                                // single listener.
                                bindToggleGroup(catSubcatToggleGroup, 0, "subcategory=");
                            }
                        }
                    }
                    if (propertyContainers[0] != null) {
                        propertyContainers[0].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[0] != null) {
                        propertyContainers[0].setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                if (presenter.state.isUnitEnabled(1)) {
                    if (propertyContainers[1] == null) {
                        final ViewGroup taskFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.task_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (taskFilterContainer != null && inflater != null) {
                            final View taskPropertyContainer =
                                    inflater.inflate(R.layout.block_filter_properties_task_search,
                                            taskFilterContainer,
                                            true);
                            final ViewGroup rootView = taskPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) taskPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[1] =
                                        rootView.findViewById(R.id.task_filter_property_container);
                                final CacheTextView taskPriorityLabel =
                                        rootView.findViewById(R.id.task_priority_label);
                                labelViews.put(new Pair<>(1, "priority="),
                                        taskPriorityLabel);
                                final MaterialButtonToggleGroup taskPriorityToggleGroup =
                                        rootView.findViewById(R.id.task_priority_toggle_group);
                                restoreToggleGroup(taskPriorityToggleGroup, 1, "priority=");
                                bindToggleGroup(taskPriorityToggleGroup, 1, "priority=");

                                final CacheTextView taskSubtaskLabel =
                                        rootView.findViewById(R.id.task_subtask_label);
                                labelViews.put(new Pair<>(1, "subtask="), taskSubtaskLabel);
                                final MaterialButtonToggleGroup taskSubtaskToggleGroup =
                                        rootView.findViewById(R.id.task_subtask_toggle_group);
                                restoreToggleGroup(taskSubtaskToggleGroup, 1, "subtask=");
                                bindToggleGroup(taskSubtaskToggleGroup, 1, "subtask=");

                                final CacheTextView taskCompletedLabel =
                                        rootView.findViewById(R.id.task_completed_label);
                                labelViews.put(new Pair<>(1, "completed="),
                                        taskCompletedLabel);
                                final MaterialButtonToggleGroup taskCompletedToggleGroup =
                                        rootView.findViewById(R.id.task_completed_toggle_group);
                                restoreToggleGroup(taskCompletedToggleGroup, 1, "completed=");
                                bindToggleGroup(taskCompletedToggleGroup, 1, "completed=");

                                final MaterialButtonToggleGroup taskScheduledToggleGroup =
                                        rootView.findViewById(R.id.task_scheduled_toggle_group);
                                // This is the only group of the tasks block put in toggleGroups,
                                // which is how refreshToggleGroups and the watcher's
                                // scheduled-option toggle reach it.
                                toggleGroups.put(new Pair<>(1, "scheduled="),
                                        taskScheduledToggleGroup);
                                restoreToggleGroup(taskScheduledToggleGroup, 1, "scheduled=");
                                // scrollToSelected runs after restore, so it scrolls to the
                                // restored selection.
                                scrollToSelected(taskScheduledToggleGroup, 1, "scheduled=");
                                bindToggleGroup(taskScheduledToggleGroup, 1, "scheduled=");

                                final ViewGroup withinTimeContainer =
                                        rootView.findViewById(R.id.container);
                                withinContainers.put(new Pair<>(1, "within="),
                                        withinTimeContainer);

                                final CacheTextView timeLabel = rootView.findViewById(R.id.time_label);
                                labelViews.put(new Pair<>(1, "within="),
                                        timeLabel);

                                final Context context = getContext();
                                if (context != null) {
                                    timeLabel.setText(context.getString(R.string.within));
                                    timeLabel.setCompoundDrawablesWithIntrinsicBounds(
                                            IconLoader.load(context, IconLoader.INSTANCE,
                                                    R.drawable.icb_date_within,
                                                    -234095682,
                                                    0),
                                            null,
                                            null,
                                            null);
                                }
                                final EditText clickableTimeNumberEdit =
                                        rootView.findViewById(R.id.time_number_edit);
                                // Each block's copy of time_number_edit gets its own generated id,
                                // because modes 1, 2 and 3 inflate layouts sharing that id.
                                clickableTimeNumberEdit.setId(View.generateViewId());
                                numberEdits.put(new Pair<>(1, "within="),
                                        clickableTimeNumberEdit);
                                // The field is filled before bindNumberInput, so the initial text
                                // does not reach the watcher.
                                refreshNumberFields(1);
                                bindNumberInput(clickableTimeNumberEdit, 1, "within=");
                                final Spinner timeUnitSpinner = rootView.findViewById(R.id.time_unit_spinner);
                                timeUnitSpinner.setId(View.generateViewId());
                                unitSpinners.put(new Pair<>(1, "time_unit="),
                                        timeUnitSpinner);
                                // The spinner is filled before bindUnitSpinner, so setting its
                                // adapter and selection does not reach the selection listener.
                                refreshUnitSpinners(1);
                                bindUnitSpinner(timeUnitSpinner, 1);
                            }
                        }
                    }
                    if (propertyContainers[1] != null) {
                        propertyContainers[1].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[1] != null) {
                        propertyContainers[1].setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (presenter.state.isUnitEnabled(2)) {
                    if (propertyContainers[2] == null) {
                        final ViewGroup actSchFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.act_sch_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (actSchFilterContainer != null && inflater != null) {
                            final View actSchPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_act_sch_search,
                                    actSchFilterContainer,
                                    true);
                            final ViewGroup rootView = actSchPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) actSchPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[2] =
                                        rootView.findViewById(R.id.act_sch_filter_property_container);
                                final MaterialButtonToggleGroup actSchMeasureToggleGroup =
                                        rootView.findViewById(R.id.act_sch_measure_toggle_group);
                                restoreToggleGroup(actSchMeasureToggleGroup, 2, "type=");
                                scrollToSelected(actSchMeasureToggleGroup, 2, "type=");
                                bindToggleGroup(actSchMeasureToggleGroup, 2, "type=");
                                final CustomMaterialButtonToggleGroup scheduledQuantityToggleGroup =
                                        rootView.findViewById(R.id.quantity_unit_toggle_group);
                                toggleGroups.put(new Pair<>(2, "quantity_unit="),
                                        scheduledQuantityToggleGroup);
                                // Unit buttons are added before restoreToggleGroup, so the group
                                // already has its buttons when restore walks the selector indices.
                                fillUnitButtons(scheduledQuantityToggleGroup, "quantity_unit=");
                                restoreToggleGroup(scheduledQuantityToggleGroup, 2, "quantity_unit=");
                                scrollToSelected(scheduledQuantityToggleGroup, 2, "quantity_unit=");
                                bindToggleGroup(scheduledQuantityToggleGroup, 2, "quantity_unit=");
                                final CustomMaterialButtonToggleGroup scheduledValueToggleGroup =
                                        rootView.findViewById(R.id.value_unit_toggle_group);
                                toggleGroups.put(new Pair<>(2, "value_unit="),
                                        scheduledValueToggleGroup);
                                fillUnitButtons(scheduledValueToggleGroup, "value_unit=");
                                restoreToggleGroup(scheduledValueToggleGroup, 2, "value_unit=");
                                scrollToSelected(scheduledValueToggleGroup, 2, "value_unit=");
                                bindToggleGroup(scheduledValueToggleGroup, 2, "value_unit=");
                                final MaterialButtonToggleGroup scheduledRepeatingToggleGroup =
                                        rootView.findViewById(R.id.repeating_toggle_group);
                                // Every child gets a fresh generated id. A null child throws
                                // IndexOutOfBoundsException.
                                for (int i = 0; i < scheduledRepeatingToggleGroup.getChildCount(); ++i) {
                                    final View view = scheduledRepeatingToggleGroup.getChildAt(i);
                                    if (view != null) {
                                        view.setId(View.generateViewId());
                                    } else {
                                        throw new IndexOutOfBoundsException();
                                    }
                                }
                                // The first two children are relabeled as one-time and repeating
                                // acts; children that are not MaterialButtons keep their text.
                                final Context context = getContext();
                                if (context != null) {
                                    final View oneTimeActToggle = scheduledRepeatingToggleGroup.getChildAt(0);
                                    final MaterialButton oneTimeActToggleLabel =
                                            oneTimeActToggle instanceof MaterialButton
                                                    ? (MaterialButton) oneTimeActToggle
                                                    : null;
                                    if (oneTimeActToggleLabel != null) {
                                        oneTimeActToggleLabel.setText(
                                                context.getString(R.string.one_time_act));
                                    }
                                    final View repeatingActToggle = scheduledRepeatingToggleGroup.getChildAt(1);
                                    final MaterialButton repeatingActToggleLabel =
                                            repeatingActToggle instanceof MaterialButton
                                                    ? (MaterialButton) repeatingActToggle
                                                    : null;
                                    if (repeatingActToggleLabel != null) {
                                        repeatingActToggleLabel.setText(
                                                context.getString(R.string.repeating_act));
                                    }
                                }
                                restoreToggleGroup(scheduledRepeatingToggleGroup, 2, "repeating=");
                                scrollToSelected(scheduledRepeatingToggleGroup, 2, "repeating=");
                                bindToggleGroup(scheduledRepeatingToggleGroup, 2, "repeating=");

                                final CacheTextView timeLabel = rootView.findViewById(R.id.time_label);
                                labelViews.put(new Pair<>(2, "within="),
                                        timeLabel);

                                final Context labelContext = getContext();
                                if (labelContext != null) {
                                    timeLabel.setText(labelContext.getString(R.string.within));
                                    timeLabel.setCompoundDrawablesWithIntrinsicBounds(
                                            IconLoader.load(labelContext, IconLoader.INSTANCE,
                                                    R.drawable.icb_date_within,
                                                    -234095682,
                                                    0),
                                            null,
                                            null,
                                            null);
                                }
                                final EditText clickableTimeNumberEdit =
                                        rootView.findViewById(R.id.time_number_edit);
                                clickableTimeNumberEdit.setId(View.generateViewId());
                                numberEdits.put(new Pair<>(2, "within="),
                                        clickableTimeNumberEdit);
                                refreshNumberFields(2);
                                bindNumberInput(clickableTimeNumberEdit, 2, "within=");
                                final Spinner timeUnitSpinner = rootView.findViewById(R.id.time_unit_spinner);
                                timeUnitSpinner.setId(View.generateViewId());
                                unitSpinners.put(new Pair<>(2, "time_unit="),
                                        timeUnitSpinner);
                                refreshUnitSpinners(2);
                                bindUnitSpinner(timeUnitSpinner, 2);
                            }
                        }
                    }
                    if (propertyContainers[2] != null) {
                        propertyContainers[2].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[2] != null) {
                        propertyContainers[2].setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                // Requires the act logging module as well as mode 3 being enabled, matching the
                // header hidden in refreshHeader.
                if (SettingsKeys.actLoggingModule.get()
                        && presenter.state.isUnitEnabled(3)) {
                    if (propertyContainers[3] == null) {
                        final ViewGroup actLogFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.act_log_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (actLogFilterContainer != null && inflater != null) {
                            final View actLogPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_act_log_search,
                                    actLogFilterContainer,
                                    true);
                            final ViewGroup rootView = actLogPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) actLogPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[3] =
                                        rootView.findViewById(R.id.act_log_filter_property_container);
                                final MaterialButtonToggleGroup actLogMeasureToggleGroup =
                                        rootView.findViewById(R.id.act_log_measure_toggle_group);
                                restoreToggleGroup(actLogMeasureToggleGroup, 3, "type=");
                                scrollToSelected(actLogMeasureToggleGroup, 3, "type=");
                                bindToggleGroup(actLogMeasureToggleGroup, 3, "type=");
                                final CustomMaterialButtonToggleGroup loggedQuantityToggleGroup =
                                        rootView.findViewById(R.id.quantity_unit_toggle_group);
                                toggleGroups.put(new Pair<>(3, "quantity_unit="),
                                        loggedQuantityToggleGroup);
                                fillUnitButtons(loggedQuantityToggleGroup, "quantity_unit=");
                                restoreToggleGroup(loggedQuantityToggleGroup, 3, "quantity_unit=");
                                scrollToSelected(loggedQuantityToggleGroup, 3, "quantity_unit=");
                                bindToggleGroup(loggedQuantityToggleGroup, 3, "quantity_unit=");
                                final CustomMaterialButtonToggleGroup loggedValueToggleGroup =
                                        rootView.findViewById(R.id.value_unit_toggle_group);
                                toggleGroups.put(new Pair<>(3, "value_unit="),
                                        loggedValueToggleGroup);
                                fillUnitButtons(loggedValueToggleGroup, "value_unit=");
                                restoreToggleGroup(loggedValueToggleGroup, 3, "value_unit=");
                                scrollToSelected(loggedValueToggleGroup, 3, "value_unit=");
                                bindToggleGroup(loggedValueToggleGroup, 3, "value_unit=");

                                final CacheTextView timeLabel = rootView.findViewById(R.id.time_label);
                                // Mode 3 keys its label, number field and watcher with "last="
                                // instead of "within=", so FilterFieldWatcher takes its logged
                                // branch.
                                labelViews.put(new Pair<>(3, "last="), timeLabel);

                                final Context context = getContext();
                                if (context != null) {
                                    timeLabel.setText(context.getString(R.string.last));
                                    timeLabel.setCompoundDrawablesWithIntrinsicBounds(
                                            IconLoader.load(context, IconLoader.INSTANCE,
                                                    R.drawable.icb_date_last,
                                                    -234095682,
                                                    0),
                                            null,
                                            null,
                                            null);
                                }
                                final EditText clickableTimeNumberEdit =
                                        rootView.findViewById(R.id.time_number_edit);
                                clickableTimeNumberEdit.setId(View.generateViewId());
                                numberEdits.put(new Pair<>(3, "last="),
                                        clickableTimeNumberEdit);
                                refreshNumberFields(3);
                                bindNumberInput(clickableTimeNumberEdit, 3, "last=");
                                final Spinner timeUnitSpinner = rootView.findViewById(R.id.time_unit_spinner);
                                timeUnitSpinner.setId(View.generateViewId());
                                unitSpinners.put(new Pair<>(3, "time_unit="),
                                        timeUnitSpinner);
                                refreshUnitSpinners(3);
                                bindUnitSpinner(timeUnitSpinner, 3);
                            }
                        }
                    }
                    if (propertyContainers[3] != null) {
                        propertyContainers[3].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[3] != null) {
                        propertyContainers[3].setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                if (presenter.state.isUnitEnabled(4)) {
                    if (propertyContainers[4] == null) {
                        final ViewGroup remFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.rem_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (remFilterContainer != null && inflater != null) {
                            final View remPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_rem,
                                    remFilterContainer,
                                    true);
                            final ViewGroup rootView = remPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) remPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[4] =
                                        rootView.findViewById(R.id.rem_filter_property_container);
                                final MaterialButtonToggleGroup remStrengthToggleGroup =
                                        rootView.findViewById(R.id.rem_strength_toggle_group);
                                restoreToggleGroup(remStrengthToggleGroup, 4, "strength=");
                                scrollToSelected(remStrengthToggleGroup, 4, "strength=");
                                bindToggleGroup(remStrengthToggleGroup, 4, "strength=");

                                final MaterialButtonToggleGroup remRepeatingToggleGroup =
                                        rootView.findViewById(R.id.repeating_toggle_group);
                                // Same id regeneration and two-button relabeling as the scheduled
                                // block, with the reminder strings.
                                for (int i = 0; i < remRepeatingToggleGroup.getChildCount(); ++i) {
                                    final View view = remRepeatingToggleGroup.getChildAt(i);
                                    if (view != null) {
                                        view.setId(View.generateViewId());
                                    } else {
                                        throw new IndexOutOfBoundsException();
                                    }
                                }
                                final Context context = getContext();
                                if (context != null) {
                                    final View oneTimeRemToggle = remRepeatingToggleGroup.getChildAt(0);
                                    final MaterialButton oneTimeRemToggleLabel =
                                            oneTimeRemToggle instanceof MaterialButton
                                                    ? (MaterialButton) oneTimeRemToggle
                                                    : null;
                                    if (oneTimeRemToggleLabel != null) {
                                        oneTimeRemToggleLabel.setText(
                                                context.getString(R.string.one_time_rem));
                                    }
                                    final View repeatingRemToggle = remRepeatingToggleGroup.getChildAt(1);
                                    final MaterialButton repeatingRemToggleLabel =
                                            repeatingRemToggle instanceof MaterialButton
                                                    ? (MaterialButton) repeatingRemToggle
                                                    : null;
                                    if (repeatingRemToggleLabel != null) {
                                        repeatingRemToggleLabel.setText(
                                                context.getString(R.string.repeating_rem));
                                    }
                                }
                                restoreToggleGroup(remRepeatingToggleGroup, 4, "repeating=");
                                scrollToSelected(remRepeatingToggleGroup, 4, "repeating=");
                                bindToggleGroup(remRepeatingToggleGroup, 4, "repeating=");

                                final CacheTextView remEnabledLabel =
                                        rootView.findViewById(R.id.rem_enabled_label);
                                labelViews.put(new Pair<>(4, "enabled="),
                                        remEnabledLabel);
                                final MaterialButtonToggleGroup remEnabledToggleGroup =
                                        rootView.findViewById(R.id.rem_enabled_toggle_group);
                                // The enabled group is bound but not listed in toggleGroups; only
                                // its label is registered.
                                restoreToggleGroup(remEnabledToggleGroup, 4, "enabled=");
                                bindToggleGroup(remEnabledToggleGroup, 4, "enabled=");
                            }
                        }
                    }
                    if (propertyContainers[4] != null) {
                        propertyContainers[4].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[4] != null) {
                        propertyContainers[4].setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
                if (SettingsKeys.timerModule.get()
                        && presenter.state.isUnitEnabled(5)) {
                    if (propertyContainers[5] == null) {
                        final ViewGroup timerFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.timer_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (timerFilterContainer != null && inflater != null) {
                            final View timerPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_timer,
                                    timerFilterContainer,
                                    true);
                            final ViewGroup rootView = timerPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) timerPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[5] =
                                        rootView.findViewById(R.id.timer_filter_property_container);
                                final MaterialButtonToggleGroup timerMeasureToggleGroup =
                                        rootView.findViewById(R.id.timer_measure_toggle_group);
                                restoreToggleGroup(timerMeasureToggleGroup, 5, "type=");
                                scrollToSelected(timerMeasureToggleGroup, 5, "type=");
                                bindToggleGroup(timerMeasureToggleGroup, 5, "type=");
                            }
                        }
                    }
                    if (propertyContainers[5] != null) {
                        propertyContainers[5].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[5] != null) {
                        propertyContainers[5].setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                if (presenter.state.isUnitEnabled(6)) {
                    if (propertyContainers[6] == null) {
                        final ViewGroup noteFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.note_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (noteFilterContainer != null && inflater != null) {
                            final View notePropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_note_search,
                                    noteFilterContainer,
                                    true);
                            final ViewGroup rootView = notePropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) notePropertyContainer : null;
                            // The notes block registers no controls; only its container is kept
                            // for show and hide.
                            if (rootView != null) {
                                propertyContainers[6] =
                                        rootView.findViewById(R.id.note_filter_property_container);
                            }
                        }
                    }
                    if (propertyContainers[6] != null) {
                        propertyContainers[6].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[6] != null) {
                        propertyContainers[6].setVisibility(View.GONE);
                    }
                }
                break;
            case 7:
                if (presenter.state.isUnitEnabled(7)) {
                    if (propertyContainers[7] == null) {
                        final ViewGroup attachmentFilterContainer = contentView != null
                                ? (ViewGroup) contentView.findViewById(R.id.attachment_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
                        if (attachmentFilterContainer != null && inflater != null) {
                            final View attachmentPropertyContainer = inflater.inflate(
                                    R.layout.block_filter_properties_attachment,
                                    attachmentFilterContainer,
                                    true);
                            final ViewGroup rootView = attachmentPropertyContainer instanceof ViewGroup
                                    ? (ViewGroup) attachmentPropertyContainer : null;
                            if (rootView != null) {
                                propertyContainers[7] =
                                        rootView.findViewById(R.id.attachment_filter_property_container);
                                final MaterialButtonToggleGroup typeToggleGroup =
                                        rootView.findViewById(R.id.attachment_type_toggle_group);
                                restoreToggleGroup(typeToggleGroup, 7, "type=");
                                scrollToSelected(typeToggleGroup, 7, "type=");
                                bindToggleGroup(typeToggleGroup, 7, "type=");
                            }
                        }
                    }
                    if (propertyContainers[7] != null) {
                        propertyContainers[7].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (propertyContainers[7] != null) {
                        propertyContainers[7].setVisibility(View.GONE);
                    }
                }
                break;
            // Modes outside 0 to 7 do nothing.
            default:
                break;
        }
    }

    @Override
    public final void removeToggleChild(@NotNull final String param, final int mode, final int index) {
        // Removes the child at index from every listed group matching mode (-1 for all) and param
        // (empty for all). Unlisted groups are untouched.
        for (final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry :
                toggleGroups.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final MaterialButtonToggleGroup toggleGroup = entry.getValue();
            if (mode == -1 || filterKey.getFirst() == mode) {
                if (param.length() <= 0 || Intrinsics.areEqual(filterKey.getSecond(), param)) {
                    toggleGroup.removeViewAt(index);
                }
            }
        }
    }

    @Override
    public final void refreshLabels(final int mode, @NotNull final String param) {
        for (final Map.Entry<Pair<Integer, String>, CacheTextView> entry :
                labelViews.entrySet()) {
            final Pair<Integer, String> filterKey = entry.getKey();
            final CacheTextView labelView = entry.getValue();
            if (mode != -1 && filterKey.getFirst() != mode) {
                continue;
            }
            final boolean paramSpecified = param.length() > 0;
            if (paramSpecified && !Intrinsics.areEqual(filterKey.getSecond(), param)) {
                continue;
            }
            final FilterRule.Selector selector = presenter.state.second
                    .findOption(filterKey.getFirst(), filterKey.getSecond());
            if (selector != null) {
                // A set selector shows bold primary text with the accent tint; an unset one
                // returns to normal text and the attachment icon color. Entries with no selector
                // keep their current style.
                final boolean selected = selector.isSet();
                labelView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                labelView.setTextColor(selected ? TaskUtils.primaryTextColor : TaskUtils.textColor);
                labelView.setTintColor(selected ? TaskUtils.accentColor : TaskUtils.attachmentIconColor);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindUnitSpinner(@NotNull final Spinner unitSpinner, final int mode) {
        // Touches go to FilterSearchTouchListener, and selections to TimeUnitSelectionListener for
        // this mode.
        unitSpinner.setOnTouchListener(new FilterSearchTouchListener(this));
        unitSpinner.setOnItemSelectedListener(new TimeUnitSelectionListener(this, mode));
    }

    public final void bindNumberInput(@NotNull final EditText editText,
                                      final int mode,
                                      @NotNull final String param) {
        // The watcher gets the param, so a "within=" field writes by mode and a "last=" field
        // always writes block 3. The second binding passes 1, while the title field uses 0.
        editText.addTextChangedListener(new FilterFieldWatcher(param, this, mode, editText));
        AppContext.bindInput(editText, new FilterSearchTextListener(this, 1));
    }

    public final void restoreToggleGroup(@NotNull final MaterialButtonToggleGroup toggleGroup,
                                         final int mode,
                                         @NotNull final String param) {
        // Does nothing when the edited filter has no selector for mode and param. Otherwise it
        // detaches listeners, hands each selector index and its selected flag to m_2.l1 for this
        // group, then rebinds.
        final FilterRule.Selector selector = presenter.state.second.findOption(mode, param);
        if (selector != null) {
            toggleGroup.clearOnButtonCheckedListeners();
            final int size = selector.size();
            for (int iElem = 0; iElem < size; ++iElem) {
                m_2.l1(toggleGroup, iElem, selector.isSelected(iElem));
            }
            bindToggleGroup(toggleGroup, mode, param);
        }
    }

    public final void scrollToSelected(@NotNull final MaterialButtonToggleGroup toggleGroup,
                                       final int mode,
                                       @NotNull final String param) {
        final FilterRule.Selector selector = presenter.state.second.findOption(mode, param);
        if (selector != null) {
            // Only groups whose direct parent is a HorizontalScrollView scroll. The first selected
            // index wins: for example, selections {2, 5} scroll to button 2, and no selection
            // posts nothing.
            final HorizontalScrollView scrollView = toggleGroup.getParent() instanceof HorizontalScrollView
                    ? (HorizontalScrollView) toggleGroup.getParent() : null;
            if (scrollView != null) {
                final int size = selector.size();
                out:
                for (int i = 0; i < size; ++i) {
                    if (selector.isSelected(i)) {
                        // Posted to run later on the UI thread rather than during inflation.
                        toggleGroup.post(new FilterSearchScrollRunnable(toggleGroup, i, scrollView));
                        break out;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void fillUnitButtons(@NotNull final CustomMaterialButtonToggleGroup toggleGroup,
                                      @NotNull final String param) {
        // Only the two unit params get buttons. Each unit string from UnitHolder.unitsFor becomes
        // one inflated button, appended after the group's existing children.
        if (Intrinsics.areEqual(param, "quantity_unit=") || Intrinsics.areEqual(param, "value_unit=")) {
            for (final String unit : (List<String>) UnitHolder.unitsFor(param)) {
                final View refreshUnitView =
                        getLayoutInflater().inflate(R.layout.block_filter_property_button, toggleGroup, false);
                final MaterialButton unitView = refreshUnitView instanceof MaterialButton
                        ? (MaterialButton) refreshUnitView : null;
                if (unitView != null) {
                    unitView.setText(unit);
                    toggleGroup.addView(unitView);
                }
            }
        }
    }

    /* Actions */

    @Override
    public final void onClick(@NotNull final View v) {
        // Only the add button and the order field are handled; other clicks do nothing.
        final int id = v.getId();
        if (id != R.id.add_button) {
            if (id == R.id.order_field) {
                // The value m_2.B1 returns for the add-to-bottom setting is passed on to
                // updateOrderText.
                final boolean toBottom = m_2.B1(SettingsKeys.addFilterBottom);
                final TaskOptionsView optionsView = presenter.getView();
                if (optionsView != null) {
                    optionsView.updateOrderText(toBottom);
                }
            }
        } else {
            // When verifyBilling passes, mode switches to 1 and the view is fully redrawn, which
            // also hides the add button. Otherwise a snack is shown and the mode stays as it was.
            if (TaskUtils.verifyBilling()) {
                presenter.state.mode = 1;
                final TaskOptionsView optionsView = presenter.getView();
                if (optionsView != null) {
                    optionsView.refresh();
                }
            } else {
                TaskUtils.getSnackPresenter().show();
            }
        }
    }

    @Override
    public final void close() {
        final Context context = getContext();
        if (context != null && searchInput != null) {
            // The keyboard is hidden before the back navigation.
            KeyboardUtils.hideKeyboard(context, searchInput);
        }
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Clears field focus first through dismiss.
        final TaskOptionsView optionsView = presenter.getView();
        if (optionsView != null) {
            optionsView.dismiss();
        }
        final UnitHolder state = presenter.state;
        final boolean changed;
        // Only a single filter can count as changed, when title, title2 or the serialized form
        // differs between first and second. For example, editing only the toolbar query changes
        // title2 and counts.
        if (state.isSingle()) {
            changed = !(AppContext.isTextEqual(state.first.title, state.second.title)
                    && Intrinsics.areEqual(state.first.title2, state.second.title2)
                    && Intrinsics.areEqual(state.first.serialize(), state.second.serialize()));
        } else {
            changed = false;
        }
        boolean handled = false;
        // A dirty state skips the prompt. Returning false lets the back press continue as usual.
        if (changed && !state.dirty) {
            // Ask before discarding the unsaved filter changes
            m_2.Q().showDiscardDialog(52, 1);
            handled = true;
        }
        return handled;
    }

    /* ActionListeners */

    @Override
    public final void applyToView(@Nullable final TextView v) {
        // Runs only when context, search field and title field all exist. For a single filter it
        // moves focus to the title; otherwise it hides the keyboard and, when hasUnit is true,
        // saves title2 with the serialized filter.
        final Context context = getContext();
        if (context != null && searchInput != null && inputField != null) {
            if (presenter.state.isSingle()) {
                inputField.requestFocus();
            } else {
                KeyboardUtils.hideKeyboard(context, searchInput);
                if (presenter.state.hasUnit()) {
                    final SearchFilter data = presenter.state.second;
                    AppContext.saveSearch(data.title2, data.serialize());
                }
            }
        }
    }

    @Override
    public final void dismiss() {
        final Context context = getContext();
        // Runs only once the archived block exists, since it is passed as the focus target. Number
        // fields lose focus first, then focus moves off the search view and the title field.
        final ViewGroup rootView = archivedContainer;
        if (context != null && rootView != null) {
            for (Map.Entry<Pair<Integer, String>, EditText> entry : numberEdits.entrySet()) {
                entry.getValue().clearFocus();
            }
            if (searchView != null) {
                KeyboardUtils.moveFocus(context, searchView, rootView);
            }
            if (inputField != null) {
                KeyboardUtils.moveFocus(context, inputField, rootView);
            }
        }
    }

    @Override
    public final void onPrepareOptionsMenu(@NotNull Menu menu) {
        final MenuItem item = menu.findItem(R.id.apply_button);
        // && binds tighter than ||, so apply shows for any single filter, or when the search field
        // exists, lacks focus, and hasUnit is true.
        boolean visible = presenter.state.isSingle()
                || searchInput != null && !searchInput.hasFocus()
                && presenter.state.hasUnit();
        item.setVisible(visible);
    }

    @Override
    public final boolean onOptionsItemSelected(@NotNull final MenuItem item) {
        if (item.getItemId() == R.id.apply_button) {
            final UnitHolder state = presenter.state;
            final int mode = state.mode;
            // Mode 1 applies through the presenter, mode 2 saves the search only when hasUnit is
            // true, and other modes do nothing. The method returns false in every case.
            if (mode != 1) {
                if (mode == 2 && state.hasUnit()) {
                    final SearchFilter data = presenter.state.second;
                    AppContext.saveSearch(data.title2, data.serialize());
                }
            } else {
                presenter.apply(1);
            }
        }
        return false;
    }

    @Override
    public final boolean onQueryTextChange(@Nullable String query) {
        // Each text change stores the query as title2, so the edited filter follows the toolbar
        // text.
        presenter.state.second.title2 = query;
        return false;
    }

    @Override
    public final boolean onClose() {
        // Returning false keeps the SearchView's default close handling.
        return false;
    }

    @Override
    public final void onDeactivate() {
        // The stage is set before setMenuVisibility, which reads isActive. The activity is then
        // told the form closed.
        lifecycleStage = 2;
        setMenuVisibility(false);
        if (mainActivity != null) {
            mainActivity.onFormClosed();
        }
    }

    @Override
    public final void onFocusChange(@NotNull final View v, final boolean hasFocus) {
        // Focus on the search field affects apply_button in onPrepareOptionsMenu, so the menu is
        // invalidated.
        if (searchInput != null && v.getId() == searchInput.getId()) {
            invalidateMenu();
        }
    }

    @Override
    public final void beforeTextChanged(@Nullable final CharSequence s, final int start, final int count,
                                        final int after) {
    }

    @Override
    public final void onTextChanged(@Nullable final CharSequence s, final int start, final int before,
                                    final int count) {
    }

    @Override
    public final void afterTextChanged(@Nullable final Editable s) {
        // The title is written on every edit, including the setText in refreshHeader.
        presenter.state.second.title = String.valueOf(s);
        if (inputField != null) {
            final Typeface typeface = inputField.getTypeface();
            if (s != null && s.length() != 0) {
                // The typeface changes only when boldness flips; for example, typing a second
                // character leaves it alone.
                if (typeface == null || !typeface.isBold()) {
                    inputField.setTypeface(typeface, Typeface.BOLD);
                }
            } else if (typeface != null && typeface.isBold()) {
                inputField.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NotNull Bundle outState) {
        final UnitHolder state = presenter.state;
        // Only the edited filter and the mode are saved. onActivityCreated rebuilds the initial
        // filter from the arguments.
        outState.putParcelable("CURRENT", new TitledParcel(state.second));
        outState.putInt("MODE", state.mode);
    }

    /** The query is applied as it is typed (onQueryTextChange); submitting adds nothing. */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }

    /** True while the toolbar search field is expanded. */
    public boolean isSearchOpen() {
        return searchView != null && !searchView.isIconified();
    }
}
