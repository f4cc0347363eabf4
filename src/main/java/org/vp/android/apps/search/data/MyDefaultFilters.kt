package org.vp.android.apps.search.data

import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption

/**
 * The user's default filters keyed by filter name, as MyDefaultFiltersJsonAdapter reads and writes
 * them.
 */
data class MyDefaultFilters(
    val defaultFilters: Map<String, FilterOption>
)
