/*
 * Maps each coupon state to an integer code from 0 to 3.
 */
package com.welvatia.house.data.enumeration

enum class CouponsStatus(val value: Int) {

    //0、过期 1未使用2提现中3已使用
    EXPIRED(0),NOT_USED(1),WITHDRAWAL_ING(2),USED(3)

}
