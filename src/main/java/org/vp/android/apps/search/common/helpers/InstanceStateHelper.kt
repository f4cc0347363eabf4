/*
 * Persists small values that should outlive the process in one private preferences file. Each
 * value is stored under "instanceKey/itemKey" as a JSON entry holding the value under "v" and its
 * expiry in epoch millis under "x". Reads skip entries past their expiry but leave them in place;
 * purgeItems removes them, and the two delete methods remove one item or all items of an instance.
 * Strings, maps and null all pass through the same private save and restore pair.
 */
package org.vp.android.apps.search.common.helpers

import android.content.Context
import org.json.JSONObject
import java.util.Date
import java.util.UUID

/**
 * Saved state that outlives the process: items kept per instance key (a screen or a helper) and item
 * key, each with the date after which it is dropped ([purgeItems]). Stored in shared preferences.
 */
object InstanceStateHelper {
    private const val PREFS_NAME = "VPInstanceState"
    private const val VALUE = "v"
    private const val EXPIRES = "x"

    /**
     * A random UUID, so a new key does not collide with items still stored from earlier runs.
     */
    @JvmStatic
    fun generateInstanceKey(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun saveString(context: Context?, instanceKey: String, itemKey: String, value: String?, expires: Date) =
        save(context, instanceKey, itemKey, value, expires)

    /** Keeps one value under the keys, replacing any earlier one. */
    @JvmStatic
    fun saveUniqueString(context: Context?, instanceKey: String, itemKey: String, value: String?, expires: Date) =
        save(context, instanceKey, itemKey, value, expires)

    /**
     * A stored null returns null rather than "null"; a missing, unreadable or expired entry also
     * gives null.
     */
    @JvmStatic
    fun restoreString(context: Context?, instanceKey: String, itemKey: String): String? =
        restore(context, instanceKey, itemKey)?.let { if (it == JSONObject.NULL) null else it.toString() }

    /**
     * Kept as a JSONObject; restoreHashMap turns it back through JsonHelper, so nested objects
     * return as HashMaps and arrays as lists.
     */
    @JvmStatic
    fun saveHashMap(context: Context?, instanceKey: String, itemKey: String, value: Map<String?, Any?>?, expires: Date) =
        save(context, instanceKey, itemKey, value?.let { JSONObject(it) }, expires)

    /** The saved map, or an empty map when there is none. */
    @JvmStatic
    fun restoreHashMap(context: Context?, instanceKey: String, itemKey: String): HashMap<String?, Any?> =
        JsonHelper.jsonObjectToHashMap(restore(context, instanceKey, itemKey) as? JSONObject)

    @JvmStatic
    fun deleteWithInstanceStateKey(context: Context?, instanceKey: String) {
        val prefs = prefs(context) ?: return
        val editor = prefs.edit()
        // Matching on the key plus "/" keeps instance "a" from also removing the items of instance
        // "ab".
        prefs.all.keys.filter { it.startsWith(prefix(instanceKey)) }.forEach { editor.remove(it) }
        editor.apply()
    }

    @JvmStatic
    fun deleteWithInstanceStateKeyAndItemKey(context: Context?, instanceKey: String, itemKey: String) {
        prefs(context)?.edit()?.remove(key(instanceKey, itemKey))?.apply()
    }

    /** Drops the items whose date has passed. */
    @JvmStatic
    fun purgeItems(context: Context?) {
        val prefs = prefs(context) ?: return
        val now = System.currentTimeMillis()
        val editor = prefs.edit()
        prefs.all.forEach { (key, stored) ->
            val expires = runCatching { JSONObject(stored.toString()).getLong(EXPIRES) }.getOrDefault(0L)
            if (expires < now) editor.remove(key)
        }
        editor.apply()
    }

    private fun save(context: Context?, instanceKey: String, itemKey: String, value: Any?, expires: Date) {
        // Null is stored as JSON null so the entry still carries its expiry.
        val entry = JSONObject().put(VALUE, value ?: JSONObject.NULL).put(EXPIRES, expires.time)
        prefs(context)?.edit()?.putString(key(instanceKey, itemKey), entry.toString())?.apply()
    }

    private fun restore(context: Context?, instanceKey: String, itemKey: String): Any? {
        val stored = prefs(context)?.getString(key(instanceKey, itemKey), null) ?: return null
        val entry = runCatching { JSONObject(stored) }.getOrNull() ?: return null
        if (entry.optLong(EXPIRES) < System.currentTimeMillis()) return null
        return entry.opt(VALUE)
    }

    /**
     * With a null context, saves and deletes do nothing and reads find no entry.
     */
    private fun prefs(context: Context?) = context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun prefix(instanceKey: String) = "$instanceKey/"

    private fun key(instanceKey: String, itemKey: String) = prefix(instanceKey) + itemKey
}
