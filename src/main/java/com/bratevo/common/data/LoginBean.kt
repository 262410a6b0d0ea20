/*
 * Login response holding the user record and token, both nullable.
 */
package com.bratevo.common.data

data class LoginBean(
    val user: UserBean? = null,
    val token: String? = null
)
