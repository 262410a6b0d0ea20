/*
 * Holds one trip entry for a house listing as nullable strings, all defaulting to null, so a
 * partial response still builds an object. It implements MultiItemEntity, so a multi-layout
 * adapter reads itemType to choose each row's layout, and it is Serializable. itemType sits in the
 * class body, outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
 * again at TYPE_COMMON.
 */
package com.welvatia.house.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * House 行程实体类
 */
data class TripBean(
        val isNetwork:String?=null,
        var guid: String? = null,
        val houseStatus: String? = null,
        val totalPrice: String? = null,
        val salePhone: String? = null,
        var saleRemark: String? = null,
        val channel: String? = null,
        val networkRemark: String? = null,
        val title: String? = null,
        //楼栋
        val building: String? = null,
        //户号
        val roomDetails: String? = null,

        val saleGuid: String? = null,
        val estateName: String? = null,
        val price: String? = null,
        val houseGuid: String? = null,
        val introduction: String? = null,
        val area: String? = null,
        val image: String? = null,
        val address: String? = null,
        //备注
        var customerRemark: String? = null,
        //联系电话
        val ownerPhone: String? = null,
        val houseTypeName: String? = null,
        val room: String? = null,
        val ownerWeChat: String? = null,
        val unit: String? = null,
        val phone: String? = null,
        var status: String? = null

) : MultiItemEntity,Serializable{

    /**
     * Layout ids for itemType. Callers set one of these after building the bean, since
     * construction always leaves TYPE_COMMON.
     */
    companion object {
        // 普通占位item
        const val TYPE_COMMON = 1

        // 行程
        const val TYPE_TRIP_HELP = 2

        // 行程提醒
        const val TYPE_TRIP_FORGET = 3
    }


    //提供多布局的类型 int 变量 默认类型为 1
    override var itemType: Int = TYPE_COMMON

    /**
     * Replaces the generated toString, which would list only constructor properties, so itemType
     * also shows in the output.
     */
    override fun toString(): String {
        return "TripBean(isNetwork=$isNetwork, guid=$guid, houseStatus=$houseStatus, totalPrice=$totalPrice, " +
                "salePhone=$salePhone, saleRemark=$saleRemark, channel=$channel, networkRemark=$networkRemark, " +
                "title=$title, building=$building, roomDetails=$roomDetails, saleGuid=$saleGuid, " +
                "estateName=$estateName, price=$price, houseGuid=$houseGuid, introduction=$introduction, " +
                "area=$area, image=$image, address=$address, customerRemark=$customerRemark, " +
                "ownerPhone=$ownerPhone, houseTypeName=$houseTypeName, room=$room, ownerWeChat=$ownerWeChat, " +
                "unit=$unit, phone=$phone, status=$status, itemType=$itemType)"
    }
}
