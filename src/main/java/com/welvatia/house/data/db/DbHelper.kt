/*
 * Keeps search history entries in ObjectBox through the application's shared BoxStore, and each
 * call does nothing or returns null when that store is null. Entries are keyed by estateName, so
 * adding a repeated name only refreshes its time.
 */
package com.welvatia.house.data.db

import com.welvatia.house.BaseApplication
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.data.bean.SearchKeyBean_
import io.objectbox.query.QueryBuilder

object DbHelper {

    /**
     * 添加一条历史记录，如果已经存在则会更新时间，
     */
    fun addHistoryKey(bean: SearchKeyBean) {
        val boxFor = BaseApplication.mBoxStore?.boxFor(SearchKeyBean::class.java)
        val keyBean = boxFor?.query()?.equal(SearchKeyBean_.estateName, bean.estateName)?.build()?.findFirst()
        if (keyBean == null) {
            boxFor?.put(bean)
        } else {
            // Reusing the stored record keeps its id, so put updates it instead of inserting a
            // duplicate.
            keyBean.time = bean.time
            boxFor?.put(keyBean)
        }
    }

    /**
     * 按时间倒序查询最近的10条搜索历史记录
     */
    fun getHistoryList(): List<SearchKeyBean>? {
        return BaseApplication.mBoxStore?.boxFor(SearchKeyBean::class.java)?.query()?.order(SearchKeyBean_.time, QueryBuilder.DESCENDING)
                ?.build()?.find(0, 10)
    }

    /**
     * 删除一条数据
     */
    fun remove(id: Long) {
        BaseApplication.mBoxStore?.boxFor(SearchKeyBean::class.java)?.remove(id)
    }

    fun removeAll() {
        BaseApplication.mBoxStore?.boxFor(SearchKeyBean::class.java)?.removeAll()
    }
}
