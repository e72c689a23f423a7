/*
 * Passes each given step, in order, with the stack to m_2.c1 only while the REM_ACT_INPUT_VIEW
 * fragment is visible; otherwise nothing happens.
 */
package app.tutorial

import androidx.activity.m_2
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal class AddItemsIfRemViewAction(
    private vararg val steps: Step,
) : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        if (a.isFragmentVisible("REM_ACT_INPUT_VIEW")) {
            steps.toList().forEach { m_2.c1(stack, it) }
        }
    }
}
