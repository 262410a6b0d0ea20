/*
 * Holds an optional count as a string, which defaults to null.
 */
package com.welvatia.house.data.bean

data class UndercarriageBean(
        val count: String? = null
)
