/*
 * Turns each PlannerView request into a show call that passes a dialog tag, DialogType.DIALOG and
 * an array of string-keyed pairs. Most calls go to AppContext.reminderPresenter, and a few go to
 * the nullable AppContext.chooserPresenter. Titles, lists and icons come from the context's
 * resources, and current choices come from SettingsKeys at call time, so each dialog opens with
 * the settings as they are then. Many export and list dialogs are followed by a toast flush while
 * TaskUtils.isUnpaid() is true, and some copy actions show a pending snackbar instead of a dialog
 * in that state. The companion holds helpers shared by several methods: export arguments, list
 * export, the two entry date pickers and the task pin dialog.
 */
package app.ui4

import android.content.Context
import android.os.Build
import androidx.activity.m_2
import app.base.BaseDao
import app.core.AppContext
import app.dialogs.DialogType
import app.format.BidiFormatter
import app.icons.IconLabel
import app.presenter.ReminderHelper
import app.schedule.ActLogEntry
import app.schedule.ActSchEntry
import app.schedule.AttachedFile
import app.schedule.BaseEntry
import app.schedule.BaseItem
import app.schedule.CategoryEntry
import app.schedule.DataRecord
import app.schedule.ModeRegistry
import app.schedule.NoteEntry
import app.schedule.NoteEntry2
import app.schedule.EntryRegistry
import app.schedule.TaskEntry
import app.settings.ThemeCache
import app.settings.SettingsKeys
import app.settings.DateCache
import app.assetpack.TaskUtils
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.WidgetActionGridConfigActivity
import com.brariria.timeplanner.view.dialogs.ProgressDialog
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalMillis
import util.ResourceHelper
import app.ui.ScreenNavigator

/**
 * Keeps no state of its own beyond the context: every method builds its argument array afresh, so
 * calls can come in any order and repeat freely. The context is used for strings, resource arrays
 * and, in scheduleReminder, the alarm system service.
 */
