package com.welvatia.house.data.bean

/**
 *预约历史
 */
data class OrderContent(var content: MutableList<CreateOrderBean>? = null)
