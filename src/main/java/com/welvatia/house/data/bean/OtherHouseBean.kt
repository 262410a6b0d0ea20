/*
 * Carries seven optional string fields and makes them Parcelable, so Android can pass the object
 * between components by writing each field to a Parcel in one fixed order and rebuilding it by
 * reading them back in that same order.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *重点推荐
 */
data class OtherHouseBean(
    val area: String? = null,
    // 图片
    val image: String? = null,
    val orientation: String? = null,
    // 总价
    val totalPrice: String? = null,
    // 单价
    val price: String? = null,
    val guid: String? = null,
    val houseTypeName: String? = null
) : Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel wrote them; changing one order without
     * the other would swap field values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Null fields are written as null strings and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(area)
        parcel.writeString(image)
        parcel.writeString(orientation)
        parcel.writeString(totalPrice)
        parcel.writeString(price)
        parcel.writeString(guid)
        parcel.writeString(houseTypeName)
    }

    /**
     * Zero flags that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtherHouseBean> {
        override fun createFromParcel(parcel: Parcel): OtherHouseBean {
            return OtherHouseBean(parcel)
        }

        /**
         * Returns an all-null array for the framework to fill.
         */
        override fun newArray(size: Int): Array<OtherHouseBean?> {
            return arrayOfNulls(size)
        }
    }
}
