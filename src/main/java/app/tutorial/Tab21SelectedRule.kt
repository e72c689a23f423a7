package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object Tab21SelectedRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        val presenter = AppContext.getTabbedPresenter()
        // False when no tabbed presenter exists; otherwise holds only at tab index 21.
        return presenter != null && presenter.getTabIndex() == 21
    }
}
