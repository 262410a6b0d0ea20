/*
 * Describes a task with text, counts, images, a coupon guid and a status, all kept as nullable
 * strings that default to null.
 */
package com.welvatia.house.data.bean

data class TaskBean(val taskDesc: String? = null,
                    val number: String? = null,
                    val completeNum:String? = null,
                    val image: String? = null,
                    val icon: String? = null,
                    val guid:String? = null,
                    val taskName:String? = null,
                    val type: String? = null,
                    val couponGuid:String? = null,
                    val status:String? = null)
