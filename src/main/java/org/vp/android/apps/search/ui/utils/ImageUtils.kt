/*
 * Builds map marker bitmaps. One kind is a drawable resource with a point's price and coordinate
 * drawn on it by a Picasso transformation; the other is a cluster bubble with a count drawn
 * directly on a Canvas. The class keeps only a Context, which it uses for Picasso loading and for
 * dp-to-pixel conversion through VPUtil.dpToPx.
 */
package org.vp.android.apps.search.ui.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.squareup.picasso.Picasso
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.common.views.transformations.DrawSignTransformation
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint

class ImageUtils(private val context: Context) {

    fun drawTextOnImage(imageResId: Int, point: UIMapPoint) : Bitmap {
        // Picasso's get() loads synchronously and returns the finished 50x50 dp bitmap, so callers
        // must run it off the main thread.
        return Picasso.with(context)
            .load(imageResId)
            .transform(DrawSignTransformation(context, point.displayPrice, point.coordinate.toString()))
            .resize(VPUtil.dpToPx(50, context.resources), VPUtil.dpToPx(50, context.resources))
            .get()
    }

    fun drawBubbleMarker(smallBubbleSizeMax: Int, medBubbleSizeMax: Int, count: Int): Bitmap{
        // Passes on the context's resources.
        return drawBubbleMarker(context.resources, smallBubbleSizeMax, medBubbleSizeMax, count)

    }

    /**
     * The cluster bubble of the older search screen (left out of the build): a green oval with the
     * count, small (50x25 dp) up to smallBubbleSizeMax, medium (64x31 dp) up to medBubbleSizeMax and
     * large (100x50 dp) above; all small when either limit is 0.
     */
    private fun drawBubbleMarker(r: Resources, smallBubbleSizeMax: Int, medBubbleSizeMax: Int, count1: Int): Bitmap {
        var height = 25
        var width = 50

        if (smallBubbleSizeMax > 0 && medBubbleSizeMax > 0) {
            // The limits are inclusive. With limits of 10 and 100, a count of 10 stays small at
            // 50x25, 11 becomes 64x31 and 101 becomes 100x50.
            if (count1 > smallBubbleSizeMax && count1 <= medBubbleSizeMax) {
                height = 31
                width = 64
            } else if (count1 > medBubbleSizeMax) {
                height = 50
                width = 100
            }
        }

        // The size is chosen in dp and converted to pixels only here, so the bubble keeps its
        // proportions on every screen density.
        width = VPUtil.dpToPx(width, r)
        height = VPUtil.dpToPx(height, r)

        val markerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(markerImage)
        val brush = Paint()
        brush.isAntiAlias = true
        // The outer oval fills the whole bitmap in a translucent green.
        brush.color = Color.argb(120, 19, 152, 35)
        brush.style = Paint.Style.FILL
        canvas.drawOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), brush)
        brush.color = Color.argb(170, 41, 90, 38)
        val inset = VPUtil.dpToPx(5, r).toFloat()
        // The inner oval is inset 5 dp on each side and drawn darker and more opaque, which leaves
        // a lighter ring around it.
        canvas.drawOval(RectF(inset, inset, width - inset, height - inset), brush)

        brush.textSize = VPUtil.dpToPx(11, r).toFloat()
        brush.textAlign = Paint.Align.CENTER
        brush.style = Paint.Style.FILL_AND_STROKE
        brush.typeface = Typeface.SANS_SERIF
        brush.color = Color.WHITE
        brush.isFakeBoldText = true
        // Align.CENTER centres the text on x. The baseline sits 4 dp below the integer
        // half-height, so the 11 dp digits appear roughly centred vertically.
        canvas.drawText(count1.toString(), width / 2f, (height / 2 + VPUtil.dpToPx(4, r)).toFloat(), brush)
        return markerImage
    }
}
