package app.tutorial

import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object AlwaysFalseRule : (Step, RootActivity, Stack<Step>) -> Any {
    /**
     * Never holds, whatever the step, activity or stack.
     */
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any = false
}
