/*
 * Holds a region's id, type, title and nested StreetBean list.
 */
package com.welvatia.house.data.bean

data class RegionBean(var id: String? = null,
                      var type: String? = null,//类型
                      var title: String,//标题
                      var list: MutableList<StreetBean>? = null//数据集合
) {
    /**
     * Only title is wrapped in single quotes here.
     */
    override fun toString(): String {
        return "RegionBean(id=$id, type=$type, title='$title', list=$list)"
    }
}
