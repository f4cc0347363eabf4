package org.vp.android.apps.search.ui.main_search.filters.items

/**
 * All fields are nullable; listOptions starts as an empty list but may be set to null.
 */
data class FiltersCriteriaData(
    var text0: String? = null,
    var key1: String? = null,
    var value2: String? = null,
    var type3: String? = null,
    var listOptions: MutableList<FilterOption>? = mutableListOf(),
    var currentFilterValue: String? = null
)
