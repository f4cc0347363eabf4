package org.vp.android.apps.search.common.helpers

/**
 * Null-safe reading of loosely typed values (server maps, bootstrap settings) as text and numbers.
 */
object StringHelper {

    /** True for a non-null value whose text is not empty. */
    @JvmStatic
    fun isStringValid(value: Any?): Boolean = value != null && value.toString().isNotEmpty()

    /** The value's text, or "" for null. */
    @JvmStatic
    fun strSafe(value: Any?): String = value?.toString() ?: ""

    /** A number, or numeric text such as "12" or "12.0"; anything else gives 0. */
    @JvmStatic
    fun intValue(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        else -> strSafe(value).trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }
    }

    @JvmStatic
    fun floatValue(value: Any?): Float = when (value) {
        is Number -> value.toFloat()
        else -> strSafe(value).trim().toFloatOrNull() ?: 0f
    }

    @JvmStatic
    fun doubleValue(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        else -> strSafe(value).trim().toDoubleOrNull() ?: 0.0
    }
}
