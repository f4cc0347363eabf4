package org.vp.android.apps.search.data.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

object MoshiHelper {

    /**
     * A fresh Moshi instance is built on every call, and the reified T selects the adapter.
     */
    inline fun <reified T : Any> toJson(model: T): String {
        val moshi: Moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<T> = moshi.adapter(T::class.java)
        return adapter.toJson(model)
    }

    inline fun <reified T : Any> toAnyJson(model: T): String {
        val moshi: Moshi = Moshi.Builder().build()
        // An Any adapter serialises by runtime type, so maps and lists work.
        val adapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)
        return adapter.toJson(model)
    }

    inline fun <reified T> fromJson(json: String): T? {
        val moshi: Moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<T> = moshi.adapter(T::class.java)

        // Empty input gives null instead of a parse error.
        return if (json.isNotEmpty())
            adapter.fromJson(json)
        else
            null
    }

    /**
     * Round-trips through JSON, so map keys must match T's JSON names.
     */
    inline fun <reified T> fromMap(map: Map<String, Any>): T? {
        // Convert map to JSON string.
        val json = toJson(map)

        // Convert JSON string to data class type
        val moshi: Moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<T> = moshi.adapter(T::class.java)

        return adapter.fromJson(json)
    }

    /**
     * Same round trip as fromMap, for a class given at run time.
     */
    fun <T> fromMap(map: Map<String, Any>, type: Class<T>): T? =
        Moshi.Builder().build().adapter(type).fromJson(getJSONFromMap(map))

    /**
     * Turns an API response map into an object of T (null for a JSON null body).
     */
    inline fun <reified T> Map<String, Any>.toObject(): T? = fromMap<T>(this)

    /** JSON text of a response map. */
    fun getJSONFromMap(map: Map<*, *>): String = toAnyJson(map)

    fun toJSONString(map: Map<*, *>): String = toAnyJson(map)

    fun MoshiMapToString(map: Map<*, *>): String = toAnyJson(map)

    inline fun <reified T : Any> moshi(model: T): String = toJson(model)

    inline fun <reified T : Any> serializeToJson(model: T): String = toJson(model)

    inline fun <reified T> deserializeFromJson(json: String): T? = fromJson<T>(json)

    inline fun <reified T> parseJson(json: String): T? = fromJson<T>(json)
}
