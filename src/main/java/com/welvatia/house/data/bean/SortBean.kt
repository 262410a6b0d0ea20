/*
 * Pairs a type string with a display title, and both may be null.
 */
package com.welvatia.house.data.bean

data class SortBean(val type: String?=null, val title: String?=null)
