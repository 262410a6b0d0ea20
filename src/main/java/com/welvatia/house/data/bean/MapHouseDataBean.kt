/*
 * Wraps a nullable list of MapHouseContent groups in one content field.
 */
package com.welvatia.house.data.bean

data class MapHouseDataBean(var content: List<MapHouseContent>? = null)
