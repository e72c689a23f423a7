/*
 * Looks up the TABBED_VIEW_PRES presenter for MISC_VIEW and holds only when it exists and its tab
 * index equals 48; an absent presenter yields false.
 */
package app.tutorial

import androidx.activity.m_2
import app.presenter.BaseViewPresenter
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object MiscTabSelectedRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        val presenter = m_2.o0().get("TABBED_VIEW_PRES", "MISC_VIEW") as BaseViewPresenter<*>?
        return presenter != null && presenter.getTabIndex() == 48
    }
}
