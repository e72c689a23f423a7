/*
 * Negates the main presenter's isFirstState(), so it holds in every state but the first; its
 * arguments are ignored.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object NotFirstStateGateRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return !AppContext.getMainPresenter().isFirstState()
    }
}
