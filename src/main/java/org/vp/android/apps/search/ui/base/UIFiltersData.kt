package org.vp.android.apps.search.ui.base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption

/**
 * The "MapSearch" filters loaded at start, handed from the entry screen to the search screen.
 */
@Parcelize
data class UIFiltersData(val mapFilters: Map<String, FilterOption>) : Parcelable
