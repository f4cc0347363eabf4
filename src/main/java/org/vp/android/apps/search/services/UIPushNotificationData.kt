/*
 * Carries a push notification's fields as nullable strings and moves them through a Parcel.
 * writeToParcel and Creator.createFromParcel must handle the eleven properties in the same order,
 * because a parcel stores bare values without names, so adding, removing or reordering a property
 * means changing both. markViewed and notificationShadeTop default to the string "false", not a
 * Boolean.
 */
package org.vp.android.apps.search.services

import android.os.Parcel
import android.os.Parcelable

data class UIPushNotificationData(
    var message: String? = null,
    var title: String? = null,
    var t: String?  = null,
    var i: String? = null,
    var category: String? = null,
    var mediaUrl: String? = null,
    var mediaType: String? = null,
    var markViewed: String? = "false",
    var notificationId: String? = null,
    var notificationShadeTop: String? = "false",
    var fid: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeString(title)
        out.writeString(t)
        out.writeString(i)
        out.writeString(category)
        out.writeString(mediaUrl)
        out.writeString(mediaType)
        out.writeString(markViewed)
        out.writeString(notificationId)
        out.writeString(notificationShadeTop)
        out.writeString(fid)
    }
 class Creator: Parcelable.Creator<UIPushNotificationData> {
        override fun createFromParcel(source: Parcel): UIPushNotificationData {
           // Each readString fills the next constructor parameter by position, so the Nth value
           // written lands in the Nth property, and a null written comes back as null.
           return UIPushNotificationData(
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
               source.readString(),
           )
        }

        override fun newArray(size: Int): Array<UIPushNotificationData?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
