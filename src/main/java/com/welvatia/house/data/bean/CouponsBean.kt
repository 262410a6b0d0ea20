/*
 * Coupon or red-packet data that can be passed between screens as a Parcelable. The nine string
 * fields are written in declaration order in writeToParcel, and the secondary constructor reads
 * them back in that same order. Any null field survives the round trip as null.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Coupon or red packet (type "0" red packet, "1" coupon); status is numeric text of CouponsStatus.
 */
data class CouponsBean(
    val type: String? = null,
    val couponName: String? = null,
    val endTime: String? = null,
    val couponPrice: String? = null,
    val obtainDesc: String? = null,
    val couponDesc: String? = null,
    val status: String? = null,
    val isGive: String? = null,
    val guid: String? = null
) : Parcelable {
    /**
     * Nine reads that line up one-to-one with the nine writes below. For example, the seventh
     * value read becomes status because status is the seventh value written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    /**
     * Keep this order in step with the constructor above. If you insert a field here but not
     * there, every later field is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(couponName)
        parcel.writeString(endTime)
        parcel.writeString(couponPrice)
        parcel.writeString(obtainDesc)
        parcel.writeString(couponDesc)
        parcel.writeString(status)
        parcel.writeString(isGive)
        parcel.writeString(guid)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the creator through this CREATOR name. newArray returns null slots for the
     * framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CouponsBean> {
        override fun createFromParcel(parcel: Parcel): CouponsBean = CouponsBean(parcel)
        override fun newArray(size: Int): Array<CouponsBean?> = arrayOfNulls(size)
    }
}
