/*
 * Wraps a string-to-string map so it can be passed in a Parcel; writeToParcel and the Parcel
 * constructor must keep using the matching writeValue/readValue pair.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ParcelableMap(var map: Map<String, String>? = null): Parcelable {
    constructor(parcel: Parcel) : this() {
        val any = parcel.readValue(Map::class.java.classLoader)
        // Only a mutable map is kept; any other value read back, including a written null, leaves
        // map as null.
        if (any is MutableMap<*, *>) {
            map = any as Map<String, String>

        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(map)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableMap> {
        override fun createFromParcel(parcel: Parcel): ParcelableMap {
            return ParcelableMap(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableMap?> {
            return arrayOfNulls(size)
        }
    }

}
