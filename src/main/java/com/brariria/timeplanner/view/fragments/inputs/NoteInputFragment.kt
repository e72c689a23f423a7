/*
 * Shows a note in a rich text editor that switches between a read-only view mode and an edit mode,
 * with a formatting bar, an optional title and parent-category header, and an attachment grid.
 * onCreate gets the note presenter and its attachment presenter, onCreateView inflates the editor
 * and wires the format toggles, and onActivityCreated attaches both presenters and builds their
 * state from the arguments or a saved bundle. The shared notePresenter.state decides everything
 * else: its done flag selects edit mode, which sets focusability, link handling, menu items and
 * toolbar visibility. onSaveInstanceState writes the same keys that onActivityCreated reads back,
 * and onRelease destroys both presenters.
 */
package com.brariria.timeplanner.view.fragments.inputs

import android.os.Bundle
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.m_2
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import app.ui.AttachmentGrid
import app.ui.BitmapLoadTask
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.brariria.timeplanner.widgets.editor.RichEditText
import com.google.android.material.button.MaterialButton
import com.galberen.androidcore.widgets.div.DivLinearLayout
import comparators.AttachmentComparator
import app.core.AppContext
import app.ui2.TextViewAction
import filters.InputFilters
import app.util3.KeyboardUtils
import app.schedule.AttachedFile
import app.schedule.CategoryEntry
import app.schedule.EntryRegistry
import app.schedule.NoteEntry2
import app.parcel2.SimpleParcel
import app.presenter.AttachmentInputPresenter
import app.presenter.AttachmentState
import app.presenter.ItemListPresenter
import app.presenter.ReminderHelper
import app.presenter.ScheduleEntry
import app.presenter.ViewAction
import app.presenter.ViewRefresher
import app.assetpack.TaskUtils
import app.settings.SettingsKeys
import app.settings.ThemeCache
import app.export.AttachmentController
import app.ui3.RefreshListener
import app.ui3.TaskListView
import java.io.File
import java.util.ArrayList
import kotlin.math.ceil

/**
 * A Fragment for note adding
 */
