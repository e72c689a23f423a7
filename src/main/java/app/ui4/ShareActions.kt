/*
 * Turns planner records, attachments and exports into outgoing Android intents and clipboard
 * copies, and creates new records from text handed in with a target tab. Most share paths build an
 * ACTION_SEND intent, wrap it in a chooser and start it only when some activity resolves it. Text
 * shares go through sendText, and file shares carry content URIs from AppContext.fileUri.
 * showLabel parses incoming text per tab and then calls recordRecent, which keeps a
 * comma-separated, most-recent-first list in AppSettings.dynamicShortcutsPref and has
 * updateShortcuts rebuild the launcher's dynamic shortcuts only when their order differs.
 * showFiles zips attachments on a background thread and shares the archive once it is written.
 */
package app.ui4

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.SpannableStringBuilder
import androidx.activity.m_2
import androidx.core.graphics.drawable.IconCompat
import app.core.AppContext
import app.export.AttachmentController
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.base.BaseDao
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import util.DateFormatter
import app.dialog.DialogHelper
import app.schedule.ActLogEntry
import app.schedule.ActSchEntry
import app.schedule.AttachedFile
import app.schedule.CategoryEntry
import app.schedule.Event
import app.schedule.ModeRegistry
import app.schedule.NoteEntry2
import app.schedule.PendingItem
import app.schedule.Record
import app.schedule.ScheduleGroup
import app.schedule.TaskEntry
import app.schedule.TextPair
import app.format.DateFormatHelper
import app.format.BidiFormatter
import app.format.FlushTask
import app.assetpack.TaskUtils
import app.presenter.AppStartup
import app.presenter.OpenReminderTask
import app.presenter.ReminderHelper
import app.presenter.TagDialogs
import app.tutorial.NavHelper
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import app.parse.AbstractRecordParser
import app.parse.RecurringRecordParser
import app.parse.TimedRecordParser
import app.planner.util.PlannerUtils
import app.settings.AppSettings
import app.settings.DateCache
import app.settings.SettingsKeys
import app.settings.ThemeCache
import app.util3.FileUtils
import app.util3.HtmlUtils
import androidx.core.app.Person
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.min

/**
 * Every intent started here carries FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * startActivity is called on a Context that is not an Activity, and context may be any Context.
 */
class ShareActions(val context: Context): BaseDao(), AttachmentView {

