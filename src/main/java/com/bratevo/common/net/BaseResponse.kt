package com.bratevo.common.net

/**
 * Envelope of every server answer; code is text and "200" means success.
 */
data class BaseResponse<T>(val code: String? = null, val msg: String? = null, val data: T? = null)
