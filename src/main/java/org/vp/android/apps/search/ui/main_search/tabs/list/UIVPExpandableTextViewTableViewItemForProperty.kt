/*
 * Binds a single text row from a PropertyListingCell: V sets the text, and FN together with a
 * positive FS sets the typeface and the size in dp.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

class UIVPExpandableTextViewTableViewItemForProperty(cell: PropertyListingCell) :
    UIBasePropertyItem(
        null,
        cell
    ) {

    override fun getLayout(): Int = R.layout.vp_expandable_text_view_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            var v = cell?.V
            var fn = cell?.FN
            // A null FS becomes 0f, which skips both typeface and size.
            var fs = cell?.FS?.toFloat() ?: 0f
            // When V fails isStringValid, the TextView keeps whatever text it already had.
            if (StringHelper.isStringValid(v)) {
                findViewById<TextView>(R.id.tv).text = v
            }
            if (StringHelper.isStringValid(fn)) {
                // The font name applies only together with a positive size; for example, FN set
                // with FS 0 changes nothing.
                if (fs > 0) {
                    findViewById<TextView>(R.id.tv).setTypeface(
                        Typeface.create(fn, Typeface.NORMAL)
                    )
                    findViewById<TextView>(R.id.tv).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        fs
                    )
                }
            }
        }
    }
}
