/*
 * Binds one row of a table to a Groupie list, showing one to four text columns depending on which
 * CellItemData subtype the item holds. bind first hides every column and start-aligns it, then the
 * matching branch reveals its columns, parses the row background (white when none is given), fills
 * each column through setHtmlText and aligns it through setAlignment. The row height comes from
 * cellHeight converted from dp to pixels, or wraps its content when that is null. clickedAction is
 * mutable state on the item that reads clicked only while a tap on the first column is being
 * forwarded to the row's own click handling.
 */
package org.vp.android.apps.search.ui.connect.company

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

/**
 * Each instance wraps one immutable row description; the same item can be bound to different
 * recycled views, so bind must set every view property it touches.
 */
class UIVPPolyColumnConnectItem(val itemData: PropertyDetailsUtils.CellItemData) : Item<GroupieViewHolder>() {
    /**
     * Read by whatever handles the row click to tell a first-column tap apart from a tap elsewhere
     * on the row; it holds none except during the forwarded click.
     */
    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout(): Int {
        return R.layout.item_vp_poly_column_connect
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        // Set the cell height dynamically
        val rootLayout = itemView.findViewById<LinearLayout>(R.id.rootLayout)
        // A null cellHeight lets the row wrap its content.
        rootLayout.layoutParams.height = itemData.cellHeight?.let { VPUtil.dpToPx(it.toFloat(), itemView.resources) }
            ?: ViewGroup.LayoutParams.WRAP_CONTENT

        // Reset all columns before showing the ones this cell uses
        itemView.findViewById<TextView>(R.id.tvText1).visibility = View.GONE
        // Recycled views keep the previous row's state, so without this reset a two-column row
        // bound after a four-column row would still show the third and fourth columns.
        itemView.findViewById<TextView>(R.id.tvText2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvText3).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvText4).visibility = View.GONE
        // Code 3 falls into the else branch of setAlignment, so this resets every column to
        // view-start alignment before the branch applies its own codes.
        itemView.findViewById<TextView>(R.id.tvText1).let { setAlignment(it, 3) }
        itemView.findViewById<TextView>(R.id.tvText2).let { setAlignment(it, 3) }
        itemView.findViewById<TextView>(R.id.tvText3).let { setAlignment(it, 3) }
        itemView.findViewById<TextView>(R.id.tvText4).let { setAlignment(it, 3) }

        // A subtype not listed here leaves all four columns hidden and keeps the background and
        // text of the view's previous binding.
        when (itemData) {
            is PropertyDetailsUtils.CellItemData.OneColumn -> {
                itemView.findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a malformed bgColor makes bind fail rather than fall back to white.
                val bgColor = Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).setHtmlText(itemData.htmlText, bgColor)
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).let { setAlignment(it, itemData.align1) }
            }
            is PropertyDetailsUtils.CellItemData.TwoColumn -> {
                itemView.findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                val bgColor = Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).setHtmlText(itemData.htmlText1, bgColor)
                itemView.findViewById<TextView>(R.id.tvText2).setHtmlText(itemData.htmlText2, bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).let { setAlignment(it, itemData.align1) }
                itemView.findViewById<TextView>(R.id.tvText2).let { setAlignment(it, itemData.align2) }
            }
            is PropertyDetailsUtils.CellItemData.ThreeColumn -> {
                itemView.findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText3).visibility = View.VISIBLE
                val bgColor = Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).setHtmlText(itemData.htmlText1, bgColor)
                itemView.findViewById<TextView>(R.id.tvText2).setHtmlText(itemData.htmlText2, bgColor)
                itemView.findViewById<TextView>(R.id.tvText3).setHtmlText(itemData.htmlText3, bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).let { setAlignment(it, itemData.align1) }
                itemView.findViewById<TextView>(R.id.tvText2).let { setAlignment(it, itemData.align2) }
                itemView.findViewById<TextView>(R.id.tvText3).let { setAlignment(it, itemData.align3) }
            }
            is PropertyDetailsUtils.CellItemData.FourColumn -> {
                itemView.findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText3).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvText4).visibility = View.VISIBLE
                val bgColor = Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).setHtmlText(itemData.htmlText1, bgColor)
                itemView.findViewById<TextView>(R.id.tvText2).setHtmlText(itemData.htmlText2, bgColor)
                itemView.findViewById<TextView>(R.id.tvText3).setHtmlText(itemData.htmlText3, bgColor)
                itemView.findViewById<TextView>(R.id.tvText4).setHtmlText(itemData.htmlText4, bgColor)
                itemView.findViewById<TextView>(R.id.tvText1).let { setAlignment(it, itemData.align1) }
                itemView.findViewById<TextView>(R.id.tvText2).let { setAlignment(it, itemData.align2) }
                itemView.findViewById<TextView>(R.id.tvText3).let { setAlignment(it, itemData.align3) }
                itemView.findViewById<TextView>(R.id.tvText4).let { setAlignment(it, itemData.align4) }
            }
            else -> {}
        }

        // performClick runs the row's click listener synchronously, so that listener sees clicked
        // during the call; the reset right after means any later row click reads none.
        itemView.findViewById<TextView>(R.id.tvText1).setOnClickListener {
            clickedAction = ClickedAction.clicked
            itemView.performClick()
            clickedAction =
                ClickedAction.none
        }
    }

    /**
     * Maps a numeric code to a text alignment: 1 gives centre, 2 gives view end, and any other
     * value, including 0 or 3, gives view start.
     */
    private fun setAlignment(tvText: TextView, alignment: Int) {
        when (alignment) {
            1 -> {
                tvText.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            2 -> {
                // View end follows layout direction, so code 2 puts text on the right in a
                // left-to-right layout and on the left in a right-to-left one.
                tvText.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            else -> {
                tvText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }

    /**
     * Sets the parsed text and picks a contrasting text colour from the row background.
     */
    private fun TextView.setHtmlText(htmlText: String, bgColor: Int) {
        text = MushParser.attributedStringFromMush(htmlText)
        // Only an exact match counts: "#000000" parses to Color.BLACK and gives white text, while
        // a near-black such as "#111111" still gets black text.
        if (bgColor == Color.BLACK) {
            setTextColor(Color.WHITE)
        } else {
            setTextColor(Color.BLACK)
        }
    }

    /**
     * Two singleton states; because they are objects, callers can compare with == or match them in
     * a when.
     */
    sealed class ClickedAction {
        object none : ClickedAction()
        object clicked : ClickedAction()
    }
}
