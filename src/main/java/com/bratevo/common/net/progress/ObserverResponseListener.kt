/*
 * A pair of callbacks: onSuccess gets the result, and onError gets a message and a code.
 */
package com.bratevo.common.net.progress

/**
 * 成功和失败回调
 */
interface ObserverResponseListener<T> {
    fun onSuccess(t: T)
    fun onError(msg: String, code: Int)
}
