/*
 * Carries push notification fields between components as a Parcelable of eleven nullable strings.
 * writeToParcel writes them in declaration order and Creator.createFromParcel reads them back in
 * that same order, so both lists must change together. markViewed and notificationShadeTop default
 * to the string "false", not a Boolean.
 */
package org.vp.android.apps.search.common.services

import android.os.Parcel
import android.os.Parcelable

data class UIPushNotificationData(var message: String? = null,
                                  var title: String? = null,
                                  var t: String? = null,
                                  var i: String? = null,
                                  var category: String? = null,
                                  var mediaUrl: String? = null,
                                  var mediaType: String? = null,
                                  var markViewed: String? = false.toString(),
                                  var notificationId: String? = null,
                                  var notificationShadeTop: String? = false.toString(),
                                  var fid: String? = null) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UIPushNotificationData> = UIPushNotificationData.Creator()
    }

    class Creator : Parcelable.Creator<UIPushNotificationData> {
        override fun createFromParcel(`in`: Parcel): UIPushNotificationData {
            // Arguments are positional, so the eleventh read fills fid; reading out of order would
            // shift every later field.
            return UIPushNotificationData(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString())
        }

        override fun newArray(size: Int): Array<UIPushNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * flags is ignored, and each field is written even when null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(title)
        dest.writeString(t)
        dest.writeString(i)
        dest.writeString(category)
        dest.writeString(mediaUrl)
        dest.writeString(mediaType)
        dest.writeString(markViewed)
        dest.writeString(notificationId)
        dest.writeString(notificationShadeTop)
        dest.writeString(fid)
    }
}
