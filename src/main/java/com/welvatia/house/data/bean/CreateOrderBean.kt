/*
 * Holds an order's fields as nullable strings that each default to null, so an instance can be
 * built from any subset of them.
 */
package com.welvatia.house.data.bean

data class CreateOrderBean(
    val orderType: String? = null,
    val orderSn: String? = null,
    val createTime: String? = null,
    val price: String? = null,
    val orderAddTime: String? = null,
    val guid: String? = null,
    val typeGuid: String? = null,
    val userGuid: String? = null,
    val version: String? = null,
    val orderDesc: String? = null,
    val status: String? = null
)
