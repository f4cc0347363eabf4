/*
 * Carries one property listing from a search response: nullable string fields plus a nested
 * Address. Moshi fills it from JSON, and toMap turns it into a key-value map that
 * toLeadBoosterListingMap then strips of nulls. As a Parcelable it can be written into a Parcel
 * and rebuilt. For that, writeToParcel and the CREATOR must walk the fields in the same order.
 */
package org.vp.android.apps.search.data.model.response.search

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * The generated adapter uses each property name as its JSON key, since none is renamed.
 */
@JsonClass(generateAdapter = true)
data class Listing(
    val address: Address? = null,
    val bedrooms: String? = null,
    val fullBaths: String? = null,
    val halfBaths: String? = null,
    val isCondo: String? = null,
    val isLot: String? = null,
    val isMultiFamily: String? = null,
    val listingURL: String? = null,
    val mlsId: String? = null,
    val price: String? = null,
    val schoolElementary: String? = null,
    val schoolHigh: String? = null,
    val schoolMiddle: String? = null,
    val squareFeet: String? = null,
    val subdivision: String? = null
) : Parcelable {

    /**
     * Every key is present, null fields as null values; the address is nested as its own map.
     */
    fun toMap() = hashMapOf<String, Any?>(
        "address" to address?.toMap(),
        "bedrooms" to bedrooms,
        "fullBaths" to fullBaths,
        "halfBaths" to halfBaths,
        "isCondo" to isCondo,
        "isLot" to isLot,
        "isMultiFamily" to isMultiFamily,
        "listingURL" to listingURL,
        "mlsId" to mlsId,
        "price" to price,
        "schoolElementary" to schoolElementary,
        "schoolHigh" to schoolHigh,
        "schoolMiddle" to schoolMiddle,
        "squareFeet" to squareFeet,
        "subdivision" to subdivision,
    )

    /**
     * The listing as LeadBooster receives it: the same keys as toMap, with null fields left out.
     */
    fun toLeadBoosterListingMap(): HashMap<String, Any> {
        // The value type is non-null, and the filter on the next line is what keeps nulls out.
        val map = HashMap<String, Any>()
        // A null address drops the address key, and a non-null one goes in as its nested map.
        // Example: price 250000 and mlsId A1 with everything else null give a two-entry map.
        toMap().forEach { (key, value) -> if (value != null) map[key] = value }
        return map
    }

    /**
     * The write order is the wire format. createFromParcel reads in this same order, so adding,
     * dropping or moving a field needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Address must itself be Parcelable. A null address is written as null and read back as
        // null.
        parcel.writeParcelable(address, flags)
        parcel.writeString(bedrooms)
        parcel.writeString(fullBaths)
        parcel.writeString(halfBaths)
        parcel.writeString(isCondo)
        parcel.writeString(isLot)
        parcel.writeString(isMultiFamily)
        parcel.writeString(listingURL)
        parcel.writeString(mlsId)
        parcel.writeString(price)
        parcel.writeString(schoolElementary)
        parcel.writeString(schoolHigh)
        parcel.writeString(schoolMiddle)
        parcel.writeString(squareFeet)
        parcel.writeString(subdivision)
    }

    /**
     * Zero means no special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the compiled class the static CREATOR field that
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<Listing> {
        // Reads follow the write order of writeToParcel.
        override fun createFromParcel(parcel: Parcel): Listing = Listing(
            parcel.readParcelable(Address::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        /**
         * Returns empty slots for Parcel to fill when it reads arrays of listings.
         */
        override fun newArray(size: Int): Array<Listing?> = arrayOfNulls(size)
    }
}