class DialogManager(val context: Context) : BaseDao(),
    PlannerView {

    /**
     * The position goes to PRO_SUBS_DLG under the key ID, and no other arguments are passed.
     */
    override fun setPosition(position: Int) {
        AppContext.reminderPresenter.show(
            "PRO_SUBS_DLG", DialogType.DIALOG, arrayOf(Pair("ID", position))
        )
    }

    override fun showChoices(
        position: Int,
        choices: Array<String>
    ) {
        // chooserPresenter is nullable, so when it is null no menu is shown and the call does
        // nothing. CHECKED carries the given position, and the icons come from the widget action
        // grid's ACTION_ICONS, paired with the choices by position.
        AppContext.chooserPresenter?.let { p ->
            p.show("MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("TITLE", context.getString(R.string.choose_action)),
                Pair("CANCEL", true),
                Pair("LIST_STRINGS", choices),
                Pair("ICONS_RES", WidgetActionGridConfigActivity.ACTION_ICONS),
                Pair("CHECKED", position)
            ))
        }
    }

    override fun showMessage(content: CharSequence, title: String) {
        // The titles and values are copied into mutable lists because options may be removed
        // below. All three lists must stay aligned by index, since the dialog pairs title, value
        // and icon by position.
        val importTitles = context.resources.getStringArray (R.array.import_from_intent_entries).toMutableList()
        val importValues = context.resources.getIntArray (R.array.import_from_intent_values).toMutableList()
        // Resource ids are read one by one into a plain list, with 0 for any item that is not a
        // resource. The typed array is recycled once it has been read, so it is not touched after
        // the let block.
        val importIcons = context.resources.obtainTypedArray (R.array.import_from_intent_icons)
            .let { typedArray ->
                val length = typedArray.length()
                val icons = ArrayList<Int>(length)
                for (i in 0 until length) {
                    val id = typedArray.getResourceId(i, 0)
                    icons.add(id)
                }
                typedArray.recycle()
                icons
            }

        // Disable options
        if (!SettingsKeys.actLoggingModule.get()) {
            // Index 3 is removed before index 1 so that the second removal still points at the
            // original item. Removing index 1 first would shift the original fourth entry down to
            // index 2. For example, with five entries a to e and both modules off, removing d and
            // then b leaves a, c, e.
            importTitles.removeAt(3)
            importValues.removeAt(3)
            importIcons.removeAt(3)
        }
        // Each removal is applied to titles, values and icons alike. If the three arrays in
        // resources were of different lengths, the lists would no longer line up.
        if (!SettingsKeys.loggingModule.get()) {
            importTitles.removeAt(1)
            importValues.removeAt(1)
            importIcons.removeAt(1)
        }

        // CANCEL is false and CHECKED is -1. CHECKED is -1 wherever this class passes no current
        // choice. NAME and CONTENT carry the caller's title and content as they are.
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 14),
                Pair("ICON", R.drawable.icbo_add),
                Pair("CANCEL", false),
                Pair("TITLE", context.getString(R.string.add_as)),
                Pair("NAME", title),
                Pair("CONTENT", content),
                Pair("LIST_STRINGS", importTitles.toTypedArray()),
                Pair("LIST_VALUES", importValues.toIntArray()),
                Pair("ICONS_RES", importIcons.toIntArray()),
                Pair("CHECKED", -1)
            )
        )
    }

    override fun startAttach() {
        // The three LIST_VALUES 0, 1 and 3 pair with the titles by position. LIST_ICONS passes the
        // icon array's resource id, not resolved ids as ICONS_RES does elsewhere.
        val typeTitles = context.resources.getStringArray (R.array.attach_type_entries)
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 16),
                Pair("TITLE", context.getString(R.string.add_attachment)),
                Pair("CANCEL", true),
                Pair("LIST_STRINGS", typeTitles),
                Pair("LIST_ICONS", R.array.attach_type_icons),
                Pair("LIST_VALUES", intArrayOf(0, 1, 3)),
                Pair("CHECKED", -1)
            )
        )
    }

    /**
     * The code passed in goes to the permission confirmation unchanged under CODE, alongside MODE
     * 5.
     */
    override fun setColumnCount(code: Int) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 5),
                Pair("CODE", code),
                Pair("TITLE", context.getString(R.string.app_needs_permission)),
                Pair("POS_RES", R.string.allow),
                Pair("ICON_RES", R.drawable.icb_captcha)
            )
        )
    }

    /**
     * Reaches the activity's fragment manager directly rather than the presenter. A missing
     * activity, a missing fragment or a fragment of another type each give null through the safe
     * calls and cast, so nothing is dismissed. This is the fragment that refreshList shows.
     */
    override fun hideKeyboard() {
        // Dismisses the progress dialog if it is shown
        val dialog = AppContext.activity?.supportFragmentManager
                ?.findFragmentByTag("PROGRESS_DLG") as? ProgressDialog
        dialog?.dismiss()
    }

    /**
     * The argument goes to DELETE_ENTRY_VIEW as MODE.
     */
    override fun setTitleRes(iconResId: Int) {
        AppContext.reminderPresenter.show(
            "DELETE_ENTRY_VIEW", DialogType.DIALOG, arrayOf(Pair("MODE", iconResId))
        )
    }

    /**
     * This opens the shared activity export dialog with TYPE 9, while showCopy uses TYPE 4 for the
     * same dialog.
     */
    override fun showTaskMenu(link: CategoryEntry) {
        showExportDialog(9, link)
    }

    /** The time picker with no bounds (-1), as PlannerViewDefaults.showEventSlot gives with mask 96. */
    fun showEventSlot(code: Int, type: Int, hour: Int, minute: Int, title: String?) =
        showEventSlot(code, type, hour, minute, title, -1, -1)

    /** The time picker with no title and the given bounds in millis of day. */
    fun showEventSlot(code: Int, type: Int, hour: Int, minute: Int, minMillisOfDay: Int, maxMillisOfDay: Int) =
        showEventSlot(code, type, hour, minute, null, minMillisOfDay, maxMillisOfDay)

    /**
     * Maps its arguments to different keys: code goes to TYPE, type to MODE, label to TITLE, and
     * the two bounds to MINIMUM and MAXIMUM. The Kotlin overloads above pass null for the title or
     * -1 for both bounds.
     */
    override fun showEventSlot(
        code: Int,
        type: Int,
        hour: Int,
        minute: Int,
        label: String?,
        startField: Int,
        endField: Int
    ) {
        // Every key is passed even when its value is null or -1, so the picker always receives the
        // full set.
        AppContext.reminderPresenter.show(
            "PICK_TIME_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TYPE", code),
                Pair("MODE", type),
                Pair("HOUR", hour),
                Pair("MIN", minute),
                Pair("TITLE", label),
                Pair("MINIMUM", startField),
                Pair("MAXIMUM", endField)
            )
        )
    }

    /**
     * MODE 0 sends the category's id and color. showDuration opens the same tag with MODE 1 and a
     * bare color with no ID, through chooserPresenter.
     */
    override fun showColorPicker(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "COLOR_LIST_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("ID", link.id),
                Pair("COLOR", link.getColor())
            )
        )
    }

    /**
     * Mirrors showColorPicker for the palette dialog. Only this variant, and not showCount,
     * flushes the toast presenter afterwards.
     */
    override fun showColorPalette(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "COLOR_PALETTE_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("ID", link.id),
                Pair("COLOR", link.getColor())
            )
        )

        // The flush comes after the show call, and only while unpaid. The same step follows most
        // export and list dialogs in this class.
        if (TaskUtils.isUnpaid()) {
            TaskUtils.getToastPresenter().flush()
        }
    }

    /**
     * The notes list is passed as LIST unchanged, with no CHECKED entry.
     */
    override fun showSchedule(items: ArrayList<NoteEntry2>) {
        AppContext.reminderPresenter.show(
            "NOTES_EXPORT_VIEW", DialogType.DIALOG, arrayOf(Pair("LIST", items))
        )

        if (TaskUtils.isUnpaid()) {
            TaskUtils.getToastPresenter().flush()
        }
    }

    /**
     * Builds a list so that ID can be left out when link is null. TYPE is always first. A type not
     * matched by the when gives a dialog with only TYPE and possibly ID.
     */
    override fun showSortDialog(type: Int, link: CategoryEntry?) {
        AppContext.reminderPresenter.show(
            "SORT_DLG", DialogType.DIALOG, buildList<Pair<String, Any?>> {
                add(Pair("TYPE", type))
                link?.let { add(Pair("ID", it.id)) }

                when (type) {
                    // Types 4 and 9 share titles, icons and values 0, 2 and 4. They differ only in
                    // which stored sort order and sort type they read.
                    4 -> {
                        val titles = context.resources.getStringArray (R.array.sort_acts_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_acts_icons))
                        add(Pair("LIST_VALUES", intArrayOf(0, 2, 4)))
                        add(Pair("SORT_ORDER", SettingsKeys.activityLogSortOrder.get()))
                        add(Pair("CHECKED", SettingsKeys.activityLogSortType.get()))
                    }

                    9 -> {
                        val titles = context.resources.getStringArray (R.array.sort_acts_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_acts_icons))
                        add(Pair("LIST_VALUES", intArrayOf(0, 2, 4)))

                        add(Pair("SORT_ORDER", SettingsKeys.activitySchSortOrder.get()))
                        add(Pair("CHECKED", SettingsKeys.activitySchSortType.get()))
                    }

                    // For tasks, SORT_ORDER is 1 when new tasks are added at the bottom and 0
                    // otherwise, and nothing is checked. Types 3, 52 and 44 apply the same rule
                    // with their own setting keys.
                    5 -> {
                        val titles = context.resources.getStringArray (R.array.sort_tasks_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_tasks_icons))
                        add(Pair("SORT_ORDER", if (SettingsKeys.addTaskBottom.get()) 1 else 0))
                        add(Pair("LIST_VALUES", intArrayOf(0, 3)))
                        add(Pair("CHECKED", -1))
                    }

                    3 -> {
                        val titles = context.resources.getStringArray (R.array.sort_notes_tags_filters_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_notes_tags_filters_icons))
                        add(Pair("SORT_ORDER", if (SettingsKeys.addNoteBottom.get()) 1 else 0))
                        add(Pair("LIST_VALUES", intArrayOf(0, 1)))
                        add(Pair("CHECKED", -1))
                    }

                    52 -> {
                        val titles = context.resources.getStringArray (R.array.sort_notes_tags_filters_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_notes_tags_filters_icons))
                        add(Pair("SORT_ORDER", if (SettingsKeys.addFilterBottom.get()) 1 else 0))
                        add(Pair("LIST_VALUES", intArrayOf(0, 1)))
                        add(Pair("CHECKED", -1))
                    }

                    // Attachments read both the stored order and the stored sort type, like types
                    // 4 and 9, but with values 0, 1 and 4.
                    49 -> {
                        val titles = context.resources.getStringArray (R.array.sort_attachments_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_attachments_icons))
                        add(Pair("SORT_ORDER", SettingsKeys.attachmentSortOrder.get()))
                        add(Pair("CHECKED", SettingsKeys.attachmentSortType.get()))
                        add(Pair("LIST_VALUES", intArrayOf(0, 1, 4)))
                    }

                    44 -> {
                        val titles = context.resources.getStringArray (R.array.sort_notes_tags_filters_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_notes_tags_filters_icons))
                        add(Pair("SORT_ORDER", if (SettingsKeys.addTagBottom.get()) 1 else 0))
                        add(Pair("LIST_VALUES", intArrayOf(0, 1)))
                        add(Pair("CHECKED", -1))
                    }

                    // Bubbles pass no LIST_VALUES, so both keys are derived from the single stored
                    // value below.
                    50 -> {
                        val titles = context.resources.getStringArray (R.array.sort_bubbles_entries)
                        add(Pair("LIST_STRINGS", titles))
                        add(Pair("LIST_ICONS", R.array.sort_bubbles_icons))
                        // Sort order is kept in the lowest bit, the sort type in the rest
                        val order = SettingsKeys.bubbleOrder.value
                        // For example, a stored value of 5 gives SORT_ORDER 1 and CHECKED 2, and a
                        // value of 4 gives SORT_ORDER 0 and CHECKED 2.
                        add(Pair("SORT_ORDER", if (order % 2 == 0) 0 else 1))
                        add(Pair("CHECKED", order / 2))
                    }
                }
            }.toTypedArray()
        )

        // The bubble sort dialog is the one type that skips the toast flush while unpaid.
        if (TaskUtils.isUnpaid() && type != 50)
            TaskUtils.getToastPresenter().flush()
    }

    override fun moveEntry(entry: ActSchEntry, offset: Int) {
        // The offset is multiplied by 60 before formatting, so an offset of 90 passes 5400. VALUE
        // still carries the raw offset.
        val slotsString = BidiFormatter.formatDurationDetailed(offset * 60L, false, false, true)

        val titleString = context.getString(R.string.move_act_for, slotsString)
        AppContext.reminderPresenter.show(
            "ACT_SCH_MODIFY", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("TITLE", titleString),
                Pair("ENTRY", entry),
                Pair("VALUE", offset)
            )
        )
    }

    override fun showCopy(link: CategoryEntry) {
        showExportDialog(4, link)
    }

    /**
     * The position goes under ID with MODE 1, and the unit's name is placed in the title string.
     */
    override fun showUnitDelete(position: Int, name: String) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("ID", position),
                Pair("MODE", 1),
                Pair("TITLE", context.getString(R.string.delete_unit_t, name)),
                Pair("POS_RES", R.string.delete),
                Pair("ICON_RES", R.drawable.icb_delete)
            )
        )
    }

    override fun showIds(ids: IntArray) {
        // Both LIST and the index lookup below use this same entries list, so CHECKED positions
        // refer to the list that is sent.
        val modes = ModeRegistry.userModes.entries

        AppContext.reminderPresenter.show(
            "CATS_PIN_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TITLE", context.getString(R.string.select_cats)),
                Pair("LIST", modes),
                Pair("CHECKED", IntArray(ids.size) {
                    // Each id is turned into its position in modes by ReminderHelper.indexOfId,
                    // and the result has one slot per id. The ints are widened to Long for the
                    // lookup.
                    ReminderHelper.indexOfId(ids[it].toLong(), modes)
                })
            )
        )
    }

    /**
     * The mode id goes under ID with MODE 2, and the current title is passed as NAME to prefill
     * the rename.
     */
    override fun showUnitRename(modeId: Int, title: String) {
        AppContext.reminderPresenter.show(
            "RENAME_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 2),
                Pair("ID", modeId),
                Pair("NAME", title),
                Pair("TITLE_RES", R.string.rename),
                Pair("ICON_RES", R.drawable.icb_unit)
            )
        )
    }

    /**
     * MODE 6 is a confirmation with a title and a hide button but no icon.
     */
    override fun showPrevious() {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 6),
                Pair("TITLE", context.getString(R.string.tut_hide_get_started)),
                Pair("POS_RES", R.string.hide)
            )
        )
    }

    override fun showOverview() {
        AppContext.reminderPresenter.show("INPUT_PROMO_DLG", DialogType.DIALOG)
    }

    /**
     * The sign is flipped only for the formatted title. For example, interval 30 with type 0
     * formats -1800 into the title, while INTERVAL stays 30. startTime goes under TIME and endTime
     * under VALUE.
     */
    override fun onActLogResized(interval: Int, type: Int, startTime: Long, endTime: Long) {
        val offsetString = BidiFormatter.formatDurationDetailed((
            if (type == 0) interval * -1 else interval
        ) * 60L, false, false, true)

        val titleString = context.getString(R.string.resize_act_by, offsetString)
        AppContext.reminderPresenter.show(
            "ACT_LOG_MODIFY", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("TITLE", titleString),
                Pair("INTERVAL", interval),
                Pair("TIME", startTime),
                Pair("VALUE", endTime)
            )
        )
    }

    /**
     * Delegates to the shared list export with TYPE 4, while showDayList uses TYPE 9.
     */
    override fun showDays(value: ArrayList<out BaseItem>) {
        showList(4, value)
    }

    /**
     * While unpaid, the disabled indexes come from a resource array and SUFFIX gets the pro-only
     * text. Otherwise both keys are null. CHECKED is the position passed in, and the list is
     * ThemeCache.shortDayNames.
     */
    override fun scrollTo(type: Int, position: Int) {
        val disabledIndexes = if (TaskUtils.isUnpaid()) context.resources
            .getIntArray (R.array.a_captcha_disabled_indexes) else null

        AppContext.reminderPresenter.show(
            "PICK_ITEM_VIEW", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("TYPE", type),
                Pair("TITLE", context.getString(R.string.captcha)),
                Pair("ICON_RES", R.drawable.icb_captcha),
                Pair("LIST", ThemeCache.shortDayNames),
                Pair("DISABLED", disabledIndexes),
                Pair("SUFFIX", if (TaskUtils.isUnpaid()) context.getString(R.string.pro_only_tail) else null),
                Pair("CHECKED", position)
            )
        )
    }

    /**
     * The string passed in goes under KEY.
     */
    override fun showHint(value: String) {
        AppContext.reminderPresenter.show("COPY_PROMO_DLG", DialogType.DIALOG, arrayOf(Pair("KEY", value)))
    }

    /**
     * TYPE is fixed at 33 and no item is checked. The list is every mode from
     * ModeRegistry.allModes, not only user modes.
     */
    override fun showShare(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "CAT_PIN_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TYPE", 33),
                Pair("ID", link.id),
                Pair("TITLE", context.getString(R.string.unarchive_to_cat)),
                Pair("LIST", ModeRegistry.allModes()),
                Pair("ICON_RES", R.drawable.icb_cat),
                Pair("CHECKED", -1)
            )
        )
    }

    /**
     * For example, intervals 2 with type 0 formats -120 into the title, while VALUE gets 2 and
     * ANCHOR gets 0.
     */
    override fun resizeEntry(entry: ActSchEntry, intervals: Int, type: Int) {
        // This uses the same sign rule as onActLogResized. Type 0 puts a negative offset in the
        // title, while VALUE gets intervals as passed and ANCHOR carries type.
        val offset = if (type == 0) intervals * -1
        else intervals

        val titleString = context.getString(R.string.resize_act_by, BidiFormatter.formatDurationDetailed(
            offset * 60L, false, false, true
        ))
        AppContext.reminderPresenter.show(
            "ACT_SCH_MODIFY", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("TITLE", titleString),
                Pair("ENTRY", entry),
                Pair("VALUE", intervals),
                Pair("ANCHOR", type)
            )
        )
    }

    /**
     * The value passed in goes under VALUE, and the title is placed inside the restore string.
     */
    override fun showPair(title: String, value: String) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("VALUE", value),
                Pair("MODE", 8),
                Pair("ICON_RES", R.drawable.icb_file_import),
                Pair("TITLE", context.getString(R.string.restore_from_file, title)),
                Pair("POS_RES", R.string.restore)
            )
        )
    }

    override fun closeView() {
        AppContext.reminderPresenter.show("REMIND_BACKUP_PREF_DLG", DialogType.DIALOG)
    }

    override fun showBackupReminder() {
        AppContext.reminderPresenter.show("REMIND_BACKUP_DLG", DialogType.DIALOG)
    }

    override fun showTasks(items: ArrayList<TaskEntry>) {
        AppContext.reminderPresenter.show(
            "TASKS_EXPORT_VIEW", DialogType.DIALOG, arrayOf(Pair("LIST", items))
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    /**
     * Picks the picker by type: 0 and 1 open the full date picker, 2 opens showDate with year and
     * month, and 3 opens one with only the year. Each uses TYPE 10, and any other type shows
     * nothing.
     */
    override fun showDayAt(type: Int, date: LocalDate) {
        when (type) {
            0, 1 ->
                showInterval(10, 0, date)

            2 ->
                showDate(10, date)

            3 -> {
                AppContext.reminderPresenter.show(
                    "PICK_DATE_VIEW", DialogType.DIALOG, arrayOf(
                        Pair("TYPE", 10),
                        Pair("MODE", 0),
                        Pair("YEAR", date.year)
                    )
                )
            }
        }
    }

    /**
     * Kotlin callers leave out the picker's optional arguments the way PlannerViewDefaults does for
     * Java callers: no title and no bounds (-1).
     */
    fun showInterval(type: Int, mode: Int, date: LocalDate, title: String? = null) =
        showInterval(type, mode, date, title, -1L, -1L)

    /**
     * Sends year, month and day taken from the date, and passes minimum and maximum unchanged. The
     * Kotlin overload above passes -1L for both.
     */
    override fun showInterval(type: Int, mode: Int, date: LocalDate, title: String?, minimum: Long, maximum: Long) {
        AppContext.reminderPresenter.show(
            "PICK_DATE_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TYPE", type),
                Pair("MODE", mode),
                Pair("TITLE", title),
                Pair("YEAR", date.year),
                Pair("MONTH", date.monthOfYear),
                Pair("DAY", date.dayOfMonth),
                Pair("MINIMUM", minimum),
                Pair("MAXIMUM", maximum)
            )
        )
    }

    /**
     * Shows a fixed info dialog using only resource ids for its title, icon and content.
     */
    override fun showEmptyState() {
        AppContext.reminderPresenter.show(
            "INFO_DLG", DialogType.DIALOG, arrayOf(
                Pair("TITLE_RES", R.string.ui_sounds),
                Pair("ICON_RES", R.drawable.icb_sound),
                Pair("CONTENT_RES", R.string.help_sounds_attrs_more)
            )
        )
    }

    /**
     * A new entry that rings was saved (ScheduleInputPresenter): while exact alarms are not
     * allowed, the info dialog asks for them.
     */
    fun scheduleReminder(entry: ActSchEntry) {
        // Gets the platform AlarmManager from the context. The info dialog is shown only when
        // NotificationHelper.canScheduleExact returns false, and the entry argument is not read.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
        if (!NotificationHelper.canScheduleExact(alarmManager)) showAlarmsInfo()
    }

    override fun showAlarmsInfo() {
        AppContext.reminderPresenter.show(
            "INFO_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("TITLE", context.getString(R.string.app_needs_alarms)),
                Pair("ICON_RES", R.drawable.icb_rem_alarm)
            )
        )
    }

    /**
     * The second icon is the negated id of the same drawable, paired with the second order entry.
     * CHECKED is 1 when tasks are added at the bottom and 0 otherwise.
     */
    override fun showNoTasks() {
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("LIST_STRINGS", context.resources.getStringArray (R.array.task_order_entries)),
                Pair("ICONS_RES", intArrayOf(R.drawable.icb_order, -R.drawable.icb_order)),
                Pair("CHECKED", if (SettingsKeys.addTaskBottom.get()) 1 else 0)
            )
        )
    }

    /**
     * CHECKED is 0 when value is true and 1 when it is false.
     */
    override fun setMergeSubcats(value: Boolean) {
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 17),
                Pair("LIST_STRINGS", context.resources
                    .getStringArray (R.array.stat_merge_split_subcats_entries)),
                Pair("LIST_ICONS", R.array.stat_merge_split_subcats_icons),
                Pair("CHECKED", if (value) 0 else 1)
            )
        )
    }

    /**
     * MODE is 0 for true and 1 for false.
     */
    override fun setEnabled(value: Boolean) {
        AppContext.reminderPresenter.show(
            "TUTORIALS_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", if (value) 0 else 1)
            )
        )
    }

    override fun showReminder(entry: BaseEntry) {
        // On Android 8.0 and later, notification sounds belong to the notification channel, so a
        // type 0 entry opens the channel settings instead of the sound list. Older versions fall
        // through to the dialog.
        if (entry.type == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.openChannelSettings(context)
        }
        else {
            AppContext.reminderPresenter.show(
                "PICK_REM_SOUND_DLG", DialogType.DIALOG,
                buildList<Pair<String, Any?>> {
                    // Type 0 lists sound titles under the notification key. Any other type lists
                    // sound files under the alarm key. Each branch adds its own DISABLED indexes
                    // while unpaid.
                    if (entry.type == 0) {
                        add(Pair("LIST", DateCache.soundTitles))
                        add(Pair("TITLE", context.getString(R.string.notif_sound)))
                        add(Pair("KEY", SettingsKeys.notifSound.key))
                        if (TaskUtils.isUnpaid()) {
                            add(Pair("DISABLED",  context.resources
                                .getIntArray (R.array.n_disabled_indexes)))
                        }
                    }
                    else {
                        add(Pair("LIST", DateCache.soundFiles))
                        add(Pair("TITLE", context.getString(R.string.alarm_sound)))
                        add(Pair("KEY", SettingsKeys.alarmSound.key))

                        if (TaskUtils.isUnpaid()) {
                            add(Pair("DISABLED",  context.resources
                                .getIntArray (R.array.a_disabled_indexes)))
                        }

                        // Only file paths and content URIs are used as the current value
                        val name = entry.name
                        if (name == null || !(name.startsWith("/") ||
                                name.startsWith("file://") ||
                                name.startsWith("content://"))) {
                            add(Pair("VALUE", SettingsKeys.alarmSoundLastFile.get()))
                        }
                        else add(Pair("VALUE", name))
                    }

                    // TYPE carries the reminder's kind, which finds its form; STRENGTH carries entry.type.
                    add(Pair("TYPE", entry.getMaxIndex()))
                    // prepareSounds runs inside the builder, after TYPE and STRENGTH are added and
                    // before findSoundIndex computes CHECKED from the entry's type and name.
                    add(Pair("STRENGTH", entry.type))
                    AppContext.prepareSounds()
                    add(Pair("CHECKED",
                        AppConfigurator.findSoundIndex(entry.type, entry.name)
                    ))

                    if (TaskUtils.isUnpaid()) {
                        add(Pair("SUFFIX", context.getString(R.string.pro_only_tail)))
                    }
                }.toTypedArray()
            )
        }
    }

    override fun showRateDialog() {
        AppContext.reminderPresenter.show("RATE_DLG", DialogType.DIALOG)
    }

    override fun showChangelog() {
        AppContext.reminderPresenter.show("CHANGELOG_DLG", DialogType.DIALOG)
    }

    override fun showSocialDialog() {
        AppContext.reminderPresenter.show("SOCIAL_DLG", DialogType.DIALOG)
    }

    /**
     * The result is true only when the PROGRESS_DLG fragment exists and is visible. Comparing with
     * true turns a missing fragment into false.
     */
    override fun isDialogEnabled(): Boolean {
        return AppContext.reminderPresenter.fragmentTx.findFragmentByTag("PROGRESS_DLG")?.isVisible == true
    }

    /**
     * interval goes to TYPE and type to OPTION, with discard as the positive button and save as
     * the neutral one.
     */
    override fun showDiscardDialog(interval: Int, type: Int) {
        AppContext.reminderPresenter.show(
            "DISCARD_DLG", DialogType.DIALOG, arrayOf(
                Pair("TYPE", interval),
                Pair("OPTION", type),
                Pair("TITLE", context.getString(R.string.discard_title)),
                Pair("CONTENT", context.getString(R.string.discard_content)),
                Pair("POS_RES", R.string.discard),
                Pair("NEUTRAL_RES", R.string.save),
                Pair("ICON_RES", R.drawable.icb_discard)
            )
        )
    }

    /**
     * Each flag picks the singular or plural string and its matching icon on its own, so the two
     * list rows and the two icons stay paired. position goes under ID as a Long.
     */
    override fun showGroupEditor(position: Long, hasBacklog: Boolean, hasLog: Boolean) {
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 3),
                Pair("LIST_STRINGS", arrayOf(
                    context.getString(if (hasBacklog) R.string.sch_act else R.string.sch_acts),
                    context.getString(if (hasLog) R.string.log_act else R.string.log_acts)
                )),
                Pair("ICONS_RES", intArrayOf(
                    if (hasBacklog) R.drawable.icb_act_sch else R.drawable.icb_acts_sch,
                    if (hasLog) R.drawable.icb_act_log else R.drawable.icb_acts_log)
                ),
                Pair("ID", position),
                Pair("CHECKED", -1)
            )
        )
    }

    override fun showNext() {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 7),
                Pair("TITLE", context.getString(R.string.help_translate)),
                Pair("CONTENT", context.getString(R.string.help_translate_content)),
                Pair("POS_RES", R.string.ok),
                Pair("NEGATIVE_RES", R.string.later)
            )
        )
    }

    /**
     * The attachment list is passed as LIST unchanged, followed by the toast flush while unpaid.
     */
    override fun showReminders(items: ArrayList<AttachedFile>) {
        AppContext.reminderPresenter.show(
            "ATTACHMENTS_EXPORT_VIEW", DialogType.DIALOG, arrayOf(Pair("LIST", items))
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    /**
     * MODE 1 with the attachment's id and current file name prefills the rename dialog.
     */
    override fun renameAttachment(attachment: AttachedFile) {
        AppContext.reminderPresenter.show(
            "RENAME_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("ID", attachment.id),
                Pair("NAME", attachment.fileName),
                Pair("TITLE_RES", R.string.rename_attachment),
                Pair("ICON_RES", R.drawable.icb_attachment)
            )
        )
    }

    override fun showEventMove(entry: ActLogEntry, date: LocalDate) {
        // The dialog receives a copy of the entry, so the caller's object is not the one passed
        // on. Moving uses picker mode 8 and is not gated, unlike copying.
        showActPickDate(8, entry.copy(), date)
    }

    override fun showEventCopy(entry: ActLogEntry, date: LocalDate) {
        // While unpaid, copying shows a pending snackbar and no picker. Otherwise it uses mode 9
        // with a copy of the entry.
        if (TaskUtils.isUnpaid()) {
            TaskUtils.getSnackPresenter().showPending()
        } else {
            showActPickDate(9, entry.copy(), date)
        }
    }

    /**
     * NEW is false and TID carries the task id, while showNewTaskDialog sends NEW true without TID
     * or task fields. Both pass the current tag names under TAGS.
     */
    override fun showHeader(id: Int, entry: TaskEntry) {
        AppContext.reminderPresenter.show(
            "INPUT_TASK_DLG", DialogType.DIALOG, arrayOf(
                Pair("NEW", false),
                Pair("PID", id),
                Pair("TID", entry.id),
                Pair("NAME", entry.title),
                Pair("PRIORITY", entry.priority),
                Pair("OFFSET", entry.offset),
                Pair("TAGS", EntryRegistry.getNames())
            )
        )
    }

    /**
     * Only year and month are passed, with TYPE set to mode and MODE fixed at 0.
     */
    override fun showDate(mode: Int, intDate: LocalDate) {
        AppContext.reminderPresenter.show(
            "PICK_DATE_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TYPE", mode),
                Pair("MODE", 0),
                Pair("YEAR", intDate.year),
                Pair("MONTH", intDate.monthOfYear)
            )
        )
    }

    override fun showDayList(value: ArrayList<out BaseItem>) {
        showList(9, value)
    }

    /**
     * Gated like showEventCopy: while unpaid it shows a pending snackbar, and otherwise it opens
     * the picker in mode 6 with a copy of the entry.
     */
    override fun showDayFor(entry: ActSchEntry, date: LocalDate) {
        if (TaskUtils.isUnpaid()) {
            TaskUtils.getSnackPresenter().showPending()
        } else {
            showEntryPickDate(6, entry.copy(), date)
        }
    }

    /**
     * Mode 7 is opened with no paid check.
     */
    override fun showDayMenu(entry: ActSchEntry, date: LocalDate) {
        showEntryPickDate(7, entry.copy(), date)
    }

    override fun showAll() {
        AppContext.reminderPresenter.show("STAND_WITH_UKRAINE_DLG", DialogType.DIALOG)
    }

    override fun showProOffer() {
        AppContext.reminderPresenter.show("PRO_GET_DLG", DialogType.DIALOG)
    }

    /**
     * The string argument is sent under ID, with MODE 3 and the reset preferences texts.
     */
    override fun showTitle(positiveStrRes: String) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("ID", positiveStrRes),
                Pair("MODE", 3),
                Pair("TITLE", context.getString(R.string.reset_prefs_title)),
                Pair("CONTENT", context.getString(R.string.reset_prefs_content)),
                Pair("POS_RES", R.string.reset_prefs),
                Pair("ICON_RES", R.drawable.icb_discard)
            )
        )
    }

    /**
     * The category id is converted to Long before it goes under ID, with MODE 0.
     */
    override fun showRename(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "RENAME_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("ID", link.id.toLong()),
                Pair("NAME", link.title),
                Pair("TITLE_RES", R.string.rename),
                Pair("ICON_RES", R.drawable.icb_cat)
            )
        )
    }

    override fun showProgress() {
        m_2.n0()
            .showChooser(ImportCalendarAction(0))
    }

    /**
     * Sends only LIST and CHECKED from exportItems, with no TYPE. showNotesExport and
     * showCategoryAttachmentsExport do the same for their own tags.
     */
    override fun showEditor(link: CategoryEntry?) {
        AppContext.reminderPresenter.show(
            "TASKS_EXPORT_VIEW", DialogType.DIALOG, exportItems(link).toTypedArray()
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    override fun showNotesExport(link: CategoryEntry?) {
        AppContext.reminderPresenter.show(
            "NOTES_EXPORT_VIEW", DialogType.DIALOG, exportItems(link).toTypedArray()
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    /**
     * The category title is passed through AppContext.truncate with 40 before it is placed in the
     * content string.
     */
    override fun showArchive(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("ID", link.id),
                Pair("TITLE", context.getString(R.string.archive_cat_t)),
                Pair("CONTENT", context.getString(R.string.archive_cat_c,
                    AppContext.truncate(link.title, 40)
                )),
                Pair("POS_RES", R.string.to_archive),
                Pair("ICON_RES", R.drawable.icb_archive)
            )
        )
    }

    /**
     * entry may be null and is passed as it is. LIST gets the userModes object itself, not its
     * entries.
     */
    override fun showTaskMenu(entry: ActSchEntry?) {
        AppContext.reminderPresenter.show(
            "CLEAR_SCHEDULE_VIEW", DialogType.DIALOG, arrayOf(
                Pair("ENTRY", entry),
                Pair("LIST", ModeRegistry.userModes)
            )
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    override fun refreshTitle() {
        AppContext.reminderPresenter.show("RATE_FORM_DLG", DialogType.DIALOG)
    }

    /**
     * Does nothing when chooserPresenter is null. MODE 1 sends only the color.
     */
    override fun showDuration(value: Int) {
        AppContext.chooserPresenter?.let {
            it.show("COLOR_LIST_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("COLOR", value)
            ))
        }
    }

    /**
     * CHECKED is 1 when compact is true and -1 otherwise.
     */
    override fun showEndDateModeDialog(compact: Boolean) {
        AppContext.reminderPresenter.show(
            "MENU_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 2),
                Pair("LIST_STRINGS", context.resources
                    .getStringArray (R.array.act_end_date_menu_entries)),
                Pair("LIST_ICONS", R.array.act_end_date_menu_icons),
                Pair("CHECKED", if (compact) 1 else -1)
            )
        )
    }

    /**
     * Opens a confirmation for removing a tag. Only the note entry's title is used, inside the
     * title string.
     */
    override fun showColorPicker(entry: NoteEntry) {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 2),
                Pair("TITLE", context.getString(R.string.remove_tag_t, entry.title)),
                Pair("CONTENT", context.getString(R.string.remove_tag_c)),
                Pair("POS_RES", R.string.remove),
                Pair("ICON_RES", R.drawable.icb_remove)
            )
        )
    }

    /**
     * Opens CREATE_CATS_DLG with no arguments. resetTutorial below calls this method.
     */
    override fun scrollToTop() {
        AppContext.reminderPresenter.show(
            "CREATE_CATS_DLG", DialogType.DIALOG
        )
    }

    /** The tutorial's step that offers the categories to create (CREATE_CATS_DLG). */
    fun resetTutorial() = scrollToTop()

    override fun setSelectedTab(discount: Int) {
        AppContext.reminderPresenter.show(
            "DISCOUNT_DLG", DialogType.DIALOG, arrayOf(
                Pair("DISCOUNT", discount)
            )
        )
    }

    override fun showNewTaskDialog(position: Int) {
        AppContext.reminderPresenter.show(
            "INPUT_TASK_DLG", DialogType.DIALOG, arrayOf(
                Pair("NEW", true),
                Pair("PID", position),
                Pair("TAGS", EntryRegistry.getNames())
            )
        )
    }

    /**
     * Shows the PROGRESS_DLG fragment that hideKeyboard dismisses and isDialogEnabled checks by
     * the same tag.
     */
    override fun refreshList() {
        AppContext.reminderPresenter.show("PROGRESS_DLG", DialogType.DIALOG)
    }

    override fun showUpdateDialog() {
        AppContext.reminderPresenter.show(
            "CONFIRM_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 4),
                Pair("TITLE", context.getString(R.string.update_downloaded_toast)),
                Pair("POS_RES", R.string.install),
                Pair("NEGATIVE_RES", R.string.later)
            )
        )
    }

    /**
     * The entry's alarm times are sent as the checked ids, position as DATE, and the entry's mode
     * color, or its default, as ICON.
     */
    override fun showCategoryAt(entry: ActSchEntry, position: Long) {
        showTasksPin(entry, entry.alarmTimes, position, entry.modeOrDefault().color)
    }

    override fun showCategoryAttachmentsExport(link: CategoryEntry?) {
        AppContext.reminderPresenter.show(
            "ATTACHMENTS_EXPORT_VIEW", DialogType.DIALOG, exportItems(link).toTypedArray()
        )

        if (TaskUtils.isUnpaid())
            TaskUtils.getToastPresenter().flush()
    }

    /**
     * The selection array goes under LIST and the category id under PID.
     */
    override fun pickActivities(entity: CategoryEntry, selection: LongArray) {
        AppContext.reminderPresenter.show(
            "ACTS_SCH_PIN_VIEW", DialogType.DIALOG, arrayOf(
                Pair("TITLE", context.getString(R.string.pin_acts)),
                Pair("PID", entity.id),
                Pair("LIST", selection)
            )
        )
    }

    /**
     * Unlike onActLogResized, the interval is never negated. For example, 15 formats 900 into the
     * title, with MODE 0 and TIME set to date.
     */
    override fun onActLogMoved(interval: Int, date: Long) {
        val offsetString = BidiFormatter.formatDurationDetailed(interval * 60L, false, false, true)
        val titleString = context.getString(R.string.move_act_for, offsetString)
        AppContext.reminderPresenter.show(
            "ACT_LOG_MODIFY", DialogType.DIALOG, arrayOf(
                Pair("MODE", 0),
                Pair("TITLE", titleString),
                Pair("INTERVAL", interval),
                Pair("TIME", date)
            )
        )
    }

    /**
     * Does nothing when chooserPresenter is null. MODE 1 sends only the color to the palette
     * dialog.
     */
    override fun showCount(color: Int) {
        AppContext.chooserPresenter?.let {
            it.show("COLOR_PALETTE_DLG", DialogType.DIALOG, arrayOf(
                Pair("MODE", 1),
                Pair("COLOR", color)
            ))
        }
    }

    /**
     * The drawer's list picker: the categories, the given one checked (TYPE 12); the pick opens its
     * tasks in the drawer (PinCatListAdapter).
     */
    fun showListPicker(link: CategoryEntry) = showTaskList(12, link.id, null, false, 0)

    /** The same picker, opened from the drawer's task input list. */
    fun showInputListPicker(link: CategoryEntry) = showListPicker(link)

    /**
     * The category's id goes under ID, and ICON_RES is computed from the category and the context.
     */
    override fun showIconPicker(link: CategoryEntry) {
        AppContext.reminderPresenter.show(
            "ICON_GRID_DLG", DialogType.DIALOG, arrayOf(
                Pair("ID", link.id),
                Pair("ICON_RES", m_2.a0(link, context))
            )
        )
    }

    /**
     * modeId chooses the title and the list, and a non-null checkedIds list replaces the default
     * list in every branch. For example, showListPicker passes 12 and a category id, which takes
     * the else branch with user modes and checks that category's index.
     */
    override fun showTaskList(modeId: Int, pos: Int, checkedIds: ArrayList<CategoryEntry>?, expanded: Boolean, order: Int) {
        val data = ArrayList<Pair<String, Any?>>()
        val modes = when (modeId) {
            0 -> {
                data += Pair("TITLE", context.getString(R.string.parent_cat))
                checkedIds ?: ModeRegistry.userModes.entries
            }

            10 -> {
                data += Pair("TITLE", context.getString(R.string.choose_cat))
                data += Pair("MODE", order)
                // Type 10 also sends order as MODE. It lists the modes with sentinels when the
                // archive module is on, and all modes otherwise.
                checkedIds ?: if (SettingsKeys.archiveModule.get()) {
                    ModeRegistry.allModesWithSentinels() as ArrayList<CategoryEntry>
                } else ModeRegistry.allModes() as ArrayList<CategoryEntry>
            }

            else -> {
                data += Pair("TITLE", context.getString(R.string.choose_cat))
                checkedIds ?: ModeRegistry.userModes.entries
            }
        }
        data += Pair("TYPE", modeId)
        data += Pair("LIST", modes)
        // The index is looked up in the list actually sent, after any replacement by checkedIds.
        data += Pair("CHECKED", ReminderHelper.indexOfId(pos.toLong(), modes))
        data += Pair("EXPANDED", expanded)

        AppContext.reminderPresenter.show(
            "CAT_PIN_VIEW", DialogType.DIALOG, data.toTypedArray()
        )
    }

    /**
     * DATE is -1L here, and the icon is built from the entry name of the tasks drawable and the
     * primary text color.
     */
    override fun showPinTasksDialog(entry: ActSchEntry, checkedIds: LongArray) {
        showTasksPin(entry, checkedIds, -1L, IconLabel(context.resources
            .getResourceEntryName (R.drawable.icb_tasks), TaskUtils.primaryTextColor))
    }

    /**
     * These helpers need no context, so the instance methods can share them.
     */
    companion object {
        fun showExportDialog(mode: Int, link: CategoryEntry?) {
            AppContext.reminderPresenter.show(
                "ACTS_EXPORT_VIEW", DialogType.DIALOG, exportItems(link).apply {
                    add(Pair("TYPE", mode))
                }.toTypedArray()
            )

            if (TaskUtils.isUnpaid())
                TaskUtils.getToastPresenter().flush()
        }

        fun exportItems(link: CategoryEntry?): ArrayList<Pair<String, Any?>> {
            val modeEntries = ModeRegistry.allModes() as ArrayList<CategoryEntry>
            // A null link falls back to the current mode, and its position is looked up in all
            // modes to give CHECKED.
            val modeId = (link ?: ModeRegistry.currentMode()).id
            val indexOf = ReminderHelper.indexOfId(modeId.toLong(), modeEntries)
            return arrayListOf(
                Pair("LIST", modeEntries),
                Pair("CHECKED", indexOf)
            )
        }

        /**
         * Accepts any list and passes it under LIST with the given TYPE. It is followed by the
         * toast flush while unpaid.
         */
        fun showList(mode: Int, value: ArrayList<*>) {
            AppContext.reminderPresenter.show(
                "ACTS_EXPORT_VIEW", DialogType.DIALOG, arrayOf(
                    Pair("TYPE", mode),
                    Pair("LIST", value)
                )
            )

            if (TaskUtils.isUnpaid())
                TaskUtils.getToastPresenter().flush()
        }

        fun showActPickDate(type: Int, entry: ActLogEntry, date: LocalDate) {
            // The picker opens on the day before date, while DATE still carries date itself.
            val previousDate = date.minusDays(1)
            val isPast = run {
                val currentMinutesSinceMidnight = ResourceHelper.minutesOfDay(LocalDateTime())
                // Only minutes of the day are compared, not dates. For example, at 10:00 (600)
                // with an entry ending at 11:30 (690), isPast is true and the maximum becomes
                // yesterday. With an entry ending at 9:00 (540), the maximum is today.
                ResourceHelper.minutesOfDay(entry.endDateTime) > currentMinutesSinceMidnight
            }
            val maxDate = when (isPast) {
                true -> LocalDate().minusDays(1)
                false -> LocalDate()
            }
            val maxMillis = LocalMillis.of(maxDate)
            AppContext.reminderPresenter.show(
                "PICK_DATE_VIEW", DialogType.DIALOG, arrayOf(
                    Pair("MODE", type),
                    Pair("ENTRY", entry),
                    Pair("YEAR", previousDate.year),
                    Pair("MONTH", previousDate.monthOfYear),
                    Pair("DAY", previousDate.dayOfMonth),
                    Pair("DATE", LocalMillis.of(date)),
                    Pair("MAXIMUM", maxMillis)
                )
            )
        }

        fun showEntryPickDate(type: Int, entry: ActSchEntry, date: LocalDate) {
            // The picker opens on the day after date, and there is no MAXIMUM bound.
            val nextDate = date.plusDays(1)
            AppContext.reminderPresenter.show(
                "PICK_DATE_VIEW", DialogType.DIALOG, arrayOf(
                    Pair("MODE", type),
                    Pair("ENTRY", entry),
                    Pair("YEAR", nextDate.year),
                    Pair("MONTH", nextDate.monthOfYear),
                    Pair("DAY", nextDate.dayOfMonth),
                    Pair("DATE", LocalMillis.of(date))
                )
            )
        }

        /**
         * date goes under DATE and ids under CHECKED. details is passed as ICON, whether it is a
         * color or an icon label.
         */
        fun showTasksPin(entry: ActSchEntry, ids: LongArray, date: Long, details: DataRecord) {
            AppContext.reminderPresenter.show(
                "TASKS_PIN_VIEW", DialogType.DIALOG, arrayOf(
                    Pair("ENTRY", entry),
                    Pair("DATE", date),
                    Pair("CHECKED", ids),
                    Pair("ICON", details)
                )
            )
        }
    }
}

/** Shows a dialog or screen by its tag, with no back stack clearing. */
private fun ScreenNavigator.show(tag: String, type: DialogType, args: Array<Pair<String, Any?>>? = null) =
    showDialogOrScreen(tag, type, args, null)
