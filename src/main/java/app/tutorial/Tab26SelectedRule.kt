/*
 * Holds when m_2.z0() returns a presenter whose tab index is 26; a null result yields false rather
 * than failing.
 */
package app.tutorial

import androidx.activity.m_2
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object Tab26SelectedRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        val presenter = m_2.z0()
        return presenter != null && presenter.getTabIndex() == 26
    }
}
