// Stand-in for the Google Maps SDK's LatLng (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/** A point on the earth: latitude kept in [-90, 90], longitude brought into [-180, 180). */
class LatLng(latitude: Double, longitude: Double) : Parcelable {

    @JvmField val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    @JvmField val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude else ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?): Boolean =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel) = LatLng(source.readDouble(), source.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<LatLng>(size)
        }
    }
}
