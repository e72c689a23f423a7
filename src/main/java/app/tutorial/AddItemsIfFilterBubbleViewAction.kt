/*
 * Passes each given step, in order, with the stack to m_2.c1 only while the FILTER_BUBBLE_VIEW
 * fragment is visible; otherwise nothing happens.
 */
package app.tutorial

import androidx.activity.m_2
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfFilterBubbleViewAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        if (a.isFragmentVisible("FILTER_BUBBLE_VIEW")) {
            steps.toList().forEach { m_2.c1(stack, it) }
        }
    }
}
