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
}
