/*
 * A data holder whose only field is a nullable string id.
 */
package com.welvatia.house.data.bean

data class SearchResultBean(var id:String? = null)
