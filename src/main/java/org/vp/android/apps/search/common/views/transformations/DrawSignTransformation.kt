package org.vp.android.apps.search.common.views.transformations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.squareup.picasso.Transformation

/**
 * Writes a listing's short price ([text], such as "350K") in the middle of its map sign image.
 * [key] tells Picasso's cache apart the signs of different listings.
 */
class DrawSignTransformation(
    private val context: Context,
    private val text: String?,
    private val key: String
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        if (result !== source) source.recycle()
        val label = text ?: return result
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
            textSize = result.height * 0.45f
        }
        // Narrows the text until it fits the sign with a small margin.
        while (paint.textSize > 1 && paint.measureText(label) > result.width * 0.9f) {
            paint.textSize = paint.textSize * 0.9f
        }
        val baseline = result.height / 2f - (paint.descent() + paint.ascent()) / 2
        Canvas(result).drawText(label, result.width / 2f, baseline, paint)
        return result
    }

    override fun key(): String = "sign:$key:$text"
}
