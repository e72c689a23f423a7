/*
 * Holds only when the time-slot presenter exists, its state is a TimeSlotDraft, and that draft's
 * end is an ActSchEntry with allDay set; any missing link yields false.
 */
package app.tutorial

import app.core.AppContext
import app.presenter.TimeSlotDraft
import app.schedule.ActSchEntry
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object FlagSetRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        val presenter = AppContext.getTimeSlotPresenter()
        val draft = presenter?.state as? TimeSlotDraft
        val end = draft?.end as? ActSchEntry
        return presenter != null && draft != null && end != null && end.allDay
    }
}
