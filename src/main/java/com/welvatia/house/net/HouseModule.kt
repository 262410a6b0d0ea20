/*
 * Wraps the house-side endpoints: each method puts its arguments, if any, into a string map,
 * builds the URL with NetPath.getUrl and the house module constant, and returns the shared
 * RetrofitClient call's ResponseBody Observable unparsed. Optional filters are added only when
 * non-null, so a caller sets just the filters it wants and leaves the rest at their null defaults.
 * Some list calls use a map of nullable values and put paging arguments in unconditionally, so a
 * null page value is carried in the map rather than dropped. GET, POST and DELETE are chosen per
 * endpoint, and publishHouse passes a caller-built map through unchanged.
 */
package com.welvatia.house.net

import android.content.Context
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.RetrofitClient
import io.reactivex.Observable
import okhttp3.ResponseBody

object HouseModule {
    /**
     * Default page size for getHouseList, kept as a String because the parameter maps here hold
     * strings; it is a plain val, not a const.
     */
    val PAGE_SIZE = "20"

    /**
     * 获取房源列表
     */
    fun getHouseList(
        context: Context?,
        pageSize: String? = PAGE_SIZE,
        pageNum: String,
        area: String? = null,
        buildYear: String? = null,
        channel: String? = null,
        floor: String? = null,
        houseType: String? = null,
        price: String? = null,
        property: String? = null,
        renovation: String? = null,
        sort: String? = null,
        upStructure: String? = null,
        city: String? = null,
        type: String? = null,
        typeGuid: String? = null,
        key: String? = null
    ): Observable<ResponseBody> {
        // The nullable value type lets pageSize go in as given: it defaults to "20", but an
        // explicit null is stored as a null value instead of being skipped like the filters below.
        // pageNum has no default and is always sent.
        val params = mutableMapOf<String, String?>()
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum
        // Each filter is added only when non-null; for example getHouseList(ctx, pageNum = "1",
        // sort = "2", city = "X") sends pageSize=20, pageNum=1, sort and city, and no other keys.
        if (area != null) {
            params["area"] = area
        }
        if (buildYear != null) {
            params["buildYear"] = buildYear
        }
        if (channel != null) {
            params["channel"] = channel
        }
        if (floor != null) {
            params["floor"] = floor
        }
        if (houseType != null) {
            params["houseType"] = houseType
        }
        if (price != null) {
            params["price"] = price
        }
        if (property != null) {
            params["property"] = property
        }
        if (renovation != null) {
            params["renovation"] = renovation
        }
        if (sort != null) {
            params["sort"] = sort
        }
        if (upStructure != null) {
            params["upStructure"] = upStructure
        }
        if (city != null) {
            params["city"] = city
        }
        if (key != null) {
            params["key"] = key
        }
        if (type != null) {
            params["type"] = type
        }
        if (typeGuid != null) {
            params["typeGuid"] = typeGuid
        }

        return RetrofitClient.getInstance().invokeGet(
            context, NetPath.getUrl(
                NetPath.HOME_LIST,
                NetPath.MODULE_HOUSE
            ), params
        )
    }

