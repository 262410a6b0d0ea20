/*
 * Immutable user record of contact and profile strings, each nullable and defaulting to null.
 */
package com.welvatia.house.data.bean

data class InvateBean(val phone: String? = null,
                      val createTime: String? = null,
                      val headImage: String? = null,
                      val guid: String? = null,
                      val username: String? = null)
