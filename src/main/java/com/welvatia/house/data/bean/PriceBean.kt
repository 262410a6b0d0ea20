/*
 * Wraps one optional price, kept as text, not a number.
 */
package com.welvatia.house.data.bean

data class PriceBean(
    val price : String?= null
)
