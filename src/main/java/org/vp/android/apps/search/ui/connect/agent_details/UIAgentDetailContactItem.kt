/*
 * Renders one contact row from a CELLS entry: bind shows its text, maps its icon name to a
 * drawable and paints both in the app's default icon tint.
 */
package org.vp.android.apps.search.ui.connect.agent_details

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Locale
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIAgentDetailContactItem : Item<GroupieViewHolder> {

    val cell: CELLS
    val tintColor: Int



    constructor(cell: CELLS) {
        this.cell = cell

        // The tint is resolved once per item, so every bind of this item uses the same color.
        this.tintColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
    }
    override fun getLayout(): Int {
        return R.layout.agent_detail_contact_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView

        val title = cell.v
        val iconName = cell.i
        // Drawable resource names use underscores instead of dashes
        val iconActualName = iconName?.replace("-", "_")?.lowercase(
            Locale.ENGLISH
        )
        val contact_Segment = cell.VA


        val cellIcon = view.findViewById<ImageView>(R.id.icon)
        val cellTitle = view.findViewById<TextView>(R.id.text)

        // Looks up the drawable by the normalized name, so an icon named "Map-Pin" is searched for
        // as "map_pin".
        val icon = VPUtil.getIdentifierWithString(view.context, iconActualName, "drawable")
        cellIcon.setImageResource(icon)

        // Multiplying by black zeroes every RGB channel and the tint is then added, so each pixel
        // takes the tint color while its alpha, and so the icon's shape, is kept.
        cellIcon.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
        cellTitle.setTextColor(tintColor)
        cellTitle.text = title
    }
}
