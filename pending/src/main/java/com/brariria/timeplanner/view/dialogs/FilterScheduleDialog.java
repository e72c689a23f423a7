/*
 * A filter dialog for schedulable items, built as two collapsible blocks (index 0 and 1). Each
 * block holds toggle button groups bound to filter properties, keyed by the pair (block index,
 * type string such as "type=" or "repeating="). onCreate fetches the presenter, and
 * onActivityCreated attaches this view, rebuilds FilterSettings from the saved or passed filter
 * string and calls presenter.initView. The FilterChangeListener overrides redraw headers, inflate
 * expanded blocks on demand and resync the views recorded in the three maps. Those maps are filled
 * only when a block is first inflated, so the refresh methods touch only blocks that have been
 * expanded at least once.
 */
package com.brariria.timeplanner.view.dialogs;

import a2.HeaderClickListener;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import c2.DialogFactory;
import c2.FilterDialogActionListener;
import c2.FilterToggleListener;
import c2.ScrollToCheckedTask;

import com.brariria.timeplanner.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galberen.androidcore.widgets.CacheTextView;

import kotlin.Pair;

import g1.FilterRules;
import g1.FilterState;

import androidx.core.view.ViewGroupKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lang.StringUtils;

import m2.FilterChangeListener;

import o4.IconProvider;
import o4.ThemeColors;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import t1.FilterSchPresenter;
import t1.FilterSettings;

import app.models.ServiceRegistry;

import x4.ServiceLocator;

import app.settings.SettingsKeys;

/**
 * Filters schedulable items
 */
