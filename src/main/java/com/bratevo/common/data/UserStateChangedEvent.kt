/*
 * Wraps one UserState, and the state can still be changed after construction.
 */
package com.bratevo.common.data

data class UserStateChangedEvent(var state: UserState)
