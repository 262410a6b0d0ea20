/*
 * Wraps one nullable integer status value.
 */
package com.welvatia.house.data.bean

data class StatusBean(val status: Int? = null)
