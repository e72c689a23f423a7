/*
 * Applies a signed minute offset to the schedule presenter's selected entry: mode 0 shifts the
 * entry (presenter's rangeStart), and mode 1 adjusts its end (rangeEnd) through an anchor.
 * onCreateDialog reads mode, entry, value and the mode-1 anchor from the arguments, builds the
 * dialog with a custom layout and wires its clickable rows. onClick changes instanceChoice or a
 * row's activation and redraws the icons, and onPositive reads that state. onPositive may
 * reschedule the other items of the presenter's date, saves either the entry or one created
 * occurrence, posts a refresh task and refreshes views. Negative and cancel both call
 * onModeChanged(4) on the presenter.
 */
package com.brariria.timeplanner.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.m_2
import com.brariria.timeplanner.R
import com.galberen.androidcore.fragments.MultiModeDialogFragment
import com.galberen.androidcore.widgets.CacheTextView
import com.galberen.androidcore.widgets.div.DivTextView
import app.core.AppContext
import materialdialog.AppDialog
import materialdialog.DialogBuilder
import app.schedule.ActSchEntry
import app.icons.IconLoader
import app.lifecycle.LifecycleListener
import app.export.ActManager
import app.export.ScheduleController
import app.presenter.AlarmRefresher
import app.presenter.InputRefreshTask
import app.presenter.ReminderHelper
import app.assetpack.TaskUtils
import org.joda.time.LocalMillis

/**
 * Registered as the builder's callback for the dialog buttons, and as click listener for the
 * instance and toggle rows.
 */
