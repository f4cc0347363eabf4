/*
 * Loads the bundled transparent logo drawable into a single image cell through Picasso, and shows
 * the download-error drawable if loading fails.
 */
package org.vp.android.apps.search.ui.connect.company

import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R

class UIVPCompanyLogoSingleImageItem() : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.vp_single_image_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val v = viewHolder.itemView

        Picasso.with(v.context)
            .load(R.drawable.logo_transparent_dark)
            .error(R.drawable.download_error)
            .into(v.findViewById<ImageView>(R.id.image))

    }

}
