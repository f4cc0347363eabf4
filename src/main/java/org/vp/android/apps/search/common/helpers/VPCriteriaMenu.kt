package org.vp.android.apps.search.common.helpers

import java.io.Serializable

/**
 * The search criteria chosen for the map search, keyed by search argument name.
 */
class VPCriteriaMenu : Serializable {
    private val criteria = HashMap<String, Any>()

    /**
     * A null value clears the criterion.
     */
    fun setSelection(key: String, value: Any?) {
        if (value == null) criteria.remove(key) else criteria[key] = value
    }

    /**
     * Adds the given criteria; a name already held takes the new value.
     */
    fun setSelections(values: Map<String, Any>) {
        criteria.putAll(values)
    }

    fun selections(): HashMap<String, Any> = HashMap(criteria)
}
