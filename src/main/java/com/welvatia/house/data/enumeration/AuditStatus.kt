/*
 * Maps each audit state to a string code from "0" to "4".
 */
package com.welvatia.house.data.enumeration

enum class AuditStatus(val status: String) {
    //编辑,待审核,未通过,已通过
    EDIT("0"), REVIEW("1"), FAILED("2"), SUCCESS("3"),UNDERCARRIAGE("4")
}
