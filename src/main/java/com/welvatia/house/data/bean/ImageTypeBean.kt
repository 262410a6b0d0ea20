/*
 * Carries an image string and a nullable integer type across Android Parcels, reading them back in
 * the same order they were written.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageTypeBean(
        var image: String? = null,
        var type: Int? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, and a null type written by writeValue
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageTypeBean> {
        override fun createFromParcel(parcel: Parcel): ImageTypeBean {
            return ImageTypeBean(parcel)
        }

        override fun newArray(size: Int): Array<ImageTypeBean?> {
            return arrayOfNulls(size)
        }
    }
}
