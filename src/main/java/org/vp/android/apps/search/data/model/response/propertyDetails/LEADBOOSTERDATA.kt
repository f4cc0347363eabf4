/*
 * Wraps an optional Listing and converts it to JSON through Moshi, to an Android Parcel, or to a
 * HashMap. Parcel writing and reading must stay in step: a 0/1 presence int comes first, and the
 * listing's own fields follow only when it is 1.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import java.util.HashMap

import org.vp.android.apps.search.data.model.response.search.Listing

@JsonClass(generateAdapter = true)
data class LEADBOOSTERDATA(
    val listing: Listing? = null
):Parcelable{
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "listing" to listing?.toMap()
        )
    }
    /**
     * Same shape as toMap, but the nested value comes from toLeadBoosterListingMap; a null listing
     * still yields the key with a null value.
     */
    fun toLeadBoosterMap(): HashMap<String, Any?> {
        return hashMapOf(
            "listing" to listing?.toLeadBoosterListingMap()
        )
    }
    override fun describeContents(): Int =0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag followed by the listing's own parcel data
        if (listing != null) {
            parcel.writeInt(1)
            listing.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LEADBOOSTERDATA> {
        /**
         * Reads the presence int first; a nonzero value means listing data follows, matching the 1
         * that writeToParcel writes.
         */
        override fun createFromParcel(parcelIn: Parcel): LEADBOOSTERDATA {
            return LEADBOOSTERDATA(
                listing = if (parcelIn.readInt() != 0) Listing.CREATOR.createFromParcel(parcelIn) else null,
            )
        }

        override fun newArray(size: Int): Array<LEADBOOSTERDATA?> =
            arrayOfNulls(size)
    }

}
