/*
 * Shows short bottom messages as dialog fragments on the activity of the main presenter's view,
 * keeping only a weak reference to the newest one. Each F2 call first closes the tracked dialog,
 * then puts the text, the optional action and a duration into the new dialog's arguments. The
 * dialog builds a horizontal row, lets touches outside it pass through and schedules its own
 * close. A close that comes before the fragment is added waits until onStart. On dismissal the
 * attached state's onDismiss runs at most once.
 */
package com.galberen.androidcore.platform.managers

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.assetpack.TaskUtils
import app.snack.SnackState
import app.ui.handlers.MultiActionClickListener
import display.DisplayLength
import java.lang.ref.WeakReference

/**
 * Shows snacks (a text and an action) as dialog fragments at the bottom of the current activity.
 * At most one snack is tracked at a time; showing a new one dismisses the old one first.
 */
open class SnackManager {

    /**
     * Weak, so this field alone does not keep a gone fragment reachable; dismiss sets it to null.
     */
    var dialogRef: WeakReference<SnackDialog>? = null

    /** Shows the pro-version snack; the app's manager fills it in. */
    open fun w7() {}

    fun F2(state: SnackState?, text: String, action: String?, length: DisplayLength) {
        // Closes the tracked snack first, so at most one is tracked.
        dismiss()
        // Without a FragmentActivity nothing is shown, and dialogRef stays null from dismiss.
        val activity = TaskUtils.getMainAppPresenter().getView() as? FragmentActivity ?: return
        val dialog = SnackDialog()
        dialog.state = state
        dialog.arguments = Bundle().also {
            it.putString("TEXT", text)
            it.putString("ACTION", action)
            // Milliseconds; for example MEDIUM gives 4000, which onCreateDialog passes to
            // postDelayed.
            it.putLong("DURATION", when (length) {
                DisplayLength.SHORT -> 2500L
                DisplayLength.MEDIUM -> 4000L
                DisplayLength.LONG -> 7000L
            })
        }
        // Allows adding the snack even after the activity saved its state.
        activity.supportFragmentManager.beginTransaction().add(dialog, "SNACK_DLG").commitAllowingStateLoss()
        dialogRef = WeakReference(dialog)
    }

    /** Closes the snack on screen; its state then runs onDismiss. */
    fun dismiss() {
        dialogRef?.get()?.close()
        dialogRef = null
    }

    class SnackDialog : DialogFragment() {
        @JvmField var state: SnackState? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            val context = requireContext()
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.addView(TextView(context).also { it.text = args.getString("TEXT", "") },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val action = args.getString("ACTION")
            if (action != null) {
                row.addView(Button(context).also {
                    it.text = action
                    it.setOnClickListener(MultiActionClickListener(1, this))
                })
            }
            val dialog = Dialog(context)
            dialog.setContentView(row)
            dialog.window?.let {
                // Touches outside the dialog go to the window behind it.
                it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                it.setGravity(Gravity.BOTTOM)
            }
            // Closes itself after DURATION, or after 4000 ms when the argument is missing.
            row.postDelayed({ close() }, args.getLong("DURATION", 4000L))
            return dialog
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val s = state
            // Cleared before the callback so that a later onDismiss does nothing; handled also
            // stops a state that is shared with another dialog.
            state = null
            if (s != null && !s.handled) {
                s.handled = true
                s.onDismiss()
            }
        }

        /**
         * Set when close runs before the fragment is added; onStart then dismisses it.
         */
        private var closePending = false

        override fun onStart() {
            super.onStart()
            if (closePending) {
                closePending = false
                dismissAllowingStateLoss()
            }
        }

        fun close() {
            if (isAdded) dismissAllowingStateLoss() else closePending = true
        }
    }
}
