/*
 * Holds an optional postal address that can be flattened into a string-keyed map or passed through
 * an Android Parcel, while Moshi reads and writes it through AddressJsonAdapter.
 */
package org.vp.android.apps.search.data.model.response.search

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Address(
    val city: String? = null,
    val postalCode: String? = null,
    val stateProvince: String? = null,
    val streetAddress: String? = null
) : Parcelable {


    /**
     * Every key is kept even when its value is null, unlike GeoJSON.toMap.
     */
    fun toMap() = hashMapOf<String, Any?>(
        "city" to city,
        "postalCode" to postalCode,
        "stateProvince" to stateProvince,
        "streetAddress" to streetAddress,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(postalCode)
        parcel.writeString(stateProvince)
        parcel.writeString(streetAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            // Reads in the order writeToParcel wrote: city, postalCode, stateProvince,
            // streetAddress; reordering either side would put values into the wrong fields.
            return Address(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
