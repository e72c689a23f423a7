/*
 * Runs the edit form for one task entry, keeping the editing state in a shared TaskEditPresenter
 * and showing it in the views. onCreate fetches the presenter, onCreateView builds the widgets and
 * the activity list adapter around it, and onActivityCreated binds a SelectionState plus an
 * AttachmentState, built from the arguments on first open or from the saved bundle on recreation.
 * Clicks change presenter.state.filtered, the task being edited, and then call back through
 * presenter.getView() to redraw only the affected widgets. onSaveInstanceState writes the same
 * keys that onActivityCreated reads back, and onStop detaches the view that onActivityCreated or
 * onStart attached.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import adapters.ScrollAdapterTask;
import tasks.ListSnapTask;

import app.tutorial.StepActionRunner;
import app.ui.ActivityListAdapter;
import app.ui2.TextViewAction;
import app.collections.ArrayUtils;
import app.collections.ListUtils;
import app.core.AppContext;
import androidx.core.content.ContextCompat;
import app.dialog.DialogHelper;
import app.dialogs.DialogHost;
import filters.InputFilters;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import kotlin.Pair;
import app.parcel2.ItemParcel2;
import app.presenter.AttachmentState;
import presenters.OffsetRules;
import app.presenter.ReminderHelper;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.settings.ThemeCache;
import app.lang.StringUtils;
import app.assetpack.TaskUtils;
import app.ui3.TaskEditView;
import app.util3.FontLoader;
import app.util3.KeyboardUtils;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.widgets.div.DivLinearLayout;
import com.galberen.dslv.DragSortListView;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Acts as the click listener for every widget in the form, as the TaskEditView the presenter calls
 * back into, and as the TextViewAction run when the keyboard's done action fires on the title
 * field.
 */
