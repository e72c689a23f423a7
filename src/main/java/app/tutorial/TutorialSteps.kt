package app.tutorial

import android.view.View
import android.view.ViewGroup

import app.core.AppContext
import app.presenter.PrefsBackup
import app.settings.SettingsKeys
import app.settings.SettingsKeys.actLoggingModule
import app.settings.SettingsKeys.bubFilter

import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity

/** Action step that runs [MarkCompleteStep] followed by a short delay. */
val defaultTour: ActionStep
    get() = ActionStep(
        StepsRunner(
            arrayOf<Step>(
                ActionStep(MarkCompleteStep.INSTANCE),
                DelayedStep(100L)
            )
        )
    )

/** Action step running [ControlViewAction]. */
fun idleStep(): ActionStep =
    ActionStep(ControlViewAction.INSTANCE)

/** Sequence that resets logging-related settings, enables logging, then shows the log button spotlight. */
val loggingTutorial: Array<Step>
    get() = arrayOf(
        ActionStep { _, _ ->
            run {
                // Reset actLogging module to its default if needed
                if (actLoggingModule.value != actLoggingModule.defaultValue) {
                    // Each setting is reset only when it differs from its default. A reset
                    // invalidates the cache before that single key is saved to backup.
                    actLoggingModule.reset()
                    AppContext.invalidateCache()
                    // Only the reset key is written to backup; untouched settings are left as they
                    // are.
                    PrefsBackup.notifyPrefChanged(actLoggingModule.key)
                }
                // Reset bubFilter to its default if needed
                if (bubFilter.value != bubFilter.defaultValue) {
                    bubFilter.reset()
                    AppContext.invalidateCache()
                    PrefsBackup.notifyPrefChanged(bubFilter.key)
                }
            }
            // Enable logging
            AppContext.getPrefs().setLoggingEnabled(true)
        },
        DelayedStep(100L),
        TutorialHint(R.id.log_button, arrow = 0, skipCondition = TagCheck("LOGGING_VIEW"))
    )

/** Returns a sequence running [ViewFadeAction] on the given views, followed by a delay. */
fun animatedStep(
    viewId: Int,
    childId: Int
): Array<Step> =
    arrayOf(
        ActionStep(ViewFadeAction(viewId, childId, 100L, null)),
        DelayedStep(100L)
    )

/** Selects the spinner item corresponding to [mode] (mode 10 maps to item 4, unknown modes to item 0). */
fun stepsForMode(mode: Int): Array<Step> =
    arrayOf(
        ActionStep(
            SpinnerSelect(
                when (mode) {
                    // Modes 0 to 3 map to the same item index, 10 maps to 4, and every other mode
                    // falls back to item 0.
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    10 -> 4
                    else -> 0
                }
            )
        ),
        DelayedStep(50L)
    )

/** Shows a hint spotlight on the apply button, guarded by [NotTagCheck] for [labelKey]. */
fun applyButtonStep(
    title: String,
    labelKey: String
): TutorialHint =
    TutorialHint(R.id.apply_button, title = title, dynamicArrow = true, arrow = 2,
        skipCondition = NotTagCheck(labelKey))

/**
 * Combines expanding the FAB menu and pointing a spotlight at an item within it.
 * The first step is conditioned on the state of the main activity's floating actions menu.
 */
fun expandMenuSteps(
    viewId: Int,
    title: CharSequence? = null,
    labelKey: String
): Array<Step> =
    arrayOf(
        TutorialHint(R.id.fab_expand_menu_button,
            skipCondition = checkPrecondition@{ _, activity, _ ->
                ((activity as? MainActivity)?.getFloatingMenu()?.expanded ==
                        true)
            }),
        DelayedStep(350L),
        TutorialHint(viewId, text = title,
            skipCondition = TagCheck(labelKey))
    )

/** Wraps a [TagAbsentCondition] for [key] into a [Condition]. */
fun hintStep(key: String): Condition =
    Condition(TagAbsentCondition(key))

/** Sequence that resets a view's layout height to WRAP_CONTENT, then waits briefly. */
fun heightResetSteps(viewId: Int): Array<Step> =
    arrayOf(
        ActionStep { activity, _ ->
            activity.findViewById<View>(viewId)?.let { view ->
                val params = view.layoutParams as ViewGroup.LayoutParams
                // The height change only takes effect after layoutParams is assigned again, since
                // that assignment requests a new layout.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
            }
        },
        DelayedStep(5L)
    )