    /**
     * Shares text through a chooser titled title. subject goes to EXTRA_SUBJECT, and the combined
     * body goes to both EXTRA_TEXT and EXTRA_HTML_TEXT, so receivers that read either form get the
     * same content.
     */
    fun sendText(title: String, subject: CharSequence, text: CharSequence) {

        // Kept as a SpannableStringBuilder because both HTML converters below take a Spanned:
        // HtmlUtils.toHtml from API 24 (N) on, Html.toHtml on older releases.
        val res = SpannableStringBuilder(m_2.a1(subject, text, "\n\n"))
        val prIntent = Intent(Intent.ACTION_SEND)
        prIntent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject.toString())
            putExtra(Intent.EXTRA_TEXT, res.toString())
            putExtra(Intent.EXTRA_HTML_TEXT, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                HtmlUtils.toHtml(res) else Html.toHtml(res))
        }
        val intent = Intent.createChooser(prIntent, title).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // When no activity resolves the chooser, nothing is started and the share is dropped
        // without a message, which avoids ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }

    /**
     * Moves type to the front of the stored shortcut order and republishes the shortcuts. For
     * example, stored "NEW_NOTE,NEW_TASK,NEW_CAT" with type NEW_CAT becomes
     * "NEW_CAT,NEW_NOTE,NEW_TASK". A type not yet stored is inserted at the front.
     */
    fun recordRecent(type: String) {

        val arrPrefStr = AppSettings.dynamicShortcutsPref.get()
        val shortCuts = ArrayList(arrPrefStr.split(",").toTypedArray().asList())
        // Removing before inserting keeps each type in the list at most once. Both branches insert
        // at index 0, so the result is the same whether or not the type was already present.
        if (shortCuts.remove(type)) shortCuts.add(0, type)
        else shortCuts.add(0, type)
        // The limit comes from the launcher through ShortcutManagerCompat, so the saved list never
        // grows beyond what can be shown.
        val max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)
        // Removes from the tail, so the least recently used types drop first when the list exceeds
        // that maximum.
        while(shortCuts.size > max) shortCuts.removeLast()
        // The trimmed order is saved before publishing, so the stored preference and the list
        // handed to updateShortcuts are the same.
        AppSettings.dynamicShortcutsPref.set(shortCuts.joinToString(","))

        updateShortcuts(shortCuts)
    }

    /**
     * Publishes one dynamic shortcut per known type in shortCuts, in list order, each opening
     * MainActivity with the type as its intent action. Nothing changes when the published
     * shortcuts already match shortCuts in the same order.
     */
    fun updateShortcuts(shortCuts: List<String>) {

        // Dynamic shortcuts are ordered by rank and keyed by the action of their last intent;
        // below, the rank is set to idx + 1 and the single intent's action to the type, so a list
        // built here lines up with shortCuts.
        val actShortCuts = ShortcutManagerCompat.getDynamicShortcuts(context)
            .sortedBy { it.rank }
            .map { it.intents[it.intents.size - 1].action }
        // Example: shortCuts [NEW_TASK, NEW_NOTE] against published [NEW_NOTE, NEW_TASK] has equal
        // sizes, but the first pair differs, so every shortcut is rebuilt. An empty published list
        // always forces a rebuild.
        val needToUpdate = actShortCuts.isEmpty()
                || shortCuts.size != actShortCuts.size
                || shortCuts.zip(actShortCuts).any { it.first != it.second }

        if (needToUpdate) {
            // Clear all
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            // The same share-target category set is attached to every shortcut built below.
            val category = HashSet<String>().apply {
                add("com.example.timeplanner.category.TEXT_SHARE_TARGET")
            }
            // Types with no entry in ThemeCache.newItemTypes are dropped, but the rank still comes
            // from the original index, so ranks can skip numbers.
            val shortcuts = shortCuts.mapIndexedNotNull { idx, s ->
                val newItem = ThemeCache.newItemTypes[s]
                if (newItem != null) {
                    val icon = IconCompat.createWithResource(context.resources, context.packageName, newItem.iconRes)
                    val longLabel = context.getString(newItem.labelRes)

                    // An empty short label or an empty intent array makes build() throw out of
                    // updateShortcuts before addDynamicShortcuts is reached.
                    ShortcutInfoCompat.Builder(context, s)
                        .setShortLabel(context.getString(newItem.shortLabelRes))
                        .setLongLabel(longLabel)
                        .setIcon(icon)
                        .setIntents(arrayOf(Intent(context, MainActivity::class.java).apply {
                            // The action carries the type, which the comparison at the top reads
                            // back from the last intent. The extra repeats the type as the
                            // shortcut id.
                            action = s
                            putExtra("android.intent.extra.shortcut.ID", s)
                        }))
                        .setPersons(arrayOf(Person.Builder()
                            .setName(longLabel)
                            .setIcon(icon)
                            .setImportant(true)
                            .build()))
                        .setLongLived(true)
                        .setRank(idx + 1 /* zero-based */)
                        .setCategories(category)
                        .build()
                } else null
            }
            ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts)
        }
    }

    /**
     * Exports attachments as one zip in the app cache and shares it. The archive is written on a
     * background thread. onPostExecute then starts the chooser and hides the progress view, so
     * progress shown elsewhere stays up until the zip is finished.
     */
    override fun showFiles(b: ArrayList<AttachedFile>) {

        object : AsyncTask<Void, Void, File>() {

            @Suppress("DEPRECATION")
            override fun doInBackground(vararg v: Void): File {
                // The timestamp in the name separates successive exports into different cache
                // files.
                val file = FileUtils.getCacheFile(context,
                    "time_planner_attachments_" + DateFormatter.currentTimestamp() + ".zip")
                // Sorting first decides which duplicate survives, because distinctBy keeps the
                // first element for each file name. Duplicate names have to go because
                // ZipOutputStream.putNextEntry throws ZipException on a repeated entry name.
                val summarizedAttachments = b.sortedWith(ReminderTimeComparator<AttachedFile>()).distinctBy { it.getFileName() }
                val sortedAttachments = ArrayList(summarizedAttachments)
                // The deduplicated copy is then reordered in place by the attachment model, and
                // that order is the order of entries in the archive.
                ReminderHelper.attachmentModel().sortAttachments(sortedAttachments)
                // Nested use blocks close the zip stream first, which writes the archive's central
                // directory, then the buffer and the file stream. This also happens when an
                // exception escapes.
                FileOutputStream(file).use { fos ->
                    BufferedOutputStream(fos).use { bos ->
                        ZipOutputStream(bos).use { zos ->
                            sortedAttachments.forEach {
                                zos.putNextEntry(ZipEntry(it.getFileName()))

                                ReminderHelper.attachmentModel()
                                // total bounds how many bytes are read for this attachment. The
                                // same id is passed to this lookup and to every read.
                                val total = AttachmentController.getAttachmentRepository().getNextTimestamp(it.id)
                                var startPos = 0L

                                // Contents are copied in pieces of at most 1 MiB (1024 * 1024 =
                                // 1,048,576 bytes), so a large attachment is never held in memory
                                // all at once.
                                while (startPos < total) {
                                    val chunkSize = 1024 * 1024L
                                    val currentChunkSize = min(chunkSize, total - startPos + 1)

                                    ReminderHelper.attachmentModel()
                                    // A null read ends this entry early, and the next attachment
                                    // still gets its own entry.
                                    val chunk = AttachmentController.getAttachmentRepository().readBytes(it.id, startPos, currentChunkSize)
                                        ?: break

                                    startPos += chunkSize

                                    // Bytes go to the entry opened by putNextEntry. Opening the
                                    // next entry closes this one.
                                    zos.write(chunk, 0, chunk.size)
                                }
                            }
                        }
                    }
                }
                return file
            }

            /**
             * Runs on the main thread after doInBackground returns. The archive is sent as
             * application/zip, with its file name as the subject.
             */
            override fun onPostExecute(file: File) {

                val prIntent = Intent(Intent.ACTION_SEND)
                prIntent.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    type = "application/zip"
                    putExtra(Intent.EXTRA_SUBJECT, file.name)
                    putExtra(Intent.EXTRA_STREAM, AppContext.fileUri(file, this, context))
                }
                val intent = Intent.createChooser(prIntent,
                    context.getString(R.string.export_attachments)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (intent.resolveActivity(context.packageManager) != null)
                    context.startActivity(intent)

                // Progress is hidden whether or not a chooser could be started.
                AppContext.getProgress().hideProgress()
            }
        }.execute()
    }

    /**
     * Shares a note. Without attachments it falls back to sendText. With attachments it sends
     * ACTION_SEND_MULTIPLE with one content URI per attachment, plus the same plain and HTML body
     * that sendText would build.
     */
    override fun showAttachments(o: NoteEntry2, title: String, attachments: MutableList<AttachedFile>?) {

        val subject = AppContext.asNote(title, o.title)
        val text = o.getPlainText()
        when {
            attachments.isNullOrEmpty() -> sendText(context.getString(R.string.note), subject, text)

            else -> {
                val res = SpannableStringBuilder(m_2.a1(subject, text, "\n\n"))
                val prIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                prIntent.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, subject.toString())
                    putExtra(Intent.EXTRA_STREAM, ArrayList<Uri>().apply {
                        // URIs are added in list order, each built from the attachment's fileName
                        // path.
                        attachments.forEach { file ->
                            add(AppContext.fileUri(File(file.fileName.path), prIntent, context))
                        }
                    })
                    putExtra(Intent.EXTRA_TEXT, res.toString())
                    putExtra(Intent.EXTRA_HTML_TEXT, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        HtmlUtils.toHtml(res) else Html.toHtml(res))
                }
                val intent = Intent.createChooser(prIntent, context.getString(R.string.note)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
            }
        }
    }

    /**
     * Copies the text built from content and period to the clipboard instead of sharing it, with
     * title as the clip label.
     */
    override fun showMessage(title: String, content: String, period: CharSequence) =
        showNote(m_2.a1(content, period, "\n\n"), title)

    /**
     * A null category makes showItemTitle use the title of the mode at the record's minIndex.
     */
    override fun showItem(item: Record) = showItemTitle(item, null)

    /**
     * Shares a group of events under its category title, or nothing when that title is null. Two
     * or more events go into one message, each block being a category-prefixed line followed by
     * the event summary, with blocks separated by a blank line. A single event is shared through
     * showItemTitle with the category.
     */
    override fun showSchedule(g: ScheduleGroup) {

        val schedule = g.events
        val category = g.category.title ?: return
        if (schedule.size > 1) {
            val textBuilder = StringBuilder()
            schedule.forEachIndexed { idx, item ->
                if (idx != 0) textBuilder.append('\n').append('\n')
                textBuilder.append(
                        AppContext.asNote(category, m_2.S(item, context, ThemeCache.sizeMedium).toString())
                    )
                    .append('\n').append(TaskUtils.noteSummary(item))
            }
            sendText(m_2.E0().getSuffixText(),
                m_2.E0().getSymbolAt(schedule.size),
                textBuilder.toString())
        } else showItemTitle(schedule[0], category)
    }

    /**
     * p.maxIndex picks the record kind: 3 note, 5 task, 4 scheduled activity, 9 logged activity,
     * 11 timer. Any other code shares nothing. Each case also requires the matching class through
     * as?, so a record of another class is skipped.
     */
    override fun showItemTitle(p: Record, category: String?) {

        // The category falls back from the argument to the mode title at p.minIndex, then to an
        // empty string, so the subject prefix is never null.
        val categoryTitle = category ?: ModeRegistry.modeAt(p.minIndex)?.title ?: ""
        when (p.maxIndex) {

            // Note
            3 -> (p as? NoteEntry2)?.let { o ->
                sendText(
                    context.getString(R.string.note),
                    AppContext.asNote(categoryTitle, o.title),
                    o.getPlainText()
                )
            }

            // Task
            5 -> (p as? TaskEntry)?.let { j ->
                sendText(
                    context.getString(R.string.task),
                    AppContext.asNote(categoryTitle, TaskUtils.getStyledTitle(j, j.isDueNow(), TaskUtils.textColor, 200).toString()),
                    TaskUtils.noteSummary(j)
                )
            }

            // Scheduled activity
            4 -> (p as? ActSchEntry)?.let { h ->
                val title = context.getString(R.string.sch_act)
                // DateCache.textBuilder is a shared builder, so it is emptied first. Otherwise
                // text left over from an earlier use would lead the subject.
                val textBuilder = DateCache.textBuilder
                textBuilder.setLength(0)
                val schTitle = h.title
                if (!schTitle.isNullOrEmpty()) textBuilder.append(AppContext.limitChars(schTitle, 200)).append('\n')
                m_2.r(context, h, true, true)
                val builder = textBuilder.append('\n')
                m_2.n(context, h)
                sendText(
                    title,
                    AppContext.asNote(categoryTitle, builder.toString()),
                    TaskUtils.noteSummary(h)
                )
            }

            // Logged activity
            9 -> (p as? ActLogEntry)?.let { e ->
                val title = context.getString(R.string.log_act)
                val textBuilder = DateCache.textBuilder
                textBuilder.setLength(0)
                // A logged activity without a title is shared under its tag instead.
                val logTitle = if (e.title.isNullOrEmpty()) e.tag else e.title
                if (!logTitle.isNullOrEmpty()) textBuilder.append(AppContext.limitChars(logTitle, 200)).append('\n')
                m_2.q(context, e, true)
                sendText(
                    title,
                    AppContext.asNote(categoryTitle, textBuilder.append('\n').append(m_2.O(e)).toString()),
                    TaskUtils.noteSummary(e)
                )
            }

            // Timer
            11 -> (p as? PendingItem)?.let { r ->

                sendText(
                    context.getString(R.string.timer),
                    AppContext.asNote(categoryTitle, r.title),
                    context.run {
                        StringBuilder().apply {
                            append(context.getString(R.string.my_time_is)).append(' ')
                            // With reminderMode -1 the value is formatted as hours, minutes and
                            // seconds exactly as stored. Otherwise it is divided by 1000 before
                            // formatDurationDetailed, so 90000 becomes 90.
                            val sw = r.startTime
                            append(
                                if (r.reminderMode == -1) BidiFormatter.formatHourMinSec(sw)
                                else BidiFormatter.formatDurationDetailed(sw / 1000L, true, false, false)
                            )
                            // Lap times are added only in the -1 mode and only when summary has
                            // text. Summary "a\nb\nc" is trimmed, split on newlines and written as
                            // c, b, a, each followed by a newline.
                            if (r.reminderMode == -1 && !r.summary.isNullOrEmpty()) {
                                append('\n').append(context.getString(R.string.lap_times)).append('\n')
                                append(
                                    r.summary?.let { laps ->
                                        StringBuilder().apply {
                                            // Latest lap first
                                            laps.trim().split("\n").reversed().forEach {
                                                append(it).append('\n')
                                            }
                                        }.toString()
                                    } ?: ""
                                )
                            }
                        }.toString()
                    })
            }
        }
    }

    /**
     * Creates a record from shared text for the tab code: 3 note, 5 task, 4 scheduled activity, 9
     * logged activity, 0 category, 7 reminder, 11 timer. Each branch closes its input screen,
     * creates the record or opens a form for it, then moves its shortcut type to the front through
     * recordRecent. An unknown tab does nothing at all.
     */
    override fun showLabel(label: CharSequence?, tab: Int, title: String) {

        // markup stays null for a null or empty label. A CharSequence that is not Spanned is
        // wrapped in a SpannableStringBuilder first, so ReminderHelper.toMarkup always receives a
        // Spanned.
        val markup = label?.let {
            when {
                it.isNotEmpty() -> when (it) {
                    is Spanned -> ReminderHelper.toMarkup(it)
                    else -> ReminderHelper.toMarkup(SpannableStringBuilder(it))
                }
                else -> null
            }
        }
        // textPair keeps the raw title and markup. The scheduled and logged branches compare the
        // parsed title with textPair.first to see whether parsing left the title as given.
        val textPair = TextPair(title, markup)

        when (tab) {

            // Notes
            3 -> {
                AppContext.mainView().closeScreen(true, "NOTE_INPUT_VIEW")
                val pair = textPair.normalized()
                ReminderHelper.addNote(pair.first, pair.second)
                recordRecent("NEW_NOTE")
            }

            // Tasks
            5 -> {
                AppContext.mainView().closeScreen(true, "TASK_INPUT_VIEW")
                val pair = textPair.normalized()
                NavHelper.addTask(pair.first, pair.second, null, null, null)
                recordRecent("NEW_TASK")
            }

            // Scheduled activities
            4 -> {
                AppContext.mainView().closeScreen(true, "ACT_SCH_INPUT_VIEW")
                // When AppStartup.canCreate(4) is false no record is made, but the shortcut order
                // is still updated below.
                if (AppStartup.canCreate(4)) {
                    val h = RecurringRecordParser(context, title,
                        markup, ModeRegistry.currentMode())
                    try {
                        // Lines after the category separator: title, date, time, extra
                        val sepIdx = title.indexOf(" / ".trim())
                        // " / ".trim() is "/", so sepIdx is the first slash in title, or -1 when
                        // there is none, in which case substring(0) keeps the whole text. Any
                        // out-of-range line index or parse exception sends control to the catch.
                        val lines = h.text.substring(sepIdx + 1).split("\n").toTypedArray()
                        h.parseHeader(lines[1], lines[0])
                        val hasTitle = !h.entry.title.isNullOrEmpty()
                        val dateLine = lines[if (hasTitle) 1 else 0]
                        // A date line carrying a repeat is parsed as a recurrence, otherwise as a
                        // single date. All line indexes move up by one when the parsed header left
                        // no title.
                        if (!h.hasRepeat(dateLine)) h.parseDate(dateLine) else h.parseRepeat(dateLine)
                        h.parseTimes(lines[if (hasTitle) 2 else 1])
                        h.parseCategory(lines[(if (hasTitle) 1 else 0) + 1 + (if (h.entry.flags == 0) 1 else 0)])
                    } catch (e: Exception) {
                        // On any failure the whole parser text becomes the title, so a record is
                        // still added.
                        h.entry.title = h.text
                    }
                    val cr = h.entry
                    // Title and label are replaced by the normalized pair only when the title
                    // still equals the shared title. A title produced by parsing is kept.
                    if (cr.title == textPair.first) {
                        val pair = textPair.normalized()
                        cr.title = pair.first
                        cr.label = pair.second
                    }
                    TagDialogs.addTags(cr.title, cr.label)
                    NavHelper.addSchAct(cr)
                }
                recordRecent("NEW_ACT_SCH")
            }

            // Logged activities
            9 -> {
                AppContext.mainView().closeScreen(true, "ACT_LOG_INPUT_VIEW")
                if (AppStartup.canCreate(9)) {
                    val eh = TimedRecordParser(context, title,
                        markup, ModeRegistry.currentMode())
                    // ce is read right after parseHeader to decide whether a name was found, which
                    // shifts the line indexes.
                    val ce = eh.entry as ActLogEntry
                    try {
                        // Lines after the category separator: name, time, date
                        val sepIdx = title.indexOf(" / ".trim())
                        val lines = eh.text.substring(sepIdx + 1).split("\n").toTypedArray()
                        eh.parseHeader(lines[1], lines[0])
                        val hasName = !ce.title.isNullOrEmpty()
                        // With a name, the time is on lines[1] and the dates on lines[2]. Without
                        // a name, they move up to lines[0] and lines[1].
                        val dateLine = ReminderHelper.stripSpaces(lines[(if (hasName) 1 else 0) + 1]).toString()
                        val date: LocalDate
                        val endDate: LocalDate
                        // A line with no '-' is one medium-format date, used as both start and
                        // end. Otherwise the line is split on spaces, and AbstractRecordParser
                        // takes the start and end dates from the parts.
                        if (dateLine.indexOf('-') == -1) {
                            date = DateFormatHelper.mediumFormatter().parseLocalDate(dateLine)
                            endDate = date
                        } else {
                            val dates = dateLine.split(' ').toTypedArray()
                            date = AbstractRecordParser.parseStartDate(dates)
                            endDate = AbstractRecordParser.parseEndDate(dates)
                        }
                        val timeLine = lines[if (hasName) 1 else 0]
                        // A time line containing TaskUtils.groupSeparator is parsed against the
                        // start date alone. Any other time line is parsed as a range from date to
                        // endDate.
                        if (timeLine.contains(TaskUtils.groupSeparator)) eh.parseTimed(timeLine, date)
                        else eh.parseRange(timeLine, date, endDate)
                    } catch (e: Exception) {
                        ce.title = eh.text
                    }
                    if (ce.title == textPair.first) {
                        val pair = textPair.normalized()
                        ce.title = pair.first
                        ce.label = pair.second
                    }
                    TagDialogs.addTags(ce.title, ce.label)
                    // Unlike the scheduled branch, the logged activity is not added directly but
                    // opened in the new-event form.
                    PlannerUtils.openNewEventForm(ce)
                }
                recordRecent("NEW_ACT_LOG")
            }

            // Categories
            0 -> {
                AppContext.mainView().closeScreen(true, "CAT_INPUT_VIEW")
                val pair = textPair.normalized()
                // A category is only opened in its form, prefilled with the normalized title and
                // label.
                PlannerUtils.openNewCategoryForm(pair.first, pair.second)
                recordRecent("NEW_CAT")
            }

            // Reminders
            7 -> {
                AppContext.mainView().closeScreen(true, "REM_SMP_INPUT_VIEW")
                val localMillis = LocalMillis.of(DateCache.getToday())
                m_2.n0().setListener(OpenReminderTask(-1, localMillis, title))
                recordRecent("NEW_REM")
            }

            // Timer
            11 -> {
                AppContext.mainView().closeScreen(true, "TIMER_INPUT_VIEW")
                PlannerUtils.startTimer(title)
                recordRecent("NEW_TIMER")
            }
        }
    }

    /**
     * Shares a single attachment under its own MIME type, with the chooser titled by its file
     * name.
     */
    override fun showFile(file: AttachedFile) {

        val prIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = file.mimeType
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_STREAM, AppContext.fileUri(File(file.fileName.path), this, context))
        }
        val intent = Intent.createChooser(prIntent, file.getFileName()).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Copies content to the clipboard with title as the clip label, then shows a toast. When the
     * clipboard service is not a ClipboardManager, nothing is copied and no toast appears.
     */
    override fun showNote(content: CharSequence, title: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE)
                as? ClipboardManager)?.apply {
            setPrimaryClip(ClipData.newPlainText(title, content))
            DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getAddressText())
        }
    }

    /**
     * Writes export data to a cache file and shares it. ext picks the MIME type (html, csv,
     * otherwise plain text), and tab picks the name. For example, tab 9 with ext "csv" gives
     * time_planner_logged_activities_<timestamp>.csv. Tabs other than 4, 9 and 5 are named as
     * notes.
     */
    override fun showDialog(tab: Int, data: String, ext: String) {

        // Share data
        val prIntent = Intent(Intent.ACTION_SEND)
        prIntent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            type = when (ext) {
                "html" -> "text/html"
                "csv" -> "text/csv"
                else -> "text/plain"
            }
            val fileName = "time_planner_" + when (tab) {
                4 -> "scheduled_activities"
                9 -> "logged_activities"
                5 -> "tasks"
                else -> "notes"
            } + "_" + DateFormatter.currentTimestamp() + "." + ext
            putExtra(Intent.EXTRA_SUBJECT, fileName)
            val file = FileUtils.getCacheFile(context, fileName)
            val flushTask = FlushTask()
            try {
                FileOutputStream(file).use {
                    // toByteArray with no argument encodes as UTF-8.
                    it.write(data.toByteArray())
                    it.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // On a write failure the FlushTask runs, and the return leaves showDialog
                // entirely, so no chooser is started.
                flushTask.run()
                return
            }
            putExtra(Intent.EXTRA_STREAM, AppContext.fileUri(file, prIntent, context))
        }
        val intent = Intent.createChooser(prIntent, context.getString(
            when (tab) {
                4 -> R.string.export_sch_acts
                9 -> R.string.export_log_acts
                5 -> R.string.export_tasks
                else -> R.string.export_notes
            })).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }

    /**
     * Opens an attachment for viewing. A missing file returns without a toast. When no app can
     * view the type, a toast reports it instead of an exception escaping.
     */
    override fun showAttachment(info: AttachedFile) {

        val intent = Intent()
        intent.apply {
            action = Intent.ACTION_VIEW
            // Assigning flags replaces any earlier flags rather than adding to them.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val file = File(info.fileName.path)
            if (!file.exists()) return
            // setDataAndType is needed because setData and setType each clear the other.
            setDataAndType(AppContext.fileUri(file, this, context), info.mimeType)
            try {
                context.startActivity(this)
            } catch (e: ActivityNotFoundException) {
                DialogHelper.showToast(TaskUtils.getToastPresenter(), context.getString(R.string.error_no_app_open_file))
            }
        }
    }

    /**
     * Copies a text form of the record to the clipboard under the note label: a category's note, a
     * timer description or an event summary. A blank category note becomes an empty string that is
     * still copied. Branches are checked in order, so the first matching type wins, and other
     * record types copy nothing.
     */
    override fun showRecord(p: Record) {

        val title = context.getString(R.string.note)
        val content = when (p) {
            is CategoryEntry -> p.note.let {
                if (it.isNullOrBlank()) "" else ReminderHelper.removeCData(it)
            }
            is PendingItem -> AppContext.describeTimer(p)
            is Event -> TaskUtils.noteSummary(p)
            else -> null
        }
        if (content != null) showNote(content, title)
    }

    /**
     * Shares an invitation message whose text is share_mail formatted with the store URL followed
     * directly by app_id.
     */
    override fun refreshView() {

        val intent = Intent(Intent.ACTION_SEND)
        intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_mail_subject))
            putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_mail, context.getString(R.string.store_market_url)
                    + context.getString(R.string.app_id)
                ))
        }
        val prIntent = Intent.createChooser(intent, context.getString(R.string.share))
        prIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (prIntent.resolveActivity(context.packageManager) != null) context.startActivity(prIntent)
    }

    companion object {

        /**
         * Splits a "parent / child" title at the first " / ". When the parent equals the title of
         * a user mode, that mode's id is stored in lastParentId and the child is returned.
         * Otherwise, or when there is no separator, the input comes back unchanged. For example,
         * "Work / Email" with a mode titled Work returns "Email".
         */
        @JvmStatic
        fun extractTag(target: String): String {
            val title = target
            val prSep = title.indexOf(" / ")
            if (prSep != -1) {
                val parentTitle = title.substring(0, prSep)
                // The +3 skips the three characters of " / ".
                val childTitle = title.substring(prSep + 3)
                ModeRegistry.userModes.entries.forEach { c ->
                    if (parentTitle == c.title) {
                        SettingsKeys.lastParentId.set(c.id)
                        // The first matching mode wins, and later modes with the same title are
                        // not checked.
                        return childTitle
                    }
                }
            }
            return title
        }
    }
}
