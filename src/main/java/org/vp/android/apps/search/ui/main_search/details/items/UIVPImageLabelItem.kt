/*
 * Renders a details row whose text comes from MushParser and whose image shows a selected or plain
 * favorite icon depending on the cell's IS_FAVORITE value. Tapping the image switches the stored
 * clickAction to imageLabelItemClicked, attaches this item's data and passes it to the onItemClick
 * callback given to the constructor.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xwray.groupie.GroupieViewHolder

import java.util.Locale

import org.vp.android.apps.search.R
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPImageLabelItem(
    val itemData: PropertyDetailsUtils.CellItemData.RightImageLabel,
    onItemClick: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClick) {

    /**
     * Starts as none. bind stamps the current data onto whichever action is held, and the image
     * click replaces it.
     */
    var clickAction: ClickedAction = ClickedAction.none

    override fun getLayout() = R.layout.item_vp_image_label

    @Suppress("LongMethod")
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
            super.setup(viewHolder, rootLayout)
            clickAction.baseItemData = itemData
            val textView = findViewById<TextView>(R.id.tvText)
            textView.text = MushParser.attributedStringFromMush(itemData.htmlText)
            // The comparison ignores case and uses a fixed locale, so the device language cannot
            // change the lowercasing. A null cell or null value shows the plain icon.
            if (itemData.cell?.getIS_FAVORITE()?.lowercase(Locale.ENGLISH) == "yes") {
                findViewById<ImageView>(R.id.ivPhoto).setImageResource(R.drawable.favorite_icon_sel)
            } else {
                findViewById<ImageView>(R.id.ivPhoto).setImageResource(R.drawable.favorite_icon)
            }
            findViewById<ImageView>(R.id.ivPhoto).setOnClickListener {
                clickAction = ClickedAction.imageLabelItemClicked
                clickAction.baseItemData = itemData
                onItemClick.invoke(clickAction)
            }
        }
    }
}
