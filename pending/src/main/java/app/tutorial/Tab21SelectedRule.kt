package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.view.activities.RootActivity
import java.util.Stack

internal object Tab21SelectedRule : (Step, RootActivity, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: RootActivity, stack: Stack<Step>): Any {
        val presenter = AppContext.getTabbedPresenter()
        // False when no tabbed presenter exists; otherwise holds only at tab index 21.
        return presenter != null && presenter.getTabIndex() == 21
    }
}
