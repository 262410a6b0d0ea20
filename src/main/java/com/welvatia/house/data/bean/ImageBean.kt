/*
 * Pairs two nullable image path strings, serializable with Java object serialization.
 */
package com.welvatia.house.data.bean

import java.io.Serializable

data class ImageBean(var path:String? = null,
                     var filePath:String? = null):Serializable
