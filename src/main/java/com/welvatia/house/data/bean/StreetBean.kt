/*
 * Holds a street with an optional id and type and a required title.
 */
package com.welvatia.house.data.bean

data class StreetBean(var id: String? = null, var type: String? = null, var title: String) {
    override fun toString():String {
        return "StreetBean(id=$id, type=$type, title='$title')"
    }
}
