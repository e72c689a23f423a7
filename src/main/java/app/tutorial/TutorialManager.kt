/*
 * Builds and runs step-by-step guided tutorials inside the main activity, choosing each tutorial's
 * step list by a boolean preference. That preference also records whether the tutorial is done:
 * showTutorial only starts while it is false, and close sets it to true. A chosen list is turned
 * into a Stack with the first step on top, stored in steps, and driven from showNextStep, which
 * hands the top step the stack and a SwitchingCallback. A transparent overlay view is inflated
 * into the activity's content root and shown or hidden by updateOverlay from the state of the
 * tutorial preferences and the running tutorial. Companion helpers build the shared finish step,
 * add the overlay, and insert a sample scheduled activity or numbered tasks; addFirstActivity runs
 * as the first step of several lists.
 */
package app.tutorial

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.assetpack.TaskUtils
import app.base.BaseDao
import app.billing.SwitchingCallback
import app.core.AppContext
import app.export.ScheduleController
import app.prefs.PrefItem.BoolPref
import app.presenter.ReminderHelper
import app.schedule.ActSchEntry
import app.schedule.ModeRegistry
import app.schedule.SlotScheduler
import app.schedule.TaskEntry
import app.settings.AppSettings
import app.settings.DateCache
import app.settings.SettingsKeys
import app.settings.ThemeCache
import util.ResourceHelper
import app.ui4.TaskView
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.galberen.androidcore.activities.MainActivityAcore

import java.util.Stack

/**
 * One instance holds at most one running tutorial: a non-null steps stack means a tutorial is
 * active, and pendingRequest names the preference it will mark done. The TaskView overrides below
 * are the entry points that start, reset, query or end a tutorial, and they use these two fields
 * as their shared state.
 */
class TutorialManager(@JvmField val context: Context) : BaseDao(), TaskView {

    /**
     * Ends any running tutorial without an activity at hand: close(null) clears the stack and
     * marks the pending preference done, skips the view lookup because there is no activity, then
     * lets updateOverlay decide whether the overlay stays visible.
     */
    override fun showRefresh() {
        close(null)
    }

    /**
     * Starts the initial tutorial on whatever activity is currently on top, but only when such an
     * activity exists, the initial preference object is non-null and the get-started screen is not
     * set to hidden. showTutorial can still return early if the initial tutorial is already done
     * or another tutorial is running.
     */
    override fun hideMenu() {
        // This local hides the constructor field on purpose: showTutorial needs a MainActivity,
        // while the field is a plain Context. Inside showTutorial, this.context still reaches the
        // field for strings and drawables.
        @Suppress("NAME_SHADOWING")
        val context = AppContext.topActivity()
        val pref = AppSettings.tutInitialPref
        if (context != null
            && pref != null
            && !AppSettings.getStartedHiddenPref.value
        ) {
            // The smart cast from the null checks above lets context and pref be passed as
            // non-null here.
            showTutorial(context, pref)
        }
    }

