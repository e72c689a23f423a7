/*
 * Turns the app's string resources into the labels, counts, toasts and list texts that the
 * FilterLabels and LabelProvider callers ask for. It resolves most of them with one
 * context.getString call each. For counts it picks among plural variants by
 * ReminderHelper.pluralForm. For entry lists it builds text in the shared DateCache.textBuilder,
 * clearing that builder before each use and copying it out with toString. loadItems uses the
 * companion's findTokens to find the tokens in stored texts and rewrites them in place in the
 * given map, through parsed spans for markup texts and by plain string edits otherwise.
 */
package app.ui4

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.activity.m_2
import app.base.BaseDao
import app.collections.LongSparseMap
import app.core.AppContext
import app.filter.FilterLabels
import app.filter.NameFilter
import app.format.SpanHelper
import app.presenter.AppStartup
import app.presenter.ReminderHelper
import app.schedule.ActLogEntry
import app.schedule.ActSchEntry
import app.schedule.BaseItem
import app.settings.DateCache
import app.settings.SettingsKeys
import app.settings.ThemeCache
import app.text.BidiUtils
import com.brariria.timeplanner.R

/**
 * Every lookup resolves against the Context given to the constructor, so the texts follow that
 * context's locale and configuration at the moment of each call.
 */
@SuppressLint("StringFormatInvalid")
class ContextStrings(val context: Context) : BaseDao(), FilterLabels, LabelProvider {

    override fun getTitleText() = context.getString(R.string.reminder_enabled)

    override fun getDisabledText() = context.getString(R.string.reminder_disabled)

    /**
     * SettingsKeys.tagsModule is read on every call, so the label changes as soon as that setting
     * changes, without rebuilding this object.
     */
    override fun getConfirmText() = context.getString(if (SettingsKeys.tagsModule.get()) R.string.tag_or_title else R.string.title)

    override fun getDateLabel() = context.getString(R.string.no_attachments)

    override fun getCancelText() = context.getString(R.string.new_log_act)

    override fun getLongText() = context.getString(R.string.no_acts)

    override fun getDetailText() = context.getString(R.string.edit_reminder)

    override fun getEmptyText() = context.getString(R.string.no_tasks)

    override fun getPathText() = context.getString(R.string.add_sch_act)

    /**
     * The plural variant is chosen by the raw sequence, while the text shown is its two-digit form
     * from ReminderHelper.formatTwoDigits.
     */
    override fun getItemLabel(sequence: Int) = formatTaskCount(sequence, ReminderHelper.formatTwoDigits(sequence))

    override fun getTitleLabel() = context.getString(R.string.no_notes)

    override fun getSubtitle() = context.getString(R.string.creation_date_toast)

    override fun getSortText() = context.getString(R.string.new_sch_act)

    override fun getTimeLabel() = context.getString(R.string.task_parent_changed)

    override fun getHeaderText() = context.getString(R.string.configure_filter_toast)

    override fun getFooterText() = context.getString(R.string.new_task)

    override fun getSummary() = context.getString(R.string.type_name_toast)

    override fun getShortText() = context.getString(R.string.new_cat)

    override fun getPlaceholder() = context.getString(R.string.sched_done_allow_overlog_toast)

    override fun getCountText() = context.getString(R.string.already_exists)

    override fun getTagText() = context.getString(R.string.invalid_interval_toast)

    override fun getCountryText() = context.getString(R.string.start_date)

    override fun getFilters() = context.getString(R.string.filters)

    override fun getUndo() = context.getString(R.string.undo)

    override fun getRegionText() = context.getString(R.string.add_attachment)

    override fun getName() = context.getString(R.string.name)

    override fun getValue() = context.getString(R.string.value)

    override fun getHelpText() = context.getString(R.string.act_is_completed)

    override fun getLoggedText() = context.getString(R.string.act_was_logged)

    override fun getEditSchActText() = context.getString(R.string.edit_sch_act)

    override fun getSimpleReminderText() = context.getString(R.string.smp_rem)

    override fun getAlertText() = context.getString(R.string.nesting_level_limited_toast)

