/*
 * Holds when the time-slot draft's end is a Record whose non-null title is not blank; a title of
 * only whitespace or any missing link yields false.
 */
package app.tutorial

import app.core.AppContext
import app.presenter.TimeSlotDraft
import app.schedule.Record
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object HasNonBlankValueRule : (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, a: MainActivityAcore, stack: Stack<Step>): Any {
        val end = (AppContext.getTimeSlotPresenter()?.state as? TimeSlotDraft)?.end as? Record
        return end != null && !end.getNonNullTitle().isBlank()
    }
}
