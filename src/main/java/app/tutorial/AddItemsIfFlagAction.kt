/*
 * Passes the given steps, in order, to m_2.c1 with the stack only when the time-slot draft's end
 * is an ActSchEntry with allDay set.
 */
package app.tutorial

import androidx.activity.m_2
import app.core.AppContext
import app.presenter.TimeSlotDraft
import app.schedule.ActSchEntry
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfFlagAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        val presenter = AppContext.getTimeSlotPresenter()
        val draft = presenter?.state as? TimeSlotDraft
        val end = draft?.end as? ActSchEntry
        // A missing presenter, a state that is not a TimeSlotDraft, or an end of another type each
        // skip the steps.
        if (presenter != null && draft != null && end != null && end.allDay) {
            steps.toList().forEach { m_2.c1(stack, it) }
        }
    }
}
