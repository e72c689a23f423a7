/*
 * Builds a form for editing one schedule filter: a title field, a keyword query in a search view
 * placed in the host activity's toolbar, and four filter sections (positions 0 to 3) made of
 * toggle-button groups. The fragment is the view of an EditPresenter whose RecordState holds the
 * initial and current filters and a selected mode; edits to text and toggles write into that
 * current filter, and the presenter calls back through TagView methods such as refreshHeader and
 * updateViewState to redraw. Setup runs in a fixed order: onCreate fetches the presenter,
 * onCreateView inflates the root and header fields, then onActivityCreated builds the toolbar
 * search, binds fields, creates the RecordState and activates the form. Sections are inflated
 * lazily, and their controls are registered in three maps keyed by (position, option key) that the
 * refresh methods walk. Applying either calls the presenter or hands the current filter to the
 * schedule presenter and navigates back.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import tutorial.DayList;

import app.icons.IconLoader;

import android.animation.LayoutTransition;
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
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.CustomMaterialButtonToggleGroup;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CacheButton;
import com.galberen.androidcore.widgets.CacheTextView;

import app.presenter.EditPresenter;
import app.presenter.RecordState;
import app.presenter.SchedulePresenter;

import app.assetpack.TaskUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.ui.TagAutocompleteAdapter;

import app.ui.listeners.FilterScheduleToggleListener;
import app.ui.listeners.FormClickListener;
import app.ui.listeners.FilterScheduleTextListener;
import app.ui.listeners.FilterScheduleScrollRunnable;
import app.ui.listeners.DeferredActionRunnable;

import app.schedule.ActivityFilter;
import app.schedule.EntryRegistry;
import app.schedule.FilterRule;

import app.captcha.SpaceCommaTokenizer;

import app.ui3.TagView;

import app.core.AppContext;
import app.util3.KeyboardUtils;
import filters.InputFilters;
import kotlin.Pair;
import app.settings.SettingsKeys;
import app.parcel2.NoteParcel;
import app.callback.ItemListener;
import app.ui2.TextViewAction;

/**
 * The fragment registers itself as the title's TextWatcher, the search view's query and close
 * listener, the search input's focus listener and the click listener for the order field and add
 * button; the TagView methods are the callbacks the presenter uses once attachView has run.
 */
