/*
 * Carries a payment callback's state and an optional message.
 */
package com.v.shortvideo.pay

import com.welvatia.house.pay.CallbackState

data class PayCallbackEvent(
        var state: CallbackState,
        var message: String?
)
