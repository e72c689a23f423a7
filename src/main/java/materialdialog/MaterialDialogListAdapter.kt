/*
 * Turns a dialog's item list into rows, choosing the row layout once from the dialog. It uses the
 * icon layout whenever the dialog has item icons, and otherwise single-choice for listType 1,
 * multi-choice for 2 and regular for any other value. createView inflates a row, collects its
 * views into an ItemHolder stored in the view tag, and applies the builder's colors and gravity.
 * bindView then fills that holder for a position from the builder's icons, selection and enabled
 * state.
 */
package materialdialog

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import com.brariria.timeplanner.R
import com.google.android.material.color.MaterialColors

@SuppressLint("SwitchIntDef")
internal class MaterialDialogListAdapter(
        dialog: AppDialog
) : DialogListAdapter(dialog, if (dialog.hasItemIcons()) R.layout.md_listitem_icon else when (dialog.listType) {
    1 -> R.layout.md_listitem_singlechoice
    2 -> R.layout.md_listitem_multichoice
    else -> R.layout.md_listitem_regular
}) {

    // Zero means no items gravity was set, which createView checks before changing row gravity.
    val listItemRes = builder.itemsGravity
    val gravity = DialogUtils.gravityOf(listItemRes)

    override fun createView(parent: ViewGroup): View {
        val v = inflater.inflate(layoutRes, parent, false)!!
        val holder = ItemHolder(title = v.findViewById<TextView>(R.id.title)!!, iconView = v.findViewById<ImageView?>(R.id.icon))
        holder.title.setTextColor(builder.itemColor)
        DialogUtils.setTextGravity(holder.title, builder.itemsTextGravity)
        // Icon rows have no choice control, so the radio button or check box is looked up only for
        // rows without an icon.
        if (holder.iconView == null) {
            when (dialog.listType) {
                1 -> {
                    holder.radioButton = v.findViewById<RadioButton?>(R.id.control)?.apply {
                        // The unchecked state uses the theme's colorControlNormal, falling back to
                        // 0, and the checked state uses the builder's widget color.
                        CompoundButtonCompat.setButtonTintList(
                            this,
                            ColorStateList(
                                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                                intArrayOf(MaterialColors.getColor(context, androidx.appcompat.R.attr.colorControlNormal, 0), builder.widgetColor)
                            )
                        )
                    }
                }
                2 -> {
                    holder.checkBox = v.findViewById<CheckBox?>(R.id.control)?.apply {
                        CompoundButtonCompat.setButtonTintList(
                            this,
                            ColorStateList(
                                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                                intArrayOf(MaterialColors.getColor(context, androidx.appcompat.R.attr.colorControlNormal, 0), builder.widgetColor)
                            )
                        )
                    }
                }
            }
        }
        // The row root must be a LinearLayout when a gravity is set; the row is also centered
        // vertically.
        if (listItemRes != 0) (v as LinearLayout).setGravity(gravity or Gravity.CENTER_VERTICAL)

        holder.radioButton?.background = null
        holder.checkBox?.background = null

        // The holder is stored on the tag so bindView can reuse the views found here without
        // searching again.
        v.tag = holder
        return v
    }

    override fun bindView(view: View, position: Int) {
        val holder = view.tag as ItemHolder
        if (holder.iconView != null)
            // getOrNull clears the icon for positions past the icon list instead of throwing.
            holder.iconView!!.setImageDrawable(builder.itemIcons?.getOrNull(position))
        when (dialog.listType) {
            1 -> {
                val selectedIndex = builder.selectedIndex
                val isSelected = selectedIndex == position
                // Icon rows show selection by background color because they have no radio button.
                // For example, selectedIndex 2 highlights only row 2.
                if (holder.iconView != null) view.setBackgroundColor(if (isSelected) selectedColor else Color.TRANSPARENT)
                else holder.radioButton?.isChecked = isSelected
            }
            // In multi choice the check boxes of the rows in selectedIndices are checked.
            2 ->
                if (holder.iconView != null) view.setBackgroundColor(Color.TRANSPARENT)
                else holder.checkBox?.isChecked = position in builder.selectedIndices
        }
        // When a suffix is set, disabled rows get it appended, and all disabled rows are drawn at
        // 80% opacity. Enabled rows show the plain item at full opacity.
        dialog.isItemEnabled(position).also { enabled ->
            holder.title.text = if (enabled || builder.disabledItemSuffix == null)
                getItem(position)
            else
                TextUtils.concat(getItem(position), builder.disabledItemSuffix)
            view.alpha = if (enabled) 1.0f else 0.8f
        }
    }

    // radioButton is set only for non-icon rows of list type 1, and checkBox only for non-icon
    // rows of list type 2; otherwise both stay null.
    private class ItemHolder internal constructor(
            internal val title: TextView,
            internal val iconView: ImageView?
    ) {
        internal var radioButton: RadioButton? = null
        internal var checkBox: CheckBox? = null
    }
}
