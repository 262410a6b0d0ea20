/*
 * Wraps a reassignable, nullable list of HouseBean items that stays null until set.
 */
package com.welvatia.house.data.bean

data class HomeDataBean(
    var content: List<HouseBean>? = null
)
