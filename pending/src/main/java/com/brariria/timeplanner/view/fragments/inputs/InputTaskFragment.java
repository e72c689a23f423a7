package com.brariria.timeplanner.view.fragments.inputs;

import adapters.ActListAdapter;
import adapters.ScrollAdapterTask;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.m_2;
import androidx.fragment.app.FragmentActivity;

import app.AppNavigator;

import app.collections.ArrayUtils;
import collections.LongArrays;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.widgets.div.DivLinearLayout;
import com.galberen.dslv.DragSortListView;

import common.DateUtils;
import common.IconSet;
import common.PrefKeys;
import common.PriorityColors;

import androidx.core.content.ContextCompat;

import components.ScreenKind;
import components.ServiceLocator;
import components.StackMode;

import contracts.InputFragmentCallbacks;

import core.AppServices;
import core.ResUtils;

import filters.Filters;

import formatting.DateFormatter;

import helpers.FocusInputTask;
import helpers.ShareHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import listeners.ActionListener;

import logic.InputLaunchArgs;
import logic.InputLauncher;
import logic.InputState;
import logic.OffsetRules;
import logic.TaskInputPresenter;

import model.AttachmentData;
import model.InputItemData;
import model.ItemBase;
import model.ItemListData;
import model.TagUtils;
import model.TaskItem;
import model.TaskList;

import navigation.DialogUtils;
import navigation.Navigation;

import org.joda.time.LocalDate;

import parcels.ItemParcel;

import state.SavedStateStore;

import tasks.ListSnapTask;

import app.lang.StringUtils;

import theme.ThemeValues;

import tuples.KeyValue;

import utils.CommonUtils;
import utils.FontUtils;

