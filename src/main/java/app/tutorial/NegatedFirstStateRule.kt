/*
 * Holds when the main presenter is not in its first state, which is the exact inverse of its
 * isFirstState() check.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object NegatedFirstStateRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return !AppContext.getMainPresenter().isFirstState()
    }
}
