/*
 * Carries a string-keyed map between Android components. It flattens the map into a Parcel as a
 * count followed by key/value pairs, and rebuilds it by reading them back in the same order.
 */
package org.vp.android.apps.search.ui.stats.model

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

data class StatsModel(val stats: HashMap<String, Any>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        //  write your object's data to the passed-in Parcel
        parcel.writeInt(this@StatsModel.stats.size)
        this@StatsModel.stats.forEach { (s, any) ->
            parcel.writeString(s)
            parcel.writeValue(any)
        }
    }

    companion object CREATOR : Parcelable.Creator<StatsModel> {
        override fun createFromParcel(parcel: Parcel): StatsModel {
            var size = parcel.readInt()
            val map = HashMap<String, Any>(size)
            while (size != 0) {
                // Keys and values must be read in the order writeToParcel wrote them. A null key
                // throws here because of the !! on readString.
                map.put(parcel.readString()!!, parcel.readValue(Any::class.java.classLoader))
                size--
            }
            return StatsModel(map)
        }

        override fun newArray(size: Int): Array<StatsModel?> {
            return arrayOfNulls(size)
        }
    }
}
