package com.welvatia.house.data.enumeration

/**
 * The status codes are strings from "1" to "9", and no value is mapped to "0".
 */
enum class LookHouseStatus(val value: String) {

    //看房状态 1-已预约 2-已分配 3售客已确认 4-售客取消 5-售客已完成 6-客户已完成 7-客户已打款 8-退款中 9-退款完成

    RESERVED("1"), ALLOCATED("2"),SALE_SURE("3"),SALE_CANCEL("4"),SALE_COMPLETE("5"),CUSTOMER_COMPLETE("6"),CUSTOMER_PAYED("7"),REFUND("8"),REFUND_SUCCESS("9")

}
