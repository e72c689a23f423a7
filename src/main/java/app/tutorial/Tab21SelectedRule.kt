package app.tutorial

import app.core.AppContext
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object Tab21SelectedRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        // The schedule's pages are kept by its own presenter, not a TABBED_VIEW_PRES: false when no
        // schedule is shown; otherwise holds only at page 21 (the month).
        val pager = AppContext.getSchedulePresenter()?.getView()
        return pager != null && pager.getPage() == 21
    }
}
