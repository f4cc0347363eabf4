/*
 * Parcelable holder for one optional collection value, null by default, so it can travel in a
 * Bundle.
 */
package org.vp.android.apps.search.ui.collections.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteCollectionData  (
    var MSC_CD_COLLECTION : String? = null
) : Parcelable
