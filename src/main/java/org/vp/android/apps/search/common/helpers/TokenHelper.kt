package org.vp.android.apps.search.common.helpers

import android.content.Context
import org.json.JSONObject

/**
 * Keeps a small map of credentials (such as the push token under NOTIFICATION_CREDS) in a private
 * preferences file of the given name, under the given key.
 */
object TokenHelper {

    @JvmStatic
    fun save(context: Context, creds: Map<String?, Any?>?, prefsName: String, key: String) {
        val json = creds?.let { map -> JSONObject(map.filterKeys { it != null }.mapKeys { it.key!! }).toString() }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, json).apply()
    }

    /** The saved map (a HashMap of its values as text), or null when nothing is saved. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> load(context: Context, prefsName: String, key: String): T? {
        val json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null) ?: return null
        val map = runCatching { JsonHelper.jsonObjectToHashMap(JSONObject(json)) }.getOrNull() ?: return null
        return HashMap(map.mapValues { it.value?.toString() }) as T
    }
}
