/*
 * Holds one house listing as nullable strings plus two nested lists, and makes it Parcelable so it
 * can pass through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor reads them back in that same order. CREATOR.createFromParcel is the entry
 * point that calls that constructor. Both sides must change together, because a field added,
 * removed or moved on only one side shifts every later read.
 */
package com.welvatia.house.data.bean

import android.os.Parcel
import android.os.Parcelable

data class HouseBean(
    val area: String? = null,
    val image: String? = null,
    val images: MutableList<ImageTypeBean>? = null,
    val address: String? = null,
    val totalPrice: String? = null,
    val estateName: String? = null,
    val price: String? = null,
    val channel: String? = null,
    val guid: String? = null,
    val houseTypeName: String? = null,
    val title: String? = null,
    val introduction: String? = null,
    val mark: String? = null,
    val isFollow: String? = null,
    val renovation: String? = null,
    val orientation: String? = null,
    val county: String? = null,
    val buildYear: String? = null,
    val userGuid: String? = null,
    val upStructure: String? = null,
    val houseChannelSub: String? = null,
    val metro: String? = null,
    val property: String? = null,
    val floor: String? = null,
    val status: String? = null,
    val salePhone: String? = null,
    val houseEstateDtos: List<OtherHouseBean>? = null
) : Parcelable {
    /**
     * Reads values strictly in write order. The two nested lists are rebuilt through
     * createTypedArrayList, using the ImageTypeBean and OtherHouseBean companion objects as their
     * creators.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ImageTypeBean),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(OtherHouseBean)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(area)
        parcel.writeString(image)
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null images and houseEstateDtos survive the round trip.
        parcel.writeTypedList(images)
        parcel.writeString(address)
        parcel.writeString(totalPrice)
        parcel.writeString(estateName)
        parcel.writeString(price)
        parcel.writeString(channel)
        parcel.writeString(guid)
        parcel.writeString(houseTypeName)
        parcel.writeString(title)
        parcel.writeString(introduction)
        parcel.writeString(mark)
        parcel.writeString(isFollow)
        parcel.writeString(renovation)
        parcel.writeString(orientation)
        parcel.writeString(county)
        parcel.writeString(buildYear)
        parcel.writeString(userGuid)
        parcel.writeString(upStructure)
        parcel.writeString(houseChannelSub)
        parcel.writeString(metro)
        parcel.writeString(property)
        parcel.writeString(floor)
        parcel.writeString(status)
        parcel.writeString(salePhone)
        parcel.writeTypedList(houseEstateDtos)
    }

    /**
     * Zero flags no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static field of that name when it recreates
     * HouseBean from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HouseBean> {
        override fun createFromParcel(parcel: Parcel): HouseBean {
            return HouseBean(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<HouseBean?> {
            return arrayOfNulls(size)
        }
    }
}
