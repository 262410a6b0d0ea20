/*
 * Groups the office, wei and room lists of TypeItem options.
 */
package com.welvatia.house.data.bean

data class HouseTypeBean(
    val houseTypeOffice: List<TypeItem>? = null,
    val houseTypeWei: List<TypeItem>? = null,
    val houseTypeRoom: List<TypeItem>? = null
)
