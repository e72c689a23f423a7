package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object NotFirstStateGateRule : (Step, RootActivity, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any {
        // Negation of isFirstState, so it holds once the main view moves on.
        return !AppContext.getMainView().isFirstState()
    }
}
