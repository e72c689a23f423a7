/*
 * Lets the user edit a filter, held by a StatePresenter as presenter.model, through a search field
 * placed in the host MainActivity's toolbar and three sections for activities (0), tasks (1) and
 * timers (2). The lifecycle sets the order of calls: onCreate looks up the presenter, onCreateView
 * inflates the headers, and onActivityCreated builds the search field, attaches the view, builds
 * the model from the arguments or the saved state, activates the form and then calls
 * presenter.load. Each section's property block is inflated the first time that section shows as
 * enabled, and is only shown or hidden after that. Toggle groups and labels are recorded under a
 * (position, setting name) Pair, so updateToggleGroups and updateLabels can redraw them from the
 * model's selectors. Changes reach presenter.applyChanges from the apply menu item or from
 * applyToView.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import app.icons.IconLoader;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import app.assetpack.TaskUtils;
import app.presenter.StatePresenter;
import app.settings.SettingsKeys;
import app.ui.TagAutocompleteAdapter;
import app.ui.listeners.FilterBubbleClickListener;
import app.ui.listeners.FilterBubbleScrollRunnable;
import app.ui.listeners.FilterBubbleToggleListener;
import app.callback.ItemListener;
import app.captcha.SpaceCommaTokenizer;
import app.export.UiRefreshTask;
import app.schedule.EntryRegistry;
import app.schedule.FilterRule;
import app.schedule.TodoFile;
import app.ui2.TextViewAction;
import app.ui3.TextView2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CacheTextView;

import app.state.FilterHolder;

import app.core.AppContext;


import kotlin.Pair;

import app.util3.KeyboardUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lang.StringUtils;

/**
 * Fragment of Filter Bubble Input View.
 */
