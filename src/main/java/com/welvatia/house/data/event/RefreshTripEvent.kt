package com.welvatia.house.data.event

/**
 * 刷新行程列表
 */
class RefreshTripEvent
