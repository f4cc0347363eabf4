/*
 * Parcelable POI entry with text, an optional image URL, a count, a done flag and coordinates as
 * strings, so lists of entries can travel in fragment arguments.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UIPOIItemData(
    var id: String,
    var imageUrl: String? = null,
    var text: String,
    var count: Int = 0,
    var isDone: Boolean = false,
    var LL_RES_LAT: String,
    var LL_RES_LONG: String
) : Parcelable
