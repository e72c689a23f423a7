package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object FirstStateGateRule : (Step, RootActivity, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any {
        // Passes the main view's isFirstState through as the rule result.
        return AppContext.getMainView().isFirstState()
    }
}
