/*
 * Renders and edits a search filter: eight category headers, each with a property block that is
 * inflated on first activation and then only shown or hidden, plus an optional archived block and
 * a tag-completing query field in the activity's toolbar. All state lives in the presenter's
 * SearchFilterHolder; update methods copy it into headers, toggle groups, number fields and
 * spinners, and toggle listeners write option bits back. Controls are registered in maps keyed by
 * (header id, field key), with -1 selecting all headers. onCreate must fetch the presenter and
 * onActivityCreated build its holder before any update method runs.
 */
package com.brariria.timeplanner.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewGroupKt;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CacheTextView;

import app.kit.base.util.EditTextUtils;
import app.kit.component.Components;
import app.kit.component.ui.base.IdentifiableComponent;
import app.kit.core.ui.theme.Palette;
import app.kit.core.ui.theme.drawable.TintedDrawables;
import app.kit.core.ui.util.TextViewUtils;
import app.kit.core.ui.util.UiUtils;
import app.kit.mvp.Registry;
import app.planner.core.model.SearchFilter;
import app.planner.core.model.SearchTags;
import app.planner.core.prefs.search.filter.ArchivedFilterPref;
import app.planner.core.presenter.SearchFilterHolder;
import app.planner.core.presenter.SearchFilterPresenter;
import app.planner.core.ui.search.FilterEditTextWatcher;
import app.planner.core.ui.search.FilterEditTouchListener;
import app.planner.core.ui.search.FilterSpinnerAdapter;
import app.planner.core.ui.search.FilterSpinnerItemSelectedListener;
import app.planner.core.ui.search.FilterSpinnerTouchListener;
import app.planner.core.ui.search.FilterTagAdapter;
import app.planner.core.ui.search.ToolbarSetupRunnable;
import app.planner.core.ui.text.FilterTagTokenizer;
import app.planner.core.util.ui.view.ViewUtils;
import app.planner.core.view.SearchFilterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFilterFragment extends FormFragment implements IdentifiableComponent, SearchFilterView,
        SearchView.OnCloseListener, SearchView.OnQueryTextListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener {

    /**
     * Null when the host activity is not a MainActivity; every use checks for null, so the screen
     * still works without toolbar search or form tracking.
     */
    public MainActivity mainActivity;
    public ViewGroup rootView;
    public ViewGroup archivedContainer;
    public SearchMultiAutoCompleteView searchView;
    public LinearLayout toolbarContainer;
    /**
     * Indexed by header id 0 to 7 in the order filled in onCreateView; updateHeader indexes this
     * array directly, so an id outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public TextView[] headerFields = new TextView[8];
    /**
     * One lazily inflated property block per header id; null means not inflated yet, which is the
     * signal updateProperties uses to inflate. Reset to all null in onCreateView so a recreated
     * view gets fresh blocks.
     */
    public ViewGroup[] propertyContainers = new ViewGroup[8];
    /**
     * Keys pair a header id with a field key such as "priority="; header id -1 holds the archived
     * entry. LinkedHashMap keeps insertion order, so update loops visit views in the order their
     * blocks were inflated. editViews and spinners use the same keying.
     */
    public Map<Pair<Integer, String>, CacheTextView> labelViews = new LinkedHashMap<>();
    public Map<Pair<Integer, String>, EditText> editViews = new LinkedHashMap<>();
    public EditText searchText;
    /**
     * Spinner keys use "time_unit="; the number that picks their unit words sits under a different
     * key in editViews.
     */
    public Map<Pair<Integer, String>, Spinner> spinners =
            new LinkedHashMap<>();

    /**
     * Set in onCreate and used without null checks from then on; its holder is replaced in
     * onActivityCreated.
     */
    public SearchFilterPresenter presenter;

    /**
     * Converts a number field's text to an int with empty text meaning 0, the reverse of
     * updateEditTexts, which shows a value of 0 as empty text. Example: "" gives 0 and "12" gives
     * 12; text that Integer.parseInt rejects, such as "1a" or a number beyond int range, throws
     * NumberFormatException to the caller.
     */
    public static final int parseNumber(SearchFilterFragment fragment, String s) {
        return (s.length() != 0) ? Integer.parseInt(s) : 0;
    }

    @Override
    public int getIndex() {
        return 16;
    }

    @Override
    public boolean onClose() {
        Context context = getContext();
        if (context != null && searchText != null) {
            ViewUtils.hideKeyboard(context, searchText);
        }
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from the component registry under "SEARCH_FILTER_PRESENTER" instead
        // of being built here. The registry must hold a SearchFilterPresenter under that key
        // before onCreate runs; another type fails this cast with ClassCastException, and a null
        // result breaks the later unchecked presenter calls.
        presenter = (SearchFilterPresenter) ((Registry)
                Components.getRegistry())
                .get("SEARCH_FILTER_PRESENTER", null);
        // Without this the framework would not call onCreateOptionsMenu and onPrepareOptionsMenu,
        // so the apply button would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up toolbar member
        mainActivity = (getActivity() instanceof MainActivity) ? (MainActivity) getActivity() : null;
        // All toolbar search setup is skipped when the host is not a MainActivity; searchView and
        // searchText are then not set, and the methods that use them check for null.
        if (mainActivity != null) {
            // The toolbar container is used only when the activity reports a toolbar layout;
            // otherwise it is null and no search field is created.
            toolbarContainer =
                    (mainActivity.toolbarLayout != null) ? mainActivity.toolbarContainer : null;
            if (toolbarContainer != null) {
                // Inflated with attachToRoot false, so the container only supplies layout
                // parameters; the view is added at the end of this block, after its adapter,
                // tokenizer and listeners are in place.
                final View inflatedToolbarView = mainActivity.getLayoutInflater().inflate(
                        R.layout.item_toolbar_multi_auto_complete_search, toolbarContainer, false);
                // Stays null if the layout's root is not a SearchMultiAutoCompleteView, which
                // skips the rest of the search setup.
                searchView = (SearchMultiAutoCompleteView) ((inflatedToolbarView instanceof SearchMultiAutoCompleteView) ? inflatedToolbarView : null);
                if (searchView != null) {
                    final int whiteColor = Palette.accentColor;
                    final MultiAutoCompleteTextView tv =
                            searchView.queryTextView;
                    if (tv != null) {
                        tv.setTextColor(whiteColor);
                        TextViewUtils.setHintIcon(tv, R.drawable.icb_search, R.string.search);
                    }
                    final ImageView searchIcon = searchView.searchIcon;
                    if (searchIcon != null) {
                        searchIcon.setColorFilter(whiteColor);
                    }
                    // The inner edit field gets editor-action and focus callbacks: the action key
                    // applies the filter, and focus changes refresh the options menu so the apply
                    // button hides while this field is focused. It is also the field whose
                    // keyboard is hidden and whose cursor is placed from the "POS" argument.
                    final EditText st = searchView.findViewById(R.id.search_multi_auto_complete_src_text);
                    st.setOnEditorActionListener(this);
                    st.setOnFocusChangeListener(this);
                    searchText = st;
                    UiUtils.getMainExecutor().post(new ToolbarSetupRunnable(this, toolbarContainer));

                    // Setup MultiAutoCompleteTextView
                    final Context context = searchView.getContext();
                    final Bundle arguments = getArguments();
                    ArrayList<String> tags;
                    // Tag names come from the "TAGS" argument when present, otherwise from
                    // SearchTags.getTagNames(); the assignment inside the condition means tags
                    // holds the argument list only when it is non-null.
                    if (arguments == null
                            || (tags = arguments.getStringArrayList("TAGS")) == null) {
                        tags = SearchTags.getTagNames();
                    }
                    // Copied into a fresh ArrayList before the operator words are appended, so
                    // neither the argument list nor the list from SearchTags is modified by these
                    // adds.
                    tags = new ArrayList<>(tags);
                    // The boolean operators AND, OR and NOT are offered as completions next to the
                    // tag names.
                    tags.add("AND");
                    tags.add("OR");
                    tags.add("NOT");
                    final ArrayAdapter<String> tagsAdapter =
                            new FilterTagAdapter(context, tags, context,
                                    R.layout.item_list_tag_autocomplete, tags);
                    searchView.setAdapter(tagsAdapter);
                    // The tokenizer decides where each completable token starts and ends in the
                    // query, so completion applies to the word being typed rather than the whole
                    // text.
                    searchView.setTokenizer(new FilterTagTokenizer());
                    searchView.setOnCloseListener(this);
                    searchView.setOnQueryTextListener(this);
                    // Added only after configuration; onRelease removes it again, since the
                    // container belongs to the activity and not to this fragment's view.
                    toolbarContainer.addView(searchView);
                }
            }
        }

        // The view is attached first; the filter holder and query text are set after it, and
        // onActivate and loadData run only once both are in place.
        presenter.attachView(this);

        // Setup presenter: the saved state takes precedence over the arguments
        String search;
        // Example: after a rotation the saved "SEARCH" value wins even if the arguments hold
        // another one; with neither present the query becomes the empty string. FILTER follows the
        // same order below and also defaults to the empty string.
        if (savedInstanceState == null || (search = savedInstanceState.getString("SEARCH")) == null) {
            final Bundle arguments = getArguments();
            search = (arguments != null) ? arguments.getString("SEARCH") : null;
        }
        if (search == null) {
            search = "";
        }
        String filter;
        if (savedInstanceState == null || (filter = savedInstanceState.getString("FILTER")) == null) {
            final Bundle arguments = getArguments();
            filter = (arguments != null) ? arguments.getString("FILTER") : null;
        }
        // A new holder is built on every call, replacing whatever holder the presenter had, so the
        // screen always starts from the saved or passed query and filter string.
        presenter.holder = new SearchFilterHolder(new SearchFilter(search, (filter != null) ? filter : ""));
        if (searchView != null) {
            // Shows the query held by the new holder, so the toolbar field matches the filter.
            searchView.setQuery(presenter.holder.filter.query);
        }
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when "POS" is absent, which puts the cursor at the start.
            // The position is clamped to the text length: POS 20 with a 5-character query selects
            // position 5, and a negative POS leaves the cursor unchanged.
            final int searchCursorPos = arguments.getInt("POS");
            if (searchCursorPos >= 0 && searchText != null) {
                searchText.setSelection(Math.min(searchCursorPos, searchText.length()));
            }
        }
        // onActivate marks this form current in the activity and updates menu and search view
        // visibility; loadData then runs with the holder already set.
        onActivate();
        presenter.loadData();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view. If the layout
        // root is not a ViewGroup, null is returned and no header is set up.
        final View v = inflater.inflate(R.layout.frag_search_filter,
                container, false);
        final ViewGroup root = (v instanceof ViewGroup) ? ((ViewGroup) v) : null;
        if (root != null) {
            rootView = root;
            final ViewGroup filterContainer = root.findViewById(R.id.filter_container);
            // The CHANGING transition is off by default in LayoutTransition; enabling it animates
            // the filter container's size when property blocks are inflated, shown or hidden.
            final android.animation.LayoutTransition lt = new android.animation.LayoutTransition();
            lt.enableTransitionType(android.animation.LayoutTransition.CHANGING);
            filterContainer.setLayoutTransition(lt);
            // Set up header fields
            headerFields[0] =
                    root.findViewById(R.id.cat_filter_header_field);
            headerFields[1] =
                    root.findViewById(R.id.task_filter_header_field);
            headerFields[2] =
                    root.findViewById(R.id.sch_act_filter_header_field);
            headerFields[3] =
                    root.findViewById(R.id.log_act_filter_header_field);
            headerFields[4] =
                    root.findViewById(R.id.rem_filter_header_field);
            headerFields[5] =
                    root.findViewById(R.id.timer_filter_header_field);
            headerFields[6] =
                    root.findViewById(R.id.note_filter_header_field);
            headerFields[7] =
                    root.findViewById(R.id.attachment_filter_header_field);
            // Array positions are the header ids used everywhere else: updateHeader picks icons
            // and updateProperties picks blocks by the same 0 to 7. Each header gets its own
            // listener carrying its position; a header whose view is missing from the layout stays
            // null and gets none.
            for (int cat = 0, catLen = headerFields.length; cat < catLen; cat++) {
                final TextView currFiled = headerFields[cat];
                if (currFiled != null) {
                    currFiled.setOnClickListener(
                            new CategoryHeaderClickListener(cat, this));
                }
            }
            // A new view hierarchy means previously inflated blocks and registered views belong to
            // the old one. Clearing the maps and containers makes updateProperties and updateAll
            // inflate and register fresh blocks, and keeps update loops from writing to views that
            // are no longer shown.
            editViews.clear();
            spinners.clear();
            labelViews.clear();
            Arrays.fill(propertyContainers, null);
            archivedContainer = null;
        }
        return root;
    }

    @Override
    public void updateAll() {
        // Update all filter headers
        for (int headerId = 0; headerId <= 7; headerId++) {
            // Covers headers 0 to 7, the full range of headerFields; updateProperties inflates
            // blocks only for headers active in the holder.
            updateHeader(headerId);
            updateProperties(headerId);
        }
        // The archived block is inflated the first time the preference is found enabled and then
        // kept; when the preference is off it is only hidden, keeping its registered label and
        // toggle state.
        if (ArchivedFilterPref.isEnabled()) {
            if (archivedContainer == null) {
                final ViewGroup root = rootView;
                final ViewGroup container = (root != null) ? ((ViewGroup) root.findViewById(R.id.filter_container)) : null;
                final Activity activity = getActivity();
                final LayoutInflater inflater = (activity != null) ? activity.getLayoutInflater() : null;
                if (container != null && inflater != null) {
                    // With attachToRoot true, LayoutInflater.inflate returns the root, here
                    // filter_container, not the inflated block; the following lookups therefore
                    // search the whole container.
                    final View v = inflater.inflate(R.layout.block_filter_property_archived, container, true);
                    final ViewGroup inflatedContainer = (v instanceof ViewGroup) ? ((ViewGroup) v) : null;
                    if (inflatedContainer != null) {
                        archivedContainer = inflatedContainer.findViewById(R.id.archived_container);
                        final CacheTextView label = inflatedContainer.findViewById(R.id.archived_label);
                        if (label != null) {
                            // Header id -1 keeps the archived entry apart from the eight category
                            // headers; updateLabels matches it when called with -1, as the
                            // archived toggle listener does.
                            labelViews.put(
                                    new Pair<>(-1, "//archived="),
                                    label);
                        }
                        final MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.archived_toggle_group);
                        if (group != null) {
                            // Stored checked states are written to the buttons before the listener
                            // is added, so restoring them cannot reach the listener and the
                            // property value stays as loaded. The same order is kept for every
                            // toggle group in updateProperties.
                            updateToggleStates(group, -1, "//archived=");
                            addToggleListener(group, -1, "//archived=");
                        }
                    }
                }
            }
            if (archivedContainer != null) {
                archivedContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (archivedContainer != null) {
                archivedContainer.setVisibility(View.GONE);
            }
        }
        ViewUtils.updateLabelsDefault(this, 0, null, 3, null);
    }

    @Override
    public void updateHeader(int headerId) {
        // Does nothing while the fragment has no context, such as when it is detached.
        // headerFields[headerId] throws for ids outside 0 to 7, so callers must pass a real header
        // id.
        final Context context = getContext();
        if (context != null) {
            final TextView header = headerFields[headerId];
            if (header != null) {
                int iconId;
                // Each id gets the icon named like its header view in onCreateView; default
                // handles 7, the only remaining id that passes the array lookup above.
                switch (headerId) {
                    case 0:
                        iconId = R.drawable.icb_cats;
                        break;
                    case 1:
                        iconId = R.drawable.icb_tasks;
                        break;
                    case 2:
                        iconId = R.drawable.icb_acts_sch;
                        break;
                    case 3:
                        iconId = R.drawable.icb_acts_log;
                        break;
                    case 4:
                        iconId = R.drawable.icb_rems;
                        break;
                    case 5:
                        iconId = R.drawable.icb_timers;
                        break;
                    case 6:
                        iconId = R.drawable.icb_notes;
                        break;
                    default:
                        iconId = R.drawable.icb_attachments;
                }
                // Update header state
                final boolean active = presenter.holder.filter.getHeader(headerId).active;
                final int iconColor = active ? Palette.activeIconColor : Palette.inactiveColor;
                // A negative icon id stands for the icon rotated by 180 degrees
                header.setCompoundDrawablesWithIntrinsicBounds(
                        (iconId < 0)
                                ? TintedDrawables.get(context.getResources(), Math.abs(iconId), iconColor, 180)
                                : TintedDrawables.get(context.getResources(), iconId, iconColor, 0),
                        null, null, null);
                // Activated state lets state-list backgrounds or text colours on the header
                // reflect whether the header is active.
                header.setActivated(active);
            }
        }
    }

    @Override
    public void updateProperties(int headerId) {
        final ViewGroup props;
        Activity activity;
        LayoutInflater inflater;
        View inf;
        // Every case follows one pattern: while the header is active, its block is inflated into
        // the header's container on first use, its controls are registered in the maps and given
        // their stored values, and the block is shown; while inactive, an existing block is only
        // hidden, never removed, so its views and listeners survive the next activation. Ids
        // outside 0 to 7 match no case and do nothing.
        switch (headerId) {
            case 0:
                // Категории и подкатегории
                if (presenter.holder.isHeaderActive(0)) {
                    // A non-null entry means this block was inflated and registered earlier for
                    // the current view, so the registration below runs at most once per block.
                    if (propertyContainers[0] == null) {
                        // If the root view, activity or container is missing, nothing is inflated
                        // and propertyContainers[0] stays null, so the next call while active
                        // tries again.
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.cat_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_cat, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                // Inflation attached the block to the container, so inf is the
                                // container itself and this lookup finds the block's own property
                                // container, which is what gets shown and hidden.
                                propertyContainers[0] = inflatedContainer.findViewById(R.id.cat_filter_property_container);
                                CacheTextView label = inflatedContainer.findViewById(R.id.cat_subcat_label);
                                labelViews.put(
                                        new Pair<>(0, "subcategory="),
                                        label);
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.cat_subcat_toggle_group);
                                updateToggleStates(group, 0, "subcategory=");
                                addToggleListener(group, 0, "subcategory=");
                            }
                        }
                    }
                    // Shown after any inflation, so a block inflated just now and one inflated
                    // earlier are made visible the same way.
                    props = propertyContainers[0];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An inactive header hides its block only if one exists; a header never
                    // activated has nothing to hide.
                    props = propertyContainers[0];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                // Header 1 registers three label and toggle-group pairs; each group's buttons map
                // by position to bits of that field's property value.
                if (presenter.holder.isHeaderActive(1)) {
                    if (propertyContainers[1] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.task_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_task, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[1] = inflatedContainer.findViewById(R.id.task_filter_property_container);
                                CacheTextView label = inflatedContainer.findViewById(R.id.task_priority_label);
                                labelViews.put(
                                        new Pair<>(1, "priority="),
                                        label);
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.task_priority_toggle_group);
                                updateToggleStates(group, 1, "priority=");
                                addToggleListener(group, 1, "priority=");
                                label = inflatedContainer.findViewById(R.id.task_subtask_label);
                                labelViews.put(
                                        new Pair<>(1, "subtask="),
                                        label);
                                group = inflatedContainer.findViewById(R.id.task_subtask_toggle_group);
                                updateToggleStates(group, 1, "subtask=");
                                addToggleListener(group, 1, "subtask=");
                                label = inflatedContainer.findViewById(R.id.task_completed_label);
                                labelViews.put(
                                        new Pair<>(1, "completed="),
                                        label);
                                group = inflatedContainer.findViewById(R.id.task_completed_toggle_group);
                                updateToggleStates(group, 1, "completed=");
                                addToggleListener(group, 1, "completed=");
                            }
                        }
                    }
                    props = propertyContainers[1];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[1];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (presenter.holder.isHeaderActive(2)) {
                    if (propertyContainers[2] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.act_sch_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_act_sch, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[2] = inflatedContainer.findViewById(R.id.act_sch_filter_property_container);
                                // The key "type=" is also used in headers 3, 5 and 7; the header
                                // id in each key keeps them apart in the maps and in getProperty.
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.act_sch_measure_toggle_group);
                                updateToggleStates(group, 2, "type=");
                                // Scrolling is computed from the property's checked bits, which
                                // updateToggleStates has just copied to the buttons, so the first
                                // checked option is brought into view.
                                scrollToFirstChecked(group, 2, "type=");
                                addToggleListener(group, 2, "type=");
                                group = inflatedContainer.findViewById(R.id.repeating_toggle_group);
                                // This repeating group's layout id is also looked up in header 4's
                                // block; fresh ids for its buttons keep ids unique within the
                                // fragment, and the toggle listener maps checked button ids back
                                // to positions through indexOfButton.
                                assignViewIds(group);
                                Context context = getContext();
                                if (context != null) {
                                    // The shared repeating layout gets its captions here: child 0
                                    // the one-time text and child 1 the repeating text for this
                                    // block; children that are not MaterialButtons keep their
                                    // text.
                                    View child = group.getChildAt(0);
                                    MaterialButton counterButton = (child instanceof MaterialButton) ? ((MaterialButton) child) : null;
                                    if (counterButton != null) {
                                        counterButton.setText(context.getString(R.string.one_time_act));
                                    }
                                    child = group.getChildAt(1);
                                    counterButton = (child instanceof MaterialButton) ? ((MaterialButton) child) : null;
                                    if (counterButton != null) {
                                        counterButton.setText(context.getString(R.string.repeating_act));
                                    }
                                }
                                updateToggleStates(group, 2, "repeating=");
                                scrollToFirstChecked(group, 2, "repeating=");
                                addToggleListener(group, 2, "repeating=");
                                CacheTextView label = inflatedContainer.findViewById(R.id.time_label);
                                labelViews.put(
                                        new Pair<>(2, "within="),
                                        label);
                                // Header 2 and 3 blocks both use R.id.time_label, time_number_edit
                                // and time_unit_spinner, so the label caption and icon are set per
                                // block: "within" here, "last" for header 3.
                                context = getContext();
                                if (context != null) {
                                    label.setText(context.getString(R.string.within));
                                    label.setCompoundDrawablesWithIntrinsicBounds(
                                            TintedDrawables.get(context.getResources(),
                                                    R.drawable.icb_date_within,
                                                    -234095682, 0),
                                            null, null, null);
                                }

                                EditText editText = inflatedContainer.findViewById(R.id.time_number_edit);
                                // A generated id replaces the layout id shared with header 3's
                                // number field, keeping ids unique within the fragment.
                                editText.setId(View.generateViewId());
                                editViews.put(
                                        new Pair<>(2, "within="),
                                        editText);
                                // The stored number is written before the watcher is attached, so
                                // this initial setText does not go through FilterEditTextWatcher.
                                updateEditTexts(2);
                                editText.addTextChangedListener(new FilterEditTextWatcher(this, "within=", editText));
                                EditTextUtils.setOnEditorDoneListener(editText, new FilterEditTouchListener(this));

                                Spinner spinner = inflatedContainer.findViewById(R.id.time_unit_spinner);
                                spinner.setId(View.generateViewId());
                                spinners.put(
                                        new Pair<>(2, "time_unit="),
                                        spinner);
                                // Filled before the touch and selection listeners are attached.
                                // The spinner's key is "time_unit=", while updateSpinners reads
                                // the governing number from "within=" for header 2.
                                updateSpinners(2);
                                spinner.setOnTouchListener(new FilterSpinnerTouchListener(this));
                                spinner.setOnItemSelectedListener(new FilterSpinnerItemSelectedListener(this, "time_unit=", 2));
                            }
                        }
                    }
                    props = propertyContainers[2];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[2];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (presenter.holder.isHeaderActive(3)) {
                    if (propertyContainers[3] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.act_log_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_act_log, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[3] = inflatedContainer.findViewById(R.id.act_log_filter_property_container);
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.act_log_measure_toggle_group);
                                // Header 3 has no repeating group; its type toggle, label, number
                                // field and spinner mirror header 2's, with the number stored
                                // under "last=".
                                updateToggleStates(group, 3, "type=");
                                scrollToFirstChecked(group, 3, "type=");
                                addToggleListener(group, 3, "type=");
                                CacheTextView label = inflatedContainer.findViewById(R.id.time_label);
                                labelViews.put(
                                        new Pair<>(3, "last="),
                                        label);
                                Context context = getContext();
                                if (context != null) {
                                    label.setText(context.getString(R.string.last));
                                    label.setCompoundDrawablesWithIntrinsicBounds(
                                            TintedDrawables.get(context.getResources(),
                                                    R.drawable.icb_date_last,
                                                    -234095682, 0),
                                            null, null, null);
                                }

                                EditText editText = inflatedContainer.findViewById(R.id.time_number_edit);
                                editText.setId(View.generateViewId());
                                editViews.put(
                                        new Pair<>(3, "last="),
                                        editText);
                                updateEditTexts(3);
                                editText.addTextChangedListener(new FilterEditTextWatcher(this, "last=", editText));
                                EditTextUtils.setOnEditorDoneListener(editText, new FilterEditTouchListener(this));

                                Spinner spinner = inflatedContainer.findViewById(R.id.time_unit_spinner);
                                spinner.setId(View.generateViewId());
                                spinners.put(
                                        new Pair<>(3, "time_unit="),
                                        spinner);
                                updateSpinners(3);
                                spinner.setOnTouchListener(new FilterSpinnerTouchListener(this));
                                spinner.setOnItemSelectedListener(new FilterSpinnerItemSelectedListener(this, "time_unit=", 3));
                            }
                        }
                    }
                    props = propertyContainers[3];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[3];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                if (presenter.holder.isHeaderActive(4)) {
                    if (propertyContainers[4] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.rem_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_rem, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[4] = inflatedContainer.findViewById(R.id.rem_filter_property_container);
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.rem_strength_toggle_group);
                                // Header 4 registers three groups, strength, repeating and
                                // enabled; only enabled has a label registered, so only it is
                                // restyled by updateLabels.
                                updateToggleStates(group, 4, "strength=");
                                scrollToFirstChecked(group, 4, "strength=");
                                addToggleListener(group, 4, "strength=");
                                // Reuses the repeating layout seen in header 2's block, with
                                // reminder captions; its button ids are regenerated in the same
                                // way.
                                group = inflatedContainer.findViewById(R.id.repeating_toggle_group);
                                assignViewIds(group);
                                Context context = getContext();
                                if (context != null) {
                                    View child = group.getChildAt(0);
                                    MaterialButton counterButton = (child instanceof MaterialButton) ? ((MaterialButton) child) : null;
                                    if (counterButton != null) {
                                        counterButton.setText(context.getString(R.string.one_time_rem));
                                    }
                                    child = group.getChildAt(1);
                                    counterButton = (child instanceof MaterialButton) ? ((MaterialButton) child) : null;
                                    if (counterButton != null) {
                                        counterButton.setText(context.getString(R.string.repeating_rem));
                                    }
                                }
                                updateToggleStates(group, 4, "repeating=");
                                scrollToFirstChecked(group, 4, "repeating=");
                                addToggleListener(group, 4, "repeating=");
                                CacheTextView label = inflatedContainer.findViewById(R.id.rem_enabled_label);
                                labelViews.put(
                                        new Pair<>(4, "enabled="),
                                        label);
                                group = inflatedContainer.findViewById(R.id.rem_enabled_toggle_group);
                                updateToggleStates(group, 4, "enabled=");
                                addToggleListener(group, 4, "enabled=");
                            }
                        }
                    }
                    props = propertyContainers[4];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[4];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
                if (presenter.holder.isHeaderActive(5)) {
                    if (propertyContainers[5] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.timer_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_timer, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[5] = inflatedContainer.findViewById(R.id.timer_filter_property_container);
                                // Header 5 has a single type group and no label, number field or
                                // spinner.
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.timer_measure_toggle_group);
                                updateToggleStates(group, 5, "type=");
                                scrollToFirstChecked(group, 5, "type=");
                                addToggleListener(group, 5, "type=");
                            }
                        }
                    }
                    props = propertyContainers[5];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[5];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                if (presenter.holder.isHeaderActive(6)) {
                    if (propertyContainers[6] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.note_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_note, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                // Header 6's block has no controls to register; it is only shown
                                // and hidden.
                                propertyContainers[6] = inflatedContainer.findViewById(R.id.note_filter_property_container);
                            }
                        }
                    }
                    props = propertyContainers[6];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[6];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
            case 7:
                if (presenter.holder.isHeaderActive(7)) {
                    if (propertyContainers[7] == null) {
                        final ViewGroup container = (rootView != null) ? ((ViewGroup) rootView.findViewById(R.id.attachment_filter_container)) : null;
                        activity = getActivity();
                        inflater = (activity != null) ? activity.getLayoutInflater() : null;
                        if (container != null && inflater != null) {
                            inf = inflater.inflate(R.layout.block_filter_properties_attachment, container, true);
                            final ViewGroup inflatedContainer = (inf instanceof ViewGroup) ? ((ViewGroup) inf) : null;
                            if (inflatedContainer != null) {
                                propertyContainers[7] = inflatedContainer.findViewById(R.id.attachment_filter_property_container);
                                MaterialButtonToggleGroup group = inflatedContainer.findViewById(R.id.attachment_type_toggle_group);
                                updateToggleStates(group, 7, "type=");
                                scrollToFirstChecked(group, 7, "type=");
                                addToggleListener(group, 7, "type=");
                            }
                        }
                    }
                    props = propertyContainers[7];
                    if (props != null) {
                        props.setVisibility(View.VISIBLE);
                    }
                } else {
                    props = propertyContainers[7];
                    if (props != null) {
                        props.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void clearInputFocus() {
        final Context context = getContext();
        // Does nothing until the archived block exists, because archivedContainer is both the
        // guard and the target handed to ViewUtils.moveFocus; without it, clearFocus is not called
        // on the number fields either.
        final ViewGroup localArchivedContainer = archivedContainer;
        if (context != null && localArchivedContainer != null) {
            for (Map.Entry<Pair<Integer, String>, EditText> editTextEntry
                    :
                    editViews.entrySet()) {
                // Every registered number field drops focus, across all headers, not only the one
                // that changed.
                editTextEntry.getValue().clearFocus();
            }
            if (searchView != null) {
                ViewUtils.moveFocus(context, searchView, archivedContainer);
            }
        }
    }

    @Override
    public void updateEditTexts(int headerId) {
        for (Map.Entry<Pair<Integer, String>, EditText> editTextEntry
                :
                editViews.entrySet()) {
            final Pair<Integer, String> pairKey = editTextEntry.getKey();
            final EditText localEditText = editTextEntry.getValue();
            // Header id -1 refreshes every registered field, otherwise only fields of that header.
            // Once the watcher is attached, setText here also reaches FilterEditTextWatcher.
            if (headerId == -1 || pairKey.getFirst() == headerId) {
                final SearchFilter.Property property =
                        presenter.holder.filter.getProperty(pairKey.getFirst(), pairKey.getSecond());
                if (property != null) {
                    // A value of 0 is shown as an empty field, so empty and 0 mean the same,
                    // matching parseNumber. Example: value 7 shows "7" with the cursor after it at
                    // position 1; value 0 shows "" with the cursor at 0.
                    final String filterStrValue = (property.value == 0) ? ""
                            : String.valueOf(property.value);
                    localEditText.setText(filterStrValue);
                    localEditText.setSelection(filterStrValue.length());
                }
            }
        }
    }

    @Override
    public void updateSpinners(int headerId) {
        List<String> entries;
        for (Map.Entry<Pair<Integer, String>, Spinner> spinnerEntry :
                spinners.entrySet()) {
            // Header id -1 refreshes every spinner, otherwise only those of that header.
            final Pair<Integer, String> pairKey = spinnerEntry.getKey();
            final Spinner localSpinner = spinnerEntry.getValue();
            if (headerId == -1 || pairKey.getFirst() == headerId) {
                final SearchFilter.Property property =
                        presenter.holder.filter.getProperty(pairKey.getFirst(), pairKey.getSecond());
                if (property != null) {
                    // The number that governs the unit words lives under "within=" for header 2
                    // and "last=" for any other header; without it the spinner is left untouched.
                    final SearchFilter.Property timeProperty =
                            presenter.holder.filter.getProperty(pairKey.getFirst(),
                                    (pairKey.getFirst() == 2) ? "within=" : "last="
                            );
                    if (timeProperty != null) {
                        switch (pairKey.getSecond()) {
                            case "time_unit=": {
                                // Header 2 always uses the _5 word list. Other headers pick by
                                // UiUtils.getPluralForm of the number: form 1 uses _1, form 2 uses
                                // _x1, form 3 uses _4, and any other form falls back to _5.
                                int arrayResId = R.array.last_time_unit_entries_5;
                                if (pairKey.getFirst() != 2) {
                                    // Unit names follow the plural form of the entered number
                                    final int pluralForm = UiUtils.getPluralForm(timeProperty.value);
                                    if (pluralForm == 1) {
                                        arrayResId = R.array.last_time_unit_entries_1;
                                    } else if (pluralForm == 2) {
                                        arrayResId = R.array.last_time_unit_entries_x1;
                                    } else if (pluralForm == 3) {
                                        arrayResId = R.array.last_time_unit_entries_4;
                                    }
                                }
                                // requireContext throws IllegalStateException when the fragment
                                // has no context, unlike the null checks used elsewhere.
                                final String[] stringArray = requireContext().getResources().getStringArray(arrayResId);
                                final int length = stringArray.length;
                                // Zero entries give an empty list, one gives a single-element
                                // list, more give a mutable copy of the array; the adapter
                                // receives the same list in every case.
                                entries = (length != 0)
                                        ? ((length != 1) ? ArraysKt.toMutableList(stringArray)
                                        : Collections.singletonList(stringArray[0]))
                                        : Collections.<String>emptyList();
                                break;
                            }
                            default:
                                entries = Collections.emptyList();
                        }
                        // A new adapter is built on every call, so calling this again after the
                        // number changes swaps in the unit words for its plural form. Setting an
                        // adapter resets the spinner's selection, which is why the stored unit is
                        // selected again below.
                        final ArrayAdapter<String> dataAdapter =
                                new FilterSpinnerAdapter(this, entries,
                                        requireContext(),
                                        R.layout.item_spinner_filter_frag, entries);
                        dataAdapter.setDropDownViewResource(
                                R.layout.item_drop_down_drawer);
                        localSpinner.setAdapter(dataAdapter);
                        // Stored unit values start at 1 while spinner positions start at 0: value
                        // 1 selects position 0 and value 3 position 2. An unset property keeps the
                        // adapter's first item.
                        if (property.isSet()) {
                            switch (pairKey.getSecond()) {
                                case "time_unit=":
                                    localSpinner.setSelection(property.value - 1);
                                    break;
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onRelease() {
        lifecycleStage = 3;
        presenter.onDestroy();
        // The search view was added to the activity's toolbar container, which is not part of this
        // fragment's view, so it is removed here; otherwise it would stay in the toolbar.
        final LinearLayout localToolbarContainer = toolbarContainer;
        final SearchMultiAutoCompleteView localSearchView = searchView;
        if (localToolbarContainer != null && localSearchView != null) {
            localToolbarContainer.removeView(localSearchView);
        }
    }

    @Override
    public void onDestroy() {
        // presenter.onDestroy is called from onRelease, not here; this only detaches before the
        // base class's own teardown.
        presenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        // Visibility follows isActive() for both the menu and the toolbar search view, whatever
        // flag is passed in.
        super.setMenuVisibility(isActive());
        if (searchView != null) {
            searchView.setVisibility(isActive() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (mainActivity != null) {
            // 16 is the same form index getIndex returns.
            mainActivity.setCurrentForm(16);
            mainActivity.refreshActionBar(16);
        }
        setMenuVisibility(true);
    }

    @Override
    public void onDeactivate() {
        // Stage 2 is stored before setMenuVisibility, which decides from isActive().
        lifecycleStage = 2;
        setMenuVisibility(false);
        if (mainActivity != null) {
            mainActivity.onFormClosed();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final Context context = getContext();
        if (context != null && searchText != null) {
            ViewUtils.hideKeyboard(context, searchText);
        }
        presenter.applyFilter();
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int focusedViewId = v.getId();
        final EditText localSearchText = searchText;
        // Only the search field's own focus changes count; the apply button depends on whether
        // that field has focus, so the menu is rebuilt and onPrepareOptionsMenu recomputes it.
        if (localSearchText != null && focusedViewId == localSearchText.getId()) {
            if (mainActivity != null) {
                mainActivity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void invalidateMenu() {
        if (mainActivity != null) {
            mainActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the apply button is handled; false is returned for every item, including this one.
        if (item.getItemId() == R.id.apply_button) {
            presenter.applyFilter();
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_apply, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.apply_button);
        final EditText localSearchText = searchText;
        // The apply button shows only when the search field exists, does not have focus and at
        // least one header is active. Example: with all headers inactive it stays hidden even when
        // the field is unfocused.
        final boolean isVisible =
                localSearchText != null && !localSearchText.hasFocus()
                        &&
                        presenter.holder.isAnyHeaderActive();
        item.setVisible(isVisible);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; the filter is applied through the
        // editor action and the menu button.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is written straight into the filter on each change, so onSaveInstanceState
        // saves the current text without a submit.
        presenter.holder.filter.query = newText;
        return false;
    }

    @Override
    public void updateLabels(int headerId, String fieldKey) {
        final Set<Map.Entry<Pair<Integer, String>, CacheTextView>>
                labelEntrySet = labelViews.entrySet();
        // An empty fieldKey means every field of the header; a non-empty one restricts the refresh
        // to that field. fieldKey must not be null.
        final boolean headerIdIsActive =
                fieldKey.length() > 0;
        for (Map.Entry<Pair<Integer, String>, CacheTextView> labelEntry :
                labelEntrySet) {
            final Pair<Integer, String> pairKey = labelEntry.getKey();
            final CacheTextView label = labelEntry.getValue();
            // Header id -1 matches every label, including the archived one stored under -1.
            // Example: the archived listener calls this with -1 and "//archived=", so the header
            // check passes for all entries and the key check keeps only the archived label.
            if (headerId == -1
                    || pairKey.getFirst() == headerId) {
                if (headerIdIsActive
                        && !Intrinsics.areEqual(pairKey.getSecond(), fieldKey)) {
                    continue;
                }
                final SearchFilter.Property property =
                        presenter.holder.filter.getProperty(pairKey.getFirst(), pairKey.getSecond());
                if (property != null) {
                    final boolean boldLabel =
                            property.isSet();
                    // Style 1 is Typeface.BOLD and 0 Typeface.NORMAL: a set property gets a bold
                    // label with active text colour and accent tint, an unset one normal weight
                    // with inactive colours.
                    label.setTypeface(null, (boldLabel ? 1 : 0));
                    label.setTextColor(
                            boldLabel ? Palette.activeTextColor : Palette.inactiveTextColor);
                    label.setTintColor(
                            boldLabel ? Palette.accentColor : Palette.inactiveColor);
                }
            }
        }
    }

    public final void scrollToFirstChecked(MaterialButtonToggleGroup group,
                                           int headerId,
                                           String fieldKey) {
        final SearchFilter.Property property =
                presenter.holder.filter.getProperty(headerId, fieldKey);
        if (property != null) {
            // Only a group whose direct parent is a HorizontalScrollView is scrolled; otherwise
            // nothing happens.
            final ViewParent parent = group.getParent();
            final HorizontalScrollView scrollView = (parent instanceof HorizontalScrollView) ? (HorizontalScrollView) parent : null;
            if (scrollView != null) {
                int count = ((property.options == null) ? 0 : property.options.length);
                // Finds the lowest checked option index from the property, not from the buttons,
                // and stops after the first. Example: with options 1 and 3 checked, option 1 is
                // scrolled to.
                for (int index = 0; index < count; index++) {
                    if (property.isChecked(index)) {
                        // Posted to the group so the scroll runs later on the UI thread, giving
                        // the just-inflated buttons a chance to be laid out before getLeft is
                        // read.
                        group.post(new ScrollToChildRunnable(index, scrollView, property, group));
                        return;
                    }
                }
            }
        }
    }


    public final void updateToggleStates(MaterialButtonToggleGroup toggleGroup,
                                         int headerId,
                                         String fieldKey) {
        final SearchFilter.Property property =
                presenter.holder.filter.getProperty(headerId, fieldKey);
        if (property != null) {
            // One button per option: button i is set to property.isChecked(i). Null options mean
            // no buttons are touched; buttons beyond the option count keep their layout state.
            int count = (property.options == null) ? 0 : property.options.length;
            for (int index = 0; index < count; index++) {
                ViewUtils.setChecked(toggleGroup,
                        index,
                        property.isChecked(index));
            }
        }
    }

    public final void addToggleListener(MaterialButtonToggleGroup toggleGroup,
                                        int headerId,
                                        String fieldKey) {
        // The listener captures toggleGroup, headerId and fieldKey, so each group writes only to
        // its own property.
        final MaterialButtonToggleGroup.OnButtonCheckedListener listener = new MaterialButtonToggleGroup.OnButtonCheckedListener() {

            @Override
            public final void onButtonChecked(
                    MaterialButtonToggleGroup group,
                    int checkedId,
                    boolean isChecked) {
                final SearchFilterPresenter localPresenter = presenter;
                // Converts the checked button's id to its position in the group, which is then
                // used as the bit index.
                final int index = ViewUtils.indexOfButton(toggleGroup, checkedId);
                final SearchFilter.Property property =
                        localPresenter.holder.filter.getProperty(headerId, fieldKey);
                if (property != null) {
                    // Each button of the group toggles its own bit of the property value
                    final int value = property.value;
                    // Example: value 5 (bits 0 and 2) with button 1 checked gives 5 | 2 = 7;
                    // button 2 then unchecked gives 7 & ~4 = 3. A missing property leaves nothing
                    // to update, but focus and labels are still refreshed.
                    final int mask = 1 << index;
                    property.value = isChecked ? (mask | value) : (~mask & value);
                }
                // Both refreshes go through presenter.getView(), so they are skipped when the
                // presenter has no attached view. Input focus is cleared first, then only this
                // field's label is restyled.
                final SearchFilterView focusView = localPresenter.getView();
                if (focusView != null) {
                    focusView.clearInputFocus();
                }
                final SearchFilterView searchFilterView = localPresenter.getView();
                if (searchFilterView != null) {
                    searchFilterView.updateLabels(headerId, fieldKey);
                }
            }
        };
        toggleGroup.addOnButtonCheckedListener(listener);
    }

    public final void assignViewIds(MaterialButtonToggleGroup group) {
        // ViewGroupKt.iterator walks only direct children, so each button of the group gets a new,
        // unique id; nested views keep theirs.
        final Iterator<View> children = ViewGroupKt.iterator(group);
        while (children.hasNext()) {
            children.next().setId(View.generateViewId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the keys onActivityCreated reads first, ahead of the fragment arguments:
        // the live query and the filter serialized by toFilterString.
        outState.putString("SEARCH", presenter.holder.filter.query);
        outState.putString("FILTER", presenter.holder.filter.toFilterString());
    }

    @Override
    public String getComponentId() {
        // Component id for this view; the presenter is fetched under a different key,
        // "SEARCH_FILTER_PRESENTER".
        return "SEARCH_FILTER_VIEW";
    }

}