public final class FilterScheduleInputFragment extends FormFragment
                                               implements TextWatcher, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
                                                          View.OnFocusChangeListener, View.OnClickListener,
                                                          TextViewAction, ItemListener, TagView
{
  public static final int DEFAULT_MODE = 0;

  /**
   * Null when the host activity is not a MainActivity; every use checks for null, so the form
   * still works without the toolbar search and activity callbacks.
   */
  public MainActivity mMainActivity;

  // Header
  public LinearLayout  mToolbarContainer;
  /**
   * Stays null when there is no MainActivity or toolbar, or when the inflated layout is not a
   * SearchMultiAutoCompleteView.
   */
  public SearchMultiAutoCompleteView mSearchView;
  public EditText  mSearchInput;
  public TextView mOrderField;

  // Content
  public ViewGroup mRootView;
  public AppCompatMultiAutoCompleteTextView mInputField;
  public EditPresenter mPresenter;

  /**
   * Indexed by section position: 0 and 1 are the act_sch and act_log sections, 2 the rem section
   * and 3 the note section, matching the header ids and the inflateFilterSection cases. A
   * container stays null until its section is first inflated, and being non-null is what stops a
   * second inflation.
   */
  public ViewGroup[] mFilterContainers = new ViewGroup [4];
  public TextView[]  mHeaderFields     = new TextView [4];

  /**
   * Each map is keyed by (section position, option key ending in "="). LinkedHashMap keeps
   * insertion order, so the update loops visit controls in the order the sections built them. The
   * maps hold different key sets: this one only holds rows whose visibility depends on other
   * options, mLabelsByKey only rows with a styled label, and mToggleGroupsByKey every toggle
   * group.
   */
  public final LinkedHashMap<Pair<Integer, String>, ViewGroup>  mScrollViewsByKey       = new LinkedHashMap<>();
  public final LinkedHashMap<Pair<Integer, String>, CacheTextView> mLabelsByKey       = new LinkedHashMap<>();
  public final LinkedHashMap<Pair<Integer, String>, MaterialButtonToggleGroup> mToggleGroupsByKey = new LinkedHashMap<>();

  public ImageView mEmblemImage;
  public CacheButton mAddButton;


  /*
   * Life cycle
   */

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every later callback dereferences mPresenter without a null check, so this lookup under the
    // key FILTER_SCH_PRES must yield an EditPresenter before the view is created.
    mPresenter = (EditPresenter) m_2.o0().get("FILTER_SCH_PRES", null);
    // Enables onCreateOptionsMenu and onPrepareOptionsMenu, which supply and show or hide the
    // apply button.
    setHasOptionsMenu(true);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // Only the current filter, the selected mode and the search focus are saved; the initial
    // filter is read from the arguments again on restore, so onActivityCreated rebuilds the same
    // RecordState from both sources.
    final RecordState state = mPresenter.state;
    outState.putParcelable("CURRENT", new NoteParcel(state.current));
    outState.putInt("MODE", state.selectedIndex);
    // FOCUS is written only when a search input exists; on restore a missing entry reads as false,
    // so no focus is requested.
    if (mSearchInput != null) outState.putBoolean("FOCUS", mSearchInput.hasFocus());
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final FragmentActivity activity = getActivity();
    mMainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
    // Init toolbar search view
    mToolbarContainer = mMainActivity != null ? mMainActivity.toolbarLayout : null;
    // The search UI lives in the activity's toolbar, so it is built only when the host exposes
    // that container.
    if (mMainActivity     != null
      && mToolbarContainer != null
    ) {
      final View inflated = mMainActivity
        .getLayoutInflater()
        .inflate(R.layout.item_toolbar_multi_auto_complete_search, mToolbarContainer, false);
      final SearchMultiAutoCompleteView searchView = inflated instanceof SearchMultiAutoCompleteView
                                                       ? (SearchMultiAutoCompleteView) inflated
                                                       : null;
      if (searchView != null) {
        searchView.initHint(R.string.keywords, TaskUtils.accentColor);
        searchView.setIconified(false);
        final EditText searchInput = searchView.findViewById(R.id.search_multi_auto_complete_input_field);
        // Passes this fragment, a TextViewAction, as the done-key handler, so the keyboard's done
        // action on the query reaches the same apply path as applyToView.
        AppContext.setOnDoneListener(searchInput, this);
        // Focus changes on the query alter whether the apply button should show, which
        // onFocusChange handles by invalidating the menu.
        searchInput.setOnFocusChangeListener(this);
        mSearchInput  = searchInput;

        ArrayList<String> items;
        // With the tags module on, suggestions come from the "TAGS" argument, falling back to all
        // registry names when it is absent; with the module off only the operators are offered.
        if (SettingsKeys.tagsModule.isOn()) {
          items = getArguments() != null
                    ? getArguments().getStringArrayList("TAGS")
                    : null;
          if (items == null) items = EntryRegistry.getNames();
        } else {
          items = new ArrayList<>();
        }
        // Copies the list before appending, so the argument list or registry list is left
        // unchanged. Example: tags ["work", "home"] become suggestions ["work", "home", "AND",
        // "OR", "NOT"].
        items = new ArrayList<>(items);
        items.add("AND"); items.add("OR"); items.add("NOT");
        final TagAutocompleteAdapter termsAdapter = new TagAutocompleteAdapter(searchView.getContext(), items);
        searchView.setAdapter(termsAdapter);
        // The tokenizer marks where each term starts, so several tags and operators can be entered
        // and completed within one query.
        searchView.setTokenizer(new SpaceCommaTokenizer());
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        // The view is added to a container owned by the activity, so onRelease must remove it or
        // it would outlive this form.
        mToolbarContainer.addView(searchView);
      }
      mSearchView = searchView;
      // Also kept as a plain View for callers; it is null whenever no search view was built.
      searchInput = searchView != null ? searchView.textField : null;
    }


    // Init emblem image
    mEmblemImage = mRootView != null
      ? (ImageView) mRootView.findViewById(R.id.emblem_img)
      : null;
    // mRootView is set in onCreateView, which runs before this method; if the layout root was not
    // a ViewGroup, none of the form fields are bound and every step below skips its view.
    if (mEmblemImage != null) mEmblemImage.setImageResource(R.drawable.icb_filter);

    // Init title field
    mInputField = mRootView != null
      ? (AppCompatMultiAutoCompleteTextView) mRootView.findViewById(R.id.input_field)
      : null;
    if (mInputField != null) {
      mInputField.setHint(getString(R.string.title));
      // Up to three lines without horizontal scrolling, so a long title wraps rather than
      // scrolling sideways.
      mInputField.setMaxLines(3);
      mInputField.setHorizontallyScrolling(false);
      mInputField.setFilters(InputFilters.filters);
      // The fragment's afterTextChanged copies each edit into current.title and switches bold on
      // or off.
      mInputField.addTextChangedListener(this);
      // The done key on the title goes to a separate FilterScheduleTextListener, not to this
      // fragment.
      AppContext.setOnDoneListener(mInputField, new FilterScheduleTextListener(this));
    }

    // Order
    mOrderField = mRootView != null ? (TextView) mRootView.findViewById(R.id.order_field) : null;
    if (mOrderField != null) {
      mOrderField.setOnClickListener(this);
    }

    // Add button
    mAddButton = mRootView != null
                  ? (CacheButton) mRootView.findViewById(R.id.add_button)
                  : null;
    if (mAddButton != null) mAddButton.setOnClickListener(this);

    // The view is attached before the RecordState below is replaced; nothing here reads the state
    // until restoreInputState, and updateView runs only after the new state is in place.
    mPresenter.attachView(this);
    final Bundle args = requireArguments();
    // requireArguments throws when the fragment has no arguments; a missing INITIAL parcel falls
    // back to a fresh ActivityFilter(0).
    final NoteParcel initial  = args.getParcelable("INITIAL");
    final ActivityFilter initialFilter = initial != null ? initial.data : null;
    // On first creation the current filter argument is null, leaving RecordState to derive it; on
    // recreation the saved CURRENT filter, or a fresh ActivityFilter(0), is passed instead, along
    // with the saved MODE rather than the argument.
    if (savedInstanceState == null) {   // First creation
      mPresenter.state
                = new RecordState(initialFilter != null ? initialFilter : new ActivityFilter(0),
                                    null,
                                    args.getInt("MODE"),
                                    args.getBoolean("MODE_2", true),
                                    18);
      // No focus is requested on first creation; only a restored state with saved focus posts the
      // focus request.
      restoreInputState(false);
    } else {
      final NoteParcel current  = savedInstanceState.getParcelable("CURRENT");
      final ActivityFilter currentFilter = current != null ? current.data : null;
      mPresenter.state
                = new RecordState(initialFilter != null ? initialFilter : new ActivityFilter(0),
                                    currentFilter != null ? currentFilter : new ActivityFilter(0),
                                    savedInstanceState.getInt("MODE"),
                                    args.getBoolean("MODE_2", true),
                                    16);
      restoreInputState(savedInstanceState.getBoolean("FOCUS", false));
    }
    // onActivate registers this form with the activity and shows the menu before updateView pushes
    // the new state into the views.
    onActivate();
    mPresenter.updateView();
  }

  @Override
  public void onDestroyView() {
    // Detaching first keeps the presenter from calling back into views that super.onDestroyView is
    // about to tear down.
    mPresenter.detachView(this);
    super.onDestroyView();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu,
                 final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_apply, menu);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                 final ViewGroup container,
                 final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.frag_input_filter_schedule, container, false);
    // If the layout root is not a ViewGroup the method returns null, and mRootView stays unset, so
    // onActivityCreated binds no fields.
    final ViewGroup rootView = view instanceof ViewGroup ? (ViewGroup) view : null;
    if (rootView != null) {
      mRootView = rootView;

      // Animate filters transitions
      final ViewGroup filterContainer = rootView.findViewById(R.id.filter_container);
      // CHANGING transitions animate the container's own size changes when filter sections are
      // shown, hidden or inflated inside it.
      final LayoutTransition transition = new LayoutTransition();
      transition.enableTransitionType(LayoutTransition.CHANGING);
      filterContainer.setLayoutTransition(transition);

      // Filter header
      mHeaderFields[0] = rootView.findViewById(R.id.act_sch_header_field);
      mHeaderFields[1] = rootView.findViewById(R.id.act_log_header_field);
      mHeaderFields[2] = rootView.findViewById(R.id.rem_header_field);
      mHeaderFields[3] = rootView.findViewById(R.id.note_header_field);
      for (int i = 0, len = mHeaderFields.length; i < len; i++) {
        final View field = mHeaderFields[i];
        if (field != null) {
          // Each header gets its own listener carrying its section index and 0; headers missing
          // from the layout are skipped.
          field.setOnClickListener(new FormClickListener(this, i, 0));
        }
      }
    }
    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.apply_button) {
      // Mode 1 lets the presenter apply with 1; mode 2 navigates back and then hands the current
      // filter to the schedule presenter, if one exists. Any other mode, including 0, makes the
      // apply button do nothing.
      switch (mPresenter.state.selectedIndex) {
        case 1:
          mPresenter.apply(1);
          break;
        case 2:
          TaskUtils.getNavigation().goBack();
          final SchedulePresenter presenter = AppContext.getSchedulePresenter();
          if (presenter != null) presenter.applyFilter(mPresenter.state.current);
          break;
      }
    }
    // Always returns false, even after handling the apply button.
    return false;
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    final MenuItem applyButton = menu.findItem(R.id.apply_button);
    // && binds tighter than ||, so the button shows in single-unit mode, or otherwise only while a
    // search input exists and does not have focus. Example: not single-unit with the query focused
    // hides it, which is why focus changes invalidate the menu.
    applyButton.setVisible(
      mPresenter.state.isSingleUnit()
      || mSearchInput != null && !mSearchInput.hasFocus()
    );
  }


  /*
   * Behaviour
   */

  @Override
  public boolean onClose() { return false; }

  @Override
  public void close() {
    final Context context = getContext();
    // The keyboard is hidden before the back press so it does not stay open over the screen
    // underneath.
    if (context != null && mSearchInput != null) KeyboardUtils.hideKeyboard(context, mSearchInput);
    if (mMainActivity != null) mMainActivity.onBackPressed();
  }

  @Override
  public boolean onBackPressed() {
    // Close
    final TagView popUpView = mPresenter.getAttachedView();
    // Any view attached to the presenter is dismissed before the change check, whether or not back
    // is then consumed.
    if (popUpView != null) popUpView.dismiss();
    final boolean isDataChanged;
    // Changes are detected only in single-unit mode, by comparing titles with sameText and the
    // serialized forms. Example: initial title "A" and current title "B" give isDataChanged true;
    // in any other mode back always proceeds.
    if (mPresenter.state.isSingleUnit()) {
      final RecordState s = mPresenter.state;
      isDataChanged  = !(AppContext.sameText(s.initial.title, s.current.title)
                         && Objects.equals(s.initial.serialize(), s.current.serialize()));
    } else isDataChanged = false;
    if (isDataChanged) {
      // The discard dialog is shown, with this form's index 53 and 1, only when the state's
      // changed flag is false, and returning true consumes the back press; in every other case
      // false lets the back press continue.
      if (!mPresenter.state.changed) {
        m_2.Q().showDiscardDialog(getIndex(), 1);
        return true;
      }
    }
    return false;
  }

  @Override
  public void dismiss() {
    final Context context = this.getContext();
    // The first header field serves as the target that takes focus away from the search view and
    // the title field.
    final View focusable = mHeaderFields[0];
    if (context != null
      && focusable != null
    ) {
      if (mSearchView != null)
        KeyboardUtils.moveFocus(context, mSearchView, focusable);
      if (mInputField != null)
        KeyboardUtils.moveFocus(context, mInputField, focusable);
    }
  }

  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {
    // Only focus changes on the search input matter here, because only that focus feeds into the
    // apply button's visibility.
    if (mSearchInput != null && v.getId() == mSearchInput.getId()) {
      if (mMainActivity != null) mMainActivity.invalidateOptionsMenu();
    }
  }

  @Override
  public void onDeactivate() {
    // The setMenuVisibility override below takes its value from isActive(), not from this false
    // argument, and also shows or hides the toolbar search view.
    lifecycleStage = 2;
    setMenuVisibility(false);
    if (mMainActivity != null) mMainActivity.onFormClosed();
  }

  @Override
  public boolean onQueryTextChange(final String newText) {
    // title2 holds the keyword query and is updated on every keystroke, so no submit is needed to
    // keep it current; false leaves suggestion handling to the SearchView.
    mPresenter.state.current.title2 = newText;
    return false;
  }

  @Override
  public void updateViewState() {
    if (mMainActivity != null) {
      // The apply button's visibility depends on the mode, so the menu is rebuilt whenever the
      // state changes.
      mMainActivity.invalidateOptionsMenu();
    }
    updateInputVisibility();
    // The order field is shown only in single-unit mode for an unsaved filter (id -1). refreshHeader applies
    // the same rule, so keep the two in step.
    if (mOrderField != null) {
      mOrderField.setVisibility(mPresenter.state.isSingleUnit()
                                && mPresenter.state.current.id == -1
                                ? View.VISIBLE
                                : View.GONE);
    }
    updateAddButton();
    if (mInputField != null) {
      // Posted so the deferred action runs on a later turn of the message queue, after the
      // visibility changes above have taken effect.
      mInputField.post(new DeferredActionRunnable(0, mInputField));
    }
    // The scroll reset applies only when the inflated root is itself a ScrollView.
    if (mRootView instanceof ScrollView) {
      ((ScrollView) mRootView).setScrollY(0);
    }
  }


  /*
   * TagView
   */

  @Override
  public void onRelease() {
    // The presenter is destroyed here, so no TagView callback may be expected after this point.
    lifecycleStage = 3;
    mPresenter.onDestroy();
    if (mToolbarContainer != null && mSearchView != null) {
      // The search view was added to the activity's toolbar, not to this fragment's layout, so it
      // has to be removed explicitly.
      mToolbarContainer.removeView(mSearchView);
    }
  }

  @Override
  public void refreshHeader() {
    updateInputVisibility();
    if (mInputField != null) {
      // setText also fires afterTextChanged, which writes the same text back into current.title
      // and sets the typeface again.
      mInputField.setText(mPresenter.state.current.title);
      // Bold marks a non-empty title, the same rule afterTextChanged applies while typing.
      mInputField.setTypeface((Typeface) null,
                              mInputField.length() > 0
                                ? Typeface.BOLD
                                : Typeface.NORMAL);
    }
    if (mOrderField != null) {
      mOrderField.setVisibility(mPresenter.state.isSingleUnit()
                                && mPresenter.state.current.id == -1
                                ? View.VISIBLE
                                : View.GONE);
    }
    updateOrderButton();
    updateAddButton();
    // For each of the four sections the header icon is updated first, then the section is built,
    // shown or hidden.
    for(int i = 0; i < 4; i++) {
      updateSectionIcon(i);
      inflateFilterSection(i);
    }
    // Position -1 and an empty key disable both filters in the update loops, so every registered
    // row and label is refreshed.
    updateFilterVisibility(-1, "");
    updateLabelStyles(-1, "");
  }

  @Override
  public void updateOrderButton() {
    final Context context = getContext();
    if (context != null && mOrderField != null) {
      // The order text and icon follow the addFilterBottom setting: on gives "to bottom" with the
      // icon rotated 180, off gives "to top" with rotation 0.
      if (SettingsKeys.addFilterBottom.isOn()) {
        mOrderField.setText(context.getString(R.string.to_bottom));
        mOrderField.setCompoundDrawablesWithIntrinsicBounds(IconLoader.getIcon(context, IconLoader.shared,
                                                                              R.drawable.icb_order,
                                                                              TaskUtils.attachmentIconColor,
                                                                              180), null, null, null);
      } else {
        mOrderField.setText(context.getString(R.string.to_top));
        mOrderField.setCompoundDrawablesWithIntrinsicBounds(IconLoader.getIcon(context, IconLoader.shared,
                                                                              R.drawable.icb_order,
                                                                              TaskUtils.attachmentIconColor,
                                                                              0), null, null, null);
      }
    }
  }

  @Override
  public void applyToView(final TextView v) {
    final Context context = getContext();
    // Nothing happens unless both the search input and the title field exist.
    if (context != null
      && mSearchInput != null
      && mInputField  != null
    ) {
      // In single-unit mode done moves on to the title field; otherwise it hides the keyboard and
      // applies the filter the same way as the apply button in mode 2.
      if (mPresenter.state.isSingleUnit()) {
        mInputField.requestFocus();
      } else {
        KeyboardUtils.hideKeyboard(context, mSearchInput);
        TaskUtils.getNavigation().goBack();
        final SchedulePresenter presenter = AppContext.getSchedulePresenter();
        if (presenter != null) presenter.applyFilter(mPresenter.state.current);
      }
    }
  }

  @Override
  public void setMenuVisibility(final boolean visible) {
    // The argument is ignored; visibility always follows isActive(), so callers passing true or
    // false get the same result.
    super.setMenuVisibility(isActive());
    // The toolbar search view sits outside this fragment's layout, so it must be hidden by hand
    // when another form becomes active.
    if (mSearchView != null) mSearchView.setVisibility(isActive() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onActivate() {
    super.onActivate();
    if (mMainActivity != null) {
      // Both calls use getIndex(), so the activity records this form as 53 and refreshes its
      // action bar for it.
      mMainActivity.setCurrentForm(getIndex());
      mMainActivity.refreshActionBar(getIndex());
    }
    setMenuVisibility(true);
  }

  @Override
  public int getIndex() { return 53; }


  /*
   * Text listeners
   */

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

  @Override
  public void afterTextChanged(final Editable s) {
    // Every edit is copied into the current filter at once, so the presenter never reads a stale
    // title.
    mPresenter.state.current.title = String.valueOf(s);
    if (mInputField != null) {
      // Mark the title by BOLD font if field isn't empty
      final Typeface typeface = mInputField.getTypeface();
      // The typeface is switched only when its bold state disagrees with the text, so most
      // keystrokes leave it untouched.
      final boolean isEmpty = s == null || s.length() == 0;
      if (isEmpty) {
        if (typeface != null && typeface.isBold()) {
          mInputField.setTypeface(null, Typeface.NORMAL);
        }
      } else if (typeface == null || !typeface.isBold()) {
        // Passing the existing typeface keeps its family and only adds the bold style.
        mInputField.setTypeface(typeface, Typeface.BOLD);
      }
    }
  }

  @Override
  public void onTextChanged(final CharSequence s, int start, int before, int count) { }


  /*
   * Button listeners
   */

  @Override
  public void onClick(final View view) {
    final int id = view.getId();
    if (id == R.id.add_button) {
      // Choosing add switches the mode to 1, which makes the apply button call
      // mPresenter.apply(1), then refreshes the view through the presenter's attached view.
      mPresenter.state.selectedIndex = 1;
      final TagView tagView = mPresenter.getAttachedView();
      if (tagView != null) tagView.updateViewState();
    } else if (id == R.id.order_field) {
      // After the call on the addFilterBottom setting, only the order button is refreshed, since
      // its text and icon are read from that setting.
      m_2.B1(SettingsKeys.addFilterBottom);
      final TagView tagView = mPresenter.getAttachedView();
      if (tagView != null) tagView.updateOrderButton();
    }
  }


  /*
   * View
   */

  public void updateAddButton() {
    if (mAddButton != null) {
      // Shown only when the filters module is on and the form is not in single-unit mode.
      mAddButton.setVisibility(     SettingsKeys.filtersModule.isOn()
                                    && !mPresenter.state.isSingleUnit()
                                    ? View.VISIBLE
                                    : View.GONE);
    }
  }

  @Override
  public void inflateFilterSection(final int position) {
    // Every case follows one pattern: if the section has a unit, inflate it once into its
    // container and register its controls, then show it; otherwise hide it if it was already
    // built. Built sections are never removed, only hidden.
    switch (position) {
      case 0:
        if (mPresenter.state.hasUnitAt(0)) {
          if (mFilterContainers[0] == null) {
            final ViewGroup container = mRootView != null
                                          ? (ViewGroup) mRootView.findViewById(R.id.act_sch_filter_container)
                                          : null;
            final Activity activity = getActivity();
            final LayoutInflater inflater = activity != null
                                              ? activity.getLayoutInflater()
                                              : null;
            if (container != null && inflater != null) {
              // With attachToRoot true, inflate returns the container itself, so parent below is
              // that container and the lookups search the newly added section inside it.
              final View sectionRoot = inflater.inflate(R.layout.block_filter_properties_act_sch_schedule, container, true);
              if (sectionRoot instanceof ViewGroup) {
                final ViewGroup parent = ((ViewGroup) sectionRoot);
                mFilterContainers[0] = (ViewGroup) parent
                  .findViewById(R.id.act_sch_filter_property_container);

                // Measure type
                final MaterialButtonToggleGroup measureTypeGroup = parent
                  .findViewById(R.id.act_sch_measure_toggle_group);
                // For each control the order is register, sync checks, scroll, then add the
                // listener; the listener is added last so the programmatic checks made while
                // syncing do not reach FilterScheduleToggleListener.
                mToggleGroupsByKey.put(new Pair<>(0, "type="), measureTypeGroup);
                syncToggleChecks(measureTypeGroup, 0, "type=");
                scrollToSelected(measureTypeGroup, 0, "type=");
                addToggleListener(measureTypeGroup, 0, "type=");

                // Quantity unit
                mScrollViewsByKey.put(new Pair<>(0, "quantity_unit="), (ViewGroup) parent.findViewById(R.id.quantity_unit_container));
                final CustomMaterialButtonToggleGroup quantityUnitGroup = parent
                  .findViewById(R.id.quantity_unit_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "quantity_unit="), quantityUnitGroup);
                // Unit buttons are added before syncing so the selector's option indices have
                // matching buttons.
                addUnitButtons(quantityUnitGroup, "quantity_unit=");
                syncToggleChecks(quantityUnitGroup, 0, "quantity_unit=");
                scrollToSelected(quantityUnitGroup, 0, "quantity_unit=");
                addToggleListener(quantityUnitGroup, 0, "quantity_unit=");

                // Value unit
                mScrollViewsByKey.put(new Pair<>(0, "value_unit="), (ViewGroup) parent.findViewById(R.id.value_unit_container));
                final CustomMaterialButtonToggleGroup valueUnitGroup = parent
                  .findViewById(R.id.value_unit_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "value_unit="), valueUnitGroup);
                addUnitButtons(valueUnitGroup, "value_unit=");
                syncToggleChecks(valueUnitGroup, 0, "value_unit=");
                scrollToSelected(valueUnitGroup, 0, "value_unit=");
                addToggleListener(valueUnitGroup, 0, "value_unit=");

                // Repeating
                final MaterialButtonToggleGroup repeatingGroup = parent.findViewById(R.id.repeating_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "repeating="), repeatingGroup);
                // Each button gets a newly generated id, since MaterialButtonToggleGroup tracks
                // checked buttons by view id. A null child ends the loop with
                // IndexOutOfBoundsException.
                for (int i = 0; i < repeatingGroup.getChildCount(); i++) {
                  final View button = repeatingGroup.getChildAt(i);
                  if (button == null) throw new IndexOutOfBoundsException();
                  button.setId(View.generateViewId());
                }
                final Context context = getContext();
                if (context != null) {
                  // Only the first two buttons are relabeled, with activity texts here and
                  // reminder texts in section 2.
                  final View firstButton = repeatingGroup.getChildAt(0);
                  if (firstButton instanceof MaterialButton) ((MaterialButton) firstButton).setText(context.getString(R.string.one_time_act));
                  final View secondButton = repeatingGroup.getChildAt(1);
                  if (secondButton instanceof MaterialButton) ((MaterialButton) secondButton).setText(context.getString(R.string.repeating_act));
                }
                syncToggleChecks(repeatingGroup, 0, "repeating=");
                scrollToSelected(repeatingGroup, 0, "repeating=");
                addToggleListener(repeatingGroup, 0, "repeating=");

                // With task
                final CacheTextView withTaskLabel = parent
                  .findViewById(R.id.act_sch_with_task_label);
                // Rows with a label are also added to mLabelsByKey so updateLabelStyles can mark
                // them when their option is modified; the with_task, with_completed and priority
                // groups are not scrolled to their selection.
                mLabelsByKey.put(new Pair<>(0, "with_task="), withTaskLabel);
                final MaterialButtonToggleGroup withTaskGroup = parent
                  .findViewById(R.id.act_sch_with_task_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "with_task="), withTaskGroup);
                syncToggleChecks(withTaskGroup, 0, "with_task=");
                addToggleListener(withTaskGroup, 0, "with_task=");

                // With completed
                mScrollViewsByKey.put(new Pair<>(0, "with_completed="), (ViewGroup) parent.findViewById(R.id.act_sch_with_completed_container));
                final CacheTextView completedLabel = parent
                  .findViewById(R.id.act_sch_with_completed_label);
                mLabelsByKey.put(new Pair<>(0, "with_completed="), completedLabel);
                final MaterialButtonToggleGroup completedGroup = parent
                  .findViewById(R.id.act_sch_with_completed_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "with_completed="), completedGroup);
                syncToggleChecks(completedGroup, 0, "with_completed=");
                addToggleListener(completedGroup, 0, "with_completed=");

                // Priority
                mScrollViewsByKey.put(new Pair<>(0, "priority="), (ViewGroup) parent.findViewById(R.id.task_priority_container));
                final CacheTextView priorityLabel = parent
                  .findViewById(R.id.task_priority_label);
                mLabelsByKey.put(new Pair<>(0, "priority="), priorityLabel);
                final MaterialButtonToggleGroup priorityGroup = parent
                  .findViewById(R.id.task_priority_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(0, "priority="), priorityGroup);
                syncToggleChecks(priorityGroup, 0, "priority=");
                addToggleListener(priorityGroup, 0, "priority=");
              }
            }
          }
          // The section is shown only when its property container was found; if inflation was
          // skipped it stays null and the next call tries again.
          if (mFilterContainers[0] != null) mFilterContainers[0].setVisibility(View.VISIBLE);
        } else {
          if (mFilterContainers[0] != null) mFilterContainers[0].setVisibility(View.GONE);
        }
        break;

      case 1:
        if (mPresenter.state.hasUnitAt(1)) {
          if (mFilterContainers[1] == null) {
            final ViewGroup container = mRootView != null
                                          ? (ViewGroup) mRootView.findViewById(R.id.act_log_filter_container)
                                          : null;
            final Activity activity = getActivity();
            final LayoutInflater inflater = activity != null
                                              ? activity.getLayoutInflater()
                                              : null;
            if (container != null && inflater != null) {
              final View sectionRoot = inflater.inflate(R.layout.block_filter_properties_act_log_schedule, container, true);
              if (sectionRoot instanceof ViewGroup) {
                final ViewGroup parent = ((ViewGroup) sectionRoot);
                // Section 1 has only the measure type and the two unit rows, built the same way as
                // in section 0.
                mFilterContainers[1] = (ViewGroup) parent
                  .findViewById(R.id.act_log_filter_property_container);

                // Measure type
                final MaterialButtonToggleGroup measureTypeGroup = parent
                  .findViewById(R.id.act_log_measure_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(1, "type="), measureTypeGroup);
                syncToggleChecks(measureTypeGroup, 1, "type=");
                scrollToSelected(measureTypeGroup, 1, "type=");
                addToggleListener(measureTypeGroup, 1, "type=");

                // Quantity unit
                mScrollViewsByKey.put(new Pair<>(1, "quantity_unit="), (ViewGroup) parent.findViewById(R.id.quantity_unit_container));
                final CustomMaterialButtonToggleGroup quantityUnitGroup = parent
                  .findViewById(R.id.quantity_unit_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(1, "quantity_unit="), quantityUnitGroup);
                addUnitButtons(quantityUnitGroup, "quantity_unit=");
                syncToggleChecks(quantityUnitGroup, 1, "quantity_unit=");
                scrollToSelected(quantityUnitGroup, 1, "quantity_unit=");
                addToggleListener(quantityUnitGroup, 1, "quantity_unit=");

                // Value unit
                mScrollViewsByKey.put(new Pair<>(1, "value_unit="), (ViewGroup) parent.findViewById(R.id.value_unit_container));
                final CustomMaterialButtonToggleGroup valueUnitGroup = parent
                  .findViewById(R.id.value_unit_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(1, "value_unit="), valueUnitGroup);
                addUnitButtons(valueUnitGroup, "value_unit=");
                syncToggleChecks(valueUnitGroup, 1, "value_unit=");
                scrollToSelected(valueUnitGroup, 1, "value_unit=");
                addToggleListener(valueUnitGroup, 1, "value_unit=");
              }
            }
          }
          if (mFilterContainers[1] != null) mFilterContainers[1].setVisibility(View.VISIBLE);
        } else {
          if (mFilterContainers[1] != null) mFilterContainers[1].setVisibility(View.GONE);
        }
        break;

      case 2:
        if (mPresenter.state.hasUnitAt(2)) {
          if (mFilterContainers[2] == null) {
            final ViewGroup container = mRootView != null
                                          ? (ViewGroup) mRootView.findViewById(R.id.rem_filter_container)
                                          : null;
            final Activity activity = getActivity();
            final LayoutInflater inflater = activity != null
                                              ? activity.getLayoutInflater()
                                              : null;
            if (container != null && inflater != null) {
              final View sectionRoot = inflater.inflate(R.layout.block_filter_properties_rem, container, true);
              if (sectionRoot instanceof ViewGroup) {
                final ViewGroup parent = ((ViewGroup) sectionRoot);
                // Section 2 has no unit rows, so nothing from it enters mScrollViewsByKey and
                // updateFilterVisibility never hides its rows.
                mFilterContainers[2] = (ViewGroup) parent
                  .findViewById(R.id.rem_filter_property_container);

                // Strength
                final MaterialButtonToggleGroup strengthGroup = parent
                  .findViewById(R.id.rem_strength_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(2, "strength="), strengthGroup);
                syncToggleChecks(strengthGroup, 2, "strength=");
                scrollToSelected(strengthGroup, 2, "strength=");
                addToggleListener(strengthGroup, 2, "strength=");

                // Repeating
                final MaterialButtonToggleGroup repeatingGroup = parent
                  .findViewById(R.id.repeating_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(2, "repeating="), repeatingGroup);
                for (int i = 0; i < repeatingGroup.getChildCount(); i++) {
                  final View button = repeatingGroup.getChildAt(i);
                  if (button == null) throw new IndexOutOfBoundsException();
                  button.setId(View.generateViewId());
                }
                final Context context = getContext();
                if (context != null) {
                  final View firstButton = repeatingGroup.getChildAt(0);
                  if (firstButton instanceof MaterialButton) ((MaterialButton) firstButton).setText(context.getString(R.string.one_time_rem));
                  final View secondButton = repeatingGroup.getChildAt(1);
                  if (secondButton instanceof MaterialButton) ((MaterialButton) secondButton).setText(context.getString(R.string.repeating_rem));
                }
                syncToggleChecks(repeatingGroup, 2, "repeating=");
                scrollToSelected(repeatingGroup, 2, "repeating=");
                addToggleListener(repeatingGroup, 2, "repeating=");

                // Enabled
                final CacheTextView enabledLabel = parent
                  .findViewById(R.id.rem_enabled_label);
                mLabelsByKey.put(new Pair<>(2, "enabled="), enabledLabel);
                final MaterialButtonToggleGroup enabledGroup = parent
                  .findViewById(R.id.rem_enabled_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(2, "enabled="), enabledGroup);
                syncToggleChecks(enabledGroup, 2, "enabled=");
                addToggleListener(enabledGroup, 2, "enabled=");
              }
            }
          }
          if (mFilterContainers[2] != null) mFilterContainers[2].setVisibility(View.VISIBLE);
        } else {
          if (mFilterContainers[2] != null) mFilterContainers[2].setVisibility(View.GONE);
        }
        break;

      case 3:
        if (mPresenter.state.hasUnitAt(3)) {
          if (mFilterContainers[3] == null) {
            final ViewGroup container = mRootView != null
                                          ? (ViewGroup) mRootView.findViewById(R.id.note_filter_container)
                                          : null;
            final Activity activity = getActivity();
            final LayoutInflater inflater = activity != null
                                              ? activity.getLayoutInflater()
                                              : null;
            if (container != null && inflater != null) {
              final View sectionRoot = inflater.inflate(R.layout.block_filter_properties_note_schedule, container, true);
              if (sectionRoot instanceof ViewGroup) {
                final ViewGroup parent = ((ViewGroup) sectionRoot);
                // Section 3 has a single labelled toggle group and no scroll views.
                mFilterContainers[3] = (ViewGroup) parent
                  .findViewById(R.id.note_filter_property_container);

                // Embedded
                final CacheTextView embeddedLabel = parent
                  .findViewById(R.id.note_embedded_label);
                mLabelsByKey.put(new Pair<>(3, "embedded="), embeddedLabel);
                final MaterialButtonToggleGroup embeddedGroup = parent
                  .findViewById(R.id.note_embedded_toggle_group);
                mToggleGroupsByKey.put(new Pair<>(3, "embedded="), embeddedGroup);
                syncToggleChecks(embeddedGroup, 3, "embedded=");
                addToggleListener(embeddedGroup, 3, "embedded=");
              }
            }
          }
          if (mFilterContainers[3] != null) mFilterContainers[3].setVisibility(View.VISIBLE);
        } else {
          if (mFilterContainers[3] != null) mFilterContainers[3].setVisibility(View.GONE);
        }
        break;
    }
  }

  @Override
  public void updateSectionIcon(final int position) {
    final Context context = getContext();
    if (context != null) {
      // position indexes the four header fields, so it must be 0 to 3; the switch maps 3 and any
      // other value to the notes icon.
      final TextView headerField = mHeaderFields[position];
      if (headerField != null) {
        final int iconResId;
        switch (position) {
          case 0:
            iconResId = R.drawable.icb_acts_sch;
            break;
          case 1:
            iconResId = R.drawable.icb_acts_log;
            break;
          case 2:
            iconResId = R.drawable.icb_rems;
            break;
          default:
            iconResId = R.drawable.icb_notes;
            break;
        }
        // Enabled sections get the primary light tint and are set activated; others get the
        // attachment icon tint.
        final boolean isEnabled = mPresenter.state.hasUnitAt(position);
        final int tintColor = isEnabled ? TaskUtils.primaryLightColor : TaskUtils.attachmentIconColor;
        headerField.setCompoundDrawablesWithIntrinsicBounds(
          iconResId < 0
            ? androidx.appcompat.widget.m_2.a(
                iconResId, IconLoader.shared, context.getResources(), tintColor, 180)
            : IconLoader.getIcon(context, IconLoader.shared,
                                iconResId,
                                tintColor,
                                0),
          null, null, null
        );
        headerField.setActivated(isEnabled);
      }
    }
  }

  @Override
  public void updateFilterVisibility(final int requiredPosition, final String requiredKey) {
    // Only rows in mScrollViewsByKey are touched. A position of -1 or an empty key matches all
    // entries; example: (0, "priority=") updates only the priority row of section 0.
    for (final Map.Entry<Pair<Integer, String>, ViewGroup> entry : mScrollViewsByKey.entrySet()) {
      final Pair<Integer, String> key = entry.getKey();
      final ViewGroup container = entry.getValue();
      if (requiredPosition != -1 && key.getFirst() != requiredPosition) continue;
      if (requiredKey.length() > 0 && !Objects.equals(key.getSecond(), requiredKey)) continue;
      final boolean isVisible;
      final int position = key.getFirst();
      final String k = key.getSecond();
      switch (position) {
        case 0:
          switch (k) {
            case "priority=":
            case "with_completed=": {
              // Shown only if the task condition allows it
              final FilterRule.Selector withTask = mPresenter.state.current.scheduled.withTask;
              isVisible = withTask.isNoneChecked() || withTask.isChecked(0);
              break;
            }

            case "value_unit=":
            case "quantity_unit=":
              // A unit row shows only when the unit option is set for this section and parseUnits
              // returns at least one unit for the key.
              isVisible = mPresenter.state.current.isUnitSet(position, k)
                            && !RecordState.parseUnits(k).isEmpty();
              break;

            default:
              isVisible = true;
              break;
          }
          break;

        case 1:
          switch (k) {
            case "value_unit=":
            case "quantity_unit=":
              isVisible = this.mPresenter.state.current.isUnitSet(position, k) && !RecordState.parseUnits(k).isEmpty();
              break;

            default:
              isVisible = true;
              break;
          }
          break;

        default:
          // Sections 2 and 3, and any key not named above, are always visible.
          isVisible = true;
          break;
      }
      container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void refreshToggleGroups(final int requiredPosition, final String requiredKey) {
    for (final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry : mToggleGroupsByKey.entrySet()) {
      final Pair<Integer, String> key = entry.getKey();
      final MaterialButtonToggleGroup group = entry.getValue();
      if (requiredPosition != -1 && key.getFirst() != requiredPosition) continue;
      if (requiredKey.length() > 0 && !Objects.equals(key.getSecond(), requiredKey)) continue;
      // This removes every listener on the group before the checks are synced, so the programmatic
      // changes do not call back, and then a single new listener is added.
      group.clearOnButtonCheckedListeners();
      syncToggleChecks(group, key.getFirst(), key.getSecond());
      addToggleListener(group, key.getFirst(), key.getSecond());
    }
  }

  @Override
  public void updateLabelStyles(final int requiredPosition, final String requiredKey) {
    for (final Map.Entry<Pair<Integer, String>, CacheTextView> entry : mLabelsByKey.entrySet()) {
      final Pair<Integer, String> key = entry.getKey();
      final CacheTextView label = entry.getValue();
      if (requiredPosition != -1 && key.getFirst() != requiredPosition) continue;
      if (requiredKey.length() > 0 && !Objects.equals(key.getSecond(), requiredKey)) continue;
      // Labels whose option the current filter lacks are skipped and keep their previous style.
      final FilterRule.Selector selector = this.mPresenter.state.current.getOption(key.getFirst(), key.getSecond());
      if (selector == null) continue;
      // A modified option gets a bold label, the primary text color and the accent tint; an
      // unmodified one reverts to normal weight, the plain text color and the attachment icon
      // tint.
      final boolean isModified = selector.isModified();
      label.setTypeface(null, isModified
                                ? Typeface.BOLD
                                : Typeface.NORMAL);
      label.setTextColor(isModified ? TaskUtils.primaryTextColor : TaskUtils.textColor);
      label.setTintColor(isModified ? TaskUtils.accentColor : TaskUtils.attachmentIconColor);
    }
  }

  /*
   * Toggle buttons
   */

  public void addUnitButtons(final CustomMaterialButtonToggleGroup toggleGroup, final String key) {
    // Only the two unit keys get buttons; any other key leaves the group unchanged.
    if ("quantity_unit=".equals(key) || "value_unit=".equals(key)) {
      // One button per parsed unit, added in order, so button i matches option index i of the
      // selector used when syncing.
      for (final String unit : (java.util.List<String>) RecordState.parseUnits(key)) {
        final View view = getLayoutInflater().inflate(R.layout.block_filter_property_button, toggleGroup, false);
        final MaterialButton button = view instanceof MaterialButton
                                        ? (MaterialButton) view
                                        : null;
        if (button != null) {
          button.setText(unit);
          toggleGroup.addView(button);
        }
      }
    }
  }

  public void syncToggleChecks(final MaterialButtonToggleGroup toggleGroup,
                               final int position,
                               final String key) {
    // Nothing happens when the current filter has no option for this position and key.
    final FilterRule.Selector selector = mPresenter.state.current.getOption(position, key);
    if (selector == null) return;
    // Each index from 0 to getCount() - 1 is passed with its checked flag. Example: three options
    // with only index 1 checked give (0, false), (1, true), (2, false).
    for (int i = 0, count = selector.getCount(); i < count; i++) {
      m_2.l1(toggleGroup, i, selector.isChecked(i));
    }
  }

  public void scrollToSelected(final MaterialButtonToggleGroup toggleGroup,
                               final int position,
                               final String key) {
    final FilterRule.Selector selector = mPresenter.state.current.getOption(position, key);
    if (selector == null) return;
    // Scroll only when the first button isn't the checked one
    if (selector.getCount() != 0
      && !selector.isChecked(0)
    ) {
      // Only a group whose direct parent is a HorizontalScrollView is scrolled.
      final ViewParent scrollView = toggleGroup.getParent();
      final HorizontalScrollView scroll = scrollView instanceof HorizontalScrollView
                                            ? (HorizontalScrollView) scrollView
                                            : null;
      if (scroll != null) {
        // The first checked index wins and is posted so the scroll runs after layout. Example:
        // indices 2 and 3 checked posts a scroll to 2.
        for (int i = 0, size = selector.getCount(); i < size; i++) {
          if (selector.isChecked(i)) {
            toggleGroup.post(new FilterScheduleScrollRunnable(toggleGroup, i, scroll));
            break;
          }
        }
      }
    }
  }

  public void addToggleListener(final MaterialButtonToggleGroup toggleGroup,
                                final int position,
                                final String key) {
    // Each call adds another listener; refreshToggleGroups clears the old ones before calling
    // this, and section inflation calls it once per group.
    toggleGroup.addOnButtonCheckedListener(new FilterScheduleToggleListener(this,
                                                   position,
                                                   key,
                                                   toggleGroup));
  }

  /*
   * Helpers
   */

  public void updateInputVisibility() {
    // The emblem and the title field are shown only in single-unit mode; otherwise the keyword
    // query alone names the filter.
    final int visible = mPresenter.state.isSingleUnit() ? View.VISIBLE : View.GONE;
    if (mEmblemImage != null) mEmblemImage.setVisibility(visible);
    if (mInputField  != null) mInputField .setVisibility(visible);
  }

  public void restoreInputState(boolean focus) {
    final ActivityFilter filter = mPresenter.state.current;
    // The saved keyword query is put back into the search view.
    if (mSearchView != null) mSearchView.setQuerySafe(filter.title2);
    if (filter.hasHeader()) {
      // When the filter has a header, the cursor is placed at the end of the query.
      if (mSearchInput != null) mSearchInput.setSelection(filter.title2.length());
    }
    if (focus) {
      // Focus is requested through a posted task rather than directly, so it runs after the
      // current pass.
      TaskUtils.getCallbackManager().post(new DayList(3, this));
    }
  }

    /** The query is applied as it is typed (onQueryTextChange); submitting adds nothing. */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }

  /** The search field in the toolbar, while the form shows one. */
  public View searchInput;

  /**
   * Mirrors isActive(), the same flag that decides menu and search view visibility.
   */
  public boolean isShowing() {
    return isActive();
  }
}
