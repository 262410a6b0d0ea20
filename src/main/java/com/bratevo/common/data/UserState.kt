/*
 * Lists the user states that UserStateChangedEvent carries to its listeners.
 */
package com.bratevo.common.data

enum class UserState {
    Online, ProfileChanged, Offline, refreshData
}
