/*
 * Groups an estate's name, county and numbers string with a nullable list of HouseBean entries.
 */
package com.welvatia.house.data.bean

data class MapHouseContent(var estateName: String? = null,
                           var county: String? = null,
                           var numbers: String? = null,
                           var houseInfoResources: List<HouseBean>? = null)
