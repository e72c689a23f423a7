package app.tutorial

import androidx.activity.m_2
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfFilterBubbleViewAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        // Only while FILTER_BUBBLE_VIEW is shown. c1 puts each step right under the running one,
        // so they go in last first and then run in their order (scroll, delay, spotlight).
        if (a.isFragmentVisible("FILTER_BUBBLE_VIEW")) {
            steps.reversed().forEach { m_2.c1(stack, it) }
        }
    }
}