    /**
     * Looks up the step list for pref, and if there is one, adds the overlay, loads the steps into
     * a stack and runs the first step. Both early returns leave every field untouched, so a
     * refused call has no side effects.
     */
    fun showTutorial(context: MainActivity, pref: BoolPref) {
        // Only one tutorial may run at a time; a second request while steps is non-null is
        // dropped, not queued.
        if (isChecked()) return

        // Check if this tutorial is required
        if (pref.value) return

        // The preference key selects the list. Only the matching branch is evaluated, so strings,
        // drawables and settings read in the other branches are not loaded. A key with no branch
        // gives null: nothing starts, no overlay is added and the preference stays false.
        val steps: Array<Step>? = when (pref.key) {

            // Initial tutorial: a pause, a welcome card, then a hint on the get-started button
            // that is skipped once the tutorials dialog is selected. Like the tutorials list
            // below, it has no createFinishStep entry at the end, unlike the longer lists.
            AppSettings.tutInitialPref.key -> arrayOf<Step>(
                DelayedStep(300L),
                TutorialStep(
                    this.context.getString(R.string.tut_welcome_t),
                    this.context.getString(R.string.tut_welcome_c),
                    null, false
                ),
                TutorialHint(
                    R.id.get_started_fab,
                    text = this.context.getString(R.string.tut_welcome_complete_tuts_c),
                    skipCondition = CondSelection("TUTORIALS_DLG")
                )
            )

            // Opens the misc view, then the steps returned by animatedStep are spread inline, so
            // they run between the action and the hint. The hint on the tutorials field waits for
            // the same tutorials dialog selection as the initial list.
            AppSettings.tutTutorialsPref.key -> arrayOf<Step>(
                ActionStep(MiscViewAction.INSTANCE),
                *animatedStep(R.id.options_scroll, R.id.tutorials_field),
                TutorialHint(
                    R.id.tutorials_field,
                    dynamicArrow = true,
                    skipCondition = CondSelection("TUTORIALS_DLG")
                )
            )

            // Create-categories tutorial. Each hint whose skipCondition is CondSelection with a
            // tag is mostly followed by hintStep with that same tag, and both are plain string
            // literals, so a rename must change both places. The note editor's apply/hint pair is
            // wrapped in PushStepsAction as its own array rather than listed inline, and its order
            // is kept inside that array. ResetTutorialAction and ConditionalStep come before the
            // last CREATE_CATS_DLG hint.
            AppSettings.tutCreateCatsPref.key -> arrayOf<Step>(
                idleStep(),
                *applyButtonStepsCats(
                    R.id.fab_cat,
                    this.context.getString(R.string.tut_create_cats),
                    this.context.getString(R.string.tut_c_cats_info_c),
                    "CAT_INPUT_VIEW"
                ),
                DelayedStep(300L),
                TutorialHint(
                    R.id.input_field,
                    text = this.context.getString(R.string.tut_c_cats_name_c),
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondCatName
                ),
                TutorialHint(
                    R.id.frag_icon_grid_field,
                    text = this.context.getString(R.string.tut_c_cats_icon_c),
                    skipCondition = CondSelection("ICON_GRID_DLG")
                ),
                ActionTutorialStep(
                    R.id.icon_grid_section, tag = "ICON_GRID_DLG",
                    increasedBoundSupplier = IconGridSpanProvider(this@TutorialManager),
                    resumeCondition = GridCountCondition.INSTANCE
                ),
                hintStep("ICON_GRID_DLG"),
                TutorialHint(
                    R.id.frag_color_field,
                    text = this.context.getString(R.string.tut_c_cats_color_c),
                    dynamicArrow = true,
                    skipCondition = CondSelection("COLOR_LIST_DLG")
                ),
                hintStep("COLOR_LIST_DLG"),
                TutorialHint(
                    R.id.frag_description_container,
                    text = this.context.getString(R.string.tut_c_cats_descr_c),
                    dynamicArrow = true,
                    skipCondition = CondSelection("NOTE_INPUT_VIEW")
                ),
                ActionStep(
                    PushStepsAction(
                        arrayOf<Step>(
                            applyButtonStep(this.context.getString(R.string.tut_tap_apply), "NOTE_INPUT_VIEW"),
                            hintStep("NOTE_INPUT_VIEW")
                        )
                    )
                ),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "CAT_INPUT_VIEW"),
                hintStep("CAT_INPUT_VIEW"),

                DelayedStep(1100L),
                TutorialStep(
                    null, this.context.getString(R.string.tut_c_cats_from_list_c), null, false
                ),
                ActionStep(ResetTutorialAction.INSTANCE),
                ConditionalStep(CondSelection("CREATE_CATS_DLG")),
                hintStep("CREATE_CATS_DLG"),
                createFinishStep(this)
            )

            // Manage-categories tutorial. Each of the four gesture cards fetches its drawable
            // twice, once for the card and once for the hint arrow, so changing a gesture means
            // changing both calls. LockDrawerAction comes before the drawer hints and UnlockAction
            // comes after them; nothing else in this list undoes the lock, so keep the two paired
            // when editing.
            AppSettings.tutManageCatsPref.key -> arrayOf<Step>(
                ActionStep(ResetCatAction(this)),
                idleStep(),
                *cat_listSteps(R.id.cat_list),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_m_cats_move_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_vert),
                    tutHint = TutorialHint(
                        R.id.cat_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_vert),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_m_cats_offset_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_horiz),
                    tutHint = TutorialHint(
                        R.id.cat_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_horiz),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_move_offset_combine_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_any),
                    tutHint = TutorialHint(
                        R.id.cat_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_any),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_zoom_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_pinch),
                    tutHint = TutorialHint(
                        R.id.cat_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_pinch),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                TutorialHint(
                    R.id.tut_spotlight_dummy,
                    text = this.context.getString(R.string.tut_m_cats_drawer_c),
                    navigator = NavHelper.buildRightButton(this.context),
                    skipCondition = CondTask
                ),
                ActionStep(LockDrawerAction.INSTANCE),
                TutorialHint(
                    R.id.drawer_cat_content_container,
                    fromTop = true,
                    text = this.context.getString(R.string.tut_m_cats_top_section_c),
                    dynamicArrow = true,
                    skipCondition = CondAliasCatPos
                ),
                TutorialHint(
                    R.id.drawer_cat_params_field,
                    text = this.context.getString(R.string.tut_m_cats_bottom_section_c),
                    dynamicArrow = true,
                    skipCondition = CondSettingsFlag
                ),
                ActionStep(UnlockAction),
                createFinishStep(this)
            )

            // Import-calendars tutorial: the same misc-view opening and animated scroll as the
            // tutorials list, then the data field hint and the import hint, each gated on its own
            // view or dialog tag.
            AppSettings.tutImportCalendarsPref.key -> arrayOf<Step>(
                ActionStep(MiscViewAction.INSTANCE),
                *animatedStep(R.id.options_scroll, R.id.data_field),
                TutorialHint(
                    R.id.data_field,
                    arrow = 0,
                    skipCondition = CondSelection("DATA_VIEW")
                ),
                TutorialHint(
                    R.id.import_calendar,
                    text = this.context.getString(R.string.tut_import_calendars_c),
                    dynamicArrow = true,
                    arrow = 0,
                    skipCondition = CondSelection("IMPORT_CALENDAR_DLG")
                ),
                hintStep("IMPORT_CALENDAR_DLG"),
                createFinishStep(this)
            )

            // Create-tasks tutorial in two rounds. The first round walks through the drawer task
            // editor between LockDrawerAction and UnlockAction. The second round closes the
            // editor, waits, and reopens it from the expanded floating menu to pick a category.
            // The inline arrayOf spread is the same as listing CloseStep and the delay as two
            // separate entries; the same pair appears again in the schedule-tasks list.
            AppSettings.tutCreateTasksPref.key -> arrayOf<Step>(
                idleStep(),
                ActionStep(SetFlagAction.INSTANCE),
                *cat_listSteps(R.id.cat_list),
                TutorialHint(
                    R.id.tut_spotlight_dummy,
                    text = this.context.getString(R.string.tut_open_task_list_c),
                    navigator = NavHelper.buildLeftButton(this.context),
                    skipCondition = CondActiveTask
                ),
                ActionStep(LockDrawerAction.INSTANCE),
                TutorialHint(
                    R.id.drawer_list_header_field,
                    title = this.context.getString(R.string.tut_create_tasks),
                    text = this.context.getString(R.string.tut_c_tasks_info_c),
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondSelection("TASK_INPUT_VIEW")
                ),

                DelayedStep(300L),
                TutorialHint(
                    R.id.input_field,
                    text = this.context.getString(R.string.tut_c_tasks_name_c1),
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondNonEmptyTaskInp
                ),
                TutorialHint(
                    R.id.priority_container,
                    text = this.context.getString(R.string.tut_c_tasks_priority_c),
                    dynamicArrow = true,
                    skipCondition = CondLevelSupplier
                ),
                TutorialHint(
                    R.id.one_more_button,
                    text = this.context.getString(R.string.tut_c_tasks_add_another_c),
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondNotActivity
                ),
                TutorialHint(
                    R.id.input_field,
                    text = this.context.getString(R.string.tut_c_tasks_name_c2),
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondTaskInp
                ),
                TutorialHint(
                    R.id.offset_container,
                    text = this.context.getString(R.string.tut_c_tasks_offset_c),
                    dynamicArrow = true,
                    skipCondition = CondListViewSupplier
                ),
                TutorialSpotlight(
                    R.id.order_button, spotlightFromStart = false,
                    text = this.context.getString(R.string.tut_c_tasks_adding_order_c)
                ),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "TASK_INPUT_VIEW"),
                hintStep("TASK_INPUT_VIEW"),

                DelayedStep(1100L),
                TutorialStep(
                    null, this.context.getString(R.string.tut_c_tasks_fab_c), null, false
                ),
                ActionStep(UnlockAction),
                *arrayOf<Step>(
                    ActionStep(CloseStep.INSTANCE),
                    DelayedStep(300L)
                ),
                *expandMenuSteps(R.id.fab_expand_menu_button, null, "TASK_INPUT_VIEW"),
                TutorialHint(
                    R.id.input_field,
                    dynamicArrow = false,
                    arrow = 0,
                    skipCondition = CondActiveSession
                ),
                TutorialHint(
                    R.id.parent_field,
                    text = this.context.getString(R.string.tut_c_tasks_choose_cat_c),
                    dynamicArrow = true,
                    skipCondition = CondSelection("CAT_PIN_VIEW")
                ),
                hintStep("CAT_PIN_VIEW"),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "TASK_INPUT_VIEW"),
                hintStep("TASK_INPUT_VIEW"),
                createFinishStep(this)
            )

            // Manage-tasks tutorial. PrepareTasksAction runs first so the task list has entries
            // for the drag, checkbox and swipe steps. Hints that carry parentId look for their
            // target view inside the drawer's drag list. The delete hint wraps its condition in
            // CondWrapper with true, and UnlockAction runs before the final DELETE_ENTRY_VIEW
            // hint.
            AppSettings.tutManageTasksPref.key -> arrayOf<Step>(
                ActionStep(PrepareTasksAction(this)),
                idleStep(),
                *cat_listSteps(R.id.cat_list),
                TutorialHint(
                    R.id.tut_spotlight_dummy,
                    text = this.context.getString(R.string.tut_open_task_list_c),
                    navigator = NavHelper.buildLeftButton(this.context),
                    skipCondition = CondTaskListOpened
                ),
                ActionStep(TutorialHintAction(this.context, 2)),
                *cat_listSteps(R.id.drawer_drag_list),
                ActionStep(LockDrawerAction.INSTANCE),
                idleStepSimple(),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_m_tasks_move_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_vert),
                    tutHint = TutorialHint(
                        R.id.drawer_drag_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_vert),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_m_tasks_offset_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_horiz),
                    tutHint = TutorialHint(
                        R.id.drawer_drag_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_horiz),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                SimpleTutorialStep(
                    text = this.context.getString(R.string.tut_move_offset_combine_c),
                    tutDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_any),
                    tutHint = TutorialHint(
                        R.id.drawer_drag_list,
                        arrowDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_tut_drag_any),
                        dynamicArrow = true,
                        skipCondition = NavHelper.newBackNav(true)
                    )
                ),
                idleStepSimple(),
                ActionTutorialStep(
                    R.id.drawer_item_task_checkbox,
                    parentId = R.id.drawer_drag_list,
                    text = this.context.getString(R.string.tut_m_tasks_complete_c),
                    spotlighted = true,
                    increasedBoundSupplier = TaskCheckboxSupplier,
                    resumeCondition = CondTaskCompleted
                ),
                idleStepSimple(),
                TutorialHint(
                    R.id.drawer_item_task_field,
                    parentId = R.id.drawer_drag_list,
                    text = this.context.getString(R.string.tut_m_tasks_edit_c),
                    skipCondition = CondSelection("TASK_INPUT_VIEW")
                ),
                TutorialHint(
                    R.id.share_button,
                    text = this.context.getString(R.string.tut_share_item_c),
                    dynamicArrow = true,
                    skipCondition = CondShared
                ),
                TutorialHint(
                    R.id.home,
                    text = this.context.getString(R.string.tut_m_tasks_discard_c),
                    dynamicArrow = true,
                    arrow = 2,
                    skipCondition = CondDiscarded
                ),
                hintStep("TASK_INPUT_VIEW"),
                TutorialHint(
                    R.id.drawer_item_drag_container,
                    parentId = R.id.drawer_drag_list,
                    text = this.context.getString(R.string.tut_m_tasks_delete_c),
                    arrowDrawable = TaskUtils.getSwipeLeftDrawable(this.context),
                    dynamicArrow = true,
                    skipCondition = CondWrapper(CondSelection("DELETE_ENTRY_VIEW"), true)
                ),
                ActionStep(UnlockAction),
                hintStep("DELETE_ENTRY_VIEW"),
                createFinishStep(this)
            )

            // Schedule-tasks tutorial. It opens a task's editor and goes through the
            // scheduled-activity editor twice: the first pass uses stepsForMode(0) and range
            // fields, the second uses stepsForMode(1) and value fields. Each mode block is spread
            // twice around the measure spinner spotlight. The argument is passed through
            // unchanged, and the list ends by pinning a new and an existing task.
            AppSettings.tutScheduleTasksPref.key -> arrayOf<Step>(
                ActionStep(CloseAction(this)),
                idleStep(),
                *cat_listSteps(R.id.cat_list),
                TutorialHint(
                    R.id.tut_spotlight_dummy,
                    text = this.context.getString(R.string.tut_open_task_list_c),
                    navigator = NavHelper.buildLeftButton(this.context),
                    skipCondition = CondOpenNonEmptyTaskInp
                ),
                ActionStep(TutorialHintAction(this.context, 1)),
                idleStepSimple(),
                TutorialHint(
                    R.id.drawer_item_task_field,
                    parentId = R.id.drawer_drag_list,
                    text = this.context.getString(R.string.tut_m_tasks_edit_c),
                    skipCondition = CondSelection("TASK_INPUT_VIEW")
                ),

                // Schedule activity - general info
                *animatedStep(R.id.input_scroll, R.id.act_field),
                TutorialHint(
                    R.id.act_field,
                    text = this.context.getString(R.string.tut_sch_tasks_info_c),
                    skipCondition = CondSelection("ACT_SCH_INPUT_VIEW")
                ),
                *stepsForMode(0),
                TutorialSpotlight(
                    R.id.measure_spinner, spotlightFromStart = true,
                    text = this.context.getString(R.string.tut_sch_tasks_time_range_c)
                ),
                *stepsForMode(0),
                TutorialSpotlight(
                    R.id.time_range_container,
                    text = this.context.getString(R.string.tut_sch_tasks_time_t_range_c)
                ),
                TutorialSpotlight(
                    R.id.date_range_container,
                    text = this.context.getString(R.string.tut_sch_tasks_date_t_range_c)
                ),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "ACT_SCH_INPUT_VIEW"),
                hintStep("ACT_SCH_INPUT_VIEW"),

                // Schedule activity - specific values
                TutorialHint(
                    R.id.act_field,
                    text = this.context.getString(R.string.tut_sch_tasks_act_more_c),
                    skipCondition = CondSelection("ACT_SCH_INPUT_VIEW")
                ),
                *stepsForMode(1),
                TutorialSpotlight(
                    R.id.measure_spinner, spotlightFromStart = true,
                    text = this.context.getString(R.string.tut_sch_tasks_time_value_c)
                ),
                *stepsForMode(1),
                TutorialSpotlight(
                    R.id.time_value_container,
                    text = this.context.getString(R.string.tut_sch_tasks_time_t_value_c)
                ),
                ActionStep(HideKeyboardStep.INSTANCE),
                TutorialSpotlight(
                    R.id.when_unit_spinner,
                    text = this.context.getString(R.string.tut_sch_tasks_part_day_t_value_c)
                ),
                TutorialSpotlight(
                    R.id.date_range_container,
                    text = this.context.getString(R.string.tut_sch_tasks_date_t_value_c)
                ),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "ACT_SCH_INPUT_VIEW"),
                hintStep("ACT_SCH_INPUT_VIEW"),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "TASK_INPUT_VIEW"),
                hintStep("TASK_INPUT_VIEW"),

                *arrayOf<Step>(
                    ActionStep(CloseStep.INSTANCE),
                    DelayedStep(300L)
                ),
                *expandMenuSteps(
                    R.id.fab_act_sch, this.context.getString(R.string.tut_sch_tasks_create_act_c),
                    "ACT_SCH_INPUT_VIEW"
                ),
                *animatedStep(R.id.input_scroll, R.id.new_task_field),
                TutorialHint(
                    R.id.new_task_field,
                    text = this.context.getString(R.string.tut_sch_tasks_pin_new_task_c),
                    dynamicArrow = true,
                    skipCondition = CondSelection("INPUT_TASK_DLG")
                ),
                hintStep("INPUT_TASK_DLG"),

                TutorialHint(
                    R.id.pin_task_button,
                    text = this.context.getString(R.string.tut_sch_tasks_pin_task_c),
                    dynamicArrow = true,
                    skipCondition = CondSelection("TASKS_PIN_VIEW")
                ),
                hintStep("TASKS_PIN_VIEW"),
                applyButtonStep(this.context.getString(R.string.tut_tap_apply), "ACT_SCH_INPUT_VIEW"),
                createFinishStep(this)
            )

            // The last five branches call the member builders defined below. These return a
            // non-null Array<Step>, so their preferences always start a tutorial when they are
            // still false.
            AppSettings.tutCreateSchActsPref.key -> createSchActSteps()

            AppSettings.tutSchedulePref.key -> createScheduleSteps()

            AppSettings.tutLoggingPref.key -> createLoggingSteps()

            AppSettings.tutCreateLogActsPref.key -> createLogActSteps()

            AppSettings.tutStatPref.key -> createStatisticsSteps()

            else -> null
        }

        // Runs only when a list was found; the null case from else ends the method here.
        steps?.let {
            // Inflates the overlay into the activity before updateOverlay runs. addOverlay skips
            // inflation if a view with the overlay id is already present.
            addOverlay(context)

            val stack = Stack<Step>()
            // A Stack's top is its last added element, so the array is reversed first to put its
            // first element on top. Example: [A, B, C] becomes [C, B, A]; addAll pushes C, then B,
            // then A, and peek returns A.
            stack.addAll(it.reversedArray())
            // steps and pendingRequest must be set before updateOverlay, which reads both through
            // isChecked and the comparison with the initial preference. They must also be set
            // before showNextStep, so anything the first step triggers sees a running tutorial.
            this.steps = stack
            pendingRequest = pref

            // With steps now non-null, the overlay is re-added only when pendingRequest is the
            // initial preference; for any other tutorial it is left removed.
            updateOverlay()
            // The same stack object stored in steps is passed on, so changes made through either
            // reference are seen by both.
            showNextStep(context, stack)
        }
    }

    /**
     * Runs the current top step or, when none is left, ends the tutorial. It receives the stack
     * explicitly, so it acts on whatever stack the caller holds, not only on steps.
     */
    fun showNextStep(context: MainActivityAcore, stack: Stack<Step>) {
        if (!stack.isEmpty()) {
            // peek leaves the step on the stack while it runs, so getSelection reports this step's
            // type in the meantime. The SwitchingCallback receives the stack, this manager, the
            // activity and the value 1 as they stand.
            stack.peek().execute(
                context, stack,
                SwitchingCallback(stack, this, context, 1)
            )
        } else {
            // An empty stack ends the tutorial with close, which marks the pending preference done
            // and tidies the overlay.
            close(context)
        }
    }

    /**
     * Removes and then possibly re-adds overlayView in overlayParent. It does nothing unless both
     * fields are set, and it never inflates a view itself; that is left to addOverlay.
     */
    fun updateOverlay() {
        val root = overlayParent
        val transparentView = overlayView
        if (root != null && transparentView != null) {
            // Removing first means that a re-add below appends the view as the root's last child,
            // above its siblings. When the condition fails, the view stays removed.
            root.removeView(transparentView)
            // All three parts must hold: the get-started screen is not hidden, at least one of the
            // eleven listed tutorials is still false, and either no tutorial is running or the
            // running one is the initial tutorial. The tutorials-list and import-calendars
            // preferences are not in this list, so they do not affect the overlay. Example: while
            // the create-categories tutorial runs, the overlay stays off; after close, if the
            // statistics preference is still false, it comes back.
            if (!AppSettings.getStartedHiddenPref.value
                && (!AppSettings.tutInitialPref.value
                        || !AppSettings.tutCreateCatsPref.value
                        || !AppSettings.tutManageCatsPref.value
                        || !AppSettings.tutCreateTasksPref.value
                        || !AppSettings.tutManageTasksPref.value
                        || !AppSettings.tutScheduleTasksPref.value
                        || !AppSettings.tutCreateSchActsPref.value
                        || !AppSettings.tutSchedulePref.value
                        || !AppSettings.tutLoggingPref.value
                        || !AppSettings.tutCreateLogActsPref.value
                        || !AppSettings.tutStatPref.value)
                && (!isChecked() || pendingRequest == AppSettings.tutInitialPref)
            ) {
                root.addView(transparentView)
            }
        }
    }

    /**
     * Ends the running tutorial. It can be called with a null activity, which skips only the view
     * removal; the order matters because updateOverlay at the end must see the cleared stack and
     * the completed preference.
     */
    fun close(activity: MainActivityAcore?) {
        // The stack is emptied before the reference is dropped, so a caller still holding the same
        // stack, such as a callback given it by showNextStep, also sees it empty.
        steps?.clear()
        steps = null

        // The preference is set to true whether the user reached the finish step or left early.
        // From then on showTutorial returns early for it until setSortOrder resets it to false.
        pendingRequest?.set(true)
        pendingRequest = null

        // This finds the overlay by id in the given activity, independently of the overlayParent
        // and overlayView fields. Both lookups give null when activity is null.
        val root = activity?.findViewById<ViewGroup>(android.R.id.content)
        val transparentView = activity?.findViewById<View>(R.id.tutorial_transparent_overlay)
        // Removes the overlay only if it is attached; its parent must be non-null, or the removal
        // is skipped.
        if (root != null
            && transparentView != null && transparentView.parent != null
        ) {
            root.removeView(transparentView)
        }
        // Runs last so that isChecked is already false and the preference already true; the
        // overlay may then be re-added through the fields if other tutorials are still pending.
        updateOverlay()
    }

    /**
     * Steps of the running tutorial with the current step on top; null means no tutorial. In this
     * class it is assigned only in showTutorial and cleared only in close.
     */
    var steps: Stack<Step>? = null
    /**
     * Preference of the running tutorial; close sets it to true and then clears it. updateOverlay
     * compares it with the initial preference to keep the overlay during that tutorial.
     */
    var pendingRequest: BoolPref? = null

    /**
     * Marks the tutorial as not done, then tries to start the tutorial for this pref on the top activity.
     */
    override fun setSortOrder(pref: BoolPref) {
        // Marks the tutorial as not done before showing, since showTutorial runs it only while
        // that value is false.
        pref.set(false)

        // With no activity on top, nothing is shown and the preference stays false, so a later
        // showTutorial call for it is not refused as already done.
        val context = AppContext.topActivity()
        if (context != null) showTutorial(context, pref)
    }

    /**
     * Reports the type of the step on top of the stack, or 2 when no tutorial is running because
     * steps is null.
     */
    override fun getSelection(): Int {
        return steps?.peek()?.type ?: 2
    }

    /**
     * True while a tutorial is running, meaning steps holds a stack. showTutorial and
     * updateOverlay both depend on this single test.
     */
    override fun isChecked(): Boolean = steps != null

    /* === Overlay === */

    var overlayParent: ViewGroup? = null

    /**
     * updateOverlay works only through these two fields and needs both to be non-null; addOverlay
     * and close find the overlay by id instead and never read or write them.
     */
    var overlayView: View? = null

    /**
     * Builds the closing card with the shared finish title and drawable. It is the only
     * TutorialStep built in this class with true as its last argument; every other TutorialStep
     * here passes false.
     */
    fun createFinishStepWithText(text: CharSequence?) = TutorialStep(
        context.getString(R.string.tut_finish_t), text,
        AppCompatResources.getDrawable(context, R.drawable.ic_tut_finish_scroll),
        true
    )

    /**
     * Logging-activities tutorial. It first adds a sample scheduled activity if needed, then
     * prepareSteps, intro cards, press-and-hold logging, a filter pass that hands its inner steps
     * to FilterCompletedSteps, a second log entry from the floating menu, and finally the
     * right-hand drawer with its logged-activity count.
     */
    fun createLogActSteps(): Array<Step> = arrayOf<Step>(
        ActionStep { _, _ -> addFirstActivity(this) },
        *prepareSteps(),
        TutorialStep(
            context.getString(R.string.tut_create_log_acts),
            context.getString(R.string.tut_c_log_acts_info_c),
            null, false
        ),
        TutorialStep(
            null, context.getString(R.string.tut_c_log_acts_add_manually_c), null, false
        ),
        TutorialHint(
            R.id.logging_scroll,
            text = context.getString(R.string.tut_c_log_acts_press_hold_c),
            arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_press_and_hold),
            skipCondition = NavHelper.newBackNav(false, LogActPressCondition)
        ),
        applyButtonStep(context.getString(R.string.tut_c_log_acts_adjust_apply_c), "ACT_LOG_INPUT_VIEW"),
        hintStep("ACT_LOG_INPUT_VIEW"),
        TutorialSpotlight(
            R.id.logging_scroll, spotlightFromStart = false,
            text = context.getString(R.string.tut_c_log_acts_impact_on_bub_c)
        ),
        TutorialHint(
            R.id.filter_button,
            text = context.getString(R.string.tut_c_log_acts_completed_bubs_c),
            dynamicArrow = true,
            skipCondition = CondSelection("FILTER_BUBBLE_VIEW")
        ),
        ActionStep(
            FilterCompletedSteps(
                arrayOf<Step>(
                    *animatedStep(R.id.filter_scroll, R.id.completed_container),
                    ActionTutorialStep(
                        R.id.completed_toggle_group_no_button,
                        spotlighted = true,
                        increasedBoundSupplier = FilterBubbleTextSupplier,
                        resumeCondition = FilterTextMismatchRule
                    )
                )
            )
        ),
        hintStep("FILTER_BUBBLE_VIEW"),
        DelayedStep(250L),
        *expandMenuSteps(
            R.id.fab_act_log, context.getString(R.string.tut_c_log_acts_not_expected_c),
            "ACT_LOG_INPUT_VIEW"
        ),
        applyButtonStep(context.getString(R.string.tut_c_log_acts_adjust_apply_c), "ACT_LOG_INPUT_VIEW"),
        hintStep("ACT_LOG_INPUT_VIEW"),
        TutorialStep(
            null, context.getString(R.string.tut_c_log_acts_list_c), null, false
        ),
        idleStep(),
        *cat_listSteps(R.id.cat_list),
        TutorialHint(
            R.id.tut_spotlight_dummy,
            navigator = NavHelper.buildRightButton(context),
            skipCondition = LogDrawerOpenedCondition
        ),
        TutorialHint(
            R.id.drawer_info_num_log_acts,
            skipCondition = LogActsInfoCondition
        ),
        createFinishStep(this)
    )

    /**
     * Statistics tutorial. It ensures a sample activity exists, opens statistics, and then walks
     * the schedule, log and ratio pagers, each swipe hint passing its condition through
     * CondWrapper with true. The final card's text joins the finish text and two link spans with
     * androidx.activity.m_2.a1, separated by newlines. The FAQ link takes its address from the app
     * link provider, and the articles link takes its address from a string resource.
     */
    fun createStatisticsSteps(): Array<Step> = arrayOf<Step>(
        ActionStep { _, _ -> addFirstActivity(this) },
        ActionStep(OpenStatAction),
        TutorialStep(
            context.getString(R.string.statistic),
            context.getString(R.string.tut_stat_info_c),
            null, false
        ),
        TutorialSpotlight(
            R.id.stat_sch_pager, spotlightFromStart = false,
            text = context.getString(R.string.tut_stat_sch_c)
        ),
        TutorialHint(
            R.id.stat_sch_pager,
            text = context.getString(R.string.tut_stat_press_hold_c),
            skipCondition = StatPressHoldCondition
        ),
        TutorialHint(
            R.id.drawer_list_container,
            text = context.getString(R.string.tut_stat_edit_in_drawer_c),
            skipCondition = CondWrapper(StatDrawerCondition, true)
        ),
        SimpleTutorialStep(
            text = context.getString(R.string.tut_schedule_swipe_vert_c),
            tutDrawable = ContextCompat.getDrawable(context, R.drawable.ica_tut_swipe_vert),
            tutHint = TutorialHint(
                R.id.stat_sch_pager,
                arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ica_tut_swipe_vert),
                dynamicArrow = true,
                skipCondition = NavHelper.newBackNav(true)
            )
        ),
        TutorialHint(
            R.id.stat_date_field,
            text = context.getString(R.string.tut_schedule_go_date_c),
            dynamicArrow = true,
            skipCondition = CondSelection("PICK_DATE_VIEW")
        ),
        hintStep("PICK_DATE_VIEW"),
        TutorialSpotlight(
            R.id.today_button,
            text = context.getString(R.string.tut_schedule_today_c)
        ),
        TutorialHint(
            R.id.stat_sch_pager,
            text = context.getString(R.string.tut_swipe_next_tab_c),
            arrowDrawable = TaskUtils.getSwipeLeftDrawable(context),
            skipCondition = CondWrapper(StatSchSwipeCondition, true)
        ),
        TutorialSpotlight(
            R.id.stat_log_pager, spotlightFromStart = false,
            text = context.getString(R.string.tut_stat_log_c)
        ),
        TutorialHint(
            R.id.stat_log_pager,
            text = context.getString(R.string.tut_swipe_next_tab_c),
            arrowDrawable = TaskUtils.getSwipeLeftDrawable(context),
            skipCondition = CondWrapper(StatLogSwipeCondition, true)
        ),
        TutorialSpotlight(
            R.id.stat_ratio_pager, spotlightFromStart = false,
            text = context.getString(R.string.tut_stat_ratio_c)
        ),
        TutorialHint(
            R.id.fab_expand_menu_button,
            text = context.getString(R.string.tut_stat_filter_c),
            skipCondition = StatFilterCondition
        ),
        TutorialHint(
            R.id.drawer_scroll,
            text = context.getString(R.string.tut_tap_apply),
            dynamicArrow = true,
            skipCondition = StatApplyCondition
        ),
        createFinishStepWithText(
            androidx.activity.m_2.a1(
                androidx.activity.m_2.a1(
                    context.getString(R.string.tut_finish_all_c),
                    ResourceHelper.linkSpan(
                        context.getString(R.string.tut_faq),
                        AppContext.getLinkProvider().getUrl(R.string.faq_wurl), false, true
                    ),
                    "\n"
                ),
                ResourceHelper.linkSpan(
                    context.getString(R.string.tut_articles),
                    context.getString(R.string.wiki_url), false, true
                ),
                "\n"
            )
        )
    )

    /**
     * Scheduled-activities tutorial. CreateSchActsAction runs first, then each stepsForMode call
     * with 0, 1, 2, 3 and 10 is followed by a spotlight on the measure spinner, so each mode's
     * explanation comes right after the steps for that mode. The repeat-pattern and reminder parts
     * hand their inner steps to their actions. It ends with a finish card whose text points on to
     * the next tutorial.
     */
    fun createSchActSteps(): Array<Step> = arrayOf<Step>(
        ActionStep(CreateSchActsAction),
        *prepareSteps(),
        TutorialStep(
            context.getString(R.string.tut_create_sch_acts),
            context.getString(R.string.tut_c_sch_acts_info_c),
            null, false
        ),
        *expandMenuSteps(R.id.fab_act_sch, null, "ACT_SCH_INPUT_VIEW"),
        TutorialHint(
            R.id.input_field,
            text = context.getString(R.string.tut_c_sch_acts_name_c),
            dynamicArrow = true,
            arrow = 0,
            skipCondition = SchActNameCondition
        ),
        ActionStep(HideKeyboardStep.INSTANCE),
        TutorialHint(
            R.id.parent_field,
            text = context.getString(R.string.tut_c_sch_acts_cat_c),
            dynamicArrow = true,
            skipCondition = CondSelection("CAT_PIN_VIEW")
        ),
        hintStep("CAT_PIN_VIEW"),
        *stepsForMode(0),
        TutorialSpotlight(
            R.id.measure_spinner, spotlightFromStart = false,
            text = context.getString(R.string.tut_sch_tasks_time_range_c)
        ),
        *stepsForMode(1),
        TutorialSpotlight(
            R.id.measure_spinner, spotlightFromStart = false,
            text = context.getString(R.string.tut_sch_tasks_time_value_c)
        ),
        *stepsForMode(2),
        TutorialSpotlight(
            R.id.measure_spinner, spotlightFromStart = false,
            text = context.getString(R.string.tut_c_sch_acts_quantity_c)
        ),
        *stepsForMode(3),
        TutorialSpotlight(
            R.id.measure_spinner, spotlightFromStart = false,
            text = context.getString(R.string.tut_c_sch_acts_value_c)
        ),
        *stepsForMode(10),
        TutorialSpotlight(
            R.id.measure_spinner, spotlightFromStart = false,
            text = context.getString(R.string.tut_c_sch_acts_event_c)
        ),
        *animatedStep(R.id.input_scroll, R.id.repeat_switch),
        TutorialHint(
            R.id.repeat_switch,
            text = context.getString(R.string.tut_c_sch_acts_repeat_c),
            dynamicArrow = true,
            skipCondition = RepeatSwitchCondition
        ),
        *animatedStep(R.id.input_scroll, R.id.repeat_container),
        ActionStep(
            RepeatPatternSteps(
                arrayOf<Step>(
                    TutorialHint(
                        R.id.repeat_container,
                        text = context.getString(R.string.tut_c_sch_acts_repeat_pattern_c),
                        dynamicArrow = true,
                        skipCondition = RepeatPatternCondition
                    )
                )
            )
        ),
        *animatedStep(R.id.input_scroll, R.id.note_container),
        TutorialHint(
            R.id.note_container,
            text = context.getString(R.string.tut_c_sch_acts_note_c),
            dynamicArrow = true,
            skipCondition = CondSelection("NOTE_INPUT_VIEW")
        ),
        hintStep("NOTE_INPUT_VIEW"),
        *animatedStep(R.id.input_scroll, R.id.add_rem_field),
        TutorialHint(
            R.id.add_rem_field,
            text = context.getString(R.string.tut_c_sch_acts_reminders_c),
            dynamicArrow = true,
            skipCondition = CondSelection("REM_ACT_INPUT_VIEW")
        ),
        ActionStep(
            ReminderApplySteps(
                arrayOf<Step>(
                    applyButtonStep(context.getString(R.string.tut_tap_apply), "REM_ACT_INPUT_VIEW"),
                    hintStep("REM_ACT_INPUT_VIEW")
                )
            )
        ),
        applyButtonStep(context.getString(R.string.tut_tap_apply), "ACT_SCH_INPUT_VIEW"),
        hintStep("ACT_SCH_INPUT_VIEW"),
        createFinishStepWithText(context.getString(R.string.tut_c_sch_acts_see_next_c))
    )

    /**
     * Logging tutorial. It ensures a sample activity exists, runs prepareSteps, explains the
     * bubbles and gestures, covers sort, zoom and filter, then opens the misc view and waits for
     * the swipe to the modules tab before spotlighting it.
     */
    fun createLoggingSteps(): Array<Step> = arrayOf<Step>(
        ActionStep { _, _ -> addFirstActivity(this) },
        *prepareSteps(),
        TutorialStep(
            context.getString(R.string.logging),
            context.getString(R.string.tut_logging_info_c),
            null, false
        ),
        TutorialStep(
            null, context.getString(R.string.tut_logging_act_bub_c), null, false
        ),
        TutorialHint(
            R.id.logging_scroll,
            text = context.getString(R.string.tut_logging_start_stop_c),
            dynamicArrow = true,
            skipCondition = NavHelper.newBackNav(true)
        ),
        TutorialStep(
            null, context.getString(R.string.tut_logging_task_bub_c), null, false
        ),
        TutorialStep(
            null, context.getString(R.string.tut_logging_bub_diff_c), null, false
        ),
        TutorialHint(
            R.id.logging_scroll,
            text = context.getString(R.string.tut_logging_press_hold_c),
            arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_press_and_hold),
            dynamicArrow = true,
            skipCondition = NavHelper.newBackNav(true)
        ),
        TutorialHint(
            R.id.sort_button,
            text = context.getString(R.string.tut_logging_sort_c),
            dynamicArrow = true,
            skipCondition = CondSelection("SORT_DLG")
        ),
        hintStep("SORT_DLG"),
        SimpleTutorialStep(
            text = context.getString(R.string.tut_zoom_c),
            tutDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_pinch),
            tutHint = TutorialHint(
                R.id.logging_scroll,
                arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_pinch),
                dynamicArrow = true,
                skipCondition = NavHelper.newBackNav(true)
            )
        ),
        TutorialHint(
            R.id.filter_button,
            text = context.getString(R.string.tut_logging_filter_c),
            dynamicArrow = true,
            skipCondition = CondSelection("FILTER_BUBBLE_VIEW")
        ),
        hintStep("FILTER_BUBBLE_VIEW"),
        TutorialStep(
            null, context.getString(R.string.tut_logging_module_off_c), null, false
        ),
        ActionStep(MiscViewAction.INSTANCE),
        TutorialHint(
            R.id.options_scroll,
            text = context.getString(R.string.tut_swipe_next_tab_c),
            arrowDrawable = TaskUtils.getSwipeLeftDrawable(context),
            skipCondition = NavHelper.newBackNav(false, ModulesTabCondition)
        ),
        TutorialSpotlight(R.id.modules_scroll),
        createFinishStep(this)
    )

    /**
     * Schedule tutorial. The day-modes hint widens its spotlight by (2 × subtab padding + subtab
     * height) × -2 pixels; for example, a padding of 8 and a height of 48 give (16 + 48) × -2 =
     * -128. The filter hint's fromTop is read from the settings when this array is built, not when
     * the hint appears, so a change during the tutorial is not seen.
     */
    fun createScheduleSteps(): Array<Step> = arrayOf<Step>(
        ActionStep { _, _ -> addFirstActivity(this) },
        ActionStep(OpenScheduleAction),
        TutorialStep(
            context.getString(R.string.schedule),
            context.getString(R.string.tut_schedule_info_c),
            null, false
        ),
        TutorialSpotlight(
            R.id.schedule_day_timeline_scroll,
            parentId = R.id.schedule_day_act_pager,
            spotlightFromStart = false,
            text = context.getString(R.string.tut_schedule_timeline_mode_c)
        ),
        TutorialSpotlight(
            R.id.schedule_day_part_of_day_scroll,
            parentId = R.id.schedule_day_act_pager,
            spotlightFromStart = false,
            text = context.getString(R.string.tut_schedule_part_of_day_mode_c)
        ),
        TutorialHint(
            R.id.tut_spotlight_dummy,
            text = context.getString(R.string.tut_schedule_day_modes_c),
            dynamicArrow = true,
            navigator = NavHelper.spotlightArea(
                R.id.content_container, R.id.schedule_day_header_container,
                (context.resources.getDimensionPixelSize(R.dimen.schedule_day_subtab_padding) * 2
                        + ThemeCache.subtabHeight) * -2
            ),
            skipCondition = DayModesCondition
        ),
        SimpleTutorialStep(
            text = context.getString(R.string.tut_schedule_swipe_vert_c),
            tutDrawable = ContextCompat.getDrawable(context, R.drawable.ica_tut_swipe_vert),
            tutHint = TutorialHint(
                R.id.schedule_day_scroll_container,
                parentId = R.id.schedule_day_act_pager,
                arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ica_tut_swipe_vert),
                dynamicArrow = true,
                skipCondition = NavHelper.newBackNav(true)
            )
        ),
        TutorialHint(
            R.id.schedule_date_field,
            text = context.getString(R.string.tut_schedule_go_date_c),
            dynamicArrow = true,
            skipCondition = CondSelection("PICK_DATE_VIEW")
        ),
        hintStep("PICK_DATE_VIEW"),
        TutorialSpotlight(
            R.id.today_button,
            text = context.getString(R.string.tut_schedule_today_c)
        ),
        SimpleTutorialStep(
            text = context.getString(R.string.tut_zoom_c),
            tutDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_pinch),
            tutHint = TutorialHint(
                R.id.schedule_day_scroll_container,
                parentId = R.id.schedule_day_act_pager,
                arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_pinch),
                dynamicArrow = true,
                skipCondition = NavHelper.newBackNav(true)
            )
        ),
        TutorialHint(
            R.id.tut_spotlight_dummy,
            text = context.getString(R.string.tut_schedule_create_c),
            arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_press_and_hold),
            dynamicArrow = true,
            navigator = NavHelper.spotlightArea(
                R.id.content_container, R.id.schedule_day_scroll_container, 0,
                context.resources.getDimensionPixelSize(R.dimen.header_date_height),
                -context.resources.getDimensionPixelSize(R.dimen.schedule_day_rect_padding)
            ),
            skipCondition = CondSelection("ACT_SCH_INPUT_VIEW")
        ),
        hintStep("ACT_SCH_INPUT_VIEW"),
        ActionStep(TimelineModeSteps(arrayOf<Step>(ClickStep(R.id.schedule_time_line)))),
        ActionStep(PartOfDayModeSteps(arrayOf<Step>(ClickStep(R.id.schedule_part_of_day)))),
        DelayedStep(300L),
        TutorialHint(
            R.id.schedule_day_timeline_scroll,
            parentId = R.id.schedule_day_act_pager,
            text = context.getString(R.string.tut_schedule_drag_c),
            arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tut_drag_vert),
            dynamicArrow = true,
            skipCondition = CondWrapper(CondSelection("ACT_SCH_MODIFY"), true)
        ),
        hintStep("ACT_SCH_MODIFY"),
        TutorialHint(
            R.id.schedule_day_timeline_scroll,
            parentId = R.id.schedule_day_act_pager,
            text = context.getString(R.string.tut_schedule_resize_c),
            dynamicArrow = true,
            skipCondition = CondWrapper(CondSelection("ACT_SCH_MODIFY"), true)
        ),
        hintStep("ACT_SCH_MODIFY"),
        TutorialHint(
            R.id.mode_button,
            text = context.getString(R.string.tut_schedule_modes_c),
            dynamicArrow = true,
            skipCondition = CondSelection("FILTER_SCHED_LIST_VIEW")
        ),
        hintStep("FILTER_SCHED_LIST_VIEW"),
        TutorialHint(
            R.id.filter_button,
            fromTop = !SettingsKeys.addFilterBottom.get(),
            text = context.getString(R.string.tut_schedule_filter_c),
            dynamicArrow = true,
            skipCondition = CondSelection("FILTER_SCH_VIEW")
        ),
        hintStep("FILTER_SCH_VIEW"),
        TutorialHint(
            R.id.schedule_pager,
            text = context.getString(R.string.tut_swipe_next_tab_c),
            arrowDrawable = TaskUtils.getSwipeLeftDrawable(context),
            skipCondition = CondWrapper(ScheduleSwipeCondition, true)
        ),
        TutorialStep(
            context.getString(R.string.month_title),
            context.getString(R.string.tut_schedule_month_c),
            null, false
        ),
        createFinishStep(this)
    )

    /**
     * Helpers that take the manager as a parameter where they need its context, so they can be
     * called without an instance method.
     */
    companion object {
        // The standard finish card, using the shared finish text.
        fun createFinishStep(manager: TutorialManager) = manager.createFinishStepWithText(
            manager.context.getString(R.string.tut_finish_c)
        )

        // Adds a sample scheduled activity when none of the buffered blocks qualifies
        fun addFirstActivity(manager: TutorialManager) {
            // The sequence is lazy, so any below stops at the first low-level block rather than
            // walking every buffered block.
            val schedule = SlotScheduler.bufferedBlocks.valueIterator().asSequence()

            // An empty buffer also counts as having no qualifying block, so the sample activity is
            // added.
            if (!schedule.any { it.isLowLevel() }) {
                ReminderHelper.getActSchModel()
                // The entry belongs to the mode that is current when this runs, so running the
                // step under another mode puts the sample there.
                val entry = ActSchEntry(ModeRegistry.currentMode())
                entry.title = manager.context.getString(R.string.sch_act)
                // Flags are cleared to 0 explicitly rather than left at whatever the constructor
                // sets.
                entry.flags = 0
                entry.setStartDate(DateCache.getToday())
                // The sample runs from 10:30 to 13:00 on today's date, a block of two and a half
                // hours.
                entry.setStartTime(10, 30)
                entry.setEndTime(13, 0)
                // Saving happens right away, while this action step runs, before the later steps
                // look for the activity on screen.
                ScheduleController.saveItem(entry)
            }
        }

        // Inflates the overlay into the activity's content root once. The id check keeps repeated
        // calls from adding a second copy.
        fun addOverlay(activity: MainActivityAcore) {
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            val transparentView = activity.findViewById<View>(R.id.tutorial_transparent_overlay)
            if (root != null && transparentView == null) {
                // attachToRoot is true, so the inflated view is added to root directly and the
                // return value is not needed.
                activity.layoutInflater.inflate(
                    R.layout.tutorial_transparent_overlay, root, true
                )
            }
        }

        // Adds numbered sample tasks unless some mode already has at least that many children
        @JvmStatic
        fun addTasks(manager: TutorialManager, count: Int) {
            // Example: with count = 3, nothing is added if any user mode already has three or more
            // children; otherwise "<task string> 1" through "<task string> 3" go into the current
            // mode. With count of 0 or less and at least one mode, the check passes and nothing is
            // added; with no modes, the loop range is empty.
            if (!ModeRegistry.userModes.entries.any { it.children.size() >= count }) {
                val mode = ModeRegistry.currentMode()
                // The range is inclusive at both ends, so exactly count tasks are inserted, each
                // named with the task string, a space and its number.
                for (i in 1..count) {
                    // Each task is inserted on its own call into the task model, with the current
                    // mode's id as its first argument and null as its third.
                    ReminderHelper.getTaskModel().insertAct(
                        -1,
                        TaskEntry(
                            mode.id,
                            manager.context.getString(R.string.task) + " " + i,
                            null
                        )
                    )
                }
            }
        }
    }
}
