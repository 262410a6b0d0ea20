/*
 * Describes one sale-trip record whose type integer also serves as its item type, so a BRVAH
 * multi-type adapter can choose a row layout for it. Being Serializable, the whole bean can be
 * written into an Intent or Bundle.
 */
package com.welvatia.house.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * type and guid are private, so outside code reads type only through itemType; type defaults to
 * TYPE_COMMON when omitted.
 */
data class SaleTripBean(private var type: Int = TYPE_COMMON, private var guid: String? = null,
                        val houseStatus: Any? = null,
                        val totalPrice: Any? = null,
                        val salePhone: String? = null,
                        val saleRemark: Any? = null,
                        val channel: Any? = null,
                        val networkRemark: Any? = null,
                        val title: Any? = null,
                        val building: String? = null,
                        val saleGuid: Any? = null,
                        val estateName: String? = null,
                        val price: Any? = null,
                        val houseGuid: Any? = null,
                        val introduction: Any? = null,
                        val area: Any? = null,
                        val image: Any? = null,
                        val address: String? = null,
                        val customerRemark: String? = null,
                        val ownerPhone: Any? = null,
                        val houseTypeName: Any? = null,
                        val room: String? = null,
                        val ownerWeChat: Any? = null,
                        val unit: String? = null,
                        val phone: Any? = null,
                        val isNetwork: Int? = null,
                        val status: Int? = null
) : MultiItemEntity, Serializable {
    /**
     * Returns the constructor's type unchanged, so a record built with TYPE_TRIP_HELP reports item
     * type 2.
     */
    override val itemType: Int
        get() = type

    /**
     * The three view types are distinct values 1, 2 and 3; a new one needs an unused number.
     */
    companion object {
        const val TYPE_COMMON = 1
        const val TYPE_TRIP_HELP = 2
        const val TYPE_TRIP_FORGET = 3
    }
}
