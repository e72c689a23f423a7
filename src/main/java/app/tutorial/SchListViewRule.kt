/*
 * Holds only while the main presenter's current view tag is ACT_SCH_LIST_VIEW; the step, activity
 * and stack go unused.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object SchListViewRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return AppContext.getMainPresenter().getCurrentViewTag() == "ACT_SCH_LIST_VIEW"
    }
}