    /**
     * 获取房源详情
     */
    fun getHouseDetail(
        context: Context?,
        id: String
    ): Observable<ResponseBody> {
        // The id argument is sent under the key guid, not id.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.HOUSE_DETAIL,
                NetPath.MODULE_HOUSE
            ), mutableMapOf("guid" to id)
        )
    }

    /**
     * 获取楼盘房源
     */
    fun getEstateHouse(
        context: Context?,
        id: String
    ): Observable<ResponseBody> {
        // Same guid key as getHouseDetail, but against the estate endpoint.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_ESTATE_HOUSE,
                NetPath.MODULE_HOUSE
            ), mutableMapOf("guid" to id)
        )
    }

    /**
     *  关注接口
     */
    fun followHouse(
        context: Context?,
        id: String,
        status: String
    ): Observable<ResponseBody> {
        // id is sent as houseGuid, and status is passed through unchecked.
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(
                NetPath.FOLLOW_HOUSE,
                NetPath.MODULE_HOUSE
            ), mutableMapOf("houseGuid" to id, "status" to status)
        )
    }

    /**
     * 获取关注列表
     */
    fun getFollowList(
        context: Context?,
        pageNum: String,
        pageSize: String
    ): Observable<ResponseBody> {
        // Both paging values are required here, unlike getHouseList, which defaults pageSize.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.FOLLOW_LIST,
                NetPath.MODULE_HOUSE
            ), mutableMapOf("pageNum" to pageNum, "pageSize" to pageSize)
        )
    }

    /**
     * 更新备注
     */
    fun updateRemark(
        context: Context?,
        guid: String,
        remark: String
    ): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(
                NetPath.UPDATE_REMARK,
                NetPath.MODULE_HOUSE
            ), mutableMapOf("guid" to guid, "remark" to remark)
        )
    }

    /**
     * 获取下架房源数量
     */
    fun getUndercarriage(
        context: Context?
    ): Observable<ResponseBody> {
        // No parameters: the request is just the URL.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_UNDERCARRIAGE,
                NetPath.MODULE_HOUSE
            )
        )
    }

    /**
     * 清空下架
     */
    fun deleteUndercarriage(
        context: Context?
    ): Observable<ResponseBody> {
        // DELETE with no parameters; this is the only method in the object that uses invokeDelete.
        return RetrofitClient.getInstance().invokeDelete(
            context,
            NetPath.getUrl(
                NetPath.DELETE_UNDERCARRIAGE,
                NetPath.MODULE_HOUSE
            )
        )
    }

    /**
     * 获取条件
     */
    fun getConditions(
        context: Context?,
        type: String,
        city: String? = null
    ): Observable<ResponseBody> {
        // type is always sent, and city only when given.
        val param = mutableMapOf<String, String>()
        param["type"] = type
        if (city != null) {
            param["city"] = city
        }
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.HOME_CONDITION,
                NetPath.MODULE_HOUSE
            ),
            param
        )
    }

    /**
     * 房源搜索
     */
    fun searchKeyList(
        context: Context?,
        content: String
    ): Observable<ResponseBody> {
        // The search text goes under the key key, the same key getHouseList uses for its keyword
        // filter.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.SEARCH_KEY_RESULT,
                NetPath.MODULE_HOUSE
            ),
            mutableMapOf("key" to content)
        )
    }

    /**
     * 小区搜索
     */
    fun searchCommunityList(
        context: Context?,
        content: String
    ): Observable<ResponseBody> {
        // Same key key as searchKeyList, but against the community search endpoint.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.COMMUNITY_SEARCH,
                NetPath.MODULE_HOUSE
            ),
            mutableMapOf("key" to content)
        )
    }

    /**
     * 行程列表
     */
    fun tripList(
        context: Context?,
        pageNum: String?,
        pageSize: String?,
        status: String? = null,
        key: String? = null
    ): Observable<ResponseBody> {
        // Paging values go in even when null, as in getHouseList, while status and key go in only
        // when non-null; tripList(ctx, "1", null) stores pageNum=1 and pageSize=null.
        val param = mutableMapOf<String, String?>()
        param["pageNum"] = pageNum
        param["pageSize"] = pageSize
        if (status != null) {
            param["status"] = status
        }
        if (key != null) {
            param["key"] = key
        }
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.USER_TRIP_LIST,
                NetPath.MODULE_HOUSE
            ),
            param
        )
    }

    /**
     * 邦找房
     */
    fun postHelpFindHouse(
        context: Context?,
        estate: String? = null,
        address: String? = null,
        building: String? = null,
        unit: String? = null,
        room: String? = null,
        customerRemark: String? = null,
        isNetwork: String? = null,
        phone: String? = null,
        houseGuid: String? = null
    ): Observable<ResponseBody> {
        // Every field is optional and copied only when non-null, so a call with no arguments posts
        // an empty map.
        val param = mutableMapOf<String, String>()
        if (estate != null) {
            param["estate"] = estate
        }
        if (address != null) {
            param["address"] = address
        }
        if (building != null) {
            param["building"] = building
        }
        if (unit != null) {
            param["unit"] = unit
        }
        if (room != null) {
            param["room"] = room
        }
        if (customerRemark != null) {
            param["customerRemark"] = customerRemark
        }
        if (isNetwork != null) {
            param["isNetwork"] = isNetwork
        }
        if (phone != null) {
            param["phone"] = phone
        }
        if (houseGuid != null) {
            param["houseGuid"] = houseGuid
        }
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(
                NetPath.ADD_FIND_HOUSE,
                NetPath.MODULE_HOUSE
            ),
            param
        )
    }

    /**
     * 发布房源
     */
    fun publishHouse(
        context: Context?,
        map: Map<String, String>? = null
    ): Observable<ResponseBody> {
        // The map is handed over as is, including null, with no keys added here.
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(
                NetPath.PUBLISH_HOUSE,
                NetPath.MODULE_HOUSE
            ),
            map
        )
    }

    /**
     * 已发布房源列表
     */
    fun houseList(
        context: Context?,
        pageNum: String?,
        pageSize: String?
    ): Observable<ResponseBody> {
        // mutableMapOf infers nullable String values from the nullable arguments, so null paging
        // values stay in the map instead of being dropped.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.PUBLISH_LIST,
                NetPath.MODULE_HOUSE
            ),
            mutableMapOf("pageNum" to pageNum, "pageSize" to pageSize)
        )
    }

    /**
     * 获取户型列表
     */
    fun getHouseTypeList(
        context: Context?,
        type: String
    ): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_HOUSE_TYPE,
                NetPath.MODULE_HOUSE
            ),
            mutableMapOf("type" to type)
        )
    }

    /**
     * 改变行程状态
     */
    fun updateTripStatus(
        context: Context?,
        guid: String,
        status: String
    ): Observable<ResponseBody> {
        // Both guid and status are required and are sent together.
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(
                NetPath.UPDATE_TRIP_STATUS,
                NetPath.MODULE_HOUSE
            ),
            mutableMapOf("guid" to guid, "status" to status)
        )
    }

    /**
     * 获取房源浏览历史
     */
    fun getHistoryList(
        context: Context?
    ): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_HISTORY_LIST,
                NetPath.MODULE_HOUSE
            )
        )
    }

    /**
     * 获取地图数据
     */
    fun getMapList(
        context: Context?,
        lat: String?,
        lon: String?,
        mapKey: String?,
        type: String?,
        range: String?
    ): Observable<ResponseBody> {
        // All five values are nullable and each is skipped when null, so a call with none of them
        // sends an empty map; lat and lon stay strings and are not checked as a pair.
        val params = mutableMapOf<String, String>()
        if (lat != null) {
            params["lat"] = lat
        }
        if (lon != null) {
            params["lon"] = lon
        }
        if (mapKey != null) {
            params["mapKey"] = mapKey
        }
        if (type != null) {
            params["type"] = type
        }
        if (range != null) {
            params["range"] = range
        }
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_MAP_LIST,
                NetPath.MODULE_HOUSE
            ),
            params
        )
    }

    /**
     * 获取楼盘中房源
     */
    fun getMapHouseList(
        context: Context?,
        estateName: String?,
        pageNum: String?,
        pageSize: String?
    ): Observable<ResponseBody> {
        // Unlike tripList and houseList, null paging values are dropped here rather than stored.
        val params = mutableMapOf<String, String>()
        if (estateName != null) {
            params["estateName"] = estateName
        }
        if (pageNum != null) {
            params["pageNum"] = pageNum
        }
        if (pageSize != null) {
            params["pageSize"] = pageSize
        }
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(
                NetPath.GET_MAP_HOUSE_LIST,
                NetPath.MODULE_HOUSE
            ),
            params
        )
    }

}
