/*
 * A Parcelable key and value pair, so a filter option can be stored in a Bundle.
 */
package org.vp.android.apps.search.ui.main_search.filters.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FilterOption(
    var value: String? = null,
    var key: String? = null
) : Parcelable
