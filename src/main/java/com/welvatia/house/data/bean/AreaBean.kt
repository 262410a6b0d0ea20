package com.welvatia.house.data.bean

/**
 * Largest area for the area filter, as a string.
 */
data class AreaBean(
    val area: String? = null
)
