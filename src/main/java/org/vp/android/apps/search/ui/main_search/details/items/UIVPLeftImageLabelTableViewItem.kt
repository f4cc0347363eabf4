/*
 * Binds a row with an image beside a text column, configured by values read from the item's cell.
 * Optional width strings make the image a square of a given size and set the text column's layout
 * weight. The image source is chosen by its prefix: a value starting with http is loaded through
 * Picasso, and anything else is looked up as a drawable resource name.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPLeftImageLabelTableViewItem(
    val itemData: PropertyDetailsUtils.BaseCellItemData
) : UIPropertyDetailsBaseItem(itemData, {}) {

    override fun getLayout() = R.layout.vp_left_image_label_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {

            // The cell must be non-null, because the !! throws otherwise.
            val cell = itemData.cell!!
            val v1 = cell.getV1()
            val a1 = cell.getA1()
            val imageString = cell.getI() ?: ""
            val stringEqualWidth = cell.getEQC()
            val equalWidth: Float? = stringEqualWidth?.toFloat()
            val stringDesiredWidth = cell.getCH()
            val desiredWidth: Float? = stringDesiredWidth?.toFloat()
            cell.getA()
            val columnOne = findViewById<TextView>(R.id.columnOne)
            val imgViewLayout = findViewById<ImageView>(R.id.imgView)
            // Width and height both use the same converted value, so the image is square. For
            // example, 40 becomes dpToPx(40, resources) on each side.
            desiredWidth?.let { width ->
                imgViewLayout.layoutParams.width = VPUtil.dpToPx(width, resources)
                imgViewLayout.layoutParams.height = VPUtil.dpToPx(width, resources)
            }
            columnOne.text = MushParser.attributedStringFromMush(v1)
            a1?.let {
                columnOne.gravity = a1
            }

            // A null image value becomes an empty string and so takes the resource lookup branch.
            if (imageString.startsWith("http")) {
                Picasso.with(viewHolder.itemView.context).load(imageString).into(imgViewLayout)
            } else {
                imgViewLayout.setImageResource(
                    VPUtil.getIdentifierWithString(
                        context,
                        imageString,
                        "drawable"
                    )
                )
            }
            // The cast requires columnOne to sit inside a LinearLayout. A null value leaves the
            // weight from the layout file.
            equalWidth?.let {
                val param = columnOne.layoutParams as LinearLayout.LayoutParams
                param.weight = it
            }
        }
    }
}
