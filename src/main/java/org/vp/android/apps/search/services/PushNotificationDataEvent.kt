/*
 * Holds one notification payload and records who has received it, using an untagged flag and a
 * per-tag map that never affect each other; peek reads the payload without marking anything.
 */
package org.vp.android.apps.search.services

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

// Wraps push notification data so it is handed out once, or once per consumer tag.
class PushNotificationDataEvent(
    private val content: UIPushNotificationData
) : Parcelable{
    var consumed: Boolean = false
        private set
    private val consumedBy = HashMap<String,Boolean>()
    /**
     * Returns the payload on the first call and null on every later one, whatever tags have been
     * used.
     */
    fun consume(): UIPushNotificationData? = when {
        consumed -> null
        else -> {
            consumed = true
            content
        }
    }
    /**
     * Example: consume("a") returns the payload, a repeat consume("a") returns null, and
     * consume("b") still returns it.
     */
    fun consume(tag: String) : UIPushNotificationData? {
            if(consumedBy.containsKey(tag)) {
                if(consumedBy.get(tag)==true) {
                    return null
                }
            }
            consumedBy[tag] = true
            return content

    }
    fun peek() = content

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PushNotificationDataEvent

        // consumedBy is not compared, so events differing only in tagged consumption are equal;
        // hashCode mirrors this.
        if (content != other.content) return false
        if (consumed != other.consumed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + consumed.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the payload is written, so an event rebuilt by Creator starts unconsumed with no
        // tags.
        content.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<PushNotificationDataEvent> {
        override fun createFromParcel(parcel: Parcel): PushNotificationDataEvent {
            return PushNotificationDataEvent(UIPushNotificationData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PushNotificationDataEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }


}
