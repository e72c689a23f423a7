package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

/**
 * Holds only while the main view reports its first state.
 */
internal object FirstStateRule : (Step, RootActivity, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any {
        return AppContext.getMainView().isFirstState()
    }
}
