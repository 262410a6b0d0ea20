/*
 * Carries a list of images between Android components as a Parcelable.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ShowImageBean(val images: List<ImageTypeBean>? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(ImageTypeBean.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing list stays null on the other side.
        parcel.writeTypedList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowImageBean> {
        override fun createFromParcel(parcel: Parcel): ShowImageBean {
            return ShowImageBean(parcel)
        }

        override fun newArray(size: Int): Array<ShowImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
