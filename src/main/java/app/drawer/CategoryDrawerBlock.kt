/*
 * Shows and edits one category's details inside a drawer panel, driven by a presenter fetched from
 * a registry and attached to this view when the block is built. The presenter's entry pair is the
 * shared state read by almost every method: first holds nullable CategoryStats, second the
 * CategoryEntry. refreshHeader fills the panel in a fixed order, and the click, long-click and
 * switch handlers route user actions by view id to pickers, dialogs, other presenters or the
 * logging model. onAttachContent and onDetach add and remove every listener as a pair, and
 * saveState and onRestoreState carry only the category id across recreation.
 */
package app.drawer

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.assetpack.TaskUtils
import app.core.AppContext
import app.drawable.AppSpannable
import app.icons.IconLoader
import app.export.PendingEntryBatcher
import app.format.DateFormatHelper
import app.dialog.DialogHelper
import app.presenter.DetailPresenter3
import app.presenter.ReminderHelper
import app.schedule.CategoryEntry
import app.schedule.CategoryStats
import app.schedule.EntryPair
import app.schedule.ModeRegistry
import app.schedule.ScheduleGroup
import app.schedule.TaskGroup
import app.settings.DateCache
import app.settings.SettingsKeys
import app.ui3.SortView
import app.ui4.TaskListView
import androidx.activity.m_2
import androidx.core.view.isVisible
import com.brariria.timeplanner.R
import com.galberen.androidcore.widgets.CustomSafeSwitch
import com.galberen.androidcore.widgets.CustomDrawerLayout
import java.util.Locale
import org.joda.time.format.DateTimeFormat
import sort.NotificationHelper

