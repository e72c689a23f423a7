/*
 * Adds the given steps to the tutorial stack through m_2.c1, in constructor order, only when the
 * saved schedule filter both allows none and has a scheduled type; otherwise the stack is
 * unchanged.
 */
package app.tutorial

import androidx.activity.m_2
import app.schedule.ActivityFilter
import app.settings.SettingsKeys
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfAllowsNoneScheduledAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        val filter = ActivityFilter(SettingsKeys.schedFilter.get())
        if (filter.allowsNone() && filter.hasScheduledType()) {
            steps.toList().forEach { m_2.c1(stack, it) }
        }
    }
}
