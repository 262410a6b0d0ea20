/*
 * Carries a payment order's result with every field as a nullable String defaulting to null, so
 * price, count, times and status arrive as text that callers must parse.
 */
package com.welvatia.house.data.bean

data class PayResultBean(
    val orderType: String? = null,
    val targetGuid: String? = null,
    val orderSn: String? = null,
    val count: String? = null,
    val typeGuid: String? = null,
    val userGuid: String? = null,
    val modifyGuid: String? = null,
    val version: String? = null,
    val modifyTime: String? = null,
    val payType: String? = null,
    val createTime: String? = null,
    val orderAddTime: String? = null,
    val price: String? = null,
    val orderOverTime: String? = null,
    val guid: String? = null,
    val orderDesc: String? = null,
    val status: String? = null
)
