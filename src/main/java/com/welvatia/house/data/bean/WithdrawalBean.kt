package com.welvatia.house.data.bean

/**
 * 提现
 */
data class WithdrawalBean(
        var d: String = ""
)
