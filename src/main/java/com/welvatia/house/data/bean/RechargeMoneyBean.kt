/*
 * Holds ten nullable String fields, all defaulting to null, so callers must parse price, flags and
 * status themselves.
 */
package com.welvatia.house.data.bean

data class RechargeMoneyBean(
    val code: String? = null,
    val isRevert: String? = null,
    val createTime: String? = null,
    val price: String? = null,
    val name: String? = null,
    val guid: String? = null,
    val typeValue: String? = null,
    val type: String? = null,
    val status: String? = null,
    val mark: String? = null
)