class ActSchModifyDialog : MultiModeDialogFragment(), LifecycleListener, AppDialog.ButtonCallback,
        View.OnClickListener {
    /**
     * 0 works on rangeStart with shiftMinutes, 1 on rangeEnd with adjustEnd. Any other value makes
     * onPositive do nothing.
     */
    var mode: Int = 0

    /**
     * 2 means the stored item itself is changed; 0 means an occurrence is created for the
     * presenter's date and only that is changed. Only 0 and 2 are ever assigned.
     */
    var instanceChoice: Int = 0
    /**
     * Signed minute offset, passed unchanged to shiftMinutes, adjustEnd and rescheduleItems.
     */
    var value: Int = 0
    /**
     * Stays -1 unless mode is 1. In mode 1, anchor 0 hides the toggle rows, and only anchor 1 lets
     * other items be rescheduled.
     */
    var anchor: Int = -1
    lateinit var entry: ActSchEntry

    /**
     * Null until found in the custom view, so every use goes through a safe call.
     */
    var oneInstanceView: CacheTextView? = null
    var allInstancesView: CacheTextView? = null
    var oneTimeActView: DivTextView? = null
    var repeatingActView: DivTextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()

        this.mode = args.getInt("MODE")
        // Throws if the arguments hold no entry under "ENTRY".
        this.entry = ReminderHelper.getItemFromBundle("ENTRY", args)!!
        this.value = args.getInt("VALUE")
        if (mode == 1) anchor = args.getInt("ANCHOR")
        // Non-all-day entries are fixed to 2 because their instance rows are hidden below. All-day
        // entries start at 0 (one instance).
        this.instanceChoice = if (!entry.allDay) 2 else 0

        // A positive offset keeps the order icon upright; zero or negative draws it rotated by
        // 180.
        val icon = if (value > 0) {
            IconLoader.load(context, IconLoader.iconSet, R.drawable.icb_order, TaskUtils.accentColor, 0)
        } else {
            IconLoader.load(context, IconLoader.iconSet, R.drawable.icb_order, TaskUtils.accentColor, 180)
        }

        val builder = DialogBuilder(context).apply {
            cancelable = true
            canceledOnTouchOutside = true
            buttonsGravity = 2
            title = args.getString("TITLE")!!
            customView(R.layout.dialog_move_following, false)
            positiveText(R.string.apply)
            negativeText(R.string.cancel)
            this.icon = icon
            // Routes onPositive, onNegative and onNeutral to this fragment.
            callback = this@ActSchModifyDialog
        }

        val action = builder.build()

        // If the dialog has no custom view, no rows are found; onPositive then treats both toggles
        // as off and keeps instanceChoice as set above.
        action.builder.customView?.let { v ->
            oneInstanceView = v.findViewById(R.id.one_instance)
            allInstancesView = v.findViewById(R.id.all_instances)
            // Listeners are attached only for all-day entries, so instanceChoice can change only
            // for them.
            if (!entry.allDay) {
                oneInstanceView?.visibility = View.GONE
                allInstancesView?.visibility = View.GONE
            } else {
                oneInstanceView?.setOnClickListener(this)
                allInstancesView?.setOnClickListener(this)
                updateInstanceIcons()
            }

            oneTimeActView = v.findViewById(R.id.move_following_one_time_act)
            repeatingActView = v.findViewById(R.id.move_following_repeating_act)

            // With the toggles hidden they can never be activated, and updateButtonIcons skips
            // views that are not visible.
            if (mode == 1 && anchor == 0) {
                oneTimeActView?.visibility = View.GONE
                repeatingActView?.visibility = View.GONE
                v.findViewById<View>(R.id.subtitle)?.visibility = View.GONE
            } else {
                oneTimeActView?.setOnClickListener(this)
                repeatingActView?.setOnClickListener(this)
            }
            updateButtonIcons()
        }

        return action
    }

    override fun onDialogCreated() { }

    override fun onPositive(action: AppDialog) {
        // isActivated is the state flipped in onClick; a missing view counts as off.
        val oneTimeAct = oneTimeActView?.isActivated ?: false
        val repeatingAct = repeatingActView?.isActivated ?: false
        when (mode) {
            0 -> {
                AppContext.getSchedulePresenter()?.let { presenter ->
                    val value = value
                    val instanceChoice = instanceChoice
                    // The elvis below fires when rangeStart or rangeDate is null, switching the
                    // presenter with onModeChanged(4) instead of applying.
                    presenter.rangeStart?.let { item ->
                        presenter.rangeDate?.let { date ->
                            if (item !is ActSchEntry) return
                            var movedCount = 0
                            if (oneTimeAct || repeatingAct) {
                                val schModel = ReminderHelper.getActSchModel()
                                // A null list from the date cache becomes empty, so
                                // rescheduleItems then gets no items.
                                val items = (presenter.dateCache.getItemsForDate(date) ?: emptyList()) as List<ActSchEntry>
                                // Returns how many items were moved; only rows the user activated
                                // are passed as true.
                                movedCount = ScheduleController.rescheduleItems(items, item,
                                        value, item.startMinuteOfDay, LocalMillis.of(date),
                                        oneTimeAct, repeatingAct)
                            }
                            val forDate = LocalMillis.of(date)
                            if (instanceChoice == 2) {
                                item.shiftMinutes(value)
                                ScheduleController.getScheduleRepository().updateScheduled(item)
                            } else {
                                // The same date is passed as both date arguments. If no occurrence
                                // is returned, nothing is saved.
                                val instance = ScheduleController.createOccurrence(
                                        item, forDate, forDate, true)
                                instance?.let { inst ->
                                    inst.shiftMinutes(value)
                                    ScheduleController.getScheduleRepository().updateScheduled(inst)
                                }
                            }
                            androidx.activity.m_2.P().post(AlarmRefresher())
                            // Example: movedCount 0 with instanceChoice 2 only invalidates views,
                            // plus a refresh if the item has an active act. movedCount 3, or
                            // instanceChoice 0, always calls scheduleRefresh.
                            if (movedCount <= 0 && instanceChoice == 2) {
                                ReminderHelper.invalidateViews()
                                if (ActManager.hasActiveAct(item.id)) ReminderHelper.scheduleRefresh()
                            } else {
                                ReminderHelper.scheduleRefresh()
                            }
                            // Gives the inner let a non-null result so the elvis does not also
                            // call onModeChanged(4) after a successful apply.
                            Unit
                        }
                    } ?: presenter.onModeChanged(4)
                    // Cleared both after applying and after the elvis branch.
                    presenter.rangeStart = null
                    presenter.rangeDate = null
                }
            }
            1 -> {
                AppContext.getSchedulePresenter()?.let { presenter ->
                    val value = value
                    val anchor = anchor
                    val instanceChoice = instanceChoice
                    presenter.rangeEnd?.let { item ->
                        presenter.rangeDate?.let { date ->
                            if (item !is ActSchEntry) return
                            var movedCount = 0
                            // Unlike mode 0, other items are moved only when the end is adjusted
                            // with anchor 1.
                            if (anchor == 1
                                    && (oneTimeAct || repeatingAct)) {
                                val schModel = ReminderHelper.getActSchModel()
                                val items = (presenter.dateCache.getItemsForDate(date) ?: emptyList()) as List<ActSchEntry>
                                movedCount = ScheduleController.rescheduleItems(items, item,
                                        value, item.startMinuteOfDay, LocalMillis.of(date),
                                        oneTimeAct, repeatingAct)
                            }
                            val movedAny = movedCount > 0
                            val forDate = LocalMillis.of(date)
                            if (instanceChoice == 2) {
                                // anchor is forwarded with the offset, so the same value can act
                                // differently per anchor.
                                item.adjustEnd(anchor, value)
                                ScheduleController.getScheduleRepository().updateScheduled(item)
                            } else {
                                val instance = ScheduleController.createOccurrence(
                                        item, forDate, forDate, true)
                                instance?.let { inst ->
                                    inst.adjustEnd(anchor, value)
                                    ScheduleController.getScheduleRepository().updateScheduled(inst)
                                }
                            }
                            // Checked on the stored item even when only an occurrence was changed.
                            // The logging model refreshes only for flags other than 10 on an item
                            // active today.
                            val movedNow = item.flags != 10
                                    && item.isActiveToday
                            if (movedNow) ReminderHelper.getLoggingModel().refresh()
                            // Mode 1 posts InputRefreshTask where mode 0 posts AlarmRefresher.
                            androidx.activity.m_2.P().post(InputRefreshTask())
                            // Same choice as mode 0 with the condition inverted: a full refresh
                            // unless nothing moved and the whole item was changed.
                            if (movedAny || instanceChoice != 2) {
                                ReminderHelper.scheduleRefresh()
                            } else {
                                ReminderHelper.invalidateViews()
                                if (ActManager.hasActiveAct(item.id)) ReminderHelper.scheduleRefresh()
                            }
                            Unit
                        }
                    } ?: presenter.onModeChanged(4)
                    // Clears rangeEnd, not rangeStart, since mode 1 reads only rangeEnd.
                    presenter.rangeEnd = null
                    presenter.rangeDate = null
                }
            }
        }
    }

    override fun onNegative(action: AppDialog) {
        // Same presenter call as the missing-range path in onPositive, so dismissing leaves the
        // presenter as an unapplied change would.
        AppContext.getSchedulePresenter()?.onModeChanged(4)
    }

    override fun onNeutral(action: AppDialog) { }

    override fun onCancel(dialog: DialogInterface) {
        AppContext.getSchedulePresenter()?.onModeChanged(4)
    }

    /**
     * Row clicks only change local state; nothing is saved until onPositive.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.one_instance -> {
                instanceChoice = 0
                updateInstanceIcons()
            }
            R.id.all_instances -> {
                instanceChoice = 2
                updateInstanceIcons()
            }
            R.id.move_following_one_time_act -> {
                oneTimeActView?.let {
                    // Toggles the row; the activated state is what onPositive reads as the flag.
                    it.isActivated = !it.isActivated
                }
                updateButtonIcons()
            }
            R.id.move_following_repeating_act -> {
                repeatingActView?.let {
                    it.isActivated = !it.isActivated
                }
                updateButtonIcons()
            }
        }
    }

    /**
     * Passes true for the selected row and false for the other; with any other instanceChoice both
     * stay unchanged.
     */
    fun updateInstanceIcons() {
        when (instanceChoice) {
            0 -> {
                oneInstanceView?.let { androidx.activity.m_2.m1(it, R.drawable.icb_inst_one, true) }
                allInstancesView?.let { androidx.activity.m_2.m1(it, R.drawable.icb_inst_all, false) }
            }
            2 -> {
                oneInstanceView?.let { androidx.activity.m_2.m1(it, R.drawable.icb_inst_one, false) }
                allInstancesView?.let { androidx.activity.m_2.m1(it, R.drawable.icb_inst_all, true) }
            }
        }
    }

    /**
     * Rows that are not visible get no drawables. Each visible row gets its type icon on the left
     * and a check on the right.
     */
    fun updateButtonIcons() {
        val context = requireContext()
        oneTimeActView?.let {
            if (it.visibility == View.VISIBLE) {
                // Activated rows use the _015 check with accentColor; others use the _000 check
                // with attachmentIconColor.
                val id = if (it.isActivated) R.drawable.abc_btn_check_to_on_mtrl_015
                else R.drawable.abc_btn_check_to_on_mtrl_000
                val padding = if (it.isActivated) TaskUtils.accentColor
                else TaskUtils.attachmentIconColor
                // Negative ids are drawn rotated by 180 degrees
                val check = if (id < 0) m_2.a(id, IconLoader.iconSet, context.resources, padding, 180)
                else IconLoader.load(context, IconLoader.iconSet, id, padding, 0)
                // Arguments are left, top, right, bottom: the type icon goes left and the check
                // right, with no top or bottom drawable.
                it.setCompoundDrawablesWithIntrinsicBounds(
                        IconLoader.load(context, IconLoader.iconSet, R.drawable.icb_one_time,
                                TaskUtils.attachmentIconColor, 0),
                        null,
                        check,
                        null)
            }
        }

        // Same as the one-time row but with the repeating icon, so both rows stay in step.
        repeatingActView?.let {
            if (it.visibility == View.VISIBLE) {
                val id = if (it.isActivated) R.drawable.abc_btn_check_to_on_mtrl_015
                else R.drawable.abc_btn_check_to_on_mtrl_000
                val padding = if (it.isActivated) TaskUtils.accentColor
                else TaskUtils.attachmentIconColor
                val check = if (id < 0) m_2.a(id, IconLoader.iconSet, context.resources, padding, 180)
                else IconLoader.load(context, IconLoader.iconSet, id, padding, 0)
                it.setCompoundDrawablesWithIntrinsicBounds(
                        IconLoader.load(context, IconLoader.iconSet, R.drawable.icb_repeating,
                                TaskUtils.attachmentIconColor, 0),
                        null,
                        check,
                        null)
            }
        }
    }
}
