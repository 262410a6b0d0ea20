/*
 * Holds a saved search key (a time, an address and an estate name) that ObjectBox stores as an
 * entity and that Android can pass between components as a Parcelable.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The id of 0 marks an object ObjectBox has not stored yet, and ObjectBox assigns the real id on
 * put.
 */
@Entity
data class SearchKeyBean(@Id var id: Long = 0,
                         var time: Long? = null,
                         var address: String? = null,
                         var estateName: String? = null) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them; reordering either side shifts
     * every value. readValue keeps a null time as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long ?: 0,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue boxes the id so the constructor's readValue gets a Long back.
        parcel.writeValue(id)
        parcel.writeValue(time)
        parcel.writeString(address)
        parcel.writeString(estateName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by its CREATOR name when it rebuilds the bean from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SearchKeyBean> {
        override fun createFromParcel(parcel: Parcel): SearchKeyBean {
            return SearchKeyBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchKeyBean?> {
            return arrayOfNulls(size)
        }
    }
}
