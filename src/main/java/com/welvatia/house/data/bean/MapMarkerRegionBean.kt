/*
 * Serializable point with nullable Double latitude and longitude plus an address name.
 */
package com.welvatia.house.data.bean

import java.io.Serializable

data class MapMarkerRegionBean(var lat: Double? = null,
                               var lon: Double? = null,
                               var addressName: String? = null):Serializable
