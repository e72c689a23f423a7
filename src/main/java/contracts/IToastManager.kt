/*
 * Contract for showing and dismissing the app's toasts: right away, at a given position, or after
 * a delay.
 */
package contracts

import display.DisplayLength

/** Shows the app's own toasts. */
interface IToastManager {

    fun showToast(message: CharSequence, length: DisplayLength)

    fun dismissToast()

    fun showToastAt(message: String, length: DisplayLength, x: Int, y: Int)

    fun showToastDelayed(message: CharSequence, length: DisplayLength, delay: Long)
}
