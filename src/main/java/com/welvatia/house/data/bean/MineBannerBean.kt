package com.welvatia.house.data.bean

/**
 *轮播banner
 */
data class MineBannerBean(
    val cover: String? = null,
    // 创建时间
    val createTime: String? = null,
    val guid: String? = null,
    val showType: String? = null,
    val tag: String? = null,
    val title: String? = null,
    val type: String? = null,
    val status: String? = null,
    val url: String? = null
)
