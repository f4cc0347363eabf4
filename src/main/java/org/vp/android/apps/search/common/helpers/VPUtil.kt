package org.vp.android.apps.search.common.helpers

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Small shared conversions: dp to pixels, price abbreviations, photo suffixes, drawables by name.
 */
object VPUtil {

    /** Pixels for [dp] on the given resources' screen (the device screen when null). */
    @JvmStatic
    fun dpToPx(dp: Number, resources: Resources?): Int {
        val metrics = (resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).roundToInt()
    }

    /** The search area of the site, from the bootstrap's MINY/MINX/MAXY/MAXX. */
    @JvmStatic
    fun getDefaultBounds(): LatLngBounds = AppDefaults.getInstance().defaultBounds

    val defaultBounds: LatLngBounds
        @JvmName("defaultBoundsValue") get() = getDefaultBounds()

    /**
     * A price in short form for map signs: "950", "350K", "1.25M", "2B". Text that is not a number
     * is returned as it is.
     */
    @JvmStatic
    fun SIFormat(value: String?): String {
        val number = value?.replace("[$,\\s]".toRegex(), "")?.toDoubleOrNull() ?: return value ?: ""
        val units = listOf(1e9 to "B", 1e6 to "M", 1e3 to "K")
        for ((size, suffix) in units) {
            if (abs(number) >= size) {
                return String.format(Locale.US, "%.2f", number / size).trimEnd('0').trimEnd('.') + suffix
            }
        }
        return String.format(Locale.US, "%.0f", number)
    }

    /** The letter a listing photo's file name carries for its index: 0 is "a", 1 is "b"… */
    @JvmStatic
    fun photoLetter(index: Int): String = ('a' + index).toString()

    /** The id of resource [name] of [type] (such as "drawable") in the app, or 0 when there is none. */
    @JvmStatic
    fun getIdentifierWithString(context: Context, name: String?, type: String): Int {
        if (!StringHelper.isStringValid(name)) return 0
        // Names from the server may carry a file extension ("agent.png").
        return context.resources.getIdentifier(name!!.substringBeforeLast('.'), type, context.packageName)
    }
}
