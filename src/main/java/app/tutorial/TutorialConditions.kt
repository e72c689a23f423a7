/*
 * Collects the pieces the tutorials are built from. Conditions are TriFunctions over the current
 * step, the activity and the step stack, and actions take the activity and the stack. Most entries
 * forward, under the names the tutorials use, to classes of this package, and the rule helper
 * adapts plain Kotlin functions to the TriFunction form. Every getter runs on each access, so the
 * rule-wrapped conditions give a new TriFunction each time, while the INSTANCE getters read one
 * field of the named class.
 */
package app.tutorial

import android.widget.Spinner

import app.core.AppContext
import app.function.TriFunction
import com.brariria.timeplanner.R
import com.galberen.androidcore.activities.MainActivityAcore

import java.util.Stack

/** Holds while a view with this tag is shown. */
class TagCheck(val tag: String) : TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> {
    /**
     * Only the tag is tested and the step and stack are ignored, so one TagCheck can serve any
     * step.
     */
    override fun test(step: Step, activity: MainActivityAcore, stack: Stack<Step>): Boolean =
        activity.isFragmentVisible(tag)
}

typealias CondSelection = TagCheck

/** The condition, or with endOnLeave also leaving the hint's screen; see NavHelper.newBackNav. */
fun CondWrapper(
    condition: TriFunction<in Step, in MainActivityAcore, in Stack<Step>, *>,
    endOnLeave: Boolean
): TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> = NavHelper.newBackNav(endOnLeave, condition)

/** Unlocks the drawer that LockDrawerAction locked. */
object UnlockAction : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(activity: MainActivityAcore, stack: Stack<Step>) {
        // When getView returns null, the safe call skips the unlock and the drawer stays as it is.
        AppContext.getMainPresenter().getView()?.unlock()
    }
}

/** Selects the item of the measure spinner. */
class SpinnerSelect(val position: Int) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(activity: MainActivityAcore, stack: Stack<Step>) {
        // If the current layout has no measure spinner, findViewById gives null and nothing is
        // selected.
        activity.findViewById<Spinner>(R.id.measure_spinner)?.setSelection(position)
    }
}

/** Adds one sample task unless a mode already has one, as the schedule-tasks tutorial needs. */
class CloseAction(val manager: TutorialManager) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(activity: MainActivityAcore, stack: Stack<Step>) {
        // The activity and the stack are ignored; everything rides on the manager this action was
        // built with.
        TutorialManager.addTasks(manager, 1)
    }
}

/** Opens the FAB menu, then points at its FAB that opens the input with the tag, with a title and a text. */
fun applyButtonStepsCats(viewId: Int, title: String, text: CharSequence, tag: String): Array<Step> =
    arrayOf(
        expandMenuSteps(viewId, null, tag)[0],
        DelayedStep(350L),
        TutorialHint(viewId, title = title, text = text, dynamicArrow = true, skipCondition = TagCheck(tag)),
        DelayedStep(300L)
    )

/* Names TutorialManager and TutorialSteps use for the steps, actions and conditions of this package. */

typealias NotTagCheck = TagAbsentCondition
typealias Condition = ConditionalStep
typealias ClickStep = ClickViewStep
typealias PushStepsAction = AddStepsAction

fun idleStepSimple(): ActionStep = defaultTour
fun cat_listSteps(viewId: Int): Array<Step> = heightResetSteps(viewId)
fun prepareSteps(): Array<Step> = loggingTutorial

/**
 * The function must return a Boolean. The cast runs at each test, so any other result throws
 * ClassCastException there, not when the condition is built.
 */
private fun rule(f: (Step, MainActivityAcore, Stack<Step>) -> Any) =
    TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> { s, a, st -> f(s, a, st) as Boolean }

/**
 * Each of these reads the INSTANCE field of the named class on every access; the alias names
 * differ from the class names and are the ones the tutorials call.
 */
val CondActiveSession get() = ActiveSessionCheck.INSTANCE
val CondSettingsFlag get() = SettingsFlagCheck.INSTANCE
val CondCatName get() = ActiveTaskCondition.INSTANCE
val CondAliasCatPos get() = CatParamsMissingCheck.INSTANCE
val CondActiveTask get() = TaskInputListCheck.INSTANCE
val CondTaskListOpened get() = TaskInputListCondition.INSTANCE
val CondOpenNonEmptyTaskInp get() = TaskInputListViewProvider.INSTANCE
val CondNonEmptyTaskInp get() = StepChecker.INSTANCE
val CondLevelSupplier get() = StepChecker2.INSTANCE
val CondNotActivity get() = StepChecker3.INSTANCE
val CondTaskInp get() = StepChecker4.INSTANCE
val CondListViewSupplier get() = StepChecker5.INSTANCE
val StatFilterCondition get() = ReadyStateCheck.INSTANCE
/**
 * Each access calls rule again and so builds a new wrapper around the same function object;
 * compare these by behaviour, not by identity.
 */
internal val CondTask get() = rule(NegatedFirstStateRule)
internal val LogDrawerOpenedCondition get() = rule(NotFirstStateGateRule)
internal val StatDrawerCondition get() = rule(FirstStateRule)
internal val StatApplyCondition get() = rule(FirstStateGateRule)
internal val DayModesCondition get() = rule(AlwaysFalseRule)
internal val SchActNameCondition get() = rule(HasNonBlankValueRule)
internal val RepeatSwitchCondition get() = rule(FlagSetRule)
internal val RepeatPatternCondition get() = rule(EditTextFocusedHideKeyboardRule)
internal val LogActPressCondition get() = rule(LogInputViewRule)
internal val LogActsInfoCondition get() = rule(LogInputListViewRule)
internal val StatPressHoldCondition get() = rule(SchListViewRule)
internal val ModulesTabCondition get() = rule(MiscTabSelectedRule)
internal val ScheduleSwipeCondition get() = rule(Tab21SelectedRule)
internal val StatSchSwipeCondition get() = rule(Tab25SelectedRule)
internal val StatLogSwipeCondition get() = rule(Tab26SelectedRule)

val OpenStatAction get() = StatViewAction.INSTANCE
val OpenScheduleAction get() = ScheduleViewAction.INSTANCE
internal val CreateSchActsAction get() = ResetInputFlagsAction
/**
 * A new action on every call, tied to the given manager.
 */
fun PrepareTasksAction(manager: TutorialManager) = ResetCatAction(manager)
/**
 * The spread copies the array into the vararg, so later changes to steps do not reach the action.
 */
internal fun FilterCompletedSteps(steps: Array<Step>) = AddItemsIfFilterBubbleViewAction(*steps)
internal fun ReminderApplySteps(steps: Array<Step>) = AddItemsIfRemViewAction(*steps)
internal fun RepeatPatternSteps(steps: Array<Step>) = AddItemsIfFlagAction(*steps)
internal fun TimelineModeSteps(steps: Array<Step>) = AddItemsIfNotAllowsNoneAction(*steps)
internal fun PartOfDayModeSteps(steps: Array<Step>) = AddItemsIfAllowsNoneScheduledAction(*steps)
/**
 * The check is built anew inside each test call from that call's activity, so the condition holds
 * no activity between tests; its result is cast to Boolean as in rule.
 */
val CondDiscarded
    get() = TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> { s, a, st -> RootStackCheck(a).test(s, a, st) as Boolean }
val CondShared
    get() = TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> { s, a, st -> SingleRootCheck(a).test(s, a, st) as Boolean }