    override fun getAuthorText() = context.getString(R.string.task)

    override fun getBannerText() = context.getString(R.string.task_state_changed)

    /**
     * ReminderHelper.pluralForm picks the variant: 1 gives the _1 string, 3 the _4 string, and any
     * other result the _5 string. Form 2 reuses _1 when m_2.M0() is true and _5 otherwise. The
     * count goes into the string as text from formatTwoDigits, not as a number, and the other
     * count getters below follow this same pattern.
     */
    override fun getOptionAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_timers_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_timers_1 else R.string.num_timers_5, strPos)
            3 -> context.getString(R.string.num_timers_4, strPos)
            else -> context.getString(R.string.num_timers_5, strPos)
        }
    }

    override fun getCodeAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_sch_acts_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_sch_acts_1 else R.string.num_sch_acts_5, strPos)
            3 -> context.getString(R.string.num_sch_acts_4, strPos)
            else -> context.getString(R.string.num_sch_acts_5, strPos)
        }
    }

    override fun getSymbolAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_acts_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_acts_1 else R.string.num_acts_5, strPos)
            3 -> context.getString(R.string.num_acts_4, strPos)
            else -> context.getString(R.string.num_acts_5, strPos)
        }
    }

    override fun getLogActCountAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_log_acts_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_log_acts_1 else R.string.num_log_acts_5, strPos)
            3 -> context.getString(R.string.num_log_acts_4, strPos)
            else -> context.getString(R.string.num_log_acts_5, strPos)
        }
    }

    /**
     * Looks the position up among the values in AppContext.colorValues and returns the entry at
     * the same index in ThemeCache.dayNames, so the two arrays must line up and dayNames must be
     * at least as long. The first match wins.
     */
    override fun getSymbolLabelAt(position: Int): String = with(AppContext.colorValues) {
        val colorNames = ThemeCache.dayNames
        if (this != null && colorNames != null) {
            // With an empty colorValues the range 0..-1 is empty, so the loop never runs.
            for (idx in 0..size - 1) {
                if (position == this[idx]) return colorNames[idx]
            }
        }
        // Reached when either array is null or no value equals the position.
        context.getString(R.string.custom_color)
    }

    /**
     * Unlike the other count getters, these strings take no format argument; the two-digit count
     * is put in front with one space, so a count of 5 gives its text, a space, then the times_l_5
     * word.
     */
    override fun getNameAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        (when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.times_l_1)
            2 -> context.getString(if (m_2.M0()) R.string.times_l_1 else R.string.times_l_5)
            3 -> context.getString(R.string.times_l_4)
            else -> context.getString(R.string.times_l_5)
        }).let {
            "$strPos $it"
        }
    }

    /**
     * Both numbers go in as format arguments of the m_of_n string, with start first and end
     * second.
     */
    override fun getRangeLabel(start: Int, end: Int) = context.getString(R.string.m_of_n, start, end)

    override fun getTextAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_attachments_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_attachments_1 else R.string.num_attachments_5, strPos)
            3 -> context.getString(R.string.num_attachments_4, strPos)
            else -> context.getString(R.string.num_attachments_5, strPos)
        }
    }

    /**
     * The teens 11 to 13, in any hundred, take the fourth suffix. Otherwise the last digit decides: 12 gives l_4,
     * 22 gives l_2, 111 gives l_4, and a negative number such as -1 gives l_4 because -1 % 10 is
     * -1.
     */
    override fun getLabelAt(position: Int): String = position.let { pos ->
        if (pos % 100 in 11..13) return context.getString(R.string.ordinal_suffix_l_4)
        // Only reached when the last two digits are outside 11..13, so 21 gives l_1 but 11 does
        // not.
        return context.getString(
                when (pos % 10) {
                    1 -> R.string.ordinal_suffix_l_1
                    2 -> R.string.ordinal_suffix_l_2
                    3 -> R.string.ordinal_suffix_l_3
                    else -> R.string.ordinal_suffix_l_4
                }
        )
    }

    override fun getIconText(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_cats_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_cats_1 else R.string.num_cats_5, strPos)
            3 -> context.getString(R.string.num_cats_4, strPos)
            else -> context.getString(R.string.num_cats_5, strPos)
        }
    }

    override fun getStringAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_notes_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_notes_1 else R.string.num_notes_5, strPos)
            3 -> context.getString(R.string.num_notes_4, strPos)
            else -> context.getString(R.string.num_notes_5, strPos)
        }
    }

    /**
     * The first item decides the branch, and every item is then cast with as, so all items must
     * share the first item's type. An empty list, or a first item of another type, returns an
     * empty array.
     */
    override fun getNameArray(timers: List<BaseItem>): Array<String> {
        var result = arrayOf<String>()
        when (timers.firstOrNull()) {
            is ActSchEntry -> {
                result = timers.map {
                    // Each entry gives one string, in the same order as the input list.
                    m_2.scheduledWhen(context, it as ActSchEntry)
                }.toTypedArray()
            }

            is ActLogEntry -> {
                result = timers.map {
                    val entry = it as ActLogEntry
                    // The builder is shared, so it is emptied before m_2.q runs and its content is
                    // copied out with toString before the next entry reuses it.
                    val textStringBuilder = DateCache.textBuilder
                    textStringBuilder.setLength(0)
                    m_2.q(context, entry, true)
                    textStringBuilder.toString()
                }.toTypedArray()
            }
        }
        return result
    }

    /**
     * Mirrors getNameArray: the first item picks the branch, every item is cast to that type, and
     * an empty list gives an empty array.
     */
    override fun getDetailArray(timers: List<BaseItem>): Array<String> {
        var result = arrayOf<String>()
        when (timers.firstOrNull()) {
            is ActSchEntry -> {
                result = timers.map {
                    val entry = it as ActSchEntry
                    val textStringBuilder = DateCache.textBuilder
                    textStringBuilder.setLength(0)
                    // The text from m_2.H0 is passed through m_2.withUnit before it goes into the
                    // cleared shared builder.
                    textStringBuilder.append(m_2.withUnit(entry, m_2.H0(entry, context, false, true)))
                    textStringBuilder.toString()
                }.toTypedArray()
            }

            is ActLogEntry -> {
                result = timers.map {
                    m_2.O(it as ActLogEntry)
                }.toTypedArray()
            }
        }
        return result
    }

    override fun getCategoryText() = context.getString(R.string.nonzero_toast)

    override fun getMessageAt(position: Int) = position.let {
        val strPos = ReminderHelper.formatTwoDigits(position)
        when (ReminderHelper.pluralForm(position)) {
            1 -> context.getString(R.string.num_rems_1, strPos)
            2 -> context.getString(if (m_2.M0()) R.string.num_rems_1 else R.string.num_rems_5, strPos)
            3 -> context.getString(R.string.num_rems_4, strPos)
            else -> context.getString(R.string.num_rems_5, strPos)
        }
    }

    override fun getAddressText() = context.getString(R.string.copied_to_clipboard)

    override fun getRetryToast() = context.getString(R.string.retry_toast)

    override fun getVersionText() = context.getString(R.string.add_note)

    override fun getEdition() = context.getString(R.string.edit_task)

    override fun getTagLine() = context.getString(R.string.start_time)

    override fun getFestivity() = context.getString(R.string.anniversary)

    override fun getDescription() = context.getString(R.string.immutable_after_creation)

    override fun getHintText() = context.getString(R.string.end_date)

    override fun getNickText() = context.getString(R.string.sound_file_error)

    override fun getCopyText() = context.getString(R.string.edit)

    override fun getRestoreSuccessToast() = context.getString(R.string.restore_success_toast)

    override fun getAlarmText() = context.getString(R.string.nesting_level_changed)

    override fun getLanguage() = context.getString(R.string.cannot_edit_toast)

    override fun getTickText() = context.getString(R.string.birthday)

    /**
     * The folder goes on its own line after the success text.
     */
    override fun getBackupSuccessMessage(backupFolder: String) =
            context.getString(R.string.backup_success_toast) + "\n" + backupFolder

    override fun getErrorToast() = context.getString(R.string.error_toast)

    override fun getColorText() = context.getString(R.string.priority)

    override fun getTotalText() = context.getString(R.string.all_scheduled_was_logged)

    override fun getRawText() = context.getString(R.string.edit_note)

    /**
     * For a positive value it builds "name / value" in the shared builder. For name 3 and value 7
     * this gives "3 / 7", with startIndex 4 where the 7 begins. The builder is bidi-adjusted,
     * wrapped in the task plural string chosen by name, and then split for colour at startIndex. A
     * value of zero or less gives only the task count with two-digit formatting.
     */
    override fun getSpan(name: Int, value: Int): CharSequence {
        if (value > 0) {
            val textStringBuilder = DateCache.textBuilder
            // The builder is shared with the other text builders here, so it is cleared before
            // writing.
            textStringBuilder.clear()
            textStringBuilder.append(name)

            textStringBuilder.append(' ').append('/').append(' ')
            val startIndex = textStringBuilder.length
            textStringBuilder.append(value)
            BidiUtils.applyDirection(textStringBuilder, AppStartup.sRetryCount)
            return SpanHelper.splitColorSpan(formatTaskCount(name, textStringBuilder.toString()), startIndex, true)
        }

        return formatTaskCount(name, ReminderHelper.formatTwoDigits(name))
    }

    /**
     * The Int parameter is named context and hides the property, which is why the string lookups
     * below go through this.context. The plural variant follows the number, while the text
     * argument is inserted as given.
     */
    fun formatTaskCount(context: Int, text: String) =
            when (ReminderHelper.pluralForm(context)) {
                1 -> this.context.getString(R.string.num_tasks_1, text)
                2 -> this.context.getString(if (m_2.M0()) R.string.num_tasks_1 else R.string.num_tasks_5, text)
                3 -> this.context.getString(R.string.num_tasks_4, text)
                else -> this.context.getString(R.string.num_tasks_5, text)
            }

    /**
     * The localised file word, a colon and a space come before the text.
     */
    override fun formatText(text: String) = "${this.context.getString(R.string.file)}: $text"

    override fun formatLabel(text: String) = context.getString(R.string.postponed_toast, text)

    override fun wrapLabel(text: String) = this.context.getString(R.string.act_is_not_completed_by_time, text)

    override fun getRetry() = context.getString(R.string.logged_was_reset)

    /**
     * Unlike the other getters here, this one does not localise the text; it gives the plain
     * text of the stored markup, as the text and CSV exports write it.
     */
    override fun getQuotedText(text: String) = AppContext.plainText(text).toString()

    override fun getMaskedText() = context.getString(R.string.add_log_act)

    override fun getKeyText() = context.getString(R.string.invalid_range_toast)

    override fun getLocaleName() = context.getString(R.string.end_time)

    override fun getSuffixText() = context.getString(R.string.log_acts)

    override fun getInfoText() = context.getString(R.string.date)

    override fun getDeselect() = context.getString(R.string.edit_log_act)

    override fun getQuoteText() = context.getString(R.string.note_saved)

    override fun getNoVibrationToast() = context.getString(R.string.no_vibration_toast)

    override fun getCodeText() = context.getString(R.string.add_description)

    override fun getDisplayText() = context.getString(R.string.tag_not_valid)

    override fun getBadgeText() = context.getString(R.string.numeration_symbol)

    override fun getZipText() = context.getString(R.string.new_reminder)

    override fun getCongratsProMessage() = context.getString(R.string.congrats_you_got_pro)

    override fun getProVersionToast() = context.getString(R.string.pro_version_toast)

    override fun getCityText() = context.getString(R.string.cannot_be_created_in_future)

    override fun getTimestampText() = context.getString(R.string.new_note)

    override fun getHttpText() = context.getString(R.string.add_task)

    override fun getNoAccelerometerToast() = context.getString(R.string.no_accelerometer_toast)

    override fun getHeadingText() = context.getString(R.string.note)

    /**
     * Rewrites every value of the map in place under the same key, changing each token that
     * findTokens matches by replacing dateStr with progressStr, ignoring case. A markup value
     * whose spans cannot be parsed into a SpannableStringBuilder is stored as an empty string.
     * Values are changed only when they contain tokens, except for that markup case.
     */
    @Suppress("NAME_SHADOWING")
    override fun loadItems(data: LongSparseMap<String>, dateStr: String, progressStr: String,
                           filter: NameFilter, tryHtml: Boolean) {
        for (i in data) {
            var context = i.value
            // Only texts that start with the CDATA marker go down the span path, and only when
            // tryHtml is set; one exact literal form is sent to the plain path instead.
            if (tryHtml && context.startsWith("<![CDATA[")
                    && !context.startsWith("<![CDATA[\n\n\n\n\n\n]]>")) {

                // Markup text is edited through its parsed spans so the formatting is kept
                val dates = findTokens(context, dateStr, filter)
                val finalText = ReminderHelper.parseFormattedSpans(context)?.let {
                    if (it is SpannableStringBuilder) it else null
                }

                if (finalText == null) {
                    context = ""
                } else {
                    dates.forEach { str ->
                        val replacement = str.replace(dateStr, progressStr, true)
                        var position: Int
                        // When the whole replacement is just progressStr long, only the last
                        // occurrence of the token is replaced, and the loop runs once because
                        // position is set to -1.
                        if (replacement.length == progressStr.length) {
                            position = finalText.lastIndexOf(str)
                            while (position != -1) {
                                finalText.replace(position, position + str.length, replacement)
                                position = -1
                            }
                        } else {
                            // Otherwise every occurrence is replaced. The search goes on after the
                            // inserted replacement, so text that was just inserted is never
                            // matched again.
                            position = finalText.indexOf(str, 0, false)
                            while (position != -1) {
                                finalText.replace(position, position + str.length, replacement)
                                position = finalText.indexOf(str, position + replacement.length)
                            }
                        }
                    }

                    // The edited spans are turned back into stored markup.
                    context = ReminderHelper.spannedToMarkup(finalText)
                }

            } else {
                findTokens(context, dateStr, filter).forEach { str ->
                    val replacement = str.replace(dateStr, progressStr, true)
                    if (replacement.length == progressStr.length) {
                        // For a replacement as long as progressStr, everything from the last '#'
                        // onward is dropped and the replacement is appended. For "Read #x" this
                        // keeps "Read " and adds the replacement.
                        context = context.substring(0, context.lastIndexOf('#')) + replacement
                    } else {
                        // Other tokens are replaced at every occurrence, matching case exactly.
                        context = context.replace(str, replacement, false)
                    }
                }
            }
            data.put(i.key, context)
        }

    }

    /**
     * Hands the stored markup to ReminderHelper.parseFormattedSpans and returns its result
     * unchanged.
     */
    override fun styleText(item: String): CharSequence {
        return ReminderHelper.parseFormattedSpans(item)
    }

    companion object {

        /**
         * Collects every token that filter.pattern matches in the text, finding them one at a
         * time. After each match, every occurrence of the token is replaced by the token minus its
         * first dateStr.length characters, so the same match is not found again. The loop stops
         * when the pattern no longer matches. A token that appears several times is recorded once.
         * If a shortened form still matches the pattern, it is recorded as a further token.
         */
        fun findTokens(text: String, dateStr: String, filter: NameFilter): ArrayList<String> {
            var text = text
            val dateExprs = ArrayList<String>()
            // The regex is built from filter.pattern again on each search, and the search always
            // starts from the beginning of the shortened text.
            var token = filter.pattern.toRegex().find(text)?.value
            while (token != null) {
                dateExprs.add(token)
                // For a dateStr of length 2, the token "ab12" becomes "12" everywhere in the local
                // copy, and the caller's string is left unchanged.
                text = text.replace(token, token.substring(dateStr.length, token.length), false)
                token = filter.pattern.toRegex().find(text)?.value
            }
            return dateExprs
        }

    }

    /** The web address kept under the string resource. */
    fun getUrl(resId: Int): String = context.getString(resId)
}
