/*
 * Withdrawal account data that can be passed between screens as a Parcelable. The six string
 * fields go into the parcel in declaration order and are read back in the same order, so each
 * field keeps its own value. Any null field stays null after the round trip.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Withdrawal account; type "0" is Alipay, "1" a bank card.
 */
data class AccountBean(
    val name: String? = null,
    val phone: String? = null,
    val type: String? = null,
    val bankName: String? = null,
    val bankNumber: String? = null,
    val guid: String? = null
) : Parcelable {
    /**
     * The reads must keep the order of writeToParcel. A field added or moved in only one of the
     * two places would shift every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    /**
     * flags is ignored because all six fields are plain strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(type)
        parcel.writeString(bankName)
        parcel.writeString(bankNumber)
        parcel.writeString(guid)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR because Android looks up a Parcelable's creator by that exact static field
     * name.
     */
    companion object CREATOR : Parcelable.Creator<AccountBean> {
        override fun createFromParcel(parcel: Parcel): AccountBean = AccountBean(parcel)
        override fun newArray(size: Int): Array<AccountBean?> = arrayOfNulls(size)
    }
}
