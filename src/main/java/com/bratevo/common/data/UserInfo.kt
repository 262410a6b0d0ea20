/*
 * Holds one user's profile and account values, all as nullable strings that default to null, so an
 * instance can be built from any subset of them.
 */
package com.bratevo.common.data

/**
 * Because this is a data class, equality, hashCode, toString and copy use every constructor
 * property. The var fields can be changed in place on a shared instance, while the val fields can
 * change only by making a new instance with copy.
 */
data class UserInfo(
    val agentId: String? = null,
    var level: String? = null,
    val dayStr: String? = null,
    var sex: String? = null,
    var headUrl: String? = null,
    val mobile: String? = null,
    val userDetailId: String? = null,
    val userDetailVersion: String? = null,
    val version: String? = null,
    var fansUserNum: String? = null,
    val parentId: String? = null,
    var collectShortVideoNum: String? = null,
    val likeNum: String? = null,
    val password: String? = null,
    val isDeleted: String? = null,
    val inviteCode: String? = null,
    var name: String? = null,
    val myShortVideoNum: String? = null,
    val id: String? = null,
    var likeUserNum: String? = null,
    val vip: String? = null,
    var introduction:String? = null,
    val status: String? = null,
    val userVMoney: String? = null,
    var city: String? = null,
    var isLikeUser: String? = null,
    var isShop: String? = null,
    var isAnchor: String? = null,
    var anchorIsPay: String? = null,
    var anchorPayMoney: String? = null,
    var anchorTime: String? = null,
    var userVisitorNum: String? = null,
    var wxPay: String? = null,
    var isAgent: String? = null,
    var userGrade: String? = null,
    var isUnReadMsg: String? = null,
)
