/*
 * Mutable model of one filter criterion. FilterCriteriaItem shows its text and currentFilterValue,
 * and listOptions starts as an empty FilterOption list.
 */
package org.vp.android.apps.search.ui.main_search.filters.items

data class FiltersCriteriaData(
    var text: String? = null,
    var key: String? = null,
    var value: String? = null,
    var type: String? = null,
    var listOptions: MutableList<FilterOption>? = mutableListOf(),
    var currentFilterValue: String? = null
)
