package com.welvatia.house.data.event

/**
 * 更新备注
 */
 data class UpdateRemarkEvent(var guid: String? = null, var remark: String? = null)
