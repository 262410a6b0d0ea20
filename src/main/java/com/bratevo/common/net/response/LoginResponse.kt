/*
 * Carries a single nullable token string, null unless one is supplied.
 */
package com.bratevo.common.net.response

data class LoginResponse(
    var token: String? = null
)