public final class InputTaskFragment
    extends InputBaseFragment
    implements View.OnClickListener,
               InputFragmentCallbacks,
               ActionListener {

  /**
   * Only slots 1 to 3 of both arrays are filled in onCreateView. Slot 0 stays null, so a priority
   * or offset of 0 means that no button is active.
   */
  public final TextView[] priorityViews = new TextView[4];
  public final TextView[] offsetViews = new TextView[4];
  public TextView checkView;

  public View offsetContainer;

  public TextView noteField;

  public TaskInputPresenter presenter;

  public ActListAdapter actAdapter;

  public boolean attachmentsAllowed;

  @Override
  public void onCreate(final Bundle state) {
    super.onCreate(state);

    presenter = (TaskInputPresenter) ((SavedStateStore) ServiceLocator.getInstance())
        .getComponent("TASK_INPUT_PRES", null);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle state) {
    final View v = inflater.inflate(R.layout.frag_input_task, container, false);

    // Emblem
    final View emblemView = v.findViewById(R.id.emblem_img);
    // The emblem is set only if the view found is an ImageView.
    final ImageView emblemImg = emblemView instanceof ImageView ? (ImageView) emblemView : null;
    if (emblemImg != null) {
      emblemImg.setImageResource(R.drawable.ict_task);
    }

    // Input
    final ViewGroup inputContainer = (ViewGroup) v.findViewById(R.id.input_container);
    // CHANGING also animates size changes of the container that do not come from adding or
    // removing children.
    final LayoutTransition inputTransition = new LayoutTransition();
    inputTransition.enableTransitionType(LayoutTransition.CHANGING);
    inputContainer.setLayoutTransition(inputTransition);

    final AppCompatMultiAutoCompleteTextView input =
        (AppCompatMultiAutoCompleteTextView) v.findViewById(R.id.input_field);
    final String hint = getString(R.string.type_task_hint);
    // Tags passed in the arguments take precedence over the global tag list.
    final ArrayList<String> tags = requireArguments().getStringArrayList("TAGS");
    m_2.b1(input, hint,
                       true, 3,
                       Filters.nameFilters,
                       tags == null ? TagUtils.getTags() : tags);
    input.addTextChangedListener(this);
    AppServices.setupInputListener(input, this);
    inputField = input;

    // Check
    final TextView checkField = (TextView) v.findViewById(R.id.check_field);
    if (checkField != null) {
      checkField.setOnClickListener(this);
    }
    checkView = checkField;

    // Priority
    final Typeface robotoCondBold = FontUtils.getTypeface(requireContext(), "RobotoCondensed-Bold");
    final TextView priority1View = (TextView) v.findViewById(R.id.priority_1);
    priorityViews[1] = priority1View;
    priority1View.setOnClickListener(this);
    priority1View.setTypeface(robotoCondBold);
    final TextView priority2View = (TextView) v.findViewById(R.id.priority_2);
    priorityViews[2] = priority2View;
    priority2View.setOnClickListener(this);
    priority2View.setTypeface(robotoCondBold);
    final TextView priority3View = (TextView) v.findViewById(R.id.priority_3);
    priorityViews[3] = priority3View;
    priority3View.setOnClickListener(this);
    priority3View.setTypeface(robotoCondBold);

    // Nesting
    offsetContainer = v.findViewById(R.id.offset_container);
    offsetContainer.setOnLongClickListener(this);
    final TextView offset1View = (TextView) v.findViewById(R.id.offset_1);
    offsetViews[1] = offset1View;
    offset1View.setOnClickListener(this);
    offset1View.setOnLongClickListener(this);
    offset1View.setTypeface(robotoCondBold);
    final TextView offset2View = (TextView) v.findViewById(R.id.offset_2);
    offsetViews[2] = offset2View;
    offset2View.setOnClickListener(this);
    offset2View.setOnLongClickListener(this);
    offset2View.setTypeface(robotoCondBold);
    final TextView offset3View = (TextView) v.findViewById(R.id.offset_3);
    offsetViews[3] = offset3View;
    offset3View.setOnClickListener(this);
    offset3View.setOnLongClickListener(this);
    offset3View.setTypeface(robotoCondBold);

    // Order button
    orderButton = (ImageView) v.findViewById(R.id.order_button);

    // Parent
    parentField = (TextView) v.findViewById(R.id.parent_field);
    parentContainer = (DivLinearLayout) v.findViewById(R.id.parent_container);

    // Note
    noteField = (TextView) v.findViewById(R.id.note_field);
    final View noteContainer = v.findViewById(R.id.note_container);
    noteContainer.setOnClickListener(this);
    noteContainer.setOnLongClickListener(this);

    // Act
    v.findViewById(R.id.act_field).setOnClickListener(this);
    v.findViewById(R.id.act_button).setOnClickListener(this);
    actAdapter = new ActListAdapter(
        presenter,
        (DragSortListView) v.findViewById(R.id.act_list),
        (ScrollView) v.findViewById(R.id.input_scroll)
    );

    return v;
  }

  @Override
  public String getComponentId() {
    return "TASK_INPUT_VIEW";
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_task, menu);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    // "One more" is offered only when creating; sharing is offered only when editing.
    menu.findItem(R.id.one_more_button)
        .setVisible(presenter.inputState.isCreateMode());
    menu.findItem(R.id.share_button)
        .setVisible(!presenter.inputState.isCreateMode());
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
      case R.id.home:
        AppServices.getMessageManager().dismiss();
        // The app navigates back only when handleUnsavedChanges returns false.
        if (!presenter.handleUnsavedChanges(0)) {
          AppServices.getRouter().navigateBack();
        }
        return true;

      case R.id.apply_button:
        presenter.applyChanges(1);
        return true;

      case R.id.one_more_button: {
        final TaskInputPresenter pres = presenter;
        // Runs only in create mode and only if the save succeeds. Pins, deleted entries and both
        // attachment lists are cleared so the next task starts empty.
        if (pres.inputState.isCreateMode() && pres.saveItem()) {
          // Start a fresh item that keeps the current nesting level
          final InputState tis = pres.inputState;
          // The offset is read before currentItem is replaced by the fresh copy.
          final int offset = tis.currentItem.offset;
          final TaskItem newItem = new TaskItem();
          newItem.copyFrom(tis.initialItem);
          tis.currentItem = newItem;
          // The offset is set after copyFrom so that the kept nesting level wins over whatever
          // copyFrom sets.
          newItem.offset = offset;
          tis.currentPins.clear();
          tis.deletedEntries.clear();
          final InputLaunchArgs attachments = pres.attachmentHelper.attachmentState;
          attachments.initialAttachments.clear();
          attachments.currentAttachments.clear();
          final InputFragmentCallbacks frag = pres.getInputView();
          if (frag != null) {
            frag.onTaskCreated();
          }
        }
        return true;
      }

      case R.id.share_button: {
        final ShareHelper shareHelper = AppNavigator.getShareHelper();
        final InputState tis = presenter.inputState;
        shareHelper.shareTask(tis.currentItem, tis.getListData().title);
        return true;
      }

      default:
        return false;
    }
  }

  @Override
  public void onDestroyView() {
    presenter.detachView(this);

    super.onDestroyView();
  }

  /**
   * The typed name is stored into currentItem first, so the parcel below carries it.
   */
  @Override
  public void onSaveInstanceState(final Bundle state) {
    saveInputText();

    final MultiAutoCompleteTextView input = inputField;
    if (input != null) {
      state.putBoolean("FOCUS", input.hasFocus());
    }

    // These keys must match the ones read back in onActivityCreated when restoring.
    final TaskItem currItem = presenter.inputState.currentItem;

    // Current item
    state.putParcelable("CURRENT", new ItemParcel(currItem));
    // Initial pins
    state.putLongArray("INITIAL_PINS", presenter.inputState.initialPins);
    // Current pins
    m_2.o1(state, "CURRENT_PINS", presenter.inputState.currentPins);
    // Deleted entries
    state.putLongArray("DELETED_ENTRIES", LongArrays.toLongArray(presenter.inputState.deletedEntries));
    // Is Accomplished
    state.putBoolean("ACCOMPLISHED", presenter.inputState.accomplished);
    // Initial attachments
    m_2.p1(state, "INITIAL_ATTACHMENTS", presenter.attachmentHelper.attachmentState.initialAttachments);
    // Current attachments
    m_2.p1(state, "CURRENT_ATTACHMENTS", presenter.attachmentHelper.attachmentState.currentAttachments);
  }

  @Override
  public void refreshViews() {
    final MultiAutoCompleteTextView input = inputField;
    if (input != null) {
      input.setText(presenter.inputState.currentItem.name);
    }
    updateOffsetsLegacy();
    updateOrderButton(presenter.inputState.isAppendToEnd());
    updateNavigationLegacy();
    updatePriorityViews();
    updateOffsets();
    updateNote();
    refreshAdapter();
  }

  @Override
  public void onActivityCreated(final Bundle state) {
    super.onActivityCreated(state);

    presenter.attachView(this);

    final Bundle args = requireArguments();
    // A null state means a fresh start: only the INITIAL argument is used. On restore, the saved
    // CURRENT item is used as well.
    if (state == null) {
      // Create
      final TaskItem sourceItem = m_2.J0(args, "INITIAL");
      // INITIAL must be present in the arguments; without it this throws.
      Objects.requireNonNull(sourceItem);
      final InputState tis = new InputState(sourceItem, null, false, 6);
      final TaskItem currItem = tis.currentItem;
      // A missing attachment list becomes an empty list, so later code never sees null.
      final ArrayList<AttachmentData> initAttachments = m_2.A(args, "INITIAL_ATTACHMENTS");
      presenter.initialize(tis,
                     new InputLaunchArgs(
                         currItem.id, currItem.typeId,
                         initAttachments == null ? new ArrayList<>() : initAttachments,
                         null, 8));
    } else {
      // Restore
      final TaskItem sourceItem = m_2.J0(args, "INITIAL");
      Objects.requireNonNull(sourceItem);
      final TaskItem savedItem = m_2.J0(state, "CURRENT");
      Objects.requireNonNull(savedItem);
      final InputState tis = new InputState(sourceItem, savedItem, false, 4);

      // Values missing from the saved state leave the defaults from InputState in place.
      final long[] sourcePins = state.getLongArray("INITIAL_PINS");
      if (sourcePins != null) {
        tis.initialPins = sourcePins;
      }
      final ArrayList<InputItemData> currPins = m_2.p(state, "CURRENT_PINS");
      if (currPins != null) {
        tis.currentPins = currPins;
      }
      final long[] delEntries = state.getLongArray("DELETED_ENTRIES");
      if (delEntries != null) {
        tis.deletedEntries = ArrayUtils.toMutableList(delEntries);
      }
      tis.accomplished = state.getBoolean("ACCOMPLISHED");

      final TaskItem currItem = tis.currentItem;
      final ArrayList<AttachmentData> initAttachments = m_2.A(state, "INITIAL_ATTACHMENTS");
      final ArrayList<AttachmentData> currAttachments = m_2.A(state, "CURRENT_ATTACHMENTS");
      presenter.initialize(tis,
                     new InputLaunchArgs(
                         currItem.id, currItem.typeId,
                         initAttachments == null ? new ArrayList<>() : initAttachments,
                         currAttachments == null ? new ArrayList<>() : currAttachments));
    }

    // The order button is wired only for new items.
    if (presenter.inputState.isCreateMode()) {
      if (orderButton != null) {
        orderButton.setOnClickListener(this);
        orderButton.setOnLongClickListener(this);
      }
    } else {
      // Order button is only used for new items
      if (orderButton != null) {
        orderButton.setVisibility(View.GONE);
      }
    }
    if (parentField != null) {
      parentField.setOnClickListener(this);
      parentField.setOnLongClickListener(this);
    }
    if (presenter.inputState.isCreateMode()) {
      updateOrderButton(presenter.inputState.isAppendToEnd());
    }
    // Stays false unless this is quick input. The flag decides in onEditorDone whether Done
    // applies the changes.
    boolean applyOnDone = false;
    if (presenter.inputState.isQuickInput()) {
      final FragmentActivity activity = requireActivity();
      applyOnDone = m_2.c1(activity) || AppNavigator.isTablet(activity);
    }
    attachmentsAllowed = applyOnDone;

    refreshViews();

    // Focus is requested on a first quick-input launch, or after a restore if the input had focus
    // when saved. It is posted to the main handler so it runs after the current pass.
    if ((state == null && presenter.inputState.isQuickInput()) ||
        (state != null && state.getBoolean("FOCUS"))) {
      AppServices.getMainHandler().postTask(new FocusInputTask(this));
    }
    updateNavigation();
  }

  /**
   * Hides the soft keyboard
   */
  @Override
  public void hideKeyboard() {
    final AppCompatMultiAutoCompleteTextView input = inputField;
    final ImageView button = orderButton;
    final Context ctx = getContext();
    if (input != null && button != null && ctx != null) {
      AppNavigator.hideKeyboard(ctx, input, button);
    }
  }

  @Override
  public void onFocusLost() {
    viewState = 2;
    setMenuVisibility(false);
    hideKeyboard();
  }

  @Override
  public void onEditorDone(final TextView view) {
    // Done applies the changes only when the flag is set and Enter is not meant to insert a new
    // line. Otherwise the text is kept and the keyboard closes.
    if (attachmentsAllowed && !AppNavigator.getSettings().isEnterNewLine()) {
      presenter.applyChanges(1);
    } else {
      saveInputText();
      hideKeyboard();
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.act_field: {
        AppServices.getMessageManager().dismiss();
        final InputFragmentCallbacks frag = presenter.getInputView();
        if (frag != null) {
          frag.hideKeyboard();
          // The typed name is saved before leaving for the act input, which receives it as
          // LINKED_NAME.
          frag.saveInputText();
        }

        final InputState iis = presenter.inputState;
        final ItemBase ib = iis.currentItem;
        final ItemListData sched = iis.getListData();
        Navigation.Launcher.launch(
            m_2.b0(),
            "ACT_SCH_INPUT_VIEW",
            ScreenKind.FORM,
            new KeyValue[] {
                new KeyValue<>("TYPE", 4),
                new KeyValue<>("SIMPLE_INPUT_MODE", Boolean.TRUE),
                new KeyValue<>("LINKED_NAME", ib.name),
                new KeyValue<>("INITIAL", new InputItemData(sched, 0L, 0, 0, 14)),
                new KeyValue<>("TAGS", TagUtils.getTags()),
                new KeyValue<>("INITIAL_ATTACHMENTS", new ArrayList<>())
            },
            StackMode.KEEP);
        break;
      }

      case R.id.act_button: {
        AppServices.getMessageManager().dismiss();
        final InputFragmentCallbacks frag = presenter.getInputView();
        if (frag != null) {
          frag.hideKeyboard();
        }
        AppNavigator.getPickers().pickActs(
            presenter.inputState.getListData(),
            DateFormatter.toPinList(presenter.inputState.currentPins)
        );
        break;
      }

      case R.id.check_field: {
        final InputState tis = presenter.inputState;
        // Set marks into task item
        final TaskItem currItem = tis.currentItem;
        // A done item is cleared of both done and accomplished. Otherwise a pinned task toggles
        // accomplished, and an unpinned task toggles done.
        if (currItem.done) {
          currItem.done = false;
          tis.accomplished = false;
        } else {
          if (tis.hasPins()) {
            tis.accomplished = !tis.accomplished;
          } else {
            tis.currentItem.done = !tis.currentItem.done;
          }
        }
        final InputFragmentCallbacks frag = presenter.getInputView();
        if (frag != null) {
          // The date text and icon depend on done and accomplished. The offsets depend on done
          // through the choice of the previous item.
          frag.updateDateText();
          frag.updateOffsets();
        }
        break;
      }

      case R.id.priority_1:
      case R.id.priority_2:
      case R.id.priority_3: {
        // Slot 0 is null, so the index found for a clicked view is always 1, 2 or 3. Clicking the
        // active priority again resets it to 0.
        final int updatedPriority = ArrayUtils.indexOf(this.priorityViews,
                                                       v instanceof TextView ? (TextView) v : null);
        final TaskItem item1 = presenter.inputState.currentItem;
        if (item1.priority == updatedPriority) {
          item1.priority = 0;
        } else {
          item1.priority = updatedPriority;
        }
        final InputFragmentCallbacks frag1 = presenter.getInputView();
        if (frag1 != null) {
          frag1.updatePriorityViews();
        }
        break;
      }

      case R.id.offset_1:
      case R.id.offset_2:
      case R.id.offset_3: {
        // Like priority, clicking the current nesting level again resets it to 0. A level is
        // applied only if OffsetRules accepts it.
        final int updatedOffset = ArrayUtils.indexOf(this.offsetViews,
                                                     v instanceof TextView ? (TextView) v : null);
        if (OffsetRules.isValid(updatedOffset)) {
          final TaskItem item2 = presenter.inputState.currentItem;
          if (item2.offset == updatedOffset) {
            item2.offset = 0;
          } else {
            item2.offset = updatedOffset;
          }
          final InputFragmentCallbacks frag2 = presenter.getInputView();
          if (frag2 != null) {
            frag2.updateOffsets();
          }
        }
        break;
      }

      case R.id.order_button: {
        // The toggled preference value is passed to setAccomplishedState, which here only redraws
        // the order button. Offsets are refreshed because their visibility and enabled state
        // depend on appending to the end.
        final boolean orderValue = CommonUtils.togglePref(PrefKeys.appendToEnd);
        final InputFragmentCallbacks frag3 = presenter.getInputView();
        if (frag3 != null) {
          frag3.setAccomplishedState(orderValue);
          frag3.updateOffsets();
        }
        break;
      }

      case R.id.parent_field:
        presenter.pickParent(false);
        break;

      case R.id.note_container: {
        final InputFragmentCallbacks frag4 = presenter.getInputView();
        if (frag4 != null) {
          frag4.hideKeyboard();
          frag4.saveInputText();
        }
        final String linkedName = presenter.inputState.currentItem.name;
        // A null or blank name falls back to the untitled text for the note title.
        final String title = linkedName == null || StringUtils.isBlank(linkedName)
                                 ? AppNavigator.getStrings().getFooterText()
                                 : linkedName;
        final TaskItem item3 = presenter.inputState.currentItem;
        final InputLaunchArgs attachments = presenter.attachmentHelper.attachmentState;
        InputLauncher.openNote(
            5,
            item3.id,
            item3.typeId,
            title,
            item3.note,
            attachments.initialAttachments,
            attachments.currentAttachments
        );
        break;
      }

      default:
        break;
    }
  }

  @Override
  public boolean onLongClick(final View v) {
    switch (v.getId()) {
      case R.id.offset_container:
      case R.id.offset_1:
      case R.id.offset_2:
      case R.id.offset_3:
        DialogUtils.showToast(
            AppServices.getHost(),
            getString(R.string.nesting_level),
            null, 0L, 6);
        break;

      case R.id.parent_field:
        presenter.pickParent(true);
        break;

      case R.id.note_container:
        AppNavigator.getShareHelper().previewNote(presenter.inputState.currentItem);
        break;

      default:
        return super.onLongClick(v);
    }
    return true;
  }

  @Override
  public int getSectionId() {
    return 5;
  }

  @Override
  public void release() {
    viewState = 3;

    presenter.onDestroy();
  }

  @Override
  public void onAction() {
    updateNavigationLegacy();
  }

  @Override
  public ItemListData getSchedule() {
    return presenter.inputState.getListData();
  }

  @Override
  public void saveInputText() {
    final MultiAutoCompleteTextView view = inputField;
    if (view != null) {
      final Editable text = view.getText();
      if (text != null) {
        final String txt = text.toString();
        if (txt != null) {
          // The stored name is the normalized text; a null text leaves the name unchanged.
          presenter.inputState.currentItem.name = CommonUtils.normalizeText(txt);
        }
      }
    }
  }

  @Override
  public void updateDateText() {
    final TextView dateField = checkView;
    final Context ctx = getContext();
    if (dateField == null || ctx == null) {
      return;
    }

    // Long.MAX_VALUE means there is no upcoming date. A pin with no next occurrence also counts as
    // Long.MAX_VALUE, so it never wins the minimum.
    long leftBound = Long.MAX_VALUE;
    final InputState tis = presenter.inputState;
    final boolean hasPins = tis.hasPins();
    final boolean isAccomplished = tis.accomplished;
    if (hasPins) {
      // Task is pinned to several dates, find the nearest one
      final Iterator<InputItemData> pin = tis.currentPins.iterator();
      // hasPins() must imply that currentPins is non-empty, otherwise this throws.
      if (!pin.hasNext()) {
        throw new NoSuchElementException();
      }

      final KeyValue<?, ?> leftMaxKv = pin.next().getNextOccurrence(DateUtils.today());
      final LocalDate leftMax = leftMaxKv != null ? (LocalDate) leftMaxKv.key : null;
      // Set left bound
      leftBound = leftMax != null ? leftMax.getLocalMillis() : Long.MAX_VALUE;

      // Keeps the earliest next occurrence counted from today. For example, pins that next occur
      // on the 12th and on the 9th give a left bound on the 9th.
      while (pin.hasNext()) {
        final KeyValue<?, ?> leftKv = pin.next().getNextOccurrence(DateUtils.today());
        final LocalDate curr = leftKv != null ? (LocalDate) leftKv.key : null;
        final long lm = curr != null ? curr.getLocalMillis() : Long.MAX_VALUE;
        if (leftBound > lm) {
          leftBound = lm;
        }
      }
    }
    // A done task, or one with no upcoming date, is formatted without a date.
    if (leftBound == Long.MAX_VALUE || tis.currentItem.done) {
      dateField.setText(DateFormatter.formatDate(tis.currentItem, ctx, isAccomplished, null));
    } else {
      dateField.setText(
          DateFormatter.formatDate(tis.currentItem, ctx, isAccomplished, new LocalDate(leftBound, true)));
    }

    // Icon precedence: done first; then, for pinned tasks, accomplished or the pinned icon for the
    // priority; otherwise the date icon for the priority. The icon arrays are indexed by priority.
    dateField.setCompoundDrawablesWithIntrinsicBounds(
        tis.currentItem.done ? IconSet.doneIcon : (hasPins ?
                                   (isAccomplished ? IconSet.accomplishedIcon
                                                   : IconSet.pinnedIcons[tis.currentItem.priority]) :
                                   IconSet.dateIcons[tis.currentItem.priority]),
        null, null, null
    );
  }

  @Override
  public void updatePriorityViews() {
    final int priority = presenter.inputState.currentItem.priority;
    final TextView[] views = this.priorityViews;
    final int size = views.length;

    // Slot 0 is null and is skipped by the null check.
    for (int i = 0; i < size; i++) {
      final TextView view = views[i];

      final boolean value = (i == priority);
      final Context ctx = getContext();
      // The view is restyled only when its activated state changes, so unchanged buttons keep
      // their drawables.
      if (view != null && ctx != null && view.isActivated() != value) {
        view.setActivated(value);
        if (value) {
          view.setTextColor(Color.WHITE);
          view.setBackground(
            ResUtils.tint(
                ContextCompat.Drawables.getDrawable(ctx, R.drawable.circle_on),
                ColorStateList.valueOf(PriorityColors.colors[i])
            )
          );
        } else {
          view.setTextColor(PriorityColors.colors[i]);
          view.setBackgroundResource(R.drawable.circle_off);
        }
      }
    }

    // Update date
    updateDateText();
  }

  @Override
  public void updateOffsets() {
    // Nesting is hidden only when creating an item that is not appended to the end. It stays
    // visible when editing.
    if (!(presenter.inputState.isCreateMode() && !presenter.inputState.isAppendToEnd())) {
      if (offsetContainer != null) {
        offsetContainer.setVisibility(View.VISIBLE);
      }
      final int offset = presenter.inputState.currentItem.offset;
      final TextView[] views = this.offsetViews;
      final int size = views.length;

      for (int i = 0; i < size; i++) {
        final TextView view = views[i];

        // Activated state
        final boolean value = (i == offset);
        if (view != null && view.isActivated() != value) {
          view.setActivated(value);
        }

        // Enabled state: at most one level deeper than the previous item
        if (view != null) {
          final InputState tis = presenter.inputState;
          final TaskList taskList = tis.getListData().taskList;
          final boolean enabled;
          if (tis.isCreateMode()) {
            if (tis.isAppendToEnd()) {
              final TaskItem prevItem;
              if (tis.currentItem.done) {
                prevItem = taskList.getLastItem();
              } else if (taskList.getInsertPosition() == -2) {
                prevItem = taskList.getLastItem();
              } else {
                prevItem = taskList.getItem(taskList.getInsertPosition() - 1);
              }
              // A level may be at most one deeper than the previous item. For example, if the
              // previous offset is 1, levels 1 and 2 are enabled and level 3 is not. With no
              // previous item, every level is disabled.
              enabled = prevItem != null && i - prevItem.offset <= 1;
            } else {
              enabled = false;
            }
          } else {
            // When editing, the item above the current one sets the limit. If the item sits at the
            // insert position, all levels are disabled.
            final int pos = taskList.indexOf(tis.currentItem.id);
            final int prevPos = pos - 1;
            if (pos != taskList.getInsertPosition()) {
              final TaskItem prevItem = taskList.getItem(prevPos);
              enabled = prevItem != null && i - prevItem.offset <= 1;
            } else {
              enabled = false;
            }
          }
          view.setEnabled(enabled);
          // Disabled levels are dimmed to 40% opacity.
          view.setAlpha(view.isEnabled() ? 1.0f : 0.4f);
        }
      }
    } else {
      if (offsetContainer != null) {
        offsetContainer.setVisibility(View.GONE);
      }
    }

  }

  @Override
  public void updateNote() {
    final TextView noteField = this.noteField;
    final Context ctx = getContext();
    final TaskItem taskItem = presenter.inputState.currentItem;
    if (noteField != null && ctx != null && taskItem != null) {
      // Set color and text
      final String note = taskItem.note;
      if (note == null || StringUtils.isBlank(note)) {
        noteField.setTextColor(ThemeValues.hintColor);
        noteField.setText(R.string.add_note);
      } else {
        noteField.setTextColor(ThemeValues.textColor);
        noteField.setText(ResUtils.formatNote(note));
      }

      // Set compound attachment icon
      final int attNum = presenter.attachmentHelper.attachmentState.currentAttachments.size();
      // Shows a count badge only when there are attachments; null clears the icon.
      final Drawable attDrawable = attNum > 0 ? AppNavigator.createCountBadge(ctx, attNum) : null;
      noteField.setCompoundDrawablesWithIntrinsicBounds(null, null, attDrawable, null);
    }
  }

  @Override
  public boolean hasChanges() {
    return presenter.handleUnsavedChanges(1);
  }

  @Override
  public void setAccomplishedState(final boolean isAccomplished) {
    updateOrderButton(isAccomplished);
  }

  @Override
  public void onTaskCreated() {
    refreshViews();
    final AppCompatMultiAutoCompleteTextView input = inputField;
    if (input != null) {
      AppServices.showSnackbar(
          AppServices.getHost(), getString(R.string.task_created), input, null, 4
      );
    }
  }

  /* Act list */

  @Override
  public void onEntryChanged(final long utcMillis) {
    final ActListAdapter adapter = actAdapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
      // Smooth scroll with next render to current position
      final int curr = DateFormatter.findEntryPosition(
          adapter.presenter.inputState.currentPins, utcMillis);
      // Only an entry in the last two rows triggers the delayed snap and scroll.
      if (curr >= adapter.getCount() - 2) {
        adapter.scrollView.postDelayed(new ListSnapTask(adapter), 150L);
        adapter.scrollView.postDelayed(new ScrollAdapterTask(adapter), 400L);
      }
      // Reflect updated position
      final int hlColor = curr % 2 == 0 ? 0 : ThemeValues.highlightColor;
      m_2.m1(adapter.listView, curr, hlColor, 0L, 400L);
    }
  }

  @Override
  public void refreshAdapter() {
    if (actAdapter != null) {
      actAdapter.notifyDataSetChanged();
    }
  }

  /* Navigation */
  @Override
  public void updateNavigation() {
    super.updateNavigation();
    setMenuVisibility(true);

    final FragmentActivity host = getActivity();
    final MainActivity activity = host instanceof MainActivity
                                      ? (MainActivity) host : null;
    if (activity != null) {
      activity.setCurrentForm(5);
      activity.setToolbarTitle(
          presenter.inputState.isCreateMode() ?
              AppNavigator.getStrings().getFooterText() :
              AppNavigator.getStrings().getEdition()
      );
      activity.refreshActionBar(5);
    }
  }
}
