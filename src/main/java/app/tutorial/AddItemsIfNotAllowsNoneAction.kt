/*
 * Passes the given steps, in order, to m_2.c1 with the stack only when the schedule filter does
 * not allow none, rebuilding the filter from settings on each call.
 */
package app.tutorial

import androidx.activity.m_2
import app.schedule.ActivityFilter
import app.settings.SettingsKeys
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfNotAllowsNoneAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        if (!ActivityFilter(SettingsKeys.schedFilter.get()).allowsNone()) {
            steps.toList().forEach { m_2.c1(stack, it) }
        }
    }
}