class CategoryDrawerBlock(
    drawerLayout: CustomDrawerLayout,
    containerLayout: LinearLayout
) : DrawerListBase(
    drawerLayout,
    containerLayout
), SortView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    /**
     * The presenter is looked up under "CAT_PARAMS_PRES" and cast to the non-null
     * DetailPresenter3, so construction throws if the lookup yields null or another type.
     */
    @JvmField val presenter = m_2.o0().get(
        "CAT_PARAMS_PRES", null
    ) as DetailPresenter3

    /* View */
    private val headerContainer = contentView.findViewById<View>(R.id.drawer_cat_header_container)
    private val nameField = contentView.findViewById<TextView>(R.id.drawer_name_field)
    private val numTasks = contentView.findViewById<TextView>(R.id.drawer_info_num_tasks)
    private val numSchActs = contentView.findViewById<TextView>(R.id.drawer_info_num_sch_acts)
    /**
     * Visibility is decided once, at construction, from the setting; updateStats then fills this
     * count only while it is visible.
     */
    private val numLogActs = contentView.findViewById<TextView>(R.id.drawer_info_num_log_acts)
        .apply { isVisible = SettingsKeys.actLoggingModule.get() }
    private val numNotes = contentView.findViewById<TextView>(R.id.drawer_info_num_notes)
    private val numAttachments = contentView.findViewById<TextView>(R.id.drawer_info_num_attachments)
    private val catParamsField = contentView.findViewById<TextView>(R.id.drawer_cat_params_field)
    private val catParamsContainer = contentView.findViewById<View>(R.id.drawer_cat_params_container)
    private val iconField = contentView.findViewById<TextView>(R.id.drawer_icon_field)
    private val iconFileButton = contentView.findViewById<ImageView>(R.id.drawer_icon_file_button)
    private val colorField = contentView.findViewById<TextView>(R.id.drawer_color_field)
    private val colorPaletteButton = contentView.findViewById<ImageView>(R.id.drawer_color_palette_button)
    private val catRename = contentView.findViewById<View>(R.id.drawer_cat_rename)
    private val descriptionContainer = contentView.findViewById<View>(R.id.drawer_description_container)
    private val descriptionField = contentView.findViewById<TextView>(R.id.drawer_description_field)
    /**
     * Hidden unless loggingModule is on; updateMergeSwitch does nothing while it is hidden.
     */
    private val mergeSwitch = contentView.findViewById<CustomSafeSwitch>(R.id.drawer_merge_switch)
        .apply { isVisible = SettingsKeys.loggingModule.get() }
    /**
     * Keyed to the same setting as numLogActs; updateRemOfCat skips all of its work while this
     * container is hidden.
     */
    private val remOfCatContainer = contentView.findViewById<View>(R.id.frag_rem_of_cat_container)
        .apply { isVisible = SettingsKeys.actLoggingModule.get() }
    private val remOfCatField = contentView.findViewById<TextView>(R.id.frag_rem_of_cat_field)
    private val remOfCatSwitch = contentView.findViewById<CustomSafeSwitch>(R.id.frag_rem_of_cat_switch)
    private val creationDate = contentView.findViewById<TextView>(R.id.drawer_info_creation_date)
    private val catArchive = contentView.findViewById<View>(R.id.drawer_cat_archive)
    private val catDelete = contentView.findViewById<View>(R.id.drawer_cat_delete)

    /**
     * Registers with the presenter only after every view field above has been looked up; onDetach
     * undoes this with detachView.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * The same id is written under "DRAWER_ID" by saveState.
     */
    override fun getComponentId(): String = "CAT_PARAMS_VIEW"

    /**
     * Inflated with attachToRoot false, so the caller adds the layout to its parent.
     */
    override fun createContentView(): LinearLayout {
        val layout = LayoutInflater.from(this.context)
            .inflate(R.layout.block_drawer_cat, container, false) as LinearLayout
        layout.findViewById<ViewGroup>(R.id.drawer_scroll_container).layoutTransition =
            LayoutTransition().apply {
                // CHANGING is not on by default; enabling it animates size changes of the scroll
                // container, such as catParamsContainer being shown or hidden.
                enableTransitionType(LayoutTransition.CHANGING)
            }
        return layout
    }

    /**
     * Clicks go to onClick, long clicks on numTasks and descriptionContainer go to onLongClick,
     * and both switches go to onCheckedChanged, all chosen by view id.
     */
    override fun onAttachContent() {
        container.apply {
            setOnClickListener(this@CategoryDrawerBlock)
        }
        numTasks.apply {
            setOnClickListener(this@CategoryDrawerBlock)
            setOnLongClickListener (this@CategoryDrawerBlock)
        }
        numSchActs.setOnClickListener(this)
        numLogActs.setOnClickListener(this)
        numNotes.setOnClickListener(this)
        numAttachments.setOnClickListener(this)
        catParamsField.setOnClickListener(this)
        iconField.setOnClickListener(this)
        iconFileButton.setOnClickListener(this)
        colorField.setOnClickListener(this)
        colorPaletteButton.setOnClickListener(this)
        catRename.setOnClickListener(this)
        descriptionContainer.apply {
            setOnClickListener(this@CategoryDrawerBlock)
            setOnLongClickListener(this@CategoryDrawerBlock)
        }
        mergeSwitch.setOnCheckedChangeListener(this)
        remOfCatField.setOnClickListener(this)
        remOfCatSwitch.setOnCheckedChangeListener(this)
        creationDate.setOnClickListener(this)
        catArchive.setOnClickListener(this)
        catDelete.setOnClickListener(this)
    }

    /**
     * Clears every listener set in onAttachContent, then detaches from the presenter so later
     * presenter calls cannot reach this view.
     */
    override fun onDetach() {
        container.setOnClickListener(null)
        numTasks.apply {
            setOnClickListener(null)
            setOnLongClickListener(null)
        }
        numSchActs.setOnClickListener(null)
        numLogActs.setOnClickListener(null)
        numNotes.setOnClickListener(null)
        numAttachments.setOnClickListener(null)
        catParamsField.setOnClickListener(null)
        iconField.setOnClickListener(null)
        iconFileButton.setOnClickListener(null)
        colorField.setOnClickListener(null)
        colorPaletteButton.setOnClickListener(null)
        catRename.setOnClickListener(null)
        descriptionContainer.apply {
            setOnClickListener(null)
            setOnLongClickListener(null)
        }
        mergeSwitch.setOnCheckedChangeListener(null)
        remOfCatField.setOnClickListener(null)
        remOfCatSwitch.setOnCheckedChangeListener(null)
        creationDate.setOnClickListener(null)
        catArchive.setOnClickListener(null)
        catDelete.setOnClickListener(null)

        presenter.detachView(this)
    }

    override fun onDestroy() {
        presenter.onDestroy()
    }

    /**
     * The list mode is the category id; it throws if entry.second is not a CategoryEntry.
     */
    override fun getListMode(): Int {
        return (presenter.entry.second as CategoryEntry).id
    }

    /**
     * Order matters: updateControlVisibility runs after updateParamsVisibility, so when no
     * "CONTROL_VIEW" fragment exists it hides catParamsContainer even if the expanded setting is
     * on.
     */
    override fun refreshHeader() {
        updateStats()
        updateParamsVisibility()
        bindCategory()
        updateMergeSwitch()
        updateRemOfCat()
        updateControlVisibility()
    }

    /**
     * When stats are null, as right after onRestoreState, nothing is written and the previous
     * texts remain.
     */
    override fun updateStats() {
        (presenter.entry.first as CategoryStats?)?.let { data ->
            numTasks.text = m_2.E0().getSpan(data.allTasks, data.completedTasks)
            numSchActs.text = m_2.E0().getCodeAt(data.schActs)
            if (numLogActs.isVisible) {
                numLogActs.text = m_2.E0().getLogActCountAt(data.logActs)
            }
            numNotes.text = m_2.E0().getStringAt(data.notes)
            numAttachments.text = m_2.E0().getTextAt(data.attachments)

            // Formats the creation date as a long date in the device's default locale.
            creationDate.text = DateFormatHelper.format(
                DateTimeFormat.longDate().withLocale(Locale.getDefault()), data.createdDate
            )
        }
    }

    /**
     * Both branches set the same tune icon. Only the rotation argument given to the down-arrow
     * icon differs: 180 when expanded and 0 when collapsed. The container's visibility follows the
     * setting.
     */
    override fun updateParamsVisibility() {
        if (SettingsKeys.isCatParamsExpanded.get()) {
            catParamsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.loadIcon(this.context, IconLoader.instance, R.drawable.icb_cat_tune,
                    TaskUtils.attachmentIconColor,0),
                null,
                IconLoader.getTinted(this.context.resources, R.drawable.icb_down,
                    TaskUtils.attachmentIconColor, 180),
                null
            )
            catParamsContainer.isVisible = true
        } else {
            catParamsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.loadIcon(this.context, IconLoader.instance, R.drawable.icb_cat_tune,
                    TaskUtils.attachmentIconColor,0),
                null,
                IconLoader.getTinted(this.context.resources, R.drawable.icb_down,
                    TaskUtils.attachmentIconColor, 0),
                null
            )
            catParamsContainer.isVisible = false
        }
    }

    override fun bindCategory() {
        val category = (presenter.entry.second as CategoryEntry)

        // The header background is built from the category colour and 0.25f.
        headerContainer.setBackgroundColor(m_2.l(category.getColor(), 0.25f))
        nameField.text = category.title
        nameField.setCompoundDrawablesWithIntrinsicBounds(
            m_2.Z(category, nameField.context), null, null, null
        )
        iconField.setCompoundDrawablesWithIntrinsicBounds(
            m_2.Z(category, this.context),
            null,
            IconLoader.loadIcon(this.context, IconLoader.instance, R.drawable.icb_grid,
            TaskUtils.attachmentIconColor, 0),
            null
        )
        colorField.apply {
            val color = category.getColor()
            setCompoundDrawablesWithIntrinsicBounds(
                TaskUtils.getTintedDrawable(context, R.drawable.indicator_color_selected, color),
                null,
                IconLoader.getTinted(this.context.resources, R.drawable.icb_color_list,
                    TaskUtils.attachmentIconColor, 0),
                null
            )
            text = m_2.E0().getSymbolLabelAt(color)
        }

        // A null or blank note shows the add-description prompt in textColor. Any other note is
        // parsed into spans and shown in primaryTextColor.
        category.note.let { note ->
            if (note.isNullOrBlank()) {
                descriptionField.setTextColor(TaskUtils.textColor)
                descriptionField.setText(R.string.add_description)
            } else {
                descriptionField.setTextColor(TaskUtils.primaryTextColor)
                descriptionField.text = ReminderHelper.parseFormattedSpans(note)
            }
        }
    }

    override fun updateMergeSwitch() {
        if (mergeSwitch.isVisible) {
            // The switch mirrors the stored expanded flag, not whatever the user last toggled.
            mergeSwitch.setCheckedSafe((presenter.entry.second as CategoryEntry).expanded)
        }
    }

    override fun updateRemOfCat() {
        if (remOfCatContainer.isVisible) {
            (presenter.entry.second as CategoryEntry).let {
                remOfCatField.setCompoundDrawablesWithIntrinsicBounds(
                    NotificationHelper.getStatusIconRes(it.iconId), 0, 0, 0
                )
                remOfCatField.text = m_2.p0(it, this.remOfCatField.context)
                // Full opacity when the category has rules, 0.6 otherwise; the switch below
                // mirrors the same hasRules result.
                remOfCatField.alpha = if (it.hasRules()) 1.0f
                else 0.6f
                remOfCatSwitch.setCheckedSafe(it.hasRules())
            }
        }
    }

    override fun updateControlVisibility() {
        // Archive, delete and the params row appear only while a fragment tagged "CONTROL_VIEW" is
        // found. Archive also needs archiveModule, and the params container follows the expanded
        // setting, which matches updateParamsVisibility.
        if (AppContext.getComponentRegistry().fragmentTx.findFragmentByTag("CONTROL_VIEW") != null) {
            catArchive.isVisible = SettingsKeys.archiveModule.get()
            catDelete.isVisible = true

            catParamsField.isVisible = true
            catParamsContainer.isVisible = SettingsKeys.isCatParamsExpanded.get()
        } else {
            catArchive.isVisible = false
            catDelete.isVisible = false

            catParamsField.isVisible = false
            catParamsContainer.isVisible = false
        }
    }

    /**
     * Returns true for the two handled ids even when nothing is shown, and false for any other
     * view so default long-click handling continues.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.drawer_description_container -> {
                val note = (presenter.entry.second as CategoryEntry).note
                // Copying happens only for a non-blank note, but the long click is still consumed
                // when the note is blank.
                if (!note.isNullOrBlank()) {
                    m_2.t0().showRecord(presenter.entry.second as CategoryEntry)
                }
            }
            // With null stats no dialog appears, but the long click is still consumed.
            R.id.drawer_info_num_tasks -> {
                (presenter.entry.first as CategoryStats?)?.let { data ->
                    DialogHelper.show(
                        TaskUtils.getToastPresenter(),
                        buildMultiSpannable(
                            this@CategoryDrawerBlock.context, data
                        ), null, 6
                    )
                }
            }
            else -> { return false }
        }
        return true
    }

    /**
     * Builds three lines in the shared DateCache.textBuilder, which setLength(0) clears first so
     * leftovers from other users are dropped. Span offsets are taken from the builder's length
     * just before each part is appended. For example, a five-character heading gives firstStart 6
     * (heading plus newline). A three-character label then gives secondStart 6+3+2 = 11, and a
     * count of "07" is bolded over 11 to 13.
     */
    private fun buildMultiSpannable(context: Context, data: CategoryStats): SpannableString {
        with(DateCache.textBuilder) {
            setLength(0)
            val a = ReminderHelper.formatTwoDigits(data.allTasks)
            val b = ReminderHelper.formatTwoDigits(data.completedTasks)

            append(context.getString(R.string.num_tasks))
            append('\n')
            val firstStart = this.length
            append(context.getString(R.string.all_tasks))
            append(':')
            append(' ')
            val secondStart = this.length
            append(a)
            append('\n')
            append(context.getString(R.string.completed_tasks))
            append(':')
            append(' ')
            val thirdStart = this.length
            append(b)

            // The SpannableString copies the builder's text, so later reuse of the builder does
            // not alter the returned value.
            return SpannableString(toString()).also {
                // The label-size span covers the heading and its trailing newline.
                it.setSpan(AppSpannable.LABEL_SIZE, 0, firstStart, SPAN_EXCLUSIVE_EXCLUSIVE)
                it.setSpan(StyleSpan(Typeface.BOLD), secondStart, secondStart + a.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                // The last bold span runs to the end of the text, which is thirdStart plus the
                // length of b.
                it.setSpan(StyleSpan(Typeface.BOLD), thirdStart, it.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Each stats count forwards the category to the main presenter's attached view. The nullable
     * cast makes a missing view a no-op, but a view that is not a TaskListView throws.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.drawer_info_num_tasks -> {
                (AppContext.getMainPresenter().getAttachedView() as TaskListView?)?.showTaskDelete(presenter.entry.second as CategoryEntry)
            }
            R.id.drawer_info_num_sch_acts -> {
                (AppContext.getMainPresenter().getAttachedView() as TaskListView?)?.showTaskEditor(presenter.entry.second as CategoryEntry)
            }
            R.id.drawer_info_num_log_acts -> {
                (AppContext.getMainPresenter().getAttachedView() as TaskListView?)?.showTaskShare(presenter.entry.second as CategoryEntry)
            }
            R.id.drawer_info_num_notes -> {
                (AppContext.getMainPresenter().getAttachedView() as TaskListView?)?.showTaskOptions(
                    presenter.entry.second as CategoryEntry
                )
            }
            R.id.drawer_info_num_attachments -> {
                (AppContext.getMainPresenter().getAttachedView() as TaskListView?)?.showTaskStatus(
                    presenter.entry.second as CategoryEntry
                )
            }
            R.id.drawer_cat_params_field -> {
                // After m_2.B1 is handed the expanded setting, the refresh goes through the
                // presenter's attached view, so nothing is redrawn when no view is attached.
                m_2.B1(SettingsKeys.isCatParamsExpanded)
                presenter.getAttachedView()?.updateParamsVisibility()
            }
            R.id.drawer_icon_field -> {
                m_2.Q().showIconPicker(presenter.entry.second as CategoryEntry)
            }
            R.id.drawer_icon_file_button -> {
                // Unpaid users get a snackbar instead of the image picker, which otherwise
                // receives the category id.
                if (TaskUtils.isUnpaid()) {
                    TaskUtils.getSnackPresenter().showProSnack()
                } else {
                    m_2.A0().pickImageFor(
                        (presenter.entry.second as CategoryEntry).id
                    )
                }
            }
            R.id.drawer_color_field -> {
                m_2.Q().showColorPicker(
                    (presenter.entry.second as CategoryEntry)
                )
            }
            R.id.drawer_color_palette_button -> {
                m_2.Q().showColorPalette(
                    (presenter.entry.second as CategoryEntry)
                )
            }
            R.id.drawer_cat_rename -> {
                m_2.Q().showRename(
                    (presenter.entry.second as CategoryEntry)
                )
            }
            R.id.drawer_description_container -> {
                (presenter.entry.second as CategoryEntry).let {
                    // The category id is widened to Long for the form, with 0, -1 and the title
                    // and note passed alongside.
                    ReminderHelper.openAttachmentForm(
                        0, it.id.toLong(), -1, it.title, it.note, null, null
                    )
                }
            }
            // Deletion prefers the detail presenter. Without it, the secondary presenter's list
            // state has its selection set to the entry at this category's index, then
            // m_2.Q().setTitleRes is called with 8. With neither presenter, the click does
            // nothing.
            R.id.drawer_cat_delete -> {
                val categoryPresenter = AppContext.getDetailPresenter()
                if (categoryPresenter != null) {
                    categoryPresenter.requestDelete(
                        (presenter.entry.second as CategoryEntry)
                    )
                } else {
                    AppContext.getSecondaryDetailPresenter()?.let {
                        val category = presenter.entry.second as CategoryEntry
                        val listState = it.state
                        val categories = listState.categories
                        listState.selected = categories.getAt(categories.indexOfId(category.id))
                        m_2.Q().setTitleRes(8)
                    }
                }
            }
            R.id.drawer_cat_archive -> {
                (presenter.entry.second as CategoryEntry).let {
                    // Unpaid users are offered the upgrade instead of the archive dialog.
                    if (TaskUtils.isUnpaid()) {
                        m_2.Q().showProOffer()
                    } else {
                        m_2.Q().showArchive(it)
                    }
                }
            }
            R.id.frag_rem_of_cat_field -> {
                val parent = (presenter.entry.second as CategoryEntry).parent
                // A parent with its flag set is dispatched. A missing parent, or one without the
                // flag, falls back to saving through the presenter.
                if (parent != null && parent.isFlagSet()) ReminderHelper.dispatchTask(parent)
                else presenter.onSaveClicked()
            }
            R.id.drawer_info_creation_date -> {
                DialogHelper.show(
                    TaskUtils.getToastPresenter(), m_2.E0().getSubtitle(), null, 6
                )
            }
        }
    }

    /**
     * Both switches act on the stored state, not isChecked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.drawer_merge_switch -> {
                TaskUtils.getSnackPresenter().dismiss()

                val category = (presenter.entry.second as CategoryEntry)

                ReminderHelper.getCatModel().apply {
                    // The flag is flipped from its stored value and the new value is passed to the
                    // reporter, so the switch and the flag agree only while they agreed before the
                    // toggle.
                    category.expanded = category.expanded.not()
                    PendingEntryBatcher.getCatReporter().setExpandedFlag(
                        category.id, category.expanded
                    )
                }

                val thisId = category.id
                ReminderHelper.getLoggingModel().apply {
                    taskList.itemList.apply {
                        // Walks from the last index down so that, if a removal shrinks itemList,
                        // indices not yet visited stay valid. For example, with matches at 0 and
                        // 2, removing 2 first leaves index 0 unchanged.
                        for (i in lastIndex downTo 0) {
                            with(get(i)) {
                                if (getCategoryLevel() == thisId) {
                                    when {
                                        this is ScheduleGroup -> {
                                            // An active schedule group is processed with false
                                            // before it leaves the list; inactive ones are only
                                            // removed.
                                            if (this.isActive()) processTask(this, false)
                                            taskList.removeGroup(this)
                                        }
                                        this is TaskGroup -> {
                                            taskList.removeTask(this)
                                        }
                                        else -> Unit
                                    }
                                }
                            }
                        }
                    }

                    // Runs once after the loop, so related tasks are cancelled and a refresh is
                    // scheduled after every matching item is gone.
                    cancelRelatedTasks(category, false)
                    scheduleRefresh()
                }

                // Re-reads the flag through the presenter's attached view, so the switch shows the
                // stored value.
                presenter.getAttachedView()?.updateMergeSwitch()
            }
            R.id.frag_rem_of_cat_switch -> {
                // Any toggle of the reminder switch simply saves through the presenter.
                presenter.onSaveClicked()
            }
        }
    }

    override fun saveState(outState: Bundle) {
        // Only the drawer id and the category id are saved; stats are not.
        outState.putString("DRAWER_ID", "CAT_PARAMS_VIEW")
        outState.putInt("ID", getListMode())
    }

    override fun onRestoreState(aInState: Bundle) {
        // The restored entry has null stats, so updateStats shows nothing new until the
        // presenter's entry is replaced with stats. modeOrDefault resolves the saved id to a
        // category.
        presenter.entry = EntryPair(null, ModeRegistry.modeOrDefault(aInState.getInt("ID")))
    }
}
