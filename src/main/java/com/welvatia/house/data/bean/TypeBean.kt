package com.welvatia.house.data.bean

//类型数据
data class TypeBean(
        var id: String?=null,
        var title: String? =null,
        var type: String?=null,
        var list: MutableList<RegionBean>? =null

)
