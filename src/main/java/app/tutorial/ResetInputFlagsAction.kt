/*
 * When invoked, sets two saved settings, actSchRepeating to false and actSchRepeatUnit to 1, and
 * leaves the activity and stack untouched.
 */
package app.tutorial

import app.settings.SettingsKeys
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

internal object ResetInputFlagsAction : (MainActivityAcore, Stack<Step>) -> Unit {
    override fun invoke(a: MainActivityAcore, stack: Stack<Step>) {
        SettingsKeys.actSchRepeating.set(false)
        SettingsKeys.actSchRepeatUnit.set(1)
    }
}
