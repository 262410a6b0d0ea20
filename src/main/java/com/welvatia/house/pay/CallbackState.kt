/*
 * Outcome carried in the payment callback events that Alipay posts.
 */
package com.welvatia.house.pay

/**
 * 支付结果回调
 * 成功、失败和取消
 */
enum class CallbackState {
    SUCCEED, FAILED,CANCEL
}
