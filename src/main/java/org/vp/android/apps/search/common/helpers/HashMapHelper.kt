package org.vp.android.apps.search.common.helpers

/**
 * Typed reads from the loosely typed maps of the JSON answers ([JsonHelper.jsonObjectToHashMap]).
 * A missing key or a value of another type gives the empty value of the asked type.
 */
object HashMapHelper {

    @JvmStatic
    fun getString(map: Map<*, *>?, key: String): String = StringHelper.strSafe(map?.get(key))

    @JvmStatic
    fun getInt(map: Map<*, *>?, key: String): Int = StringHelper.intValue(map?.get(key))

    @JvmStatic
    fun getDouble(map: Map<*, *>?, key: String): Double = StringHelper.doubleValue(map?.get(key))

    /** true for Boolean true and for the texts "true", "yes" and "1" in any case. */
    @JvmStatic
    fun getBoolean(map: Map<*, *>?, key: String): Boolean = when (val value = map?.get(key)) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> StringHelper.strSafe(value).trim().lowercase() in setOf("true", "yes", "1")
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getHashMap(map: Map<*, *>?, key: String): HashMap<String?, Any?> =
        (map?.get(key) as? Map<String?, Any?>)?.let { HashMap(it) } ?: HashMap()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getArrayList(map: Map<*, *>?, key: String): ArrayList<HashMap<String?, Any?>> =
        (map?.get(key) as? List<*>)?.mapNotNullTo(ArrayList()) { item ->
            (item as? Map<String?, Any?>)?.let { HashMap(it) }
        } ?: ArrayList()
}
