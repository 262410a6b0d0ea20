package com.welvatia.house.data.bean

/**
 * 更多整合bean
 */
data class MoreConditionsBean(
    val area: String? = null,
    val renovation: List<TypeItem>? = null,
    val price: String? = null,
    val houseType: List<TypeItem>? = null,
    val channel: String? = null,
    val property: List<TypeItem>? = null,
    val buildYear: List<TypeItem>? = null,
    val floor: List<TypeItem>? = null,
    val upStructure: List<TypeItem>? = null,
)
