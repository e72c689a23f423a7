package app.tutorial

import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object LogInputViewRule : (Step, RootActivity, Stack<Step>) -> Any {
    /**
     * Returns whatever sa reports for the ACT_LOG_INPUT_VIEW tag, unchanged.
     */
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any =
        a.isFragmentVisible("ACT_LOG_INPUT_VIEW")
}
