/*
 * Serializable marker record keeping id and coordinates as nullable strings, unlike
 * MapMarkerRegionBean's Doubles.
 */
package com.welvatia.house.data.bean

import java.io.Serializable

data class MapMarkerVillageBean(var id: String? = null,
                                var lat: String? = null,
                                var lng: String? = null,
                                var name: String? = null):Serializable