public final class TaskInputFragment extends BaseInputFragment implements
    View.OnClickListener, TaskEditView, TextViewAction {

  /**
   * Set in onCreate and dereferenced everywhere else, including in onCreateView when the activity
   * list adapter is built, so onCreate must run before any other callback here.
   */
  private TaskEditPresenter presenter;

  private TextView checkField;

  private View offsetContainer;

  /**
   * Indexed by priority value, and only slots 1 to 3 are filled, so priority 0 activates no view
   * and the loops skip slot 0 through their null checks.
   */
  private final TextView[] priorityViews = new TextView[4];
  /**
   * Indexed by nesting offset in the same way: slots 1 to 3 hold the buttons, and slot 0 stays
   * null so offset 0 shows no active button.
   */
  private final TextView[] offsetViews = new TextView[4];

  private TextView noteField;

  private ActivityListAdapter actAdapter;

  /**
   * Computed once in onActivityCreated; when true, the done action on the title field applies the
   * form directly instead of only storing the title.
   */
  private boolean autoApplyEnabled;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter comes from a lookup under the key TASK_INPUT_PRES and is cast without a check,
    // so whatever is stored there must be a TaskEditPresenter.
    presenter = (TaskEditPresenter) androidx.activity.m_2.o0().get("TASK_INPUT_PRES", null);
    initPresenter();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu,
                                  final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_task, menu);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Attached here for the first start; onStart only reattaches after onStop has detached it, so
    // the view is never attached twice.
    presenter.attachView(this);
    final Bundle args = requireArguments();
    // A null bundle means a first open, where the state comes only from the arguments; otherwise
    // the saved bundle's edited copy and lists replace the defaults.
    if (savedInstanceState == null) {
      final ItemParcel2 initialParcel = (ItemParcel2) args.getParcelable("INITIAL");
      final TaskEntry initial = initialParcel != null ? initialParcel.item : null;
      // The form cannot run without a task: a missing INITIAL parcel, or one with a null item,
      // throws a NullPointerException here.
      Objects.requireNonNull(initial);
      // POS defaults to -1, which later code treats as no fixed position, hiding nothing and
      // letting the order button and parent field be used.
      final SelectionState state = new SelectionState(initial, null, args.getInt("POS", -1), 6);
      final TaskEntry filtered = state.filtered;
      // A missing attachment list is replaced with an empty list, so AttachmentState never
      // receives null.
      final ArrayList initialAttachments = ReminderHelper.getCategoriesFromBundle("INITIAL_ATTACHMENTS", args);
      presenter.bindState(state, new AttachmentState(
          filtered.id,
          filtered.day,
          initialAttachments == null ? new ArrayList<>() : initialAttachments,
          8
      ));
    } else {
      final ItemParcel2 initialParcel = (ItemParcel2) args.getParcelable("INITIAL");
      final TaskEntry initial = initialParcel != null ? initialParcel.item : null;
      Objects.requireNonNull(initial);
      // On recreation, the saved CURRENT copy carries any edits made before the bundle was
      // written, and the INITIAL argument stays the unedited reference.
      final ItemParcel2 currentParcel = (ItemParcel2) savedInstanceState.getParcelable("CURRENT");
      final TaskEntry current = currentParcel != null ? currentParcel.item : null;
      Objects.requireNonNull(current);
      final SelectionState state = new SelectionState(initial, current, args.getInt("POS", -1), 4);
      // Each saved key is optional; when it is absent, the value SelectionState set up in its
      // constructor stays.
      final long[] initialPins = savedInstanceState.getLongArray("INITIAL_PINS");
      if (initialPins != null) {
        state.sizes = initialPins;
      }
      final ArrayList currentPins = ReminderHelper.readList("CURRENT_PINS", savedInstanceState);
      if (currentPins != null) {
        state.items = currentPins;
      }
      final long[] deletedEntries = savedInstanceState.getLongArray("DELETED_ENTRIES");
      if (deletedEntries != null) {
        // The ids were saved as a long array by ListUtils.toLongArray, so they are boxed back one
        // by one; for example [7, 9] becomes a list holding 7L and 9L.
        final ArrayList<Long> deletedIds = new ArrayList<>(deletedEntries.length);
        for (long id : deletedEntries) {
          deletedIds.add(id);
        }
        state.ids = deletedIds;
      }
      state.ready = savedInstanceState.getBoolean("ACCOMPLISHED");
      final TaskEntry filtered = state.filtered;
      final ArrayList initialAttachments = ReminderHelper.getCategoriesFromBundle("INITIAL_ATTACHMENTS", savedInstanceState);
      final ArrayList currentAttachments = ReminderHelper.getCategoriesFromBundle("CURRENT_ATTACHMENTS", savedInstanceState);
      presenter.bindState(state, new AttachmentState(
          filtered.id,
          filtered.day,
          initialAttachments == null ? new ArrayList<>() : initialAttachments,
          currentAttachments == null ? new ArrayList<>() : currentAttachments
      ));
    }
    // Set listeners
    if (presenter.state.position != -1) {
      // With a known position the parent row is hidden, and no click listeners are set on the
      // category field or the order button.
      if (rootLayout != null) {
        rootLayout.setVisibility(View.GONE);
      }
    } else {
      if (categoryField != null) {
        categoryField.setOnClickListener(this);
        categoryField.setOnLongClickListener(this);
      }
      // A locked state hides the order button; otherwise it gets listeners and its look follows
      // SelectionState.isSearchAllowed().
      if (presenter.state.isNotLocked()) {
        if (orderButton != null) {
          orderButton.setOnClickListener(this);
          orderButton.setOnLongClickListener(this);
        }
        updateOrderButton(SelectionState.isSearchAllowed());
      } else {
        if (orderButton != null) {
          orderButton.setVisibility(View.GONE);
        }
      }
    }
    // Auto save for empty default title
    final String title = presenter.state.source.title;
    // Both an empty title and a wide screen or Chromebook are required. Width in dp is pixels
    // divided by density: 1200 px at density 2.0 gives 600 dp and qualifies, while 1080 px at 3.0
    // gives 360 dp and does not.
    autoApplyEnabled = (title == null || title.length() == 0)
        && (AppContext.getScreenWidth(requireActivity())
        / requireActivity().getResources().getDisplayMetrics().density >= 600.0F
        || KeyboardUtils.isChromebook());
    //
    refreshHeader();
    // A focus step is posted for a new untitled task on first open, or on recreation when the
    // title field had focus at save time, as recorded under FOCUS.
    if ((savedInstanceState == null && (title == null || title.length() == 0))
        || (savedInstanceState != null && savedInstanceState.getBoolean("FOCUS"))) {
      TaskUtils.getCallbackManager().post(new StepActionRunner(4, this));
    }
    onActivate();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    //
    final View v = inflater.inflate(R.layout.frag_input_task, container, false);
    final View emblemView = v.findViewById(R.id.emblem_img);
    // The emblem is optional: if the id is missing or is not an ImageView, no icon is set.
    ImageView emblemImg = emblemView instanceof ImageView ? (ImageView) emblemView : null;
    if (emblemImg != null) {
      emblemImg.setImageResource(R.drawable.icb_task);
    }
    ViewGroup inputContainer = (ViewGroup) v.findViewById(R.id.input_container);
    // Enabling CHANGING makes the container animate size changes of its children, not only the
    // adding or removing of views.
    inputContainer.setLayoutTransition(new LayoutTransition());
    inputContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    // Set input field
    AppCompatMultiAutoCompleteTextView inptFld = (AppCompatMultiAutoCompleteTextView) v.findViewById(
        R.id.input_field);
    final String srcName = getString(R.string.type_task_hint);
    // Completion words come from the TAGS argument when given, otherwise from
    // EntryRegistry.getNames().
    final ArrayList<String> tags = requireArguments().getStringArrayList("TAGS");
    androidx.activity.m_2.K0(inptFld, srcName, true, 4,
        InputFilters.TITLE_FILTERS, tags != null ? tags : EntryRegistry.getNames());
    // This fragment watches the typed text and handles the done action, so applyToView runs when
    // the user confirms the title.
    inptFld.addTextChangedListener(this);
    AppContext.setOnDoneAction(inptFld, this);
    inputField = inptFld;
    // Set views
    rootLayout = (DivLinearLayout) v.findViewById(R.id.parent_container);
    categoryField = (TextView) v.findViewById(R.id.parent_field);
    orderButton = (ImageView) v.findViewById(R.id.order_button);
    checkField = (TextView) v.findViewById(R.id.check_field);
    if (checkField != null) {
      checkField.setOnClickListener(this);
    }
    // Set priority views
    Typeface typeface = FontLoader.loadAssetTypeface(requireContext(), "RobotoCondensed-Bold");
    // These views are dereferenced without null checks, so the layout must contain every priority
    // and offset id.
    priorityViews[1] = (TextView) v.findViewById(
        R.id.priority_1);
    priorityViews[1].setOnClickListener(this);
    priorityViews[1].setTypeface(typeface);
    priorityViews[2] = (TextView) v.findViewById(
        R.id.priority_2);
    priorityViews[2].setOnClickListener(this);
    priorityViews[2].setTypeface(typeface);
    priorityViews[3] = (TextView) v.findViewById(
        R.id.priority_3);
    priorityViews[3].setOnClickListener(this);
    priorityViews[3].setTypeface(typeface);
    // Set nesting views
    offsetContainer = v.findViewById(R.id.offset_container);
    // A long press on the container shows the same nesting message as a long press on any single
    // offset button.
    offsetContainer.setOnLongClickListener(this);
    offsetViews[1] = (TextView) v.findViewById(R.id.offset_1);
    offsetViews[1].setOnClickListener(this);
    offsetViews[1].setOnLongClickListener(this);
    offsetViews[1].setTypeface(typeface);
    offsetViews[2] = (TextView) v.findViewById(R.id.offset_2);
    offsetViews[2].setOnClickListener(this);
    offsetViews[2].setOnLongClickListener(this);
    offsetViews[2].setTypeface(typeface);
    offsetViews[3] = (TextView) v.findViewById(R.id.offset_3);
    offsetViews[3].setOnClickListener(this);
    offsetViews[3].setOnLongClickListener(this);
    offsetViews[3].setTypeface(typeface);
    // Set note view
    noteField = (TextView) v.findViewById(R.id.note_field);
    v.findViewById(R.id.note_container).setOnClickListener(this);
    v.findViewById(R.id.note_container).setOnLongClickListener(this);
    // Set activity views
    v.findViewById(R.id.act_field).setOnClickListener(this);
    v.findViewById(R.id.act_button).setOnClickListener(this);
    // The adapter shares the presenter with this form and keeps the list and scroll view that
    // scrollToPosition later posts work to.
    actAdapter = new ActivityListAdapter(presenter,
        (DragSortListView) v.findViewById(R.id.act_list),
        (ScrollView) v.findViewById(R.id.input_scroll));
    //
    return v;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs after a stop had detached the view; on the first start the view is still attached from
    // onActivityCreated, so nothing happens.
    if (presenter.getView() == null) {
      presenter.attachView(this);
    }
  }

  @Override
  public void onStop() {
    // Paired with attachView in onActivityCreated and onStart.
    presenter.detachView(this);
    super.onStop();
  }

  @Override
  public int getIndex() {
    // The same number 5 is passed to setCurrentForm and refreshActionBar in onActivate.
    return 5;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
      case R.id.home:
        // Home hides any snack first, then lets the presenter handle the back step with argument
        // 0; only when it returns false does the navigator go back.
        TaskUtils.getSnackPresenter().hide();
        if (!presenter.tryNavigateBack(0)) {
          TaskUtils.getNavigator().goBack();
        }
        return true;
      // Actions
      case R.id.share_button: {
        SelectionState state = presenter.state;
        androidx.activity.m_2.t0().showItemTitle(state.filtered, state.currentItem().title);
        return true;
      }
      //
      case R.id.apply_button:
        presenter.apply(1);
        return true;
      case R.id.one_more_button:
        // Works only for an unlocked state, and only when presenter.doneInput() returns true; the
        // form is then reset for the next new task instead of closing.
        if (presenter.state.isNotLocked() && presenter.doneInput()) {
          SelectionState state = presenter.state;
          int offset = state.filtered.offset;
          (state.filtered = state.source.copy()).offset = offset;
          // Pinned entries and deleted ids belong to the task just saved, so they are cleared
          // before the next one is typed.
          state.items.clear();
          state.ids.clear();
          if (SelectionState.isSearchAllowed()) {
            int position = state.position;
            // When search is allowed and a position is known, the next task goes one row further
            // down: position 3 becomes 4.
            if (position != -1) {
              state.position = position + 1;
            }
          }
          AttachmentState attachmentState = presenter.attachmentPresenter.state;
          // Both attachment lists are emptied so the next task starts with no attachments.
          attachmentState.initList.clear();
          attachmentState.currList.clear();
          TaskEditView view = presenter.getView();
          if (view != null) {
            view.showTaskCreated();
          }
        }
        return true;
      default:
        return false;
    }
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    // The two actions never show together: one_more only while unlocked, share only while locked.
    menu.findItem(R.id.one_more_button).setVisible(presenter.state.isNotLocked());
    menu.findItem(R.id.share_button).setVisible(!presenter.state.isNotLocked());
  }

  @Override
  public boolean onLongClick(final View v) {
    switch (v.getId()) {
      case R.id.note_container:
        androidx.activity.m_2.t0().showRecord(presenter.state.filtered);
        return true;
      case R.id.parent_field:
        presenter.pickParent(true);
        return true;
      case R.id.offset_1:
      case R.id.offset_2:
      case R.id.offset_3:
      case R.id.offset_container:
        // Any offset button or the container itself shows the same nesting level message.
        DialogHelper.showMessage(TaskUtils.getToastPresenter(), getString(R.string.nesting_level),
            null, 6);
        return true;
      default:
        // Ids not handled here, such as the order button, go to the base class implementation.
        return super.onLongClick(v);
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.act_button: {
        TaskUtils.getSnackPresenter().hide();
        // updateHint runs before the picker opens so the form is left in the same state as before
        // other inputs.
        TaskEditView view = presenter.getView();
        if (view != null) {
          view.updateHint();
        }
        // Open activity picker
        SelectionState sstate = presenter.state;
        // The picker gets the current category and the pinned entries passed through
        // AppContext.copyList.
        androidx.activity.m_2.Q().pickActivities(sstate.currentItem(), AppContext.copyList(sstate.items));
        break;
      }
      case R.id.act_field: {
        TaskUtils.getSnackPresenter().hide();
        TaskEditView view = presenter.getView();
        if (view != null) {
          view.updateHint();
          // refresh copies the typed text into filtered.title first, so the LINKED_NAME passed
          // below matches what is on screen.
          view.refresh();
        }
        // Open activity schedule input
        SelectionState sstate = presenter.state;
        TaskEntry filtered = sstate.filtered;
        CategoryEntry category = sstate.currentItem();
        // Opens the activity schedule form as a dialog for the current category with an empty
        // attachment list, using ClearMode.KEEP.
        DialogHost.DialogLauncher.show(AppContext.getNavigator(), "ACT_SCH_INPUT_VIEW", DialogType.FORM,
            new Pair[]{
                new Pair<>("TYPE", 4),
                new Pair<>("SIMPLE_INPUT_MODE", Boolean.TRUE),
                new Pair<>("LINKED_NAME", filtered.getNonNullTitle()),
                new Pair<>("INITIAL", new ActSchEntry(category)),
                new Pair<>("TAGS", EntryRegistry.getNames()),
                new Pair<>("INITIAL_ATTACHMENTS", new ArrayList<>())
            }, ClearMode.KEEP);
        break;
      }
      case R.id.check_field: {
        SelectionState state = presenter.state;
        // Three cases: a done task is set back to not done and not ready; a task with a selected
        // item toggles only ready; any other task toggles done.
        if (state.filtered.done) {
          state.filtered.done = false;
          state.ready = false;
        } else if (state.hasSelectedItem()) {
          state.ready = !state.ready;
        } else {
          state.filtered.done = !state.filtered.done;
        }
        TaskEditView view = presenter.getView();
        if (view != null) {
          view.updateCheckField();
          // The offset buttons are redrawn as well, because their enabled state depends on whether
          // the task is done.
          view.updateOffsetButtons();
        }
        break;
      }
      case R.id.note_container: {
        // Apply the typed title first
        TaskEditView view = presenter.getView();
        if (view != null) {
          view.updateHint();
          view.refresh();
        }
        // Open input dialog
        String title = presenter.state.filtered.title;
        // A blank title falls back to the footer text of the E0() result, so the note editor
        // always has a heading.
        if (title == null || StringUtils.isBlank(title)) {
          title = androidx.activity.m_2.E0().getFooterText();
        }
        TaskEntry filtered = presenter.state.filtered;
        AttachmentState attachmentState = presenter.attachmentPresenter.state;
        ReminderHelper.openNoteEditor(5, filtered.id, filtered.day, title,
            filtered.note, attachmentState.initList, attachmentState.currList);
        break;
      }
      case R.id.offset_1:
      case R.id.offset_2:
      case R.id.offset_3:
        onClickOffsetView(v);
        break;
      case R.id.order_button: {
        // The boolean returned for SettingsKeys.addTaskBottom is passed on to setEnabledState,
        // which redraws the order button.
        boolean enabled = androidx.activity.m_2.B1(SettingsKeys.addTaskBottom);
        TaskEditView view = presenter.getView();
        if (view != null) {
          view.setEnabledState(enabled);
          view.updateOffsetButtons();
        }
        break;
      }
      case R.id.parent_field:
        presenter.pickParent(false);
        break;
      case R.id.priority_1:
      case R.id.priority_2:
      case R.id.priority_3:
        onClickPriorityView(v);
        break;
      default:
        break;
    }
  }

  private void onClickOffsetView(View v) {
    // The position of the clicked view in offsetViews becomes the offset, and OffsetRules.isValid
    // decides whether it is accepted.
    int offset = ArrayUtils.indexOf(offsetViews, v instanceof TextView ? (TextView) v : null);
    if (OffsetRules.isValid(offset)) {
      SelectionState state = presenter.state;
      // Clicking the active level clears it: with offset 2, pressing offset_2 gives 0, while
      // pressing offset_3 gives 3.
      if (state.filtered.offset == offset) {
        state.filtered.offset = 0;
      } else {
        state.filtered.offset = offset;
      }
      TaskEditView view = presenter.getView();
      if (view != null) {
        view.updateOffsetButtons();
      }
    }
  }

  private void onClickPriorityView(View v) {
    // The priority works the same way as the offset, but with no validity check: with priority 1,
    // pressing priority_1 gives 0 and pressing priority_3 gives 3.
    int p = ArrayUtils.indexOf(priorityViews, v instanceof TextView ? (TextView) v : null);
    TaskEntry filtered = presenter.state.filtered;
    if (filtered.priority == p) {
      filtered.priority = 0;
    } else {
      filtered.priority = p;
    }
    TaskEditView view = presenter.getView();
    if (view != null) {
      // updatePriorityViews also redraws the check field, whose icon depends on the priority.
      view.updatePriorityViews();
    }
  }

  @Override
  public CategoryEntry getCategory() {
    return presenter.state.currentItem();
  }

  @Override
  public void applyToView(final TextView view) {
    // The form is applied directly only when auto apply is on and the D0() check box is unchecked;
    // otherwise the typed title is stored and focus moves on.
    if (autoApplyEnabled && !androidx.activity.m_2.D0().isChecked()) {
      presenter.apply(1);
    } else {
      refresh();
      updateHint();
    }
  }

  @Override
  public boolean onBackPressed() {
    // The hardware back press also goes to the presenter, but with 1 rather than the 0 used by the
    // toolbar home button.
    return presenter.tryNavigateBack(1);
  }

  @Override
  public void onDeactivate() {
    lifecycleStage = 2;
    // The menu is hidden while the form is inactive, so its actions cannot fire; onActivate shows
    // it again.
    setMenuVisibility(false); // Disable actions
    updateHint();
  }

  @Override
  public void onRelease() {
    lifecycleStage = 3;
    // Releasing the form ends the presenter's work, unlike onStop, which only detaches the view.
    presenter.onDestroy();
  }

  @Override
  public void onInputDismissed() {
    // A dismissed dialog may have changed the parent category, so its field is redrawn.
    updateCategoryField();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // The typed title is copied into the task first, so the CURRENT parcel saved below holds the
    // latest text.
    refresh();
    // Cursor, focus
    if (inputField != null) {
      // FOCUS is read in onActivityCreated to decide whether to post the focus step again.
      outState.putBoolean("FOCUS", inputField.hasFocus());
    }
    // Selected task, pins
    outState.putParcelable("CURRENT", new ItemParcel2(presenter.state.filtered));
    outState.putLongArray("INITIAL_PINS", presenter.state.sizes);
    ReminderHelper.putCategories(outState, "CURRENT_PINS", presenter.state.items);
    // The deleted ids are saved as a long array and boxed back into a list on restore.
    outState.putLongArray("DELETED_ENTRIES", ListUtils.toLongArray(presenter.state.ids));
    outState.putBoolean("ACCOMPLISHED", presenter.state.ready);
    // Attachments
    ReminderHelper.putSubitems(outState, "INITIAL_ATTACHMENTS", presenter.attachmentPresenter.state.initList);
    ReminderHelper.putSubitems(outState, "CURRENT_ATTACHMENTS", presenter.attachmentPresenter.state.currList);
  }

  /* =========================*
   *       SYSTEM VIEW        *
   * =========================*/

  @Override
  public void showTaskCreated() {
    // Called after one_more has reset the state, so the header is redrawn from the fresh task
    // before the message is shown on the title field.
    refreshHeader();
    if (inputField != null) {
      TaskUtils.getToastPresenter();
      androidx.activity.m_2.Y0(getString(R.string.task_created), inputField);
    }
  }

  @Override
  public void refresh() {
    if (inputField != null) {
      Editable e = inputField.getText();
      if (e != null) {
        String text = e.toString();
        if (text != null) {
          // The text is normalized by AppContext.normalizeTitle before it is stored; without a
          // field or text, the title is left as it is.
          text = AppContext.normalizeTitle(text);
          presenter.state.filtered.title = text;
        }
      }
    }
  }

  @Override
  public void setEnabledState(final boolean enabled) {
    updateOrderButton(enabled);
  }

  @Override
  public void updateHint() {
    // Focus can only move when the title field, the order button and a context are all present;
    // otherwise nothing happens.
    if (inputField != null && orderButton != null) {
      final Context context = getContext();
      if (context != null) {
        KeyboardUtils.moveFocus(context, inputField, orderButton);
      }
    }
  }

  @Override
  public void onActivate() {
    super.onActivate();
    setMenuVisibility(true);
    //
    MainActivity activity = (MainActivity) ((getActivity() instanceof MainActivity) ? getActivity() : null);
    if (activity != null) {
      activity.setCurrentForm(5);
      activity.setToolbarTitle((presenter.state.isNotLocked()) ?
          androidx.activity.m_2.E0().getFooterText() : androidx.activity.m_2.E0().getEdition());
      activity.refreshActionBar(5);
    }
  }

  @Override
  public void updateCheckField() {
    final TextView field = checkField;
    final Context context = getContext();

    if (field != null && context != null) {
      SelectionState state = presenter.state;
      final boolean hasSelected = state.hasSelectedItem();
      final boolean ready = state.ready;
      // Long.MAX_VALUE stands for no date, and it stays that way unless a pinned entry has a range
      // for today.
      long remindDate = Long.MAX_VALUE;
      if (hasSelected) {
        // A selected item with no pinned entries is treated as a broken state and throws
        // NoSuchElementException.
        if (state.items.isEmpty()) {
          throw new NoSuchElementException();
        }
        // Earliest start date among the pinned entries
        for (ActSchEntry item : state.items) {
          // The second element of each range is taken and the smallest value in millis is kept;
          // for values 500 and 200 the result is 200, and entries with no range add nothing.
          Pair range = item.findRange(DateCache.getToday());
          LocalDate date = range != null ? (LocalDate) range.getSecond() : null;
          long d = date != null ? LocalMillis.of(date) : Long.MAX_VALUE;
          if (remindDate > d) {
            remindDate = d;
          }
        }
      }
      //
      if (remindDate != Long.MAX_VALUE && !state.filtered.done) {
        field.setText(TaskUtils.getCompletionText(
            state.filtered,
            context,
            ready,
            new LocalDate(remindDate, DateTimeZone.UTC)
        ));
      } else {
        field.setText(TaskUtils.getCompletionText(state.filtered, context, ready, null));
      }
      // Icon choice: a done task gets primaryDrawable; with a selected item, ready gets
      // secondaryDrawable, otherwise largeIcons at the priority; without a selected item,
      // smallIcons at the priority.
      field.setCompoundDrawablesWithIntrinsicBounds(
          state.filtered.done ? ThemeCache.primaryDrawable :
              (hasSelected ? (ready ? ThemeCache.secondaryDrawable :
                  ThemeCache.largeIcons[state.filtered.priority]) :
                  ThemeCache.smallIcons[state.filtered.priority])
          , null, null, null
      );
    }
  }


  @Override
  public void updateOffsetButtons() {
    final SelectionState current = presenter.state;
    // The nesting buttons show when a position is known, when the state is locked, or when search
    // is allowed; otherwise the whole container is hidden.
    if (current.position != -1 || !current.isNotLocked() || SelectionState.isSearchAllowed()) {
      if (offsetContainer != null) {
        offsetContainer.setVisibility(View.VISIBLE);
      }
      //
      int offset = presenter.state.filtered.offset;
      int o = 0;
      for (TextView v : offsetViews) {
        // The button whose index equals the task's offset is activated; activation is changed only
        // when it differs, so nothing is redrawn without need.
        boolean isOtherOffset = o == offset;
        if (v != null && v.isActivated() != isOtherOffset) {
          v.setActivated(isOtherOffset);
        }
        //
        if (v != null) {
          SelectionState state = presenter.state;
          boolean isPrevEnabled;
          final TaskEntryList children = state.currentItem().children;
          // For a new entry the previous task is the last child when done or when
          // currentVisibleRow is -2, otherwise the row before currentVisibleRow; if search is not
          // allowed, every level is disabled.
          if (state.isNotLocked() && !state.needsRefresh()) {
            if (!SelectionState.isSearchAllowed()) {
              isPrevEnabled = false;
            } else {
              TaskEntry prev;
              if (state.filtered.done) {
                prev = children.itemOrNull(children.lastIndex());
              } else {
                prev = children.itemOrNull((children.currentVisibleRow() == -2) ?
                    children.lastIndex() : children.currentVisibleRow() - 1);
              }
              // A level is allowed only when there is a previous task and the level is at most one
              // deeper than it: with previous offset 1, levels 1 and 2 are enabled and level 3 is
              // disabled.
              isPrevEnabled = !(prev == null || (o - prev.offset) > 1);
            }
          } else {
            // An existing task finds its own row, from state.position when a refresh is needed or
            // by id otherwise; at the current visible row no level is enabled.
            int position = state.needsRefresh() ?
                state.position : children.indexOfId(state.filtered.id);
            if (position == children.currentVisibleRow()) {
              isPrevEnabled = false;
            } else {
              TaskEntry prev = children.itemOrNull(position - 1);
              isPrevEnabled = !(prev == null || (o - prev.offset) > 1);
            }
          }
          v.setEnabled(isPrevEnabled);
          // Disabled buttons are dimmed to 40 percent opacity.
          v.setAlpha(v.isEnabled() ? 1.0f : 0.4f);
        }
        o++;
      }
    } else {
      if (offsetContainer != null) {
        offsetContainer.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void updateNoteField() {
    TextView field = noteField;
    final Context context = getContext();
    TaskEntry item = presenter.state.filtered;

    if (field != null && context != null && item != null) {
      String title = item.note;
      // A blank or null note shows the add_note placeholder in the normal text color; a real note
      // is shown with its formatted spans in the primary color.
      boolean noNote = title == null || StringUtils.isBlank(title);
      if (noNote) {
        field.setTextColor(TaskUtils.textColor);
        field.setText(R.string.add_note);
      } else {
        field.setTextColor(TaskUtils.primaryTextColor);
        field.setText(ReminderHelper.parseFormattedSpans(title));
      }
      int attachSize = presenter.attachmentPresenter.state.currList.size();
      // An attachment icon built from the count is set on the right side only when the current
      // attachment list is not empty.
      field.setCompoundDrawablesWithIntrinsicBounds(
          null, null, attachSize > 0 ? TaskUtils.getAttachmentDrawable(context, attachSize) : null, null
      );
    }
  }

  @Override
  public void updatePriorityViews() {
    int p = presenter.state.filtered.priority;
    int i = 0;
    for (TextView v : priorityViews) {
      boolean isPriority = i == p;
      final Context context = getContext();
      if (v != null && context != null) {
        // The style changes only when activation changes: the active button gets white text on
        // circle_on tinted with its priority color, and the others get colored text on circle_off.
        if (v.isActivated() != isPriority) {
          v.setActivated(isPriority);
          if (isPriority) {
            v.setTextColor(Color.WHITE);
            v.setBackground(androidx.activity.m_2.q1(
                ContextCompat.getDrawable(context,
                    R.drawable.circle_on),
                ColorStateList.valueOf(AppContext.priorityColors[i])));
          } else {
            v.setTextColor(AppContext.priorityColors[i]);
            v.setBackgroundResource(R.drawable.circle_off);
          }
        }
      }
      i++;
    }
    //
    updateCheckField();
  }

  @Override
  public void refreshHeader() {
    if (inputField != null) {
      // The title field is set from the task first, then each part of the form is redrawn; this
      // full redraw is used after binding the state and after one_more.
      inputField.setText(presenter.state.filtered.title);
    }
    //
    updateBoldText();
    updateOrderButton(SelectionState.isSearchAllowed());
    updateCategoryField();
    updatePriorityViews();
    updateOffsetButtons();
    updateNoteField();
    refreshActList();
  }

  @Override
  public void refreshActList() {
    if (actAdapter != null) {
      actAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void scrollToPosition(long id) {
    if (actAdapter != null) {
      actAdapter.notifyDataSetChanged();
      // The position is found by id among the pinned entries; when it is in the last two rows, for
      // example rows 3 or 4 of 5, two delayed tasks are posted at 150 and 400 ms so the scroll
      // view follows.
      int position = AppContext.indexOfId(id, actAdapter.presenter.state.items);
      // Near the end of the list the scroll view has to follow
      if (position >= actAdapter.getCount() - 2) {
        actAdapter.scrollView.postDelayed(new ListSnapTask(actAdapter), 150L);
        actAdapter.scrollView.postDelayed(new ScrollAdapterTask(actAdapter), 400L);
      }
      androidx.activity.m_2.b1(actAdapter.listView, position,
          position % 2 == 0 ? 0 : TaskUtils.primaryLightColor, 0L, 400L);
    }
  }

  public Context getHostContext() {
    // Can be null when the fragment is not attached to a context.
    return getContext();
  }

  /** Whether the form applies its input on its own (a new, untitled task). */
  public final boolean isAutoApplyEnabled() {
    return autoApplyEnabled;
  }

  /** The keyboard goes away before another input opens over the form. */
  @Override
  public void closeKeyboard() {
    if (inputField != null) {
      KeyboardUtils.hideKeyboard(getContext(), inputField);
    }
  }

  /** The typed title is kept in the task before another input opens over the form. */
  @Override
  public void saveState() {
    refresh();
  }
}
