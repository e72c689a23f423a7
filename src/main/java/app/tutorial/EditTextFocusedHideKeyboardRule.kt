/*
 * When an EditText holds focus, pushes a ConditionalStep on EditTextFocusCondition and then a
 * DelayedStep(200L) onto the stack and returns true; otherwise it leaves the stack untouched and
 * returns false.
 */
package app.tutorial

import android.widget.EditText
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object EditTextFocusedHideKeyboardRule :
    (Step, MainActivityAcore, Stack<Step>) -> Any {
    override fun invoke(s: Step, act: MainActivityAcore, stack: Stack<Step>): Any {
        return if (act.currentFocus is EditText) {
            NavHelper.pushScreens(
                stack,
                true,
                ConditionalStep(EditTextFocusCondition.INSTANCE),
                DelayedStep(200L)
            )
            true
        } else false
    }
}
