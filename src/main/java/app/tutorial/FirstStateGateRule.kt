/*
 * Holds exactly when the main presenter reports its first state, ignoring the step, activity and
 * stack passed in.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object FirstStateGateRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return AppContext.getMainPresenter().isFirstState()
    }
}
