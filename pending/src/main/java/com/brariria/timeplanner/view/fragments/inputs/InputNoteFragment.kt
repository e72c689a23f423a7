/*
 * Hosts the note editor page: it builds the rich body editor and its formatting toggles, restores
 * note and attachment state into two presenters, and keeps the toolbar, options menu, links and
 * focus in step with whether the note is being edited. On first creation all data comes from the
 * fragment arguments; after recreation the texts and current attachments come from the bundle
 * written by onSaveInstanceState, while mode, type and ids still come from the arguments.
 * onCreateView must run before onActivityCreated, which attaches both presenters, restores state,
 * adds the title header and parent field when the state holds a note object, builds the image grid
 * for nonzero types and ends with onPageSelected. updateAttachments lays image rows out to the
 * screen width and starts a background image load when bitmaps are not yet cached.
 */
package com.brariria.timeplanner.view.fragments.inputs

import android.os.Bundle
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
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.m_2
import attachments.ImageGrid
import attachments.ImageLoadTask
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.brariria.timeplanner.widgets.editor.RichEditText
import com.google.android.material.button.MaterialButton
import com.galberen.androidcore.widgets.div.DivLinearLayout
import components.ComponentRegistry
import config.Dimens
import config.Prefs
import entities.AttachmentData
import entities.AttachmentOrder
import entities.ItemListData
import entities.NoteData
import entities.TagLists
import filters.InputFilters
import helpers.CommonHelper
import listeners.ActionListener
import lists.ListHelper
import navigation.AppNavigator
import parcels.ParcelableNote
import presenters.AttachmentLoadCallback
import presenters.AttachmentPresenter
import presenters.InputLaunchArgs
import presenters.NoteInputPresenter
import presenters.NoteState
import scheduling.UiTask
import services.AppServices
import sorting.SortHelper
import tasks.NoteFocusTask
import views.AttachmentListener
import views.NoteEditorHost
import java.io.File
import kotlin.math.ceil

