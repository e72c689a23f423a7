/*
 * Returns the main presenter's isFirstState() result, ignoring its step, activity and stack
 * arguments.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object FirstStateRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return AppContext.getMainPresenter().isFirstState()
    }
}
