/*
 * A picker item that Parcelable can write and rebuild, carrying type and title, which BaseItem
 * declares.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.contrarywind.BaseItem

class TypeItem : BaseItem,Parcelable{

    constructor() {
    }

    /**
     * Reads type then title, the same order writeToParcel writes them; changing either order mixes
     * up the fields.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TypeItem> {
        override fun createFromParcel(parcel: Parcel): TypeItem {
            return TypeItem(parcel)
        }

        override fun newArray(size: Int): Array<TypeItem?> {
            return arrayOfNulls(size)
        }
    }

}
