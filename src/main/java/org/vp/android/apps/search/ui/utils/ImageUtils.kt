package org.vp.android.apps.search.ui.utils

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.common.views.transformations.DrawSignTransformation
import org.vp.android.apps.search.listingsearch.activities.SearchActivity
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint

class ImageUtils(private val context: Context) {

    /**
     * Picasso's get() is synchronous and throws on the main thread, so call this from a background
     * thread. The result is 50dp square.
     */
    fun drawTextOnImage(imageResId: Int, point: UIMapPoint) : Bitmap {
        return Picasso.with(context)
            .load(imageResId)
            .transform(DrawSignTransformation(context, point.displayPrice, point.coordinate.toString()))
            .resize(VPUtil.dpToPx(50, context.resources), VPUtil.dpToPx(50, context.resources))
            .get()
    }

    fun drawBubbleMarker(smallBubbleSizeMax: Int, medBubbleSizeMax: Int, count: Int): Bitmap{
        return SearchActivity.drawBubbleMarker(context.resources, smallBubbleSizeMax, medBubbleSizeMax, count)

    }

}