public final class FilterScheduleDialog extends DialogFragment implements
    FilterChangeListener {

  /**
   * Index of the first block in headerFields and filterContainers; the second block is always
   * addressed with the literal 1.
   */
  public static final int ACT_SCH_INDEX = 0;

  /**
   * One property container per block. setupBlock treats null as "not inflated yet", so a slot
   * stays null until that block is first expanded.
   */
  public ViewGroup[] filterContainers = new ViewGroup[2];
  /**
   * Header views per block, found in onCreateDialog; each gets a HeaderClickListener carrying its
   * index.
   */
  public TextView[] headerFields = new TextView[2];
  /**
   * Rows whose visibility depends on other properties. LinkedHashMap keeps inflation order, so the
   * refresh loops visit rows in the order they were registered.
   */
  public final Map<Pair<Integer, String>, LinearLayout> containerMap = new LinkedHashMap<>();
  /**
   * Labels whose typeface and colours reflect whether their property is active; restyled by
   * updateLabels.
   */
  public final Map<Pair<Integer, String>, CacheTextView> labelMap = new LinkedHashMap<>();
  /**
   * Every toggle group bound to a property, keyed like the other maps; refreshToggles rebinds
   * groups from here.
   */
  public final Map<Pair<Integer, String>, MaterialButtonToggleGroup> toggleGroupMap =
      new LinkedHashMap<>();

  /**
   * Set in onCreate; every later lifecycle method and listener override dereferences it without a
   * null check.
   */
  public FilterSchPresenter presenter;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Looks up the key "FILTER_SCH_PRES" with a null second argument; the casts throw
    // ClassCastException if the registry holds another type.
    presenter = (FilterSchPresenter) ((ServiceRegistry) ServiceLocator.getRegistry())
        .get("FILTER_SCH_PRES", null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view is attached before settings exist, but initView runs only after settings is
    // assigned below, because the refresh methods read presenter.settings.
    presenter.attachView(this);
    final Bundle args = requireArguments();
    String filterString = null;
    // A saved bundle takes priority over the arguments, so edits survive recreation;
    // onSaveInstanceState writes the same "FILTER" key. The arguments are read only when there is
    // no saved bundle or the lookup yields null.
    if (savedInstanceState != null) {
      filterString = savedInstanceState.getString("FILTER", SettingsKeys.schedFilter.defaultValue);
    }
    if (filterString == null) {
      filterString = args.getString("FILTER", SettingsKeys.schedFilter.defaultValue);
    }
    presenter.settings = new FilterSettings(
        new FilterState(filterString),
        args.getBoolean("MODE", true)
    );
    presenter.initView();
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Context context = requireContext();
    final DialogBuilder builder = new DialogBuilder(context);
    builder.cancelable = true;
    builder.autoDismiss = true;
    builder.softInputMode = 2;
    final DialogBuilder dialogBuilder =
        DialogFactory.setupContent(builder,
            R.string.filter, R.layout.dialog_filter_schedule, false, R.string.apply);
    dialogBuilder.negativeText(R.string.cancel);
    dialogBuilder.icon = IconProvider.instance.getTintedDrawable(
        context.getResources(), R.drawable.icb_filter_solid,
        ThemeColors.COLOR_TITLE_ICON, 0
    );
    // Button presses on the dialog are routed through FilterDialogActionListener, which receives
    // this fragment.
    dialogBuilder.callback = new FilterDialogActionListener(this);
    final AppDialog dialog = dialogBuilder.build();
    // With no custom view, neither the layout transition nor the header click listeners are
    // installed.
    final View dialogContent = dialog.builder.customView;
    if (dialogContent != null) {
      final ViewGroup filterContainerView = dialogContent.findViewById(R.id.filter_container);
      // Enabling CHANGING in addition to the default transition types also animates the
      // container's size change when a block's children are shown or hidden.
      LayoutTransition transition = new LayoutTransition();
      transition.enableTransitionType(LayoutTransition.CHANGING);
      filterContainerView.setLayoutTransition(transition);

      headerFields[ACT_SCH_INDEX] = dialogContent.findViewById(R.id.act_sch_header_field);
      headerFields[1] = dialogContent.findViewById(R.id.rem_header_field);

      // Missing headers are skipped, so a layout lacking one of the two header ids still works.
      for (int i = 0, size = headerFields.length; i < size; i++) {
        if (headerFields[i] != null) {
          headerFields[i].setOnClickListener(new HeaderClickListener(this, i));
        }
      }
    }

    return dialog;
  }

  @Override
  public void setupBlock(int i) {
    switch (i) {
      case ACT_SCH_INDEX:
        if (!presenter.settings.isBlockExpanded(ACT_SCH_INDEX)) {
          if (filterContainers[ACT_SCH_INDEX] != null) {
            filterContainers[ACT_SCH_INDEX].setVisibility(View.GONE);
          }
          break;
        }
        if (filterContainers[ACT_SCH_INDEX] == null) {
          final Dialog dialog = getDialog();
          final AppDialog appDialog = dialog instanceof AppDialog ? (AppDialog) dialog : null;
          final View dialogContent = appDialog != null ? appDialog.builder.customView : null;
          final ViewGroup containerView = dialogContent != null
              ? (ViewGroup) dialogContent.findViewById(R.id.act_sch_filter_container) : null;
          final Activity activity = getActivity();
          final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
          if (containerView != null && inflater != null) {
            // With attachToRoot true, inflate returns the root passed in, so mainContainer is
            // containerView itself and the lookups below search the whole block.
            final View dialogView = inflater.inflate(
                R.layout.block_sch_filter_properties_act_sch, containerView, true
            );
            if (dialogView instanceof ViewGroup) {
              final ViewGroup mainContainer = (ViewGroup) dialogView;
              filterContainers[ACT_SCH_INDEX] =
                  mainContainer.findViewById(R.id.act_sch_filter_property_container);

              // Each group is registered, given its checked states and then its listener. Adding
              // the listener last keeps the initial states from being reported back as user
              // changes.
              final MaterialButtonToggleGroup measureToggleGroup =
                  mainContainer.findViewById(R.id.act_sch_measure_toggle_group);
              toggleGroupMap.put(new Pair<>(ACT_SCH_INDEX, "type="), measureToggleGroup);
              applyCheckedStates(measureToggleGroup, ACT_SCH_INDEX, "type=");
              scrollToChecked(measureToggleGroup, ACT_SCH_INDEX, "type=");
              addToggleListener(measureToggleGroup, ACT_SCH_INDEX, "type=");

              final MaterialButtonToggleGroup repeatingToggleGroup =
                  mainContainer.findViewById(R.id.repeating_toggle_group);
              toggleGroupMap.put(new Pair<>(ACT_SCH_INDEX, "repeating="), repeatingToggleGroup);
              // MaterialButtonToggleGroup tracks checked buttons by view id, so every button gets
              // a freshly generated unique id before its states are applied.
              assignViewIds(repeatingToggleGroup);
              final Context context = getContext();
              if (context != null) {
                // The same repeating group layout is relabelled per block: the first button means
                // one-time and the second means repeating.
                final View button0 = repeatingToggleGroup.getChildAt(0);
                if (button0 instanceof MaterialButton) {
                  ((MaterialButton) button0).setText(context.getString(R.string.one_time_act));
                }
                final View button1 = repeatingToggleGroup.getChildAt(1);
                if (button1 instanceof MaterialButton) {
                  ((MaterialButton) button1).setText(context.getString(R.string.repeating_act));
                }
              }
              applyCheckedStates(repeatingToggleGroup, ACT_SCH_INDEX, "repeating=");
              scrollToChecked(repeatingToggleGroup, ACT_SCH_INDEX, "repeating=");
              addToggleListener(repeatingToggleGroup, ACT_SCH_INDEX, "repeating=");

              labelMap.put(
                  new Pair<>(ACT_SCH_INDEX, "with_task="),
                  mainContainer.findViewById(R.id.act_sch_with_task_label));
              final MaterialButtonToggleGroup withTaskToggleGroup =
                  mainContainer.findViewById(R.id.act_sch_with_task_toggle_group);
              toggleGroupMap.put(new Pair<>(ACT_SCH_INDEX, "with_task="), withTaskToggleGroup);
              applyCheckedStates(withTaskToggleGroup, ACT_SCH_INDEX, "with_task=");
              // No scrollToChecked call is made for this group or for the two that follow.
              addToggleListener(withTaskToggleGroup, ACT_SCH_INDEX, "with_task=");

              // Registered in containerMap because updateContainerVisibility shows or hides this
              // row, and the priority row, based on the with_task property.
              containerMap.put(new Pair<>(ACT_SCH_INDEX, "with_completed="),
                  mainContainer.findViewById(R.id.act_sch_with_completed_container));
              labelMap.put(new Pair<>(ACT_SCH_INDEX, "with_completed="),
                  mainContainer.findViewById(R.id.act_sch_with_completed_label));
              final MaterialButtonToggleGroup withCompletedToggleGroup =
                  mainContainer.findViewById(R.id.act_sch_with_completed_toggle_group);
              toggleGroupMap.put(
                  new Pair<>(ACT_SCH_INDEX, "with_completed="),
                  withCompletedToggleGroup
              );
              applyCheckedStates(withCompletedToggleGroup, ACT_SCH_INDEX, "with_completed=");

              addToggleListener(withCompletedToggleGroup, ACT_SCH_INDEX, "with_completed=");

              containerMap.put(new Pair<>(ACT_SCH_INDEX, "priority="),
                  mainContainer.findViewById(R.id.task_priority_container));
              labelMap.put(new Pair<>(ACT_SCH_INDEX, "priority="),
                  mainContainer.findViewById(R.id.task_priority_label));
              final MaterialButtonToggleGroup priorityToggleGroup =
                  mainContainer.findViewById(R.id.task_priority_toggle_group);
              toggleGroupMap.put(
                  new Pair<>(ACT_SCH_INDEX, "priority="),
                  priorityToggleGroup
              );
              applyCheckedStates(priorityToggleGroup, ACT_SCH_INDEX, "priority=");

              addToggleListener(priorityToggleGroup, ACT_SCH_INDEX, "priority=");
            }
          }
        }
        // After a failed inflation the slot is still null, and nothing is shown.
        if (filterContainers[ACT_SCH_INDEX] != null) {
          filterContainers[ACT_SCH_INDEX].setVisibility(View.VISIBLE);
        }
        break;
      case 1:
        if (!presenter.settings.isBlockExpanded(1)) {
          if (filterContainers[1] != null) {
            filterContainers[1].setVisibility(View.GONE);
          }
          break;
        }
        if (filterContainers[1] == null) {
          final Dialog dialog = getDialog();
          final AppDialog appDialog = dialog instanceof AppDialog ? (AppDialog) dialog : null;
          final View dialogContent = appDialog != null ? appDialog.builder.customView : null;
          final ViewGroup containerView = dialogContent != null
              ? (ViewGroup) dialogContent.findViewById(R.id.rem_filter_container) : null;
          final Activity activity = getActivity();
          final LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : null;
          if (containerView != null && inflater != null) {
            final View dialogView = inflater.inflate(
                R.layout.block_filter_properties_rem, containerView, true
            );
            if (dialogView instanceof ViewGroup) {
              final ViewGroup mainContainer = (ViewGroup) dialogView;
              filterContainers[1] =
                  mainContainer.findViewById(R.id.rem_filter_property_container);

              final MaterialButtonToggleGroup strengthToggleGroup =
                  mainContainer.findViewById(R.id.rem_strength_toggle_group);
              toggleGroupMap.put(new Pair<>(1, "strength="), strengthToggleGroup);
              applyCheckedStates(strengthToggleGroup, 1, "strength=");
              scrollToChecked(strengthToggleGroup, 1, "strength=");
              addToggleListener(strengthToggleGroup, 1, "strength=");

              final MaterialButtonToggleGroup repeatingToggleGroup =
                  mainContainer.findViewById(R.id.repeating_toggle_group);
              toggleGroupMap.put(new Pair<>(1, "repeating="), repeatingToggleGroup);
              assignViewIds(repeatingToggleGroup);
              final Context context = getContext();
              if (context != null) {
                final View button0 = repeatingToggleGroup.getChildAt(0);
                if (button0 instanceof MaterialButton) {
                  ((MaterialButton) button0).setText(context.getString(R.string.one_time_rem));
                }
                final View button1 = repeatingToggleGroup.getChildAt(1);
                if (button1 instanceof MaterialButton) {
                  ((MaterialButton) button1).setText(context.getString(R.string.repeating_rem));
                }
              }
              applyCheckedStates(repeatingToggleGroup, 1, "repeating=");
              scrollToChecked(repeatingToggleGroup, 1, "repeating=");
              addToggleListener(repeatingToggleGroup, 1, "repeating=");

              labelMap.put(new Pair<>(1, "enabled="),
                  mainContainer.findViewById(R.id.rem_enabled_label));
              final MaterialButtonToggleGroup enabledToggleGroup =
                  mainContainer.findViewById(R.id.rem_enabled_toggle_group);
              toggleGroupMap.put(new Pair<>(1, "enabled="), enabledToggleGroup);
              applyCheckedStates(enabledToggleGroup, 1, "enabled=");
              addToggleListener(enabledToggleGroup, 1, "enabled=");
            }
          }
        }
        if (filterContainers[1] != null) {
          filterContainers[1].setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  /**
   * For each option index i from 0 to size-1, passes the group, i and the property's checked flag
   * for i to m_2.s1. An unknown (block, type) pair returns null and leaves the group untouched.
   */
  public final void applyCheckedStates(final MaterialButtonToggleGroup toggleGroup,
                                       final int blockIndex,
                                       final String type) {
    final FilterRules.Property filterProperty =
        presenter.settings.state.getProperty(blockIndex, type);
    if (filterProperty != null) {
      for (int i = 0, size = filterProperty.size(); i < size; i++) {
        androidx.appcompat.widget.m_2.s1(toggleGroup, i, filterProperty.isChecked(i));
      }
    }
  }

  /**
   * Scrolls the group's HorizontalScrollView to the first checked option. It does nothing when the
   * property is missing, when option 0 is checked (the row already starts there), or when the
   * direct parent is not a HorizontalScrollView.
   */
  public final void scrollToChecked(final MaterialButtonToggleGroup toggleGroup,
                                    final int blockIndex, final String type) {
    final FilterRules.Property filterProperty =
        presenter.settings.state.getProperty(blockIndex, type);
    if (filterProperty == null || filterProperty.isChecked(0)) {
      return;
    }
    final ViewParent parent = toggleGroup.getParent();
    final HorizontalScrollView parentView =
        parent instanceof HorizontalScrollView ? (HorizontalScrollView) parent : null;
    if (parentView == null) {
      return;
    }
    // Stops at the first checked index. Example: with size 3 and only index 2 checked, i=0 and i=1
    // fail and continue, and i=2 posts the task. When nothing is checked, the loop returns once
    // i+1 reaches size.
    for (int i = 0, size = filterProperty.size(); ; i++) {
      if (filterProperty.isChecked(i)) {
        // Posting defers the scroll to a later message on the view's queue instead of running it
        // during inflation.
        toggleGroup.post(new ScrollToCheckedTask(toggleGroup, i, parentView, 0));
        return;
      }
      if (i + 1 >= size) {
        return;
      }
    }
  }

  public final void assignViewIds(final MaterialButtonToggleGroup group) {
    // Iterates the group's direct children only.
    final Iterator<View> iterator = androidx.core.view.ViewGroupKt.iterator(group);
    while (iterator.hasNext()) {
      iterator.next().setId(View.generateViewId());
    }
  }

  public final void addToggleListener(final MaterialButtonToggleGroup toggleGroup,
                                      final int blockIndex,
                                      final String type) {
    // The listener carries the block index and type so that a button change can be mapped back to
    // its property.
    toggleGroup.addOnButtonCheckedListener(
        new FilterToggleListener(this, blockIndex, type, toggleGroup));
  }

  @Override
  public void refreshBlocks() {
    // Runs exactly twice: i=0, then i=1, where i+1>1 ends it. Each block's header is updated
    // before the block itself is set up, and labels and containers are restyled only after both
    // blocks exist, so rows from a newly inflated block are included.
    for (int i = 0; ; i++) {
      updateHeader(i);
      setupBlock(i);
      if (i + 1 > 1) {
        // -1 and an empty type match every entry
        updateLabels(-1, "");
        updateContainerVisibility(-1, "");
        return;
      }
    }
  }

  @Override
  public void refreshToggles(final int blockIndex, final String type) {
    for (final Iterator<Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup>> iterator =
         toggleGroupMap.entrySet().iterator();
         iterator.hasNext(); ) {
      final Map.Entry<Pair<Integer, String>, MaterialButtonToggleGroup> entry = iterator.next();
      final Pair<Integer, String> key = entry.getKey();
      final MaterialButtonToggleGroup toggleGroup = entry.getValue();
      if ((blockIndex == -1 || key.getFirst() == blockIndex) &&
          (type.length() <= 0 || StringUtils.areEqual(key.getSecond(), type))) {
        toggleGroup.clearOnButtonCheckedListeners();
        applyCheckedStates(toggleGroup, key.getFirst(), key.getSecond());
        addToggleListener(toggleGroup, key.getFirst(), key.getSecond());
      }
    }
  }

  @Override
  public void updateLabels(final int blockIndex, final String type) {
    for (final Iterator<Map.Entry<Pair<Integer, String>, CacheTextView>> iterator =
         labelMap.entrySet().iterator();
         iterator.hasNext(); ) {
      final Map.Entry<Pair<Integer, String>, CacheTextView> entry = iterator.next();
      final Pair<Integer, String> key = entry.getKey();
      final CacheTextView labelView = entry.getValue();
      if ((blockIndex == -1 || key.getFirst() == blockIndex) &&
          (type.length() <= 0 || StringUtils.areEqual(key.getSecond(), type))) {
        final FilterRules.Property filterProperty =
            presenter.settings.state.getProperty(key.getFirst(), key.getSecond());
        if (filterProperty != null) {
          final boolean enabled = filterProperty.isActive();
          final int textStyle = enabled ? Typeface.BOLD : Typeface.NORMAL;
          labelView.setTypeface(null, textStyle);
          labelView.setTextColor(enabled ? ThemeColors.ENABLED_LABEL : ThemeColors.DISABLED_LABEL);
          labelView.setTintColor(enabled ? ThemeColors.COLOR_TITLE_ICON : ThemeColors.DISABLED_ICON);
        }
      }
    }
  }

  @Override
  public void updateContainerVisibility(final int blockIndex, final String type) {
    for (final Iterator<Map.Entry<Pair<Integer, String>, LinearLayout>> iterator =
         containerMap.entrySet().iterator();
         iterator.hasNext(); ) {
      final Map.Entry<Pair<Integer, String>, LinearLayout> entry = iterator.next();
      final Pair<Integer, String> key = entry.getKey();
      final LinearLayout container = entry.getValue();
      if ((blockIndex == -1 || key.getFirst() == blockIndex) &&
          (type.length() <= 0 || StringUtils.areEqual(key.getSecond(), type))) {
        final FilterSettings settings = presenter.settings;
        // Every row other than the with_completed and priority rows of block 0 is always shown.
        boolean visible = true;
        // Task related rows depend on the first option of the act schedule block
        if (key.getFirst() == 0 && (StringUtils.areEqual(key.getSecond(), "with_completed=")
            || StringUtils.areEqual(key.getSecond(), "priority="))) {
          visible = settings.state.actSchBlock.withTaskProperty.isChecked(0);
        }
        container.setVisibility(
            visible ?
                View.VISIBLE : View.GONE
        );
      }
    }
  }

  @Override
  public void updateHeader(final int blockIndex) {
    final Context context = getContext();
    if (context != null && headerFields[blockIndex] != null) {
      final int iconId =
          blockIndex == ACT_SCH_INDEX ?
              R.drawable.icb_acts_sch : R.drawable.icb_rems;
      final FilterState state = presenter.settings.state;
      final boolean enabled =
          (blockIndex == ACT_SCH_INDEX ?
              state.actSchBlock : state.remBlock).enabled;
      final int drawableColor = enabled
          ? ThemeColors.COLOR_TITLE_ICON_SELECTED : ThemeColors.DISABLED_ICON;
      // A negative id would select a 180-degree rotation, with the absolute value used as the
      // drawable id.
      final int drawableRotation = iconId < 0 ? 180 : 0;
      android.graphics.drawable.Drawable icon =
          IconProvider.instance.getTintedDrawable(
              context.getResources(), Math.abs(iconId),
              drawableColor, drawableRotation
          );
      headerFields[blockIndex].setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      headerFields[blockIndex].setActivated(enabled);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // The serialized state is what onActivityCreated reads back from the "FILTER" key on
    // recreation.
    outState.putString("FILTER", presenter.settings.state.serialize());
  }

  @Override
  public void onDestroyView() {
    // Paired with attachView in onActivityCreated and called before the views are torn down; a
    // recreated view attaches again.
    presenter.detachView(this);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Called after super.onDestroy, once the fragment itself is finished.
    presenter.onDestroy();
  }
}
