/*
 * Shows app-wide toasts as small untouchable dialog fragments on the current activity. showToast
 * moves the work to the main thread when needed. showToastDialog dismisses any previous toast,
 * packs text, duration and position into fragment arguments, adds a new ToastDialog and keeps a
 * weak reference to it in dialogRef. ToastDialog builds its window from those arguments, places it
 * at the given point or above the bottom edge, and schedules its own removal after the duration.
 * It also goes away when its host pauses, and dismissOnce keeps it from being dismissed twice.
 */
package com.galberen.androidcore.platform.managers

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import contracts.IToastManager
import app.assetpack.TaskUtils
import display.DisplayLength
import materialdialog.DialogBuilder
import app.notify.ToastDisplayAction
import app.notify.ToastDisplayTask
import app.base.BaseDao
import app.presenter.AppStartup
import app.res.CompatDimen
import app.res.CompatLayout
import res.DimenRes
import app.export.DispatchTask
import java.lang.ref.WeakReference
import com.brariria.timeplanner.view.activities.MainActivity

class ToastManager : BaseDao(), IToastManager {

    /**
     * Weak, so the manager does not keep a removed fragment alive; only the most recent toast is
     * tracked.
     */
    var dialogRef: WeakReference<ToastDialog>? = null

    override fun showToast(message: CharSequence, length: DisplayLength) {
        // Off the main thread the request is posted as a ToastDisplayAction instead of touching
        // fragments directly.
        if (TaskUtils.getCallbackManager().isMainThread()) {
            showToastDialog(message, length, 0, 0)
        } else {
            TaskUtils.getCallbackManager().post(ToastDisplayAction(this, message, length))
        }
    }

    fun showToastDialog(message: CharSequence, length: DisplayLength, x: Int, y: Int) {
        dismissToast()
        // When the presenter view is not an AppCompatActivity, no toast is shown, although the old
        // one has already been dismissed.
        val activity = TaskUtils.getMainAppPresenter().getView() as? AppCompatActivity
        val manager = activity?.supportFragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            val toastDialog = ToastDialog().also { dialog ->
                val durationMillis = when (length) {
                    DisplayLength.SHORT -> 2500L
                    DisplayLength.MEDIUM -> 4000L
                    DisplayLength.LONG -> 7000L
                }
                dialog.arguments = Bundle().also { args ->
                    args.putCharSequence("TEXT", message)
                    args.putLong("DURATION", durationMillis)
                    args.putInt("X", x)
                    args.putInt("Y", y)
                }
            }
            transaction.add(toastDialog, "TOAST_DLG")
            // Allowing state loss lets a toast appear even after the activity has saved its state,
            // but such a commit can be lost if the activity is restored.
            transaction.commitAllowingStateLoss()
            dialogRef = WeakReference(toastDialog)
        }
    }

    override fun dismissToast() {
        dialogRef?.get()?.dismissOnce()
        dialogRef = null
    }

    /**
     * Skips the thread check in showToast, so callers must already be on the main thread.
     */
    override fun showToastAt(message: String, length: DisplayLength, x: Int, y: Int) {
        showToastDialog(message, length, x, y)
    }

    override fun showToastDelayed(message: CharSequence, length: DisplayLength, delay: Long) {
        // A zero delay shows the toast at once through showToast. Any other value is posted as a
        // ToastDisplayTask for later.
        when (delay) {
            0L -> showToast(message, length)
            else -> TaskUtils.getCallbackManager().postDelayed(delay, ToastDisplayTask(this, message, length))
        }
    }

    class ToastDialog : DialogFragment() {
        var dismissed: Boolean = false

        companion object {
            const val DEFAULT_FLAG = 0
        }

        //////////
        // Dismiss
        //////////

        override fun onPause() {
            super.onPause()
            dismissOnce()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
        }

        /**
         * The flag makes repeated calls from onPause, dismissToast or the timer harmless. Pending
         * transactions run at once so the removal takes effect now. parentFragmentManager throws
         * when the fragment is detached, which is caught and printed.
         */
        fun dismissOnce() {
            if (!dismissed) {
                dismissed = true
                dismiss()
                try {
                    val trManager = parentFragmentManager
                    trManager.executePendingTransactions()
                } catch (e: Exception) { e.printStackTrace() }
            }
        }

        @Suppress("MemberVisibilityCanBePrivate")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val args = requireArguments()

            val builder = DialogBuilder(context)
            val dialog = builder.apply {
                cancelable = false
                canceledOnTouchOutside = false
                contentGravity = 0
                autoDismiss = false
                showDivider = false
                tag = this@ToastDialog
                customView(CompatLayout.ac_toast, false)
                theme = when (AppStartup.sLightTheme) {
                    true -> DimenRes.MaterialDialogToast_Light_Dialog
                    else -> DimenRes.MaterialDialogToast_Dark_Dialog
                }
            }.build()

            val window = dialog.window!!
            dialog.builder.customView.also {
                val view = it as TextView
                view.text = args.getCharSequence("TEXT", "")

                // The text may take at most 80% of the screen width and wraps beyond it. Height
                // spec 0 is unspecified mode, so the height follows the text, and the window is
                // sized to the measured result.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(
                        (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
                        View.MeasureSpec.AT_MOST
                )
                view.measure(widthSpec, DEFAULT_FLAG)
                window.setLayout(view.measuredWidth, view.measuredHeight)
            }

            // A transparent root means only the toast layout's own background shows.
            dialog.rootView!!.setBackground(ColorDrawable(0))

            // Together these flags pass touches and focus to the activity underneath, so the toast
            // never blocks input.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            val positionX = args.getInt("X", DEFAULT_FLAG)
            val positionY = args.getInt("Y", DEFAULT_FLAG)
            // (0, 0) means no position was given, so a toast cannot be placed at exactly the
            // top-left corner. Any other pair is an offset from the top-left.
            if (positionX != 0 || positionY != 0) {
                window.attributes.apply {
                    x = positionX
                    y = positionY
                }
                window.setGravity(Gravity.TOP or Gravity.LEFT)
            } else {
                // The default bottom offset comes from MainActivity when it is the current view,
                // and otherwise from a dimension resource.
                val normalY = when (val appPresenter = TaskUtils.getMainAppPresenter().getView() as? MainActivity) {
                    null -> {
                        context.resources.getDimensionPixelSize(CompatDimen.toast_bottom_margin)
                    }
                    else -> {
                        appPresenter.getToastBottomMargin()
                    }
                }

                window.attributes.apply {
                    y = normalY
                }
                window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
            }

            val durationMillis = args.getLong("DURATION", 4000L)
            TaskUtils.getCallbackManager().postDelayed(durationMillis, DispatchTask(
                5,
                this
            ))

            return dialog
        }
    }

    /** The toast after delay milliseconds (see showToastDelayed). */
    fun show(message: CharSequence, length: DisplayLength, delay: Long) =
        showToastDelayed(message, length, delay)
}
