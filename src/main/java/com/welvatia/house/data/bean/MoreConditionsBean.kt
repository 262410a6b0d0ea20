package com.welvatia.house.data.bean

/**
 * 更多整合bean
 */
data class MoreConditionsBean(
    val area: String? = null,
    val renovation: MutableList<TypeItem>? = null,
    val price: String? = null,
    val houseType: MutableList<TypeItem>? = null,
    val channel: String? = null,
    val property: MutableList<TypeItem>? = null,
    val buildYear: MutableList<TypeItem>? = null,
    val floor: MutableList<TypeItem>? = null,
    val upStructure: MutableList<TypeItem>? = null,
)
