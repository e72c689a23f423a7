/*
 * Holds while the activity shows the ACT_LOG_INPUT_VIEW fragment; the step and stack are unused.
 */
package app.tutorial

import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object LogInputViewRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any =
        a.isFragmentVisible("ACT_LOG_INPUT_VIEW")
}
