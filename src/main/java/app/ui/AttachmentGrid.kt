/*
 * Lays out a presenter's attachments as image tiles split into rows of columnCount, plus a
 * vertical list of the other files. Callers size the containers with ensureChildren, then bindItem
 * finds each view through getItemView and sets its title, icon and click listeners. For image
 * tiles it also sets divider flags and a centered thumbnail from bitmapCache, or a generic image
 * icon.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.m_2
import app.assetpack.TaskUtils
import app.collections.LongSparseMap
import app.icons.IconLoader
import app.presenter.ItemListPresenter
import app.schedule.AttachedFile
import app.core.AppContext
import com.brariria.timeplanner.R
import com.galberen.androidcore.widgets.div.DivImageView

class AttachmentGrid(
    @JvmField
    val attachmentHost: ItemListPresenter,
    val rowContainer: LinearLayout,
    val listContainer: LinearLayout
) {

    @JvmField
    var loadTask: AsyncTask<Void, Pair<Int, Bitmap>, Void>? = null

    val context: Context = rowContainer.context
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField
    val bitmapCache: LongSparseMap<Bitmap> = LongSparseMap(null)
    val sizeCache: LongSparseMap<Pair<Int, Int>> = LongSparseMap(null)

    var imageCount: Int = 0
    var otherCount: Int = 0

    val spacing: Int = context.resources.getDimensionPixelSize(
        R.dimen.attachment_grid_margin)

    // number of image columns, chosen by the screen width in dp
    val columnCount: Int = run {
        // Pixels divided by density gives dp: 1080 px at density 3 is 360 dp, which yields 2
        // columns.
        val width = context.resources.displayMetrics.let {
            it.widthPixels / it.density
        }
        when {
            width < 200F  -> 1
            width < 450F  -> 2
            width < 600F  -> 3
            width < 800F  -> 4
            else -> 5
        }
    }



    fun getItemView(index: Int, isImage: Boolean): View =
            if (isImage) {
                // Images are numbered row by row: with 3 columns, index 4 is row 1, column 1, and
                // each row is a LinearLayout in rowContainer.
                val rowIdx = index / columnCount
                val columnIdx = index % columnCount
                (rowContainer.getChildAt(rowIdx) as LinearLayout).getChildAt(columnIdx)
            }
            else listContainer.getChildAt(index)

    /**
     * The index goes straight into the presenter's current list.
     */
    fun getItem(index: Int): AttachedFile = attachmentHost.state.currList[index]

    fun ensureChildren(
        container: LinearLayout,
        expectedChildCount: Int,
        containerTag: String?
    ) {
        // Grows by inflating at the end and shrinks by removing from index 0 until the count
        // matches. The tag picks the layout: a row container, a grid tile, or otherwise a list
        // row.
        when {
            container.childCount < expectedChildCount -> do {
                val item = when (containerTag) {
                    "IMAGES_ROW_VIEW" -> inflater.inflate(R.layout.block_attachment_image_row_container,
                        container, false)
                    "IMAGE_VIEW" -> inflater.inflate(R.layout.item_grid_attachment,
                        container, false)
                    else -> inflater.inflate(R.layout.item_list_attachment,
                        container, false)
                }
                container.addView(item)
            }
            while (container.childCount < expectedChildCount)

            container.childCount > expectedChildCount -> do {
                container.removeViewAt(0)
            }
            while (container.childCount > expectedChildCount)
        }
    }

    fun setCenteredImage(
        drawable: BitmapDrawable,
        index: Int,
        imageWidth: Int,
        imageHeight: Int
    ) {
        // Padding is half the gap between the slot size and the drawable's intrinsic size, so a
        // 40-wide drawable in a 100-wide slot gets 30 on each side before toPx converts it.
        val horizontalPadding = AppContext.toPx((imageWidth - drawable.intrinsicWidth) / 2f)
        val verticalPadding = AppContext.toPx((imageHeight - drawable.intrinsicHeight) / 2f)
        val imgView = getItemView(index, true).findViewById<ImageView>(
            R.id.image)

        imgView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        imgView.setImageDrawable(
            drawable)
    }

    fun bindItem(
        index: Int,
        attachment: AttachedFile,
        isImage: Boolean
    ) {
        val itemView = getItemView(index, isImage)

        itemView.findViewById<TextView>(R.id.title_field)
            .apply {
                text = attachment.getFileName()
                if (!isImage) {
                    val ctx = context
                    val iconKey = AppContext.getFileTypeIcon(attachment.getTypeCode())
                    val iconColor = TaskUtils.attachmentIconColor
                    // Negative icon keys go through m_2.a and all others through
                    // IconLoader.loadIcon, both with the shared attachment icon color.
                    val iconResult = if (iconKey < 0) {
                        m_2.a(iconKey, IconLoader.loader,
                            ctx.resources, iconColor, 180)
                    } else IconLoader.loadIcon(ctx, IconLoader.loader,
                        iconKey, iconColor, 0)
                    setCompoundDrawablesWithIntrinsicBounds(iconResult, null, null, null)
                }
                setOnClickListener(ClickDispatcher(0, attachment))
            }

        val menuButton = itemView.findViewById<ImageView>(R.id.menu_btn)
        menuButton.setOnClickListener(SelectIconClickListener(attachment, menuButton))

        if (isImage) {
            itemView.findViewById<DivImageView>(R.id.image)
                .apply {
                    // A tile gets a left divider unless it is first in its row, and a right one
                    // unless it is last in its row or in the list. With 3 columns and 5 items,
                    // index 4 has a left divider but no right one.
                    val hasLeftNeighbour = (index % columnCount) != 0
                    val hasRightNeighbour = (index.inc().rem(columnCount) != 0
                            && index.inc() != attachmentHost.state.currList.size)
                    // Flags are written and the view invalidated only when they differ, so
                    // rebinding an unchanged tile causes no redraw.
                    if (divLeft != hasLeftNeighbour || divTop || divRight != hasRightNeighbour || !divBottom) {
                        divLeft = hasLeftNeighbour
                        divTop = false
                        divRight = hasRightNeighbour
                        divBottom = true
                        invalidate()
                    }
                    setOnClickListener(ActionClickListener(0, attachment))
                }

            val id = attachment.id
            // The thumbnail is scaled to the converted attachment width, while centering uses both
            // the converted width and height.
            val thumbnailSize = AppContext.toPx(attachment.width)
            // cached thumbnail if known, otherwise the generic image icon
            val drawable: BitmapDrawable? = if (bitmapCache.containsKey(id)) {
                bitmapCache.get(id)?.let { AppContext.createThumbnail(it, context.resources, thumbnailSize) }
            } else {
                IconLoader.loadBitmap(context.resources, R.drawable.icb_file_img, 0)
                    ?.let { BitmapDrawable(context.resources, it) }
            }
            // An id cached with a null bitmap, or an icon that fails to load, leaves the tile's
            // current image untouched.
            if (drawable == null) return
            setCenteredImage(drawable, index, AppContext.toPx(attachment.width), AppContext.toPx(attachment.height))
        }
    }
}
