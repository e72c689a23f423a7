/*
 * Holds only while the main presenter's current view tag equals ACT_LOG_INPUT_LIST_VIEW; the step,
 * activity and stack are not consulted.
 */
package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object LogInputListViewRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        return AppContext.getMainPresenter().getCurrentViewTag() == "ACT_LOG_INPUT_LIST_VIEW"
    }
}
