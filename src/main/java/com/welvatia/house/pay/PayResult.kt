package com.welvatia.house.pay

/**
 * The result map of an Alipay payV2 call.
 */
class PayResult(map: Map<String, String>?) {
    /**
     * A null map leaves all three fields null.
     */
    val resultStatus: String? = map?.get("resultStatus")
    val result: String? = map?.get("result")
    val memo: String? = map?.get("memo")
}
