package app.tutorial

import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

/**
 * True once more tasks of the current category are done than the given count, that is, once a
 * task was checked off.
 */
internal object CondTaskCompleted :
    (ActionTutorialStep<*>, Int, MainActivityAcore, Stack<Step>) -> Boolean {
    override fun invoke(
        c: ActionTutorialStep<*>,
        doneBefore: Int,
        a: MainActivityAcore,
        stack: Stack<Step>,
    ): Boolean = TaskCheckboxSupplier() > doneBefore
}
