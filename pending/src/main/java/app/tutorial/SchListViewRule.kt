package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object SchListViewRule : (Step, RootActivity, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any {
        // Exact tag match against ACT_SCH_LIST_VIEW; any other tag fails.
        return AppContext.getMainView().getCurrentViewTag() == "ACT_SCH_LIST_VIEW"
    }
}
