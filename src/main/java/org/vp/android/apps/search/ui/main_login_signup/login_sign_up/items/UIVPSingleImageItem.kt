package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import android.widget.LinearLayout

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPSingleImageItem(cell: CELLS) :
    UILoginSignUpBaseItem(cell) {

    val tintColor: Int

    init {
        this.tintColor = ColorHelper.parseColor(
            AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT")
        )
    }

    override fun getLayout(): Int {
        return R.layout.vp_single_image_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val linearLayout: LinearLayout = view.findViewById(R.id.rootLayout)

        super.setup(viewHolder, linearLayout)

        val url = cell?.I
        // A missing H gives 0, which later skips the resize.
        val height = cell?.H?.toFloat() ?: 0f
        val dpHeight = VPUtil.dpToPx(height, view.resources)


        val imageView: ImageView = view.findViewById(R.id.image)
        val dropShadow: LinearLayout = view.findViewById(R.id.dropShadow)

        if (url != null && url.startsWith("http")) {
            dropShadow.setBackgroundResource(R.drawable.glow)

            val glow: NinePatchDrawable =
                dropShadow.background as NinePatchDrawable
            // LightingColorFilter multiplies each RGB channel by the first colour and adds the
            // second. Multiplying by black zeroes the glow's own colour, so the glow takes exactly
            // the tint while keeping its alpha. The cast expects R.drawable.glow to be a
            // nine-patch.
            glow.colorFilter = LightingColorFilter(Color.BLACK, tintColor)

            // A resize width of 0 lets Picasso keep the aspect ratio while fitting the target
            // height.
            Picasso.with(view.context)
                .load(url)
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .apply { if (dpHeight > 0) resize(0, dpHeight) }
                .into(imageView)

        } else {
            // Local drawable: resource name without the file extension
            val imageName = url?.substringBefore(".")

            // For example, I = "logo.png" looks up the drawable "logo", and a name without a dot
            // is used whole. An unknown name returns 0 and loads download_error instead.
            val resId = if (imageName != null) view.context.resources.getIdentifier(imageName, "drawable", view.context.packageName) else 0
            Picasso.with(view.context)
                .load(if (resId != 0) resId else R.drawable.download_error)
                .error(R.drawable.download_error)
                .apply { if (dpHeight > 0) resize(0, dpHeight) }
                .into(imageView)
        }
    }
}