class NoteInputFragment : BaseInputFragment(),
        MaterialButton.OnCheckedChangeListener,
        View.OnClickListener,
        TextViewAction,
        View.OnFocusChangeListener,
        TaskListView,
        RefreshListener {

    /**
     * Set in onCreate. Any access before that, such as a callback firing before onCreate, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notePresenter: AttachmentInputPresenter

    override fun getIndex(): Int
        = 3

    /**
     * The view fields stay null until onCreateView runs, so every use goes through a null-safe
     * call.
     */
    private var editorContainer: LinearLayout? = null
    private var editor: RichEditText? = null
    private var formatBlock: LinearLayout? = null

    private var toolbarContainer: LinearLayout? = null
    private var toolbarView: View? = null

    /**
     * Obtained from notePresenter.getInputPresenter(), so it is assigned after notePresenter in
     * onCreate.
     */
    private lateinit var attachPresenter: ItemListPresenter
    private var formatButton: MaterialButton? = null

    /**
     * Holds the editor's movement method from onCreateView, before any LinkMovementMethod replaces
     * it. setLinksEnabled(false) puts it back.
     */
    private var defaultMovementMethod: MovementMethod? = null
    /**
     * Created only when state.mode is not 0. While it is null, refreshAttachments returns at once.
     */
    private var attachmentsAdapter: AttachmentGrid? = null

    ///////////////////////////////////////////////////////////////////////////
    // Override methods
    ///////////////////////////////////////////////////////////////////////////
    override fun onBackPressed(): Boolean {
        // Passes 1 to setResultIfChanged and returns its Boolean as the back-press result. The
        // home button passes 0 for the same check.
        return notePresenter.setResultIfChanged(1)
    }

    override fun updateTitleText() {
        updateBoldText()
        // endStep is the current entry of a repeating note. When it or the title field is missing,
        // the title text is left as it is.
        val entry = notePresenter.state.endStep
        val titleField = inputField
        if (entry != null && titleField != null) titleField.setText(entry.title)
    }

    override fun onCheckedChanged(button: MaterialButton, visible: Boolean) {
        // In view mode the toggle is ignored, so the format block stays hidden there whatever the
        // button's checked state.
        if (!notePresenter.state.done) return

        formatBlock?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mainActivity = activity as? MainActivity
        // The toolbar block is inflated with attachToRoot false. setMenuVisibility adds it to and
        // removes it from this container later.
        toolbarContainer = mainActivity?.toolbarLayout
        toolbarView = activity?.layoutInflater?.inflate(
            R.layout.block_toolbar_note, toolbarContainer, false
        )

        formatButton = toolbarView?.findViewById(R.id.toolbar_format_button)
        formatButton?.addOnCheckedChangeListener(this)
        // Both presenters are attached before their state is built, so a refresh that
        // setAttachments triggers can already reach this view.
        notePresenter.attachView(this)
        attachPresenter.attachView(this)

        val args = requireArguments()

        // Initial state from arguments
        if (savedInstanceState == null) {
            // MODE 2 means the arguments carry a NoteEntry2 parcel. Other modes carry plain
            // strings.
            val repeat = args.getInt("MODE") == 2
            val initialAttachments = ReminderHelper
                .getCategoriesFromBundle("INITIAL_ATTACHMENTS", args) ?: ArrayList()
            val currentAttachments = if (repeat) {
                m_2.v1(initialAttachments)
            } else {
                ReminderHelper.getCategoriesFromBundle("CURRENT_ATTACHMENTS", args) ?: ArrayList()
            }

            if (repeat) {
                // c is a separate NoteEntry2, so later assignments to c.title or c.text leave i
                // unchanged. The state gets both as its initial and current entry.
                val i = args.getParcelable<SimpleParcel?>("INITIAL")?.data ?: NoteEntry2()
                val c = NoteEntry2()
                c.id = i.id
                c.parentId = i.parentId
                c.title = i.title
                c.text = i.text
                c.extra = i.extra
                // A copy without an id is a new entry, so it opens in edit mode and scrolls. For
                // example, an empty NoteEntry2() gives done = true.
                val done = !c.hasId()
                restoreFormState(args, i, c, args.getInt("POS", -1),
                    done = done,
                    scroll = done
                )
            } else {
                val i: String = args.getString("INITIAL", "")
                // A plain note with no initial text and no attachments starts in edit mode. Either
                // one opens it in view mode.
                val done = i.isEmpty() && currentAttachments.isEmpty()
                restoreFormState(args, null, null, -1,
                        i, i, done, done
                )
            }
            setAttachments(args, initialAttachments, currentAttachments)
            // Checking the format button here fires onCheckedChanged, which shows the format block
            // only when state.done is already true.
            formatButton?.isChecked = true
        } else {
            // After recreation, the entries, strings and done flag come from the saved bundle
            // written by onSaveInstanceState. POS and NEW still come from the arguments.
            restoreFormState(args,
                savedInstanceState.getParcelable<SimpleParcel?>("INITIAL")?.data,
                savedInstanceState.getParcelable<SimpleParcel?>("CURRENT")?.data,
                args.getInt("POS", -1),
                savedInstanceState.getString("INITIAL"),
                savedInstanceState.getString("CURRENT"),
                savedInstanceState.getBoolean("STATE"),
                args.getBoolean("NEW")
            )
            // Initial attachments always come from the arguments. The current list comes from the
            // saved bundle, and is empty if it was not saved, as happens in mode 0.
            setAttachments(args,
                ReminderHelper.getCategoriesFromBundle("INITIAL_ATTACHMENTS", args) ?: ArrayList(),
                ReminderHelper.getCategoriesFromBundle("CURRENT_ATTACHMENTS", savedInstanceState)
                        ?: ArrayList()
            )
        }

        // Init toolbar
        if (!notePresenter.state.isRepeating()) toolbarView?.visibility = View.VISIBLE

        // Repeating Note
        if (notePresenter.state.isRepeating()) {
            // Builds the header for a repeating note. The title block goes in at index 0 and the
            // parent field at index 1, so both sit above the editor.
            activity?.layoutInflater?.let { inflater ->
                val inputBlock = inflater.inflate(
                    R.layout.block_header_input, editorContainer, false
                )
                (inputBlock.findViewById<View>(R.id.emblem_img) as? ImageView)?.setImageResource(
                    R.drawable.icb_note
                )
                val newInputField =
                    inputBlock.findViewById<AppCompatMultiAutoCompleteTextView?>(
                        R.id.input_field
                    )
                if (newInputField != null) {
                    m_2.K0(newInputField, getString(R.string.title), true,
                        3, InputFilters.titleFilters,
                        arguments?.getStringArrayList("TAGS") ?: EntryRegistry.getNames()
                    )
                    editorContainer?.addView(inputBlock, 0)
                    newInputField.addTextChangedListener(this@NoteInputFragment)
                    AppContext.setEditorActionListener(newInputField, this@NoteInputFragment)
                    newInputField.onFocusChangeListener = this@NoteInputFragment
                }
                // Replaces inputField even with null, so saveInput and hideKeyboard see only the
                // field that this layout provides.
                inputField = newInputField

                // Root layout, category and order fields
                if (notePresenter.state.offset == -1) {
                    // The parent-category row is built only while state.offset is -1, the default
                    // that restoreFormState uses when no POS was given.
                    val newRootLayout = AppContext.inflateView(R.layout.block_parent_field, inflater,
                            editorContainer) as DivLinearLayout?
                    if (newRootLayout != null) {
                        val newOrderButton: ImageView? = newRootLayout.findViewById(R.id.order_button)
                        if (newOrderButton != null) {
                            // An entry that already has an id has its order button hidden. Only
                            // new entries get the click and long-click handlers.
                            if (notePresenter.state.endStep?.hasId() == true) {
                                newOrderButton.visibility = View.GONE
                            } else {
                                newOrderButton.setOnClickListener(this)
                                newOrderButton.setOnLongClickListener(this)
                            }
                        }
                        orderButton = newOrderButton

                        val newCategoryField: TextView? = newRootLayout.findViewById(R.id.parent_field)
                        if (newCategoryField != null) {
                            newCategoryField.setOnClickListener(this)
                            newCategoryField.setOnLongClickListener(this)
                        }
                        categoryField = newCategoryField

                        editorContainer?.addView(newRootLayout, 1)
                    }
                    rootLayout = newRootLayout
                }
                editor?.hint = getString(R.string.body)
            }
        }

        // Init attachments
        if (notePresenter.state.mode != 0) {
            // The container's first child holds the image rows and its second holds the list of
            // other files. The casts throw if the layout puts anything else there.
            editorContainer?.findViewById<LinearLayout>(R.id.attachment_container)?.let { attContainer ->
                val rowContainer: LinearLayout = attContainer.getChildAt(0) as LinearLayout
                val listContainer: LinearLayout = attContainer.getChildAt(1) as LinearLayout
                attachmentsAdapter = AttachmentGrid(attachPresenter,
                    rowContainer,
                    listContainer
                )
                ReminderHelper.prepare()
                // Existing attachments are validated with a ViewRefresher around the attachment
                // presenter before the first refresh draws the grid.
                AttachmentController.validateAttachments(attachPresenter.state.currList, ViewRefresher(attachPresenter))
                refreshAttachments()
            }
        }

        refreshViews()
        // Links are clickable only in view mode. In edit mode their spans are removed so the text
        // can be edited.
        setLinksEnabled(!notePresenter.state.done)
        // On a fresh start, focus goes to the editor whenever the form opens in edit mode. After
        // recreation it does so only if the editor had focus when the state was saved.
        if (notePresenter.state.done && (savedInstanceState == null
                        || savedInstanceState.getBoolean("FOCUS"))) {
            TaskUtils.getCallbackManager().post(focusEditorTask)
        }
        // onActivate is called directly here, so toolbar, edit mode and the activity title are
        // applied once the views exist.
        onActivate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // notePresenter must be assigned before attachPresenter, because the latter is read from
        // it.
        notePresenter = AppContext.getNoteInputPresenter()
        attachPresenter = notePresenter.getInputPresenter()
        initPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_frag_note, menu)
    }

    override fun setLinksEnabled(enabled: Boolean) {
        // Called from onActivityCreated after onCreateView, so defaultMovementMethod is already
        // captured when the disabled branch restores it.
        editor?.let { editor ->
            editor.setLinksClickable(enabled)
            if (enabled) {
                Linkify.addLinks(editor, Linkify.WEB_URLS)
                editor.autoLinkMask = Linkify.WEB_URLS
                editor.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // Every URLSpan over the whole text is removed, not only those Linkify added, so
                // switching back to view mode re-links with addLinks.
                val spantmp: Editable = editor.text
                val spans = spantmp.getSpans(0, editor.length(),
                    URLSpan::class.java
                )
                for (span in spans) {
                    spantmp.removeSpan(span)
                }
                editor.autoLinkMask = 0
                editor.movementMethod = defaultMovementMethod
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.frag_note, container, false)
        editorContainer = root.findViewById(R.id.editor_container)
        editor = root.findViewById(R.id.editor)
        formatBlock = root.findViewById(R.id.edit_note_format_block)

        // Formatting toggles
        editor?.let { editor ->
            formatBlock?.let { block ->
                editor.onFocusChangeListener = this
                // Captured before setLinksEnabled can install LinkMovementMethod, so later code
                // has the editor's own method to restore.
                defaultMovementMethod = editor.movementMethod

                m_2.J0(editor, requireArguments().getStringArrayList("TAGS")
                        ?: EntryRegistry.getNames()
                )
                // Each toggle button is looked up in the format block. A missing id passes null to
                // the editor's setter.
                editor.setBoldToggleButton(block.findViewById(R.id.note_bold_button))
                editor.setItalicsToggleButton(block.findViewById(R.id.note_italic_button))
                editor.setHighlightToggleButton(block.findViewById(R.id.note_highlight_button))
                editor.setStrikeToggleButton(block.findViewById(R.id.note_strike_button))
                editor.setSubToggleButton(block.findViewById(R.id.note_sub_button))
                editor.setSupToggleButton(block.findViewById(R.id.note_sup_button))
            }
        }
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.share_button -> {
                // When there is no current entry, a temporary NoteEntry2 is built from the state's
                // day id, key and subtitle, so sharing also works for non-repeating notes.
                val shared = notePresenter.state.endStep ?: NoteEntry2().apply {
                    parentId = notePresenter.state.resolveDay().id
                    title = notePresenter.state.key
                    text = notePresenter.state.subtitle
                }
                m_2.t0().showAttachments(shared, notePresenter.state.resolveDay().title,
                    notePresenter.getInputPresenter().state.currList
                )
                true
            }
            R.id.edit_note_button -> {
                notePresenter.switchEditMode(true)
                true
            }
            R.id.attach_button -> {
                // Starting an attachment is gated on verifyBilling. Without it, a purchase prompt
                // is shown instead.
                if (TaskUtils.verifyBilling()) {
                    m_2.Q().startAttach()
                } else {
                    TaskUtils.getSnackPresenter().showPurchasePrompt()
                }
                true
            }
            R.id.apply_button -> {
                // The attached view hides the keyboard before apply(1), so focus leaves the editor
                // before the presenter applies the note.
                notePresenter.getAttachedView()?.hideKeyboard()
                notePresenter.apply(1)
                true
            }
            android.R.id.home, R.id.home -> {
                val mainFragment = notePresenter.getAttachedView()
                mainFragment?.hideKeyboard()
                // Input is saved before the result check, so edits still in the text fields count
                // toward setResultIfChanged.
                mainFragment?.saveInput()
                if (notePresenter.state.done) {
                    // In edit mode the form goes back only when setResultIfChanged(0) returns
                    // false. In view mode it always goes back.
                    if (!notePresenter.setResultIfChanged(0)) {
                        AppContext.getNavigator().goBack()
                    }
                } else {
                    AppContext.getNavigator().goBack()
                }
                true
            }
            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Visibility follows state.done and state.mode. applyEditMode calls invalidateOptionsMenu
        // so these are re-evaluated after a mode switch.
        menu.findItem(R.id.attach_button).isVisible = notePresenter.state.mode != 0
        menu.findItem(R.id.apply_button).isVisible = notePresenter.state.done
        menu.findItem(R.id.share_button).isVisible = !notePresenter.state.done
                && !notePresenter.state.archived
        menu.findItem(R.id.edit_note_button).isVisible = !notePresenter.state.done
    }

    override fun onCategoryChanged() {
        updateCategoryField()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Text is pushed into the presenter first, so the values written below include unsaved
        // edits.
        saveInput()
        // Non-repeating notes save the title and subtitle strings under INITIAL and CURRENT.
        // Repeating notes save the start and end entries as parcels under the same keys, matching
        // what onActivityCreated reads.
        if (!notePresenter.state.isRepeating()) {
            notePresenter.state.title?.let { outState.putString("INITIAL", it) }
            notePresenter.state.subtitle?.let { outState.putString("CURRENT", it) }
        } else {
            notePresenter.state.startStep?.let {
                outState.putParcelable("INITIAL", SimpleParcel(it)) }
            notePresenter.state.endStep?.let {
                outState.putParcelable("CURRENT", SimpleParcel(it)) }
        }
        outState.putBoolean("STATE", notePresenter.state.done)
        outState.putBoolean("FOCUS", editor?.hasFocus() == true)
        // Attachments are saved only when state.mode is not 0. This matches setAttachments, which
        // ignores them in mode 0.
        if (notePresenter.state.mode != 0) {
            ReminderHelper.putSubitems(outState, "CURRENT_ATTACHMENTS", attachPresenter.state.currList)
        }
    }

    override fun onDeactivate() {
        // Stage 2 marks the form as deactivated. onRelease later moves it to 3.
        lifecycleStage = 2
        setMenuVisibility(false)
        hideKeyboard()
    }

    override fun hideKeyboard() {
        val context = context
        val formatBlock = formatBlock
        // Nothing happens without a context or format block. Otherwise focus moves from whichever
        // field holds it to the format block, with the title field checked first.
        if (context != null && formatBlock != null) {
            val inputField = inputField
            val editor = editor
            when {
                inputField?.hasFocus() == true -> KeyboardUtils.moveFocus(context, inputField, formatBlock)
                editor?.hasFocus() == true -> KeyboardUtils.moveFocus(context, editor, formatBlock)
            }
        }
    }

    override fun saveInput() {
        // The editor's serialized text always becomes the description. The title is stored on
        // endStep only for repeating notes.
        editor?.getSerializedText()?.let { notePresenter.setDescription(it) }
        inputField?.text?.toString()?.let {
            // A null result from normalizeTitle is stored as an empty title.
            val title = AppContext.normalizeTitle(it) ?: ""
            // For repeated notes only
            if (notePresenter.state.isRepeating()) {
                notePresenter.state.endStep?.title = title
            }
        }
    }

    override fun applyToView(view: TextView) {
        // The typed title is saved first, then focus moves to the editor.
        saveInput()
        editor?.requestFocus()
    }

    override fun onRelease() {
        // Both presenters are destroyed before their registry entries are removed.
        lifecycleStage = 3
        notePresenter.onDestroy()
        attachPresenter.onDestroy()
        // Gone from the registry, so that a closed form is not taken for an open one (the
        // attachments list's delete, a file imported later).
        AppContext.presenters().remove("NOTE_INPUT_PRES", null)
        AppContext.presenters().remove("ATTACHMENT_INPUT_PRES", null)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    fun setAttachments(args: Bundle, initialAttachments: ArrayList<AttachedFile>,
            currentAttachments: ArrayList<AttachedFile>) {
        // In mode 0 the form has no attachment grid, so attachPresenter.state is left as it is.
        if (notePresenter.state.mode == 0) {
            return
        }
        // The entry id and parent id come from the current entry when there is one, otherwise from
        // the EID and PID arguments.
        attachPresenter.state = AttachmentState(
            notePresenter.state.endStep?.id ?: args.getLong("EID"),
            notePresenter.state.endStep?.parentId ?: args.getInt("PID"),
            initialAttachments, currentAttachments
        )
        // The current list is sorted before the attached view refreshes.
        currentAttachments.sortWith(AttachmentComparator(1))
        attachPresenter.getAttachedView()?.refreshAttachments()
    }

    fun restoreFormState(
        args: Bundle,
        sInitial: NoteEntry2?,
        sCurrent: NoteEntry2?,
        offset: Int = -1,
        initial: String? = null,
        current: String? = null,
        done: Boolean = false,
        scroll: Boolean = true
    ) {
        // MODE, TYPE, EID, PID and TITLE always come from the arguments. A TITLE that is missing
        // or not a String becomes "".
        notePresenter.state = ScheduleEntry(
            args.getInt("MODE"),
            args.getInt("TYPE"),
            sInitial,
            sCurrent,
            offset,
            args.getLong("EID"),
            args.getInt("PID"),
            initial,
            current,
            done,
            scroll,
            args.get("TITLE") as? String ?: ""
        )
    }

    override fun refreshAttachments() {
        val grid = attachmentsAdapter ?: return
        // The counts are recomputed from scratch on each call, so removed attachments do not leave
        // stale counts.
        grid.imageCount = 0
        grid.otherCount = 0
        // Images are at the start of the list
        val size = grid.attachmentHost.state.currList.size
        var index = 0
        // Counting stops at the first non-image. Every item after it is treated as another file,
        // even an image.
        while (index < size && grid.getItem(index).isImage()) {
            grid.imageCount++
            index++
        }
        grid.otherCount = grid.attachmentHost.state.currList.size - grid.imageCount

        // Whole rows plus one partly filled row. For example, 5 images with columnCount 3 give
        // ceil(5 / 3) = 2 rows.
        val rowCount = ceil(grid.imageCount.toFloat() / grid.columnCount).toInt()
        grid.ensureChildren(grid.rowContainer, rowCount, "IMAGES_ROW_VIEW")
        for (row in 0 until rowCount) {
            var perRow = grid.columnCount
            // Only the last row can be short. With 5 images and 3 columns, row 1 holds 5 % 3 = 2
            // images, while 6 images fill both rows with 3.
            if (row == rowCount - 1 && grid.imageCount % grid.columnCount != 0) {
                perRow = grid.imageCount % grid.columnCount
            }
            val rowLayout = grid.rowContainer.getChildAt(row) as LinearLayout
            grid.ensureChildren(rowLayout, perRow, "IMAGE_VIEW")
            ((rowLayout.getChildAt(0) as LinearLayout).layoutParams
                    as LinearLayout.LayoutParams).rightMargin = 0
            // Every image except the last in a row gets the spacing as its right margin, so gaps
            // appear only between images.
            for (i in 1 until perRow) {
                ((rowLayout.getChildAt(i - 1) as LinearLayout).layoutParams
                        as LinearLayout.LayoutParams).rightMargin = grid.spacing
            }
            ((rowLayout.getChildAt(perRow - 1) as LinearLayout).layoutParams
                    as LinearLayout.LayoutParams).rightMargin = 0
        }
        grid.ensureChildren(grid.listContainer, grid.otherCount, "OTHER_VIEW")

        // Original image sizes, 100 x 100 when unknown
        for (i in 0 until grid.imageCount) {
            val file = grid.getItem(i)
            // Sizes are read from disk once per attachment id and kept in sizeCache. A failed read
            // is not cached, so it is tried again on the next refresh.
            var imageSize = grid.sizeCache.get(file.id)
            if (imageSize == null) {
                imageSize = AppContext.readImageSize(File(file.fileName.path))
                if (imageSize != null) {
                    grid.sizeCache.put(file.id, imageSize)
                }
            }
            // When the size cannot be read, the image is treated as 100 by 100, a square, for the
            // row scaling below.
            file.width = if (imageSize != null) imageSize.first.toFloat() else 100.0F
            file.height = if (imageSize != null) imageSize.second.toFloat() else 100.0F
        }

        // Scale each row to the same height and the full screen width
        val screenWidth = grid.context.resources.displayMetrics.widthPixels
        val rows = grid.rowContainer.childCount
        for (row in 0 until rows) {
            // Each row's items are the range from columnCount * row to that plus its child count.
            // For example, row 1 with 3 columns starts at item 3.
            val count = (grid.rowContainer.getChildAt(row) as LinearLayout).childCount
            val start = grid.columnCount * row
            val end = start + count
            var minHeight = Float.MAX_VALUE
            for (i in start until end) {
                val height = grid.getItem(i).height
                // Every image in the row is scaled down to the row's smallest height, keeping its
                // aspect ratio.
                if (height < minHeight) {
                    minHeight = height
                }
            }
            var totalWidth = 0.0F
            for (i in start until end) {
                val file = grid.getItem(i)
                // For example, with heights 100 and 50 and widths 200 and 100, minHeight is 50.
                // The first image becomes 100 wide by 50 high, giving a totalWidth of 200.
                file.width = file.width * minHeight / file.height
                file.height = minHeight
                totalWidth += file.width
            }
            // The factor fills the screen width minus the gaps. For example, (1080 - 1 * 8) / 200
            // = 5.36 turns both 100-pixel widths into 536.
            val scale = (screenWidth - (count - 1) * grid.spacing) / totalWidth
            for (i in start until end) {
                val file = grid.getItem(i)
                file.width *= scale
                file.height *= scale
            }
        }

        for (i in 0 until grid.imageCount) {
            grid.bindItem(i, grid.getItem(i), true)
        }
        for (i in 0 until grid.otherCount) {
            // Other files are bound from index 0 in their own list, while their items are read
            // after the images in the shared list.
            grid.bindItem(i, grid.getItem(grid.imageCount + i), false)
        }

        // Thumbnails are loaded only when every attachment has a name
        var allNamed = true
        for (file in grid.attachmentHost.state.currList) {
            if (file.fileName.getFileName().isEmpty()) {
                allNamed = false
                break
            }
        }
        if (allNamed) {
            var allLoaded = true
            for (i in 0 until grid.imageCount) {
                // A new load starts only if some image has no cached bitmap. Any running task is
                // cancelled first, so at most one task is kept in loadTask.
                if (!grid.bitmapCache.containsKey(grid.getItem(i).id)) {
                    allLoaded = false
                    break
                }
            }
            if (!allLoaded) {
                grid.loadTask?.cancel(true)
                grid.loadTask = null
                val task = BitmapLoadTask(grid)
                grid.loadTask = task
                task.execute()
            }
        }

        rootLayout?.let { layout ->
            layout.divTop = false
            // The bottom divider under the parent row shows only when there are no image rows
            // below it.
            layout.divBottom = grid.imageCount == 0
            layout.invalidate()
        }
    }

    override fun setMenuVisibility(applyToolbarChanges: Boolean) {
        // The argument is ignored. Menu visibility always follows isActive().
        super.setMenuVisibility(isActive())
        if (isActive()) {
            // A view that already has a parent cannot be added again, so the parent is checked
            // before adding and before removing.
            if (toolbarView?.parent == null) toolbarContainer?.addView(toolbarView)
        } else {
            if (toolbarView?.parent != null) toolbarContainer?.removeView(toolbarView)
        }
    }

    override fun onOrderChanged(isAscending: Boolean) {
        updateOrderButton(isAscending)
    }

    override fun getCategory(): CategoryEntry? {
        // The category shown and picked is the state's resolved day.
        return notePresenter.state.resolveDay()
    }

    override fun updateEditorContent() {
        // The current entry's text is used when there is one. Otherwise the state's subtitle is
        // used.
        editor?.setSerializedText(notePresenter.state.endStep?.text ?: notePresenter.state.subtitle)
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (view.id == R.id.input_field && hasFocus) {
            // Switch to edit mode when the title gets focus
           if (notePresenter.state.isRepeating() && !notePresenter.state.done) {
                notePresenter.switchEditMode(false)
            }
        }
        // The format block and toolbar follow editor focus. The format block also requires the
        // format button to be checked.
        if (editor?.hasFocus() == true) {
            formatBlock?.visibility = if (formatButton?.isChecked == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            toolbarView?.visibility = View.VISIBLE
        } else {
            formatBlock?.visibility = View.GONE
            toolbarView?.visibility = View.GONE
        }
    }

    override fun onLongClick(view: View): Boolean {
        return when (view.id) {
            R.id.parent_field -> {
                // A long click passes true to selectCategory and a plain click passes false. Other
                // long clicks go to the base class.
                notePresenter.selectCategory(true)
                true
            }
            else -> super.onLongClick(view)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.order_button -> {
                // The setting's returned value is passed on through the attached view, and the
                // order button is redrawn from it.
                val isAscending = m_2.B1(SettingsKeys.addNoteBottom)
                notePresenter.getAttachedView()?.onOrderChanged(isAscending)
            }
            R.id.parent_field -> notePresenter.selectCategory(false)
        }
    }

    override fun refreshViews() {
        // Title, category and order controls exist only for repeating notes. The editor content is
        // refreshed in every case.
        if (notePresenter.state.isRepeating()) {
            updateTitleText()
            updateCategoryField()
            if (notePresenter.state.archived) {
                updateOrderButton(SettingsKeys.addNoteBottom.get())
            }
        }
        updateEditorContent()
    }

    override fun onActivate() {
        super.onActivate()
        setMenuVisibility(true)
        applyEditMode(false)
        (activity as? MainActivity)?.let {
            // Uses the same form index, 3, that getIndex returns, and takes the toolbar title from
            // state.key.
            it.setCurrentForm(3)
            it.setToolbarTitle(notePresenter.state.key)
            it.refreshActionBar(3)
        }
    }

    override fun applyEditMode(smooth: Boolean) {
        val normalPadding = requireContext().resources.getDimensionPixelSize(
            R.dimen.note_edit_area_normal_padding
        )
        // In edit mode the editor takes focus and long clicks and gets wider side padding. In view
        // mode it loses them, and the format block and toolbar are hidden.
        if (notePresenter.state.done) {
            editor?.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                isLongClickable = true
            }
            val editPadding = requireContext().resources.getDimensionPixelSize(
                R.dimen.note_edit_area_edit_padding
            )
            editor?.apply {
                setPadding(editPadding, normalPadding, editPadding, normalPadding)
                if (smooth) {
                    // Long texts put the cursor at the start. For example, 150 characters puts it
                    // at 150, while 250 puts it at 0.
                    val pos = if (length() > 200) 0 else length()
                    setSelection(pos)
                }
            }
            // The toggles redraw so that their checked look matches the editor's current state.
            editor?.getToggles()?.forEach { it.refreshDrawableState() }
            formatButton?.iconSize = ThemeCache.iconSizeLarge
        } else {
            editor?.apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isLongClickable = false
                    setPadding(normalPadding, normalPadding, normalPadding, normalPadding)
            }
            formatBlock?.visibility = View.GONE
            toolbarView?.visibility = View.GONE
        }

        if (smooth) {
            // The focus task is posted rather than run inline, so it runs after the current layout
            // and menu changes.
            TaskUtils.getCallbackManager().post(focusEditorTask)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Shared by onActivityCreated and applyEditMode, so both post the same ViewAction instance.
     */
    private val focusEditorTask = ViewAction(3, this)

    /** The note's rich text editor, while the form has its views (ViewAction hides its keyboard). */
    fun editorField(): RichEditText? = editor
}