class InputNoteFragment : InputBaseFragment(),
                          MaterialButton.OnCheckedChangeListener,
                          View.OnClickListener,
                          ActionListener,
                          View.OnFocusChangeListener,
                          NoteEditorHost,
                          AttachmentListener {

  /**
   * Presenters
   */

  lateinit var notePresenter: NoteInputPresenter
  /**
   * Both presenters are lateinit and assigned in onCreate, so any access before that throws
   * UninitializedPropertyAccessException.
   */
  lateinit var attachPresenter: AttachmentPresenter

  /**
   * Views
   */

  var editorContainer: LinearLayout? = null

  var editor: RichEditText? = null
  var formatBlock: LinearLayout? = null
  var toolbarContainer: LinearLayout? = null
  var toolbarView: View? = null
  var formatButton: MaterialButton? = null

  /**
   * Captured from the editor in onCreateView so that setLinksEnabled(false) can put it back after
   * link mode swapped in LinkMovementMethod.
   */
  var defaultMovementMethod: MovementMethod? = null
  /**
   * Created only when the state type is nonzero and the attachment container is found; while null,
   * updateAttachments does nothing.
   */
  var imageGrid: ImageGrid? = null

  /**
   * Listeners
   */

  val inputListener: UiTask = NoteFocusTask(this)

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  override fun getInputType() = 3

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // Presenters are fetched here, before any view exists; they are bound to this fragment only in
    // onActivityCreated.
    notePresenter = m_2.f0()
    attachPresenter = m_2.D()
    // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?
  ): View {
    val rootView = inflater.inflate(
      R.layout.frag_note, container, false
    )
    editorContainer = rootView.findViewById(R.id.editor_container)
    editor = rootView.findViewById(R.id.editor)
    formatBlock = rootView.findViewById(R.id.edit_note_format_block)
    val formatBlockLocal = formatBlock
    // Editor wiring runs only when both the editor and the format block were found; otherwise
    // return@let skips all of it and defaultMovementMethod stays null.
    editor?.let { editorLocal ->
      if (formatBlockLocal == null) {
        return@let
      }
      editorLocal.onFocusChangeListener = this@InputNoteFragment
      // Stored before setLinksEnabled can replace the editor's movement method.
      defaultMovementMethod = editorLocal.movementMethod
      // Tags come from the "TAGS" argument, with TagLists.getEmpty() when that key is absent.
      m_2.a1(editorLocal, requireArguments().getStringArrayList("TAGS") ?: TagLists.getEmpty())
      // The editor keeps references to the toggle buttons of the format block; updateEditMode
      // refreshes their drawable state through editor.toggles.
      editorLocal.boldToggleButton = formatBlockLocal.findViewById(R.id.note_bold_button)
      editorLocal.italicsToggleButton =
        formatBlockLocal.findViewById(R.id.note_italic_button)
      editorLocal.highlightToggleButton =
        formatBlockLocal.findViewById(R.id.note_highlight_button)
      editorLocal.strikeToggleButton =
        formatBlockLocal.findViewById(R.id.note_strike_button)
      editorLocal.subToggleButton =
        formatBlockLocal.findViewById(R.id.note_sub_button)
      editorLocal.supToggleButton =
        formatBlockLocal.findViewById(R.id.note_sup_button)
    }
    return rootView
  }

  /**
   * Lifecycle
   */

  override fun onActivityCreated(bundle: Bundle?) {
    super.onActivityCreated(bundle)
    /* Toolbar View */
    toolbarContainer = (activity as? MainActivity)?.toolbarLayout
    // Inflated without attaching; updateToolbar adds or removes it according to whether this page
    // is active.
    toolbarView = activity?.layoutInflater?.inflate(
      R.layout.block_toolbar_note, toolbarContainer, false
    )
    formatButton = toolbarView
      ?.findViewById(R.id.toolbar_format_button)
    // Checking this button shows or hides the format block through onCheckedChanged, but only
    // while editing.
    formatButton?.addOnCheckedChangeListener(this@InputNoteFragment)
    /* Presenters */
    notePresenter.attachView(this@InputNoteFragment)
    attachPresenter.attachView(this@InputNoteFragment)
    val args = requireArguments()
    /* Restore state */
    if (bundle == null) {
      // MODE 2 takes the note-object path; any other mode takes the HTML path.
      val isNewNote = args.getInt("MODE") == 2
      val initAttached = m_2.A(args, "INITIAL_ATTACHMENTS") ?: ArrayList()
      val currAttached = if (isNewNote) {
        // On the note-object path the current list is built from the initial list through
        // ListHelper.copy instead of being read from CURRENT_ATTACHMENTS.
        ListHelper.copy(initAttached)
      } else
        m_2.A(args, "CURRENT_ATTACHMENTS") ?: ArrayList()

      if (isNewNote) {
        // Falls back to an empty NoteData when the argument is absent; the current note is a
        // separate object filled through copyFrom.
        val initNote = m_2.d0(args, "INITIAL") ?: NoteData()
        val currNote = NoteData()
        currNote.copyFrom(initNote)
        val initIsEmpty = !currNote.isReadOnly()
        restoreNoteState(
          args, initNote, currNote, isEmpty = initIsEmpty, isNewNote = initIsEmpty
        )
      } else {
        // The default "" keeps the HTML non-null, so isEmpty() below is always safe to call.
        val initHtml = args.getString("INITIAL", "")
        val currHtml = args.getString("INITIAL", "")
        // Empty only when there is no text and no current attachment, e.g. "" with an empty list
        // gives true, while "" with one attachment gives false.
        val isEmptyLocal = initHtml.isEmpty() && currAttached.isEmpty()
        restoreNoteState(
          args, initialHtml = initHtml, currentHtml = currHtml,
          isEmpty = isEmptyLocal, isNewNote = isEmptyLocal
        )
      }
      loadAttachmentState(args, initAttached, currAttached)
      // Setting the check state fires onCheckedChanged, which shows the format block when the note
      // is already in editing mode.
      formatButton?.isChecked = true  /* Show at first time */
    } else {
      // After recreation the note objects or HTML strings come from the saved bundle; absent keys
      // read as null, and restoreNoteState still takes mode, type, ids and title from the
      // arguments.
      restoreNoteState(
        args, initial = m_2.d0(bundle, "INITIAL"), current = m_2.d0(bundle, "CURRENT"),
        initialHtml = bundle.getString("INITIAL"), currentHtml = bundle.getString("CURRENT"),
        isEmpty = bundle.getBoolean("STATE"), isNewNote = args.getBoolean("NEW")
      )
      val initAttached = m_2.A(args, "INITIAL_ATTACHMENTS") ?: ArrayList()
      // The initial list always comes from the arguments; the current list comes from the bundle,
      // where it is saved only for nonzero types, and is otherwise empty.
      val currAttached = m_2.A(bundle, "CURRENT_ATTACHMENTS") ?: ArrayList()
      loadAttachmentState(args, initAttached, currAttached)
    }
    /* Show Toolbar */
    if (!notePresenter.state.hasNote()) {
      // On the HTML path the toolbar view is made visible right away; on the note-object path
      // focus changes decide it.
      toolbarView?.visibility = View.VISIBLE
    }
    /* TAB */
    if (notePresenter.state.hasNote()) {
      // The title header and the parent field are built only when the state holds a note object.
      activity?.layoutInflater?.also { inflater ->
        inflater.inflate(
          R.layout.block_header_input, editorContainer, false
        )?.let { headerView ->
          /* Emblem */
          headerView.findViewById<View>(R.id.emblem_img)
            ?.let { it as? ImageView }
            ?.run {
              setImageResource(R.drawable.ict_note)
            }
          /* Input field */
          headerView.findViewById<AppCompatMultiAutoCompleteTextView>(R.id.input_field)
            ?.also { editText ->
              m_2.b1(
                editText,
                getString(R.string.title),
                true,
                3,
                InputFilters.TITLE,
                arguments?.getStringArrayList("TAGS") ?: TagLists.getEmpty()
              )
              // Inserted at index 0 so that the title header sits above the body editor.
              editorContainer?.addView(headerView, 0)
              editText.addTextChangedListener(this@InputNoteFragment)
              // The fragment receives the title field's editor action, which onEditorDone uses to
              // save and move focus to the body.
              AppServices.setActionListener(editText, this@InputNoteFragment)
              editText.onFocusChangeListener = this@InputNoteFragment
            }
            .also {
              // titleField becomes the edit text, or null when the header has no input_field.
              titleField = it
            }
        }
        /* Tab with Parent Task  */
        (AppServices.inflate(
          inflater,
          R.layout.block_parent_field,
          editorContainer
        ) as DivLinearLayout?)
          ?.also { divLinearLayout ->
            /* DIV Order Button */
            val orderButtonLocal = divLinearLayout.findViewById<ImageView>(R.id.order_button)
            orderButtonLocal?.let { imageView ->
              val noteLocal = notePresenter.state.currentNote
              // The order button stays active when there is no current note or the note is not
              // read-only; otherwise it is hidden.
              if (noteLocal == null || !noteLocal.isReadOnly()) {
                imageView.setOnClickListener(this@InputNoteFragment)
                imageView.setOnLongClickListener(this@InputNoteFragment)
              } else imageView.visibility = View.GONE
            }
            orderButton = orderButtonLocal
            /* DIV Parent Field */
            val parentFieldLocal = divLinearLayout.findViewById<TextView>(R.id.parent_field)
            parentFieldLocal?.let { textView ->
              textView.setOnClickListener(this@InputNoteFragment)
              textView.setOnLongClickListener(this@InputNoteFragment)
            }
            parentField = parentFieldLocal
            // Placed at index 1, directly below the header that was added at index 0.
            editorContainer?.addView(divLinearLayout, 1)
          }
          .also {
            parentBlock = it
          }
        // The body hint is set only on the note-object path, where the title has its own field.
        editor?.hint = getString(R.string.body)
      }
    }
    /* Images Grid */
    if (notePresenter.state.type != 0) {
      // The container's first two children are passed to ImageGrid; the casts throw if either is
      // not a LinearLayout.
      editorContainer?.findViewById<LinearLayout>(R.id.attachment_container)?.run {
        imageGrid = ImageGrid(
          attachPresenter,
          getChildAt(0) as LinearLayout,
          getChildAt(1) as LinearLayout
        )
        /* Init Attachments */
        m_2.F().loadAttachments(
          attachPresenter.state.currentAttachments, AttachmentLoadCallback(attachPresenter)
        )
        // Lays out the grid at once from the current attachments, before the loader callback
        // reports anything.
        updateAttachments()
      }
    }
    /* Textual View */
    updateViews()
    // Links are clickable only outside editing, so tapping text while editing places the cursor
    // instead of opening a URL.
    setLinksEnabled(!notePresenter.state.isEditing)
    /* Focus */
    if (notePresenter.state.isEditing && (bundle == null || bundle.getBoolean("FOCUS"))) {
      // The focus task is posted on first creation, or after recreation only if the body editor
      // had focus when state was saved.
      AppServices.getTaskRunner().post(inputListener)
    }
    ComponentRegistry.register(this)
    // Called here so toolbar, edit mode and activity title are set even when no page change event
    // arrives.
    onPageSelected()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(
      R.menu.menu_frag_note, menu
    )
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    menu.apply {
      // Attaching is offered only for nonzero types; sharing is hidden while editing and for new
      // notes.
      findItem(R.id.attach_button).isVisible = notePresenter.state.type != 0
      findItem(R.id.apply_button).isVisible = notePresenter.state.isEditing
      findItem(R.id.share_button).isVisible = !notePresenter.state.isEditing && !notePresenter.state.isNew
      findItem(R.id.edit_note_button).isVisible = !notePresenter.state.isEditing
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.apply_button -> {
        notePresenter.apply {
          getAttachedView()?.hideKeyboard()
          // The keyboard is hidden before applyChanges so it does not remain over the following
          // screen.
          applyChanges(1)
        }
      }
      R.id.edit_note_button -> notePresenter.startEditing(true)
      R.id.attach_button -> notePresenter.onAttachClick()
      R.id.share_button -> notePresenter.run {
        // On the HTML path there is no note object, so a temporary NoteData is built from the list
        // id, state title and current HTML.
        var dataForShare = state.currentNote
        if (dataForShare == null) {
          dataForShare = NoteData()
          dataForShare.parentId = state.getItemList().id
          dataForShare.title = state.title
          dataForShare.body = state.currentHtml
        }
        AppNavigator.getSharer().shareNote(dataForShare, state.getItemList().getKey(),
                                           m_2.D().state.currentAttachments)
      }
      // Input is saved first; while editing, navigation goes back only when tryExit(0) returns
      // false, and outside editing it goes back directly.
      android.R.id.home, R.id.home -> notePresenter.run {
        getAttachedView()?.run {
          hideKeyboard()
          saveInput()
        }
        if (state.isEditing) {
          if (!tryExit(0))
            m_2.b0().navigateBack()
        } else m_2.b0().navigateBack()
      }
      else -> return false
    }
    return true
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    // Saving input first puts the latest editor and title text into the presenter state before it
    // is written out.
    saveInput()
    val noteState = notePresenter.state
    // "INITIAL" and "CURRENT" hold Parcelable notes on the note-object path and strings on the
    // HTML path; onActivityCreated reads both forms under the same keys.
    if (noteState.hasNote()) {
      noteState.initialNote?.let { bundle.putParcelable("INITIAL", ParcelableNote(it)) }
      noteState.currentNote?.let { bundle.putParcelable("CURRENT", ParcelableNote(it)) }
    } else {
      noteState.initialHtml?.let { bundle.putString("INITIAL", it) }
      noteState.currentHtml?.let { bundle.putString("CURRENT", it) }
    }
    bundle.putBoolean("STATE", notePresenter.state.isEditing)
    // Decides whether the focus task is posted again when the fragment is recreated.
    bundle.putBoolean("FOCUS", editor?.hasFocus() == true)
    if (notePresenter.state.type != 0) {
      // Attachments are saved only for nonzero types, the same condition under which
      // loadAttachmentState accepts them.
      m_2.p1(bundle, "CURRENT_ATTACHMENTS", attachPresenter.state.currentAttachments)
    }
  }

  override fun getComponentId() = "NOTE_INPUT_VIEW"

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Lifecycle of TAB when Page changing
   */

  override fun onPageSelected() {
    super.onPageSelected()
    // The toolbar is attached first, then edit mode is applied without animation, so no selection
    // change and no focus task happen here.
    updateToolbar(true)
    updateEditMode(false)
    /* Menu */
    (activity as? MainActivity)?.let { activity ->
      activity.setCurrentForm(3)
      activity.setToolbarTitle(notePresenter.state.title)
      activity.refreshActionBar(3)
    }
  }

  override fun onPageUnselected() {
    pageState = 2
    // Leaving the page detaches the toolbar and hides the keyboard that may belong to this page.
    updateToolbar(false)
    hideKeyboard()
  }

  override fun onParentChanged() = updateParentField()

  override fun onDestroyPage() {
    pageState = 3
    notePresenter.onDestroy()
    attachPresenter.onDestroy()
  }

  override fun updateToolbar(isVisible: Boolean) {
    // Whether the toolbar is attached follows isActivePage(), not the isVisible argument; the
    // parent checks stop addView from running on a view that already has a parent, which would
    // throw IllegalStateException.
    super.updateToolbar(isActivePage())
    if (isActivePage()) {
      if (toolbarView?.parent == null) {
        toolbarContainer?.addView(toolbarView)
      }
    } else {
      if (toolbarView?.parent != null) {
        toolbarContainer?.removeView(toolbarView)
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Presentation
   */

  override fun updateEditMode(needAnim: Boolean) {
    // Edit mode makes the editor focusable and long-clickable with wider side padding; read mode
    // undoes that and hides the format block and toolbar view.
    val normalPadding = requireContext().resources.getDimensionPixelSize(R.dimen.note_edit_area_normal_padding)
    notePresenter.run {
      if (state.isEditing) {
        editor?.apply {
          isFocusable = true
          isFocusableInTouchMode = true
          isLongClickable = true
        }
        val editPadding = requireContext().resources.getDimensionPixelSize(R.dimen.note_edit_area_edit_padding)
        editor?.apply {
          setPadding(editPadding, normalPadding, editPadding, normalPadding)
          if (needAnim) {
            // With needAnim the cursor goes to the end of short text and to the start of long
            // text, e.g. 150 characters gives 150 while 350 gives 0.
            val newSelection = if (length() > 200) 0 else length()
            setSelection(newSelection)
          }
        }
        // Refreshing drawable state lets the format toggles redraw for the editable editor.
        editor?.toggles?.forEach { it.refreshDrawableState() }
        formatButton?.iconSize = Dimens.TOOLBAR_ICON_SIZE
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

      if (needAnim) {
        // Only animated switches post the focus task, so onPageSelected's call does not grab
        // focus.
        AppServices.getTaskRunner().post(inputListener)
      }

      // Makes the activity call onPrepareOptionsMenu again so the menu matches the new editing
      // state.
      activity?.invalidateOptionsMenu()
    }
  }

  override fun updateViews() {
    // Title and parent field exist only on the note-object path; a new note also takes the stored
    // order preference.
    if (notePresenter.state.hasNote()) {
      updateTitle()
      updateParentField()
      if (notePresenter.state.isNew) {
        applyOrder(Prefs.NOTE_ORDER.get())
      }
    }
    updateBody()
  }

  override fun updateTitle() {
    fillHeader()
    notePresenter.state.currentNote?.apply {
      // The title is taken from the current note; on the HTML path the field is left unchanged.
      titleField?.setText(title)
    }
  }

  override fun setLinksEnabled(isReadOnly: Boolean) {
    editor?.run {
      // When the flag is true, web URLs are linkified and opened through LinkMovementMethod; when
      // false, every URLSpan over the whole text is removed and the saved movement method comes
      // back.
      setLinksClickable(isReadOnly)
      if (isReadOnly) {
        Linkify.addLinks(this, Linkify.WEB_URLS)
        autoLinkMask = Linkify.WEB_URLS
        movementMethod = LinkMovementMethod.getInstance()
      } else {
        val buffer = text
        val spans = buffer.getSpans(
          0, length(), URLSpan::class.java
        )
        spans.forEach { buffer.removeSpan(it) }
        autoLinkMask = 0
        movementMethod = defaultMovementMethod
      }
    }
  }

  /**
   * The keyboard is hidden through whichever of title or body has focus; nothing happens when
   * neither does, or when context or format block is missing.
   */
  override fun hideKeyboard() {
    val context = getContext()
    val block = formatBlock
    if (context != null && block != null) {
      val inputField = titleField
      val bodyField = editor
      when {
        inputField != null && inputField.hasFocus() ->
          AppNavigator.hideKeyboard(
            context, inputField, block
          )
        bodyField != null && bodyField.hasFocus() ->
          AppNavigator.hideKeyboard(
            context, bodyField, block
          )
      }
    }
  }

  override fun saveInput() {
    editor?.let {
      // The body is stored only when the editor returns serialized text; the title is passed
      // through prepareTitle and stored only on the note-object path.
      it.getSerializedText()?.also { body ->
        notePresenter.setBody(body)
      }
    }
    titleField?.text?.let {
      val title = CommonHelper.prepareTitle(it.toString())
      notePresenter.run {
        if (state.hasNote()) {
          state.currentNote?.title = title
        }
      }
    }
  }

  override fun updateBody() {
    // Refills the editor from the state's HTML, replacing whatever the editor holds.
    editor?.setSerializedText(notePresenter.state.getHtml())
  }

  override fun getItemListData(): ItemListData {
    return notePresenter.state.getItemList()
  }

  override fun handleBackPress(): Boolean {
    // The result of tryExit(1) is returned as the back-press result.
    return notePresenter.tryExit(1)
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * User Actions
   */

  override fun onEditorDone(view: TextView) {
    // Done on the title saves it and moves focus to the body editor.
    saveInput()
    editor?.requestFocus()
  }

  /* GUI */

  override fun onOrderChanged(leftBtn: Boolean) {
    applyOrder(leftBtn)
  }

  override fun onCheckedChanged(
    toggleButton: MaterialButton?, isChecked: Boolean
  ) {
    notePresenter.run {
      if (state.isEditing) {
        // Outside editing the button has no effect and the format block keeps its current
        // visibility.
        formatBlock?.visibility = if (isChecked) View.VISIBLE else View.GONE
      }
    }
  }

  /* Actions */

  override fun onClick(v: View) {
    when (v.id) {
      R.id.order_button -> {
        notePresenter.run {
          // The order preference is inverted and the new value passed to onOrderChanged, which
          // applies it through applyOrder.
          val order = CommonHelper.invertPref(Prefs.NOTE_ORDER)
          getAttachedView()?.onOrderChanged(order)
        }
      }
      // A click picks the parent with false and a long click with true.
      R.id.parent_field -> notePresenter.pickParent(false)
    }
  }

  override fun onLongClick(v: View): Boolean {
    when (v.id) {
      R.id.parent_field -> {
        notePresenter.pickParent(true)
        return true
      }
      else -> {
        // Other views, including the order button, fall back to the base class long-click
        // handling.
        return super.onLongClick(v)
      }
    }
  }

  override fun onFocusChange(view: View, isFocused: Boolean) {
    when (view.id) {
      R.id.input_field -> {
        if (isFocused) {
          notePresenter.run {
            // Focusing the title of a note in read mode switches to editing, without the animated
            // cursor placement.
            if (state.hasNote() && !state.isEditing) startEditing(false)
          }
        }
      }
    }
    // After every focus change the format block shows only when the body has focus and the format
    // button is checked; the toolbar view follows body focus.
    if (editor?.hasFocus() == true) {
      formatBlock?.visibility =
        if (formatButton?.isChecked == true) View.VISIBLE else View.GONE
      toolbarView?.visibility = View.VISIBLE
    } else {
      formatBlock?.visibility = View.GONE
      toolbarView?.visibility = View.GONE
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Attachment
   */

  override fun updateAttachments() {
    imageGrid?.run {

      /* Resolve source of images */

      val attachedList = presenter.state.currentAttachments
      imagesCount = 0
      othersCount = 0
      // Images are counted only up to the first non-image item, e.g. [image, image, file, image]
      // gives imagesCount 2 and othersCount 2.
      for (n in 0 until getCount()) {
        if (getItem(n).isImage()) imagesCount++ else break
      }
      othersCount = getCount() - imagesCount

      /* Images view block */

      val rowsCount = ceil(
        imagesCount.toFloat() / columnsCount.toFloat()
      ).toInt()
      // Row count is the rounded-up quotient, e.g. 7 images in 3 columns need 3 rows.
      ensureChildren(imagesBlock, rowsCount, "IMAGES_ROW_VIEW")

      for (rowN in 0 until rowsCount) {
        // Only the last row may be partial: 7 images in 3 columns leave 1 item in the last row,
        // while 6 images leave a full row of 3.
        val itemsCount =
          if (rowN == rowsCount - 1 && (imagesCount % columnsCount != 0)) imagesCount % columnsCount else columnsCount
        val rowView = imagesBlock.getChildAt(rowN) as LinearLayout

        ensureChildren(rowView, itemsCount, "IMAGE_VIEW")

        ((rowView.getChildAt(0) as LinearLayout).layoutParams as LinearLayout.LayoutParams).rightMargin = 0
        // Every item except the last of a row gets itemMargin on the right; the first and last are
        // reset to 0 around the loop.
        for (itemN in 1 until itemsCount) {
          val lParams = (rowView.getChildAt(
            itemN - 1
          ) as LinearLayout).layoutParams as LinearLayout.LayoutParams
          lParams.rightMargin = itemMargin
        }
        ((rowView.getChildAt(
          itemsCount - 1
        ) as LinearLayout).layoutParams as LinearLayout.LayoutParams).rightMargin = 0
      }

      /* Other view block */

      ensureChildren(othersBlock, othersCount, "OTHER_VIEW")

      /* Prepare views positions */

      if (imagesCount > 0) {
        /* Resolve properties of Image */
        for (n in 0 until imagesCount) {
          val imageView = getItem(n)
          // Sizes are cached per item id; the file is read only on a miss, and a failed read falls
          // back to 100x100 without caching it.
          var bmpDimens = sizeCache[imageView.id]

          if (bmpDimens == null) {
            bmpDimens = AppNavigator.readImageSize(File(imageView.source.path))
            if (bmpDimens != null) sizeCache[imageView.id] = bmpDimens
          }

          imageView.width = bmpDimens?.first?.toFloat() ?: 100f
          imageView.height = bmpDimens?.second?.toFloat() ?: 100f
        }
      }

      /* Prepare properties for grid view */
      val screenWidth = context.resources.displayMetrics.widthPixels

      // Items are located by position, the first item of a row being rowN times columnsCount.
      val gridRowsCount = imagesBlock.childCount
      for (rowN in 0 until gridRowsCount) {
        val rowView = imagesBlock.getChildAt(rowN) as LinearLayout
        val itemsCount = rowView.childCount
        val firstItemN = rowN * columnsCount
        val lastItemN = firstItemN + itemsCount

        /* Choose the desired height of row */
        var desiredHeight = Float.MAX_VALUE
        // The row height is the smallest height in the row, so images are scaled down to it, not
        // up.
        for (itemN in firstItemN until lastItemN) {
          val imageView = getItem(itemN)
          if (imageView.height < desiredHeight)
            desiredHeight = imageView.height
        }

        /* Adapt Images to row */
        var rowFullWidth = 0f
        for (itemN in firstItemN until lastItemN) {
          val imageView = getItem(itemN)
          // Each image keeps its aspect ratio at the common height, e.g. 400x200 at height 100
          // becomes 200x100.
          imageView.width = desiredHeight * imageView.width / imageView.height
          imageView.height = desiredHeight
          rowFullWidth += imageView.width
        }

        // Scales the row to the screen width minus the gaps, e.g. width 1080, 3 items and margin
        // 10 give 1060 over a row width of 530, so coef is 2.
        val coef = (screenWidth - (itemsCount - 1) * itemMargin) / rowFullWidth
        for (itemN in firstItemN until lastItemN) {
          getItem(itemN).apply {
            width *= coef
            height *= coef
          }
        }
      }

      /* Fill Images */
      for (pos in 0 until imagesCount) {
        // Images are bound at their own positions; other items are bound from position 0 but read
        // from the list after the images.
        bindItem(pos, getItem(pos), true)
      }

      if (othersCount > 0) {
        /* Fill Other items */
        for (pos in 0 until othersCount) {
          bindItem(pos, getItem(imagesCount + pos), false)
        }
      }

      /* Load images only when every attachment has a uri and some are not cached yet */
      if (attachedList.all { it.getUri().isNotEmpty() }) {
        // Only the ids of the first imagesCount items are checked against the bitmap cache; a
        // single miss triggers a load.
        var isCacheFilled = true
        for (n in 0 until imagesCount) {
          if (!bitmapCache.containsKey(getItem(n).id)) {
            isCacheFilled = false
            break
          }
        }
        if (!isCacheFilled) {
          // Any running load is cancelled before a new one starts, so each grid keeps at most one
          // loader.
          loadTask?.run {
            cancel(true)
            loadTask = null
          }
          loadTask = ImageLoadTask(this).apply {
            execute()
          }
        }
      }

      // The divider setting of the parent block depends on whether any image is shown.
      parentBlock?.setDividers(false, imagesCount == 0)
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * State
   */

  fun loadAttachmentState(
    bundle: Bundle, initialAttachedList: List<AttachmentData>,
    currentAttachedList: List<AttachmentData>
  ) {
    /* No attachments for this type */
    if (notePresenter.state.type == 0) return

    // Ids come from the current note when there is one, otherwise from the EID and PID values in
    // the given bundle.
    attachPresenter.state = InputLaunchArgs(
      notePresenter.state.currentNote?.id ?: bundle.getLong("EID"),
      notePresenter.state.currentNote?.parentId ?: bundle.getInt("PID"),
      initialAttachedList,
      currentAttachedList
    )
    // updateAttachments stops counting images at the first non-image item, so the order produced
    // here decides which items appear in the image grid.
    SortHelper.sortWith(
      currentAttachedList, AttachmentOrder.COMPARATOR
    )
    // Re-lays out the grid through the view attached to the attachment presenter.
    attachPresenter.getAttachedView()
      ?.updateAttachments()
  }

  fun restoreNoteState(
    state: Bundle, initial: NoteData? = null, current: NoteData? = null, initialHtml: String? = null,
    currentHtml: String? = null, isEmpty: Boolean = false, isNewNote: Boolean = true
  ) {
    // Mode, type, ids and title are read from the given bundle; a missing or non-String TITLE
    // gives "".
    notePresenter.state = NoteState(
      state.getInt("MODE"),
      state.getInt("TYPE"),
      initial,
      current,
      state.getLong("EID"),
      state.getInt("PID"),
      initialHtml,
      currentHtml,
      isEmpty,
      isNewNote,
      state.get("TITLE") as? String ?: ""
    )
  }

}
