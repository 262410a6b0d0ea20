package com.welvatia.house.data.bean

/**
 *消息列表
 */
data class MessageBean(var isShowCheckBox: Boolean = false, var isSelect: Boolean = false, var id: String? = null)
