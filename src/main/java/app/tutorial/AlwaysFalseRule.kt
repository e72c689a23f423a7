/*
 * A rule that ignores its step, activity and stack and always returns false.
 */
package app.tutorial

import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object AlwaysFalseRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any = false
}
