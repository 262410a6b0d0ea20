package com.welvatia.house.data.event

/**
 * 刷新优惠券列表
 */
class RefreshCouponsEvent
