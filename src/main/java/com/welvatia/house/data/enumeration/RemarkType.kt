/*
 * Tags a remark as MINE with code 0 or OTHER with code 1.
 */
package com.welvatia.house.data.enumeration

enum class RemarkType (val type:Int) {

    MINE(0),OTHER(1)
}
