/*
 * Callback pair: onSuccess gets the data, onError gets message and code.
 */
package com.welvatia.house.net

interface BaseNetResponse<in T> {

    fun onSuccess(data: T)

    fun onError(msg: String, code: String)
}
