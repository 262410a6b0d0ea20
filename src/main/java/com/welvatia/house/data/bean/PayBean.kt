/*
 * Holds an optional payment data string and its order number.
 */
package com.welvatia.house.data.bean

data class PayBean(
    val data : String? = null,
    val orderSn: String? = null
)
