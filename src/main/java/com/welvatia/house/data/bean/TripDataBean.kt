/*
 * Wraps a nullable, mutable list of TripBean entries under content.
 */
package com.welvatia.house.data.bean

data class TripDataBean (
        var content:MutableList<TripBean>?=null
)
