package org.vp.android.apps.search.data.model.response.propertyDetails

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class POIS(
    val I: String? = null,
    val T: String? = null
):Parcelable{
    override fun describeContents(): Int =0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(I)
        parcel.writeString(T)
    }

    companion object CREATOR : Parcelable.Creator<POIS> {
        override fun createFromParcel(parcel: Parcel): POIS {
            return POIS(
               I = parcel.readString(),
               T = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<POIS?> =
            arrayOfNulls(size)
    }

}