public final class FilterBubbleInputFragment extends FormFragment implements
        ItemListener,
        View.OnFocusChangeListener,
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        TextViewAction,
        TextView2 {

    public static final int FILTER_TYPE_NONE = 0;

    /**
     * Stays null when the host activity is not a MainActivity, and every use below checks it
     * first.
     */
    public MainActivity mainActivity;

    /**
     * Used without null checks from onActivityCreated onward, so the lookup in onCreate must find
     * a presenter before the activity is created.
     */
    public StatePresenter presenter;

    /**
     * Index 0 is activities, 1 is tasks and 2 is timers. The same index is used for
     * propertyContainers, updateHeader's type and Pair positions.
     */
    public final TextView[] headerFields = new TextView[3];

    /**
     * Set only when the inflated layout is a ViewGroup; refreshHeader and updatePropertyContainer
     * check it for null before using it.
     */
    public ViewGroup rootView;

    /**
     * Each slot is null until its section is first enabled and inflated; after that it is only
     * switched between VISIBLE and GONE, never inflated again.
     */
    public final ViewGroup[] propertyContainers = new ViewGroup[3];

    /**
     * Borrowed from MainActivity; searchView is added to it in onActivityCreated and removed from
     * it in onRelease.
     */
    public LinearLayout toolbarLayout;
    /**
     * Null when the toolbar is missing or when the inflated toolbar layout is not a
     * SearchMultiAutoCompleteView; searchInput is then null as well.
     */
    public SearchMultiAutoCompleteView searchView;
    public EditText searchInput;

    /**
     * Keys are Pair(position, setting name), with position -1 for the completed block. Pair
     * compares by value, so registering the same key again replaces the old view. Insertion order
     * sets the order of refresh.
     */
    public final LinkedHashMap<Pair, CacheTextView> labelViews =
            new LinkedHashMap<>();

    /**
     * Uses the same keys as labelViews; updateToggleGroups walks these entries to restore checked
     * states.
     */
    public final LinkedHashMap<Pair, MaterialButtonToggleGroup> toggleGroups =
            new LinkedHashMap<>();

    @Override
    public int getIndex() {
        // This value is passed to MainActivity.setCurrentForm and refreshActionBar in onActivate.
        return 55;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load retained Presenter
        presenter = (StatePresenter) m_2.o0().get("FILTER_BUB_PRES", null);
        // Without this call, onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected
        // are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when the layout root is not a ViewGroup. The fragment then returns no view,
        // and rootView stays unset.
        ViewGroup vg = null;
        final View root = inflater.inflate(R.layout.frag_input_filter_bubble, container, false);
        if (root instanceof ViewGroup) {
            vg = (ViewGroup) root;
            rootView = vg;
            final ViewGroup cont = vg.findViewById(R.id.filter_container);
            // LayoutTransition leaves CHANGING off by default. Enabling it animates the
            // container's children when layout bounds change without views being added or removed.
            LayoutTransition lt = new LayoutTransition();
            lt.enableTransitionType(LayoutTransition.CHANGING);
            cont.setLayoutTransition(lt);

            headerFields[0] = vg.findViewById(R.id.act_header_field);
            headerFields[1] = vg.findViewById(R.id.task_header_field);
            headerFields[2] = vg.findViewById(R.id.timer_header_field);
            // Each header gets its own listener carrying its index i, so a click can name which of
            // the three sections it belongs to.
            for (int i = 0, n = headerFields.length; i < n; ++i) {
                final View field = headerFields[i];
                if (field != null) {
                    field.setOnClickListener(new FilterBubbleClickListener(this, i));
                }
            }
        }

        return vg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        mainActivity = (activity instanceof MainActivity) ? (MainActivity) activity : null;
        if (mainActivity != null) {
            toolbarLayout = mainActivity.toolbarLayout;
            if (toolbarLayout != null) {
                // Inflated with the toolbar as parent but not attached, so it gets the toolbar's
                // layout params. It is added by hand at the end, once it is configured.
                final View searchLayout = mainActivity.getLayoutInflater().inflate(
                        R.layout.item_toolbar_multi_auto_complete_search, toolbarLayout, false);
                searchView = (searchLayout instanceof SearchMultiAutoCompleteView)
                        ? (SearchMultiAutoCompleteView) searchLayout
                        : null;
                if (searchView != null) {
                    searchView.initHint(R.string.keywords, TaskUtils.accentColor);
                    // Not iconified means the field shows expanded at once instead of as a
                    // collapsed search icon.
                    searchView.setIconified(false);
                    searchInput = searchView.findViewById(R.id.search_multi_auto_complete_input_field);
                    // Registers this fragment, a TextViewAction, as the editor-action listener of
                    // the search input.
                    AppContext.setEditorListener(searchInput, this);
                    // Focus changes on the input reach onFocusChange, which rebuilds the options
                    // menu.
                    searchInput.setOnFocusChangeListener(this);

                    // Set presets
                    ArrayList<String> tags = SettingsKeys.tagsModule.get()
                            ? ((getArguments() != null) ? getArguments().getStringArrayList("TAGS") : null)
                            : new ArrayList<>();
                    // tags is null when the tags module is on but there are no arguments or no
                    // "TAGS" list. It then falls back to the registry's names. With the module
                    // off, the list starts empty, so only the operators are suggested.
                    if (tags == null) {
                        tags = EntryRegistry.getNames();
                    }
                    // Copies the list, so appending the operators changes neither the argument
                    // list nor the registry's list. Example: TAGS [work, home] becomes [work,
                    // home, AND, OR, NOT].
                    tags = new ArrayList<>(tags);
                    tags.add("AND");
                    tags.add("OR");
                    tags.add("NOT");
                    // Autocomplete TextView
                    searchView.setAdapter(new TagAutocompleteAdapter(
                            searchView.getContext(), tags));
                    // The tokenizer splits the typed text into tokens, so each word is completed
                    // on its own instead of the whole query.
                    searchView.setTokenizer(new SpaceCommaTokenizer());

                    searchView.setOnCloseListener(this);
                    searchView.setOnQueryTextListener(this);

                    // Added only after the adapter and listeners are set, so the field is complete
                    // when it appears in the toolbar.
                    toolbarLayout.addView(searchView);
                }
            }
        }

        // presenter comes from the lookup in onCreate. Every step below reads or writes presenter.model,
        // so the view is attached before the model is built.
        presenter.attachView(this);

        // Load model
        if (savedInstanceState == null) {
            // requireArguments throws when the fragment was created without arguments, so a fresh
            // start needs a Bundle. A missing "FILTER" key falls back to the bubFilter setting.
            final Bundle args = requireArguments();
            presenter.model = new FilterHolder(new TodoFile(args.getString(
                    "FILTER", SettingsKeys.bubFilter.get())));
        } else {
            // On re-creation, the text written by onSaveInstanceState takes the place of the
            // original argument.
            presenter.model = new FilterHolder(new TodoFile(
                    savedInstanceState.getString("FILTER", SettingsKeys.bubFilter.get())
            ));
        }
        // Focus is only restored from a saved state. onSaveInstanceState writes "FOCUS" only when the search input
        // exists, and a missing key counts as false.
        final boolean restoreFocus = (savedInstanceState == null)
                ? false
                : savedInstanceState.getBoolean("FOCUS", false);

        final FilterRule filter = presenter.model.filter;

        //  Init Filter Title
        if (searchView != null) {
            // Puts the restored or initial title into the search field before it is shown.
            searchView.setQuerySafe(filter.title2);
        }
        // Moves the cursor to the end of a non-empty title. Example: title "work" gives selection
        // 4, so typing continues after the text.
        if (filter.title2.length() > 0) {
            if (searchInput != null) {
                searchInput.setSelection(filter.title2.length());
            }
        }

        if (restoreFocus) {
            // Focus is restored through the callback manager's queue rather than at once, only
            // when the saved state recorded focus on the search input.
            TaskUtils.getCallbackManager().post(new UiRefreshTask(this, 3));
        }

        // Runs after the model exists and before load: it registers this form with MainActivity
        // and sets the menu and search view visibility.
        onActivate();

        // Called last, after the view is attached and the model is built, since every step above
        // reads presenter.model.
        presenter.load();
    }

    @Override
    public void refreshHeader() {
        // The activity header is hidden when activity logging is off, and the timer header when
        // the timer module is off. The task header has no such switch and is left as it is.
        if (!SettingsKeys.actLoggingModule.get()) {
            if (headerFields[0] != null) headerFields[0].setVisibility(View.GONE);
        }
        if (!SettingsKeys.timerModule.get()) {
            if (headerFields[2] != null) headerFields[2].setVisibility(View.GONE);
        }
        // For every index 0..2 this redraws the header icon and shows, hides or first inflates
        // that section's property block. Blocks 0 and 2 are shown only while their module setting
        // is on.
        for (int i = 0, n = headerFields.length; i < n; ++i) {
            updateHeader(i);
            updatePropertyContainer(i);
        }

        if (rootView != null) {
            final ViewGroup completedLayout =
                    rootView.findViewById(R.id.completed_container);
            if (completedLayout != null) {
                final CacheTextView label =
                        completedLayout.findViewById(R.id.completed_label);
                // The completed block uses position -1, so updateToggleGroups and updateLabels
                // reach it only when called with position -1.
                labelViews.put(new Pair(-1, "//completed="), label);

                final MaterialButtonToggleGroup toggleGroup =
                        completedLayout.findViewById(R.id.completed_toggle_group);
                toggleGroups.put(new Pair(-1, "//completed="), toggleGroup);

                // The checked state is applied before the listener is added, the same order that
                // updateToggleGroups uses.
                applyCheckedState(toggleGroup,
                                  -1,
                                  "//completed=");

                addToggleListener(toggleGroup,
                                  -1,
                                  "//completed=");
            }
        }

        // Position -1 with an empty name matches every registered label, so all labels are
        // restyled from the model.
        updateLabels(-1, "");
    }

    @Override
    public void updateHeader(int type) {
        // With no context (fragment detached) this does nothing.
        final Context context = getContext();
        if (context != null) {
            final TextView headerField = headerFields[type];
            if (headerField != null) {
                final int iconRId;
                // Any type other than 0 or 1 gets the timer icon. type must still be 0..2, because
                // it indexes headerFields first.
                switch (type) {
                    case 0:
                        iconRId = R.drawable.icb_acts_sch; break;
                    case 1:
                        iconRId = R.drawable.icb_tasks;    break;
                    default:
                        iconRId = R.drawable.icb_timers;   break;
                }
                final TodoFile filter = presenter.model.filter;
                final boolean enabled = (type == 0)
                        ? filter.activities.enabled
                        : ((type == 1) ? filter.tasks.enabled : filter.timers.enabled);
                // Enabled sections draw their icon in primaryLightColor; disabled ones use
                // attachmentIconColor.
                final int color = enabled ? TaskUtils.primaryLightColor : TaskUtils.attachmentIconColor;
                headerField.setCompoundDrawablesWithIntrinsicBounds(
                        (iconRId < 0)
                                ? androidx.appcompat.widget.m_2.a(iconRId, IconLoader.INSTANCE,
                                                   context.getResources(), color, 180)
                                : IconLoader.getIcon(context, IconLoader.INSTANCE,
                                                 iconRId, color, 0),
                        null, null, null);
                // The activated state lets state-list drawables and colors in the layout follow
                // the section's enabled flag.
                headerField.setActivated(enabled);
            }
        }
    }

    @Override
    public void updatePropertyContainer(int type) {
        // A type outside 0..2 matches no case and leaves every container as it is.
        switch (type) {
            case 0: {
                if (SettingsKeys.actLoggingModule.get()
                        && presenter.model.filter.activities.enabled) {
                    // The block is inflated only once. Later calls only change visibility, so its
                    // toggle groups and listeners are registered once.
                    if (propertyContainers[0] == null) {
                        // Create property container
                        final ViewGroup parent = (rootView != null)
                                ? rootView.findViewById(R.id.act_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = (activity != null)
                                ? activity.getLayoutInflater()
                                : null;
                        if (parent != null && inflater != null) {
                            // Inflating with attachToRoot true returns the parent, not the new
                            // block. vg is therefore act_filter_container, and findViewById
                            // searches the block inside it.
                            final View layouts =
                                    inflater.inflate(R.layout.block_filter_properties_act,
                                                     parent, true);
                            final ViewGroup vg = (layouts instanceof ViewGroup)
                                    ? (ViewGroup) layouts
                                    : null;
                            if (vg != null) {
                                propertyContainers[0] = vg.findViewById(R.id.act_filter_property_container);

                                final MaterialButtonToggleGroup repeatingToggleGroup =
                                        vg.findViewById(R.id.repeating_toggle_group);
                                toggleGroups.put(new Pair(0, "repeating="), repeatingToggleGroup);
                                final Context context = getContext();
                                if (context != null) {
                                    // Children 0 and 1 of the repeating group get the one-time and
                                    // repeating labels. A child that is not a MaterialButton is
                                    // skipped.
                                    final MaterialButton repeatingButton = ((repeatingToggleGroup.getChildAt(0) instanceof MaterialButton)
                                            ? (MaterialButton) repeatingToggleGroup.getChildAt(0)
                                            : null);
                                    if (repeatingButton != null) {
                                        repeatingButton.setText(context.getString(R.string.one_time_act));
                                    }
                                    final MaterialButton repeatedButton = ((repeatingToggleGroup.getChildAt(1) instanceof MaterialButton)
                                            ? (MaterialButton) repeatingToggleGroup.getChildAt(1)
                                            : null);
                                    if (repeatedButton != null) {
                                        repeatedButton.setText(context.getString(R.string.repeating_act));
                                    }
                                }
                                applyCheckedState(repeatingToggleGroup,
                                                  0,
                                                  "repeating=");

                                // Scrolls the group's HorizontalScrollView to the first selected
                                // option when that option is not the first one.
                                scrollToSelected(repeatingToggleGroup,
                                                 0,
                                                 "repeating=");

                                addToggleListener(repeatingToggleGroup,
                                                  0,
                                                  "repeating=");

                                final MaterialButtonToggleGroup measureToggleGroup =
                                        vg.findViewById(R.id.act_measure_toggle_group);
                                toggleGroups.put(new Pair(0, "type="), measureToggleGroup);

                                applyCheckedState(measureToggleGroup,
                                                  0,
                                                  "type=");

                                scrollToSelected(measureToggleGroup,
                                                 0,
                                                 "type=");

                                addToggleListener(measureToggleGroup,
                                                  0,
                                                  "type=");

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
            }
            case 1: {
                // The tasks block depends only on the filter's tasks flag; no module setting gates
                // it.
                if (presenter.model.filter.tasks.enabled) {
                    if (propertyContainers[1] == null) {
                        // Create property container
                        final ViewGroup parent = (rootView != null)
                                ? rootView.findViewById(R.id.task_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = (activity != null)
                                ? activity.getLayoutInflater()
                                : null;
                        if (parent != null && inflater != null) {
                            final View layouts =
                                    inflater.inflate(R.layout.block_filter_properties_task_bubble,
                                                     parent, true);
                            final ViewGroup vg = (layouts instanceof ViewGroup)
                                    ? (ViewGroup) layouts
                                    : null;
                            if (vg != null) {
                                propertyContainers[1] = vg.findViewById(R.id.task_filter_property_container);

                                // Only the tasks block registers a label here. The priority label
                                // is then restyled by updateLabels along with the completed label.
                                final CacheTextView priorityLabel =
                                        vg.findViewById(R.id.task_priority_label);
                                labelViews.put(new Pair(1, "priority="), priorityLabel);

                                final MaterialButtonToggleGroup priorityToggleGroup =
                                        vg.findViewById(R.id.task_priority_toggle_group);
                                toggleGroups.put(new Pair(1, "priority="), priorityToggleGroup);

                                applyCheckedState(priorityToggleGroup,
                                                  1,
                                                  "priority=");

                                addToggleListener(priorityToggleGroup,
                                                  1,
                                                  "priority=");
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
            }
            case 2: {
                if (SettingsKeys.timerModule.get()
                        && presenter.model.filter.timers.enabled) {
                    if (propertyContainers[2] == null) {
                        // Create property container
                        final ViewGroup parent = (rootView != null)
                                ? rootView.findViewById(R.id.timer_filter_container)
                                : null;
                        final Activity activity = getActivity();
                        final LayoutInflater inflater = (activity != null)
                                ? activity.getLayoutInflater()
                                : null;
                        if (parent != null && inflater != null) {
                            final View layouts =
                                    inflater.inflate(R.layout.block_filter_properties_timer,
                                                     parent, true);
                            final ViewGroup vg = (layouts instanceof ViewGroup)
                                    ? (ViewGroup) layouts
                                    : null;
                            if (vg != null) {
                                // The timer block has a single "type=" group and no label.
                                propertyContainers[2] = vg.findViewById(R.id.timer_filter_property_container);

                                final MaterialButtonToggleGroup typeToggleGroup =
                                        vg.findViewById(R.id.timer_measure_toggle_group);
                                toggleGroups.put(new Pair(2, "type="), typeToggleGroup);

                                applyCheckedState(typeToggleGroup,
                                                  2,
                                                  "type=");

                                scrollToSelected(typeToggleGroup,
                                                 2,
                                                 "type=");

                                addToggleListener(typeToggleGroup,
                                                  2,
                                                  "type=");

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
            }
        }

    }

    /**
     * Each call adds one more listener. Callers that re-register, such as updateToggleGroups, must
     * clear the old listeners first, or every check would be reported more than once.
     */
    public void addToggleListener(MaterialButtonToggleGroup toggleGroup, int position, String name) {
        toggleGroup.addOnButtonCheckedListener(new FilterBubbleToggleListener(this, position, name, toggleGroup));
    }

    /**
     * Does nothing when no selector exists for (position, name), when option 0 is selected, or
     * when the group's parent is not a HorizontalScrollView.
     */
    public void scrollToSelected(MaterialButtonToggleGroup toggleGroup, int position, String name) {
        final TodoFile filter = presenter.model.filter;
        final FilterRule.Selector selector = filter.getSettingFor(position, name);
        if (selector != null && !selector.isSelected(0)) {
            final ViewParent parent = toggleGroup.getParent();
            final HorizontalScrollView scrollView = (parent instanceof HorizontalScrollView)
                    ? (HorizontalScrollView) parent
                    : null;
            if (scrollView != null) {
                // Finds the first selected index and stops there. Example: selections [false,
                // false, true] post a scroll to button 2. With no option selected, nothing is
                // posted.
                for (int button = 0, n = selector.size(); button < n; ++button) {
                    if (selector.isSelected(button)) {
                        // Posted to the group's queue so the scroll happens later, when the
                        // buttons can be measured, not during this setup.
                        toggleGroup.post(new FilterBubbleScrollRunnable(toggleGroup, button, scrollView));
                        break;
                    }
                }
            }
        }
    }

    /**
     * position -1 matches every position, and an empty name matches every name. Example: (2, "")
     * refreshes only the timer "type=" group, while (-1, "") refreshes every group.
     */
    @Override
    public void updateToggleGroups(int position, String name) {
        for (final Map.Entry<Pair, MaterialButtonToggleGroup> entry
                : toggleGroups.entrySet()) {
            final Pair key = entry.getKey();
            final MaterialButtonToggleGroup toggleGroup = entry.getValue();
            if ((position == -1 || ((Number) key.getFirst()).intValue() == position)
                    && (name.length() <= 0 || StringUtils.areEqual(key.getSecond(), name))) {
                // Listeners are removed while the checked state is restored, then added again
                toggleGroup.clearOnButtonCheckedListeners();
                applyCheckedState(toggleGroup, ((Number) key.getFirst()).intValue(), (String) key.getSecond());
                addToggleListener(toggleGroup, ((Number) key.getFirst()).intValue(), (String) key.getSecond());
            }
        }
    }

    /**
     * Walks the selector's option indexes 0..size-1 and passes each index with its selected flag.
     * A missing selector leaves the group untouched.
     */
    public void applyCheckedState(MaterialButtonToggleGroup toggleGroup, int position, String name) {
        final TodoFile filter = presenter.model.filter;
        FilterRule.Selector selector = filter.getSettingFor(position, name);
        if (selector != null) {
            for (int button = 0, n = selector.size(); button < n; ++button) {
                m_2.l1(toggleGroup, button, selector.isSelected(button));
            }
        }
    }

    @Override
    public void updateLabels(int position, String name) {
        // Uses the same matching rule as updateToggleGroups. Labels with no selector in the model
        // keep their current style.
        for (final Map.Entry<Pair, CacheTextView> entry : labelViews.entrySet()) {
            final Pair key = entry.getKey();
            final CacheTextView label = entry.getValue();
            if ((position == -1 || ((Number) key.getFirst()).intValue() == position)
                    && (name.length() <= 0 || StringUtils.areEqual(key.getSecond(), name))) {
                final FilterRule.Selector selector =
                        presenter.model.filter.getSettingFor(((Number) key.getFirst()).intValue(), (String) key.getSecond());
                if (selector != null) {
                    // A label whose selector isSet is drawn bold, in primaryTextColor and with an
                    // accent tint; otherwise it is drawn normal, in textColor and with the
                    // attachment icon tint.
                    final boolean enabled = selector.isSet();
                    label.setTypeface(null, enabled ? Typeface.BOLD : Typeface.NORMAL);
                    label.setTextColor(enabled ? TaskUtils.primaryTextColor : TaskUtils.textColor);
                    label.setTintColor(enabled ? TaskUtils.accentColor : TaskUtils.attachmentIconColor);
                }
            }
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Tells MainActivity which form is current and has it refresh its action bar for this
        // form's index.
        if (mainActivity != null) {
            mainActivity.setCurrentForm(getIndex());
            mainActivity.refreshActionBar(getIndex());
        }
        setMenuVisibility(true);
    }

    @Override
    public void setMenuVisibility(boolean add) {
        // The argument is not read: the options menu and the search view both follow isActive().
        super.setMenuVisibility(isActive());
        if (searchView != null) {
            searchView.setVisibility(isActive() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onClose() {
        // Returning false keeps SearchView's default close handling, which clears the text and
        // collapses the field.
        return false;
    }

    @Override
    public void close() {
        // Hides the keyboard first, then leaves the form through the activity's back handling.
        final Context context = getContext();
        if (context != null && searchInput != null) {
            KeyboardUtils.hideKeyboard(context, searchInput);
        }
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onDeactivate() {
        // Marks this stage before the menu and search view are hidden and MainActivity is told
        // that the form closed.
        lifecycleStage = 2;
        setMenuVisibility(false);
        if (mainActivity != null) {
            mainActivity.onFormClosed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The filter is saved as file text and rebuilt from it in onActivityCreated.
        outState.putString("FILTER", presenter.model.filter.toFileText());
        // "FOCUS" is written only when a search input exists. onActivityCreated reads a missing
        // key as false.
        if (searchInput != null) {
            outState.putBoolean("FOCUS", searchInput.hasFocus());
        }
    }

    @Override
    public boolean onQueryTextChange(String newTitle) {
        // The title is written to the model on every keystroke. Returning false keeps SearchView's
        // default of showing suggestions.
        presenter.model.filter.title2 = newTitle;
        return false;
    }

    @Override
    public void dismiss() {
        final Context context = getContext();
        // Focus moves from the search view to the activities header only when that header exists.
        // If focus leaves the input, onFocusChange rebuilds the menu, which shows the apply item
        // again.
        if (context != null
                && searchView != null
                && headerFields[0] != null) {
            KeyboardUtils.moveFocus(context, searchView, headerFields[0]);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes on any other view registered with this listener are ignored.
        final int id = v.getId();

        // Only focus changes on the search input rebuild the menu, so onPrepareOptionsMenu can hide the apply item
        // while typing.
        if ((searchInput != null)
            && (id == ((int) searchInput.getId()))
        ) {
            if (mainActivity != null) {
                mainActivity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void applyToView(TextView view) {
        final Context context = getContext();

        // Changes are applied here only while the search input exists, after its keyboard is
        // hidden.
        if (context != null
            && searchInput != null
        ) {
            KeyboardUtils.hideKeyboard(context, searchInput);
            presenter.applyChanges();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the apply item that onPrepareOptionsMenu shows or hides and that
        // onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_frag_apply, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply_button) {
            // Apply changes
            presenter.applyChanges();
        }

        // Returns false in every case, including after applying, so the selection still goes on to
        // other handlers.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The apply item stays hidden while the search input has focus, and also when there is no
        // search input. menu_frag_apply must contain apply_button, since findItem's result is used
        // directly.
        menu.findItem(R.id.apply_button)
                .setVisible((searchInput != null) && !searchInput.hasFocus());
    }

    @Override
    public void onDestroyView() {

        // Detaches the view from the presenter, matching the attachView call in onActivityCreated.
        presenter.detachView(this);

        // The presenter is detached before the superclass tears down the view.
        super.onDestroyView();
    }

    @Override
    public void onRelease() {
        // The presenter is destroyed here, on release, not in onDestroyView, which only detaches
        // the view.
        lifecycleStage = 3;
        presenter.onDestroy();

        // The search view lives in the activity's toolbar, outside this fragment's view tree, so
        // it is removed by hand.
        if (toolbarLayout != null && searchView != null) {
            toolbarLayout.removeView(searchView);
        }
    }

    /** The query is applied as it is typed (onQueryTextChange); submitting adds nothing. */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }

    /** The apply item is drawn again for the changed filter. */
    @Override
    public void onFilterChanged() {
        // Without a MainActivity host, the change is not reflected in the menu.
        if (mainActivity != null) {
            mainActivity.invalidateOptionsMenu();
        }
    }
}
