/*
 * Carries an id and its isLike value, both as nullable mutable strings.
 */
package com.welvatia.house.data.event

data class FollowEvent(var id: String?, var isLike:String?)
