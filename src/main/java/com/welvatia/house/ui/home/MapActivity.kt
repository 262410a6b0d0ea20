/*
 * Shows a map centred on a fixed coordinate and fills it with tappable markers fetched from
 * HouseModule at three levels: region, plate and village. initView sets up the map and asks for
 * the region list. Each response goes through getData's subscriber, which calls showRegionMarker
 * or showVillageMarker. Both of these feed addSingleMarker, which records every added Marker in
 * mMarkerList. When a map gesture ends or a marker is tapped, the next level is chosen from the
 * zoom or from the tapped marker's type. On a level change the overlays and mMarkerList are
 * cleared together before the new request.
 */
package com.welvatia.house.ui.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.MapMarkerRegionBean
import com.welvatia.house.data.bean.MapMarkerVillageBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.dialog.HouseListBottomPopView
import com.welvatia.house.util.showHouseListPop

class MapActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_home_map

    override val translucentStatus: Boolean = true

    private var mMapView: MapView? = null

    private var mFlTitle: FrameLayout? = null

    private var mBaiduMap: BaiduMap? = null

    private var mMapStatus: MapStatus? = null

    /**
     * Type codes sent as the request type and stored under the "type" key of each marker's
     * extraInfo. The when branches in getData and onMarkerClick compare against these same values.
     */
    var MARKER_TYPE_REGION = "1"

    val MARKER_TYPE_PLATE = "2"

    private val MARKER_TYPE_VILLAGE = "3"

    /**
     * Holds the latest non-empty region or plate response, replaced as a whole each time. Village
     * responses leave it unchanged.
     */
    var mRegionList: MutableList<MapMarkerRegionBean>? = ArrayList()

    /**
     * Zoom at the end of the previous map move. onMapStatusChangeFinish compares it with the new
     * zoom to detect a level change. It starts at 12, which is region level.
     */
    private var mNowZoom = 12f

    private val REGION_ZOOM = 12f

    /**
     * Applied after tapping a region marker. 14 lies in the 13-to-15 band that the status listener
     * treats as plate level, so a later gesture at this zoom stays on plates.
     */
    private val PLATE_ZOOM = 14f

    private val VILLAGE_ZOOM = 16f

    private var mVillageList: List<MapMarkerVillageBean> = ArrayList()

    /**
     * The village marker that currently shows the selected icon, kept so the next village tap can
     * restore its normal icon.
     */
    private var mOldVillageMarker: Marker? = null

    /**
     * Mirrors the markers on the map, and addSingleMarker uses it to skip names already shown. It
     * must be cleared whenever the map overlays are cleared, or new markers with those names would
     * be skipped.
     */
    private var mMarkerList: MutableList<Marker>? = ArrayList()

    var GEO_CHONGQING: LatLng = LatLng(29.57176, 106.55585)

    override fun initView() {
        mMapView = findViewById(R.id.bmapView)
        mFlTitle = findViewById(R.id.fl_title)
        // Pads the title bar by the status bar height, because translucentStatus lets content draw
        // under the status bar.
        mFlTitle?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        initMap()
        // The first request asks for region markers by name, with no coordinates or range.
        getData(mapKey = "重庆", type = MARKER_TYPE_REGION)
    }

    private fun initMap() {
        mBaiduMap = mMapView?.map
        // 不显示地图缩放控件（按钮控制栏）
        mMapView?.showZoomControls(false)
        // 以动画方式更新地图状态
        var mapStatus = MapStatus.Builder().target(GEO_CHONGQING).zoom(mNowZoom).build()
        mMapStatus = mapStatus
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
        // These two listeners drive all refetching after the first load.
        mBaiduMap?.setOnMapStatusChangeListener(listener)
        mBaiduMap?.setOnMarkerClickListener(mMarkerListener)
    }

    var listener: BaiduMap.OnMapStatusChangeListener = object : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeStart(status: MapStatus) {}

        // Records why the current move started. The finish callback, which gets no reason, reads
        // this value.
        override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {
            mapReason = reason
        }

        // Stays null until the first move starts, so a finish before any start only updates
        // mNowZoom.
        private var mapReason: Int? = null

        override fun onMapStatusChange(status: MapStatus) {
        }

        // Markers are reloaded only when mapReason is a gesture. Programmatic moves such as
        // setMapZoom and setMapCenter therefore do not refetch by themselves.
        override fun onMapStatusChangeFinish(status: MapStatus) {
            mapReason?.let {
                if (it == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
                    LogUtils.d(
                        "当前地图级别：" + status.zoom + " northeast：" + status.bound.northeast + " southwest:" + status.bound.southwest
                                +" top:"+status.winRound.top+" bottom"+status.winRound.bottom
                    )
                    //重庆的范围，以及等级
                    if (status.zoom < 13){
                        // Below zoom 13 is region level. Overlays are cleared only when the
                        // previous zoom was 13 or more. For example, 14 to 12 clears the map, but
                        // 12 to 11.5 keeps the markers and addSingleMarker skips duplicates.
                        if (mNowZoom >= 13){
                            mMarkerList?.clear()
                            mBaiduMap?.clear()
                        }
                        // Region data is requested by name, not by viewport, so panning at this
                        // level repeats the same request.
                        getData(mapKey = "重庆市", type = MARKER_TYPE_REGION)
                    }else if (status.zoom < 15){
                        //获取地图状态中心点
                        if (mNowZoom < 13 || mNowZoom >= 15){
                            // Zoom 13 up to below 15 is plate level. The map is cleared when
                            // arriving from region level (below 13) or from village level (15 or
                            // more).
                            mMarkerList?.clear()
                            mBaiduMap?.clear()
                        }
                        // range is half the distance between the visible bound's corners. If the
                        // corners are 10000 m apart, range "5000.0" is sent around the centre's
                        // latitude and longitude.
                        getData(status.target.latitude.toString(), status.target.longitude.toString(), type = MARKER_TYPE_PLATE,
                            range = (DistanceUtil.getDistance(status.bound.northeast, status.bound.southwest)/2).toString())
                    }else if (status.zoom >= 15){
                        // Village level clears the map only when entering from below 15.
                        if (mNowZoom < 15){
                            mMarkerList?.clear()
                            mBaiduMap?.clear()
                        }
                        getData(status.target.latitude.toString(), status.target.longitude.toString(), type = MARKER_TYPE_VILLAGE,
                            range = (DistanceUtil.getDistance(status.bound.northeast, status.bound.southwest)/2).toString())
                    }
                }
            }
            // Runs after every move, gesture or not. The zoom animation from a marker tap also
            // updates this value, so the next gesture compares against that zoom.
            mNowZoom = status.zoom
        }
    }

    override fun onResume() {
        super.onResume()
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView?.onDestroy()
    }

    fun setMapCenter(latLng: LatLng) {
        var mapStatus = MapStatus.Builder().target(latLng).build()
        mMapStatus = mapStatus
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
    }

    fun setMapZoom(zoom: Float) {
        var mapStatus = MapStatus.Builder().zoom(zoom).build()
        mMapStatus = mapStatus
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
    }

    /**
     * 显示板块点
     */
    fun showRegionMarker(list: List<MapMarkerRegionBean>, type: String) {
        // Each item gets its own inflated icon view carrying its addressName.
        for (item in list) {
            val descriptor = getRegionDescriptor(item.addressName)
            addSingleMarker(item, type, descriptor)
        }
    }

    /**
     * 显示小区点
     */
    fun showVillageMarker(list: List<MapMarkerRegionBean>, type: String) {
        for (item in list) {
            val descriptor = getVillageDescriptor(item.addressName)
            addSingleMarker(item, type, descriptor)
        }
    }

    /**
     * 添加单个点数据
     */
    fun addSingleMarker(bean: MapMarkerRegionBean, type: String, bitmap: BitmapDescriptor) {
        // Items lacking a coordinate are logged and skipped.
        if (bean.lat != null && bean.lon != null) {
            // Checks for a duplicate by comparing addressName with the "info" bean of each
            // recorded marker. If mMarkerList is null, the comparison gives null rather than
            // false, so nothing is added.
            if (mMarkerList?.any {
                    (it.extraInfo.getSerializable("info") as MapMarkerRegionBean).addressName == bean.addressName
                } == false) {
                // The bundle carries the bean and the type so onMarkerClick can recover both from
                // the tapped marker.
                var bundle = Bundle()
                bundle.putSerializable("info", bean)
                bundle.putString("type", type)
                var overlay = MarkerOptions()
                    .position(LatLng(bean.lat!!, bean.lon!!))
                    .icon(bitmap)
                    .extraInfo(bundle)
                // The overlay is added to the map only inside this let, so any marker added here
                // is also in the list.
                mMarkerList?.let {
                    it.add(
                        mBaiduMap?.addOverlay(overlay) as Marker
                    )
                }
            }
        } else {
            LogUtils.d("坐标为空")
        }
    }

    /**
     * 板块自定义图标
     */
    private fun getRegionDescriptor(text: String?, isSelected: Boolean = false): BitmapDescriptor {
        // Renders the icon from an inflated view. isSelected only switches the text background.
        var view = View.inflate(this, R.layout.item_marker_region, null)
        var textView = view.findViewById<TextView>(R.id.tv_text)
        textView.text = text
        textView?.setBackgroundResource(if (isSelected) R.drawable.dot_region_bg_red else R.drawable.dot_theme)
        return BitmapDescriptorFactory.fromView(view)
    }

    /**
     * 小区自定义图标
     */
    private fun getVillageDescriptor(text: String?, isSelected: Boolean = false): BitmapDescriptor {
        var view = View.inflate(this, R.layout.item_marker_village, null)
        var textView = view.findViewById<TextView>(R.id.tv_text)
        textView.text = text
        textView?.setBackgroundResource(if (isSelected) R.drawable.bg_map_village_selected else R.drawable.bg_map_village)
        return BitmapDescriptorFactory.fromView(view)
    }

    /**
     * All parameters are optional. Region and tap requests pass mapKey and type. Gesture requests
     * at plate and village level pass lat, lon and range as strings.
     */
    private fun getData(
        lat: String? = null,
        lon: String? = null,
        mapKey: String? = null,
        type: String? = null,
        range: String? = null
    ) {
        HouseModule.getMapList(this, lat, lon, mapKey, type, range)
            ?.subscribe(object : CommonSubscriber<BaseResponse<List<MapMarkerRegionBean>>>(this, false, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<List<MapMarkerRegionBean>>?) {
                    //获取成功
                    t?.data?.let {
                        // Null or empty data leaves the existing markers and mRegionList
                        // untouched.
                        if (it.isNotEmpty()) {
                            when (type) {
                                MARKER_TYPE_REGION -> {
                                    mRegionList?.clear()
                                    mRegionList?.addAll(it)
                                    type?.let { _it ->
                                        showRegionMarker(it, _it)
                                    }
                                }
                                MARKER_TYPE_PLATE -> {
                                    mRegionList?.clear()
                                    mRegionList?.addAll(it)
                                    type?.let { _it ->
                                        showRegionMarker(it, _it)
                                    }
                                }
                                else ->{
                                    // Covers the village type. A null type also lands here, but
                                    // the let then skips drawing.
                                    type?.let { _it ->
                                        showVillageMarker(it, _it)
                                    }
                                }
                            }
                        }

                    }
                }
            })
    }

    /**
     * Tapping a region or plate marker drills one level down by the marker's name. Tapping a
     * village marker highlights it and shows its house list.
     */
    var mMarkerListener: BaiduMap.OnMarkerClickListener = object : BaiduMap.OnMarkerClickListener {
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         * @param marker 被点击的 marker
         */
        override fun onMarkerClick(marker: Marker?): Boolean {
            var type = marker?.extraInfo?.getString("type")
            // A marker without an "info" bean gives a null item, and getData is then called with a
            // null mapKey.
            var item = marker?.extraInfo?.getSerializable("info") as MapMarkerRegionBean?
            when (type) {
                MARKER_TYPE_REGION -> {
                    LogUtils.d("点击了区域："+item?.addressName)
                    // The map and the list are cleared together before fetching the next level.
                    // setMapZoom is not a gesture, so the status listener only records the new
                    // zoom and does not refetch.
                    mBaiduMap?.clear()
                    mMarkerList?.clear()
                    getData(mapKey = item?.addressName, type = MARKER_TYPE_PLATE)
                    // The zoom animation runs in parallel with the fetch.
                    setMapZoom(PLATE_ZOOM)
                }
                MARKER_TYPE_PLATE -> {
                    LogUtils.d("点击了板块："+item?.addressName)
                    mBaiduMap?.clear()
                    mMarkerList?.clear()
                    getData(mapKey = item?.addressName, type = MARKER_TYPE_VILLAGE)
                    setMapZoom(VILLAGE_ZOOM)
                }
                MARKER_TYPE_VILLAGE -> {
                    // The previous marker is reset to the normal icon first, then the newly clicked
                    // one gets the selected icon, so a marker clicked twice stays selected.
                    var info = mOldVillageMarker?.extraInfo?.getSerializable("info") as MapMarkerRegionBean?
                    mOldVillageMarker?.setIcon(getVillageDescriptor(info?.addressName))
                    marker?.setIcon(getVillageDescriptor(item?.addressName, true));
                    mOldVillageMarker = marker
                    // The pop is created once and reused, so later taps only change its search
                    // key. The lambda given to showHouseListPop sets the field back to null, and
                    // the next tap then builds a new pop.
                    if (null == mHouseListBottomPopView) {
                        if (null != item && null != item.addressName) {
                            mHouseListBottomPopView = this@MapActivity.showHouseListPop(item.addressName!!) {
                                mHouseListBottomPopView = null
                            }
                        }
                    }else{
                        if (null != item && null != item.addressName) {
                            mHouseListBottomPopView?.setSearchKey(item.addressName!!)
                        }
                    }
                }
            }
            // Returning true marks every tap as handled, including markers whose type matches no
            // branch.
            return true
        }
    }

    /**
     * Holds at most one bottom pop. It is null until the first village tap with a name, and null
     * again after the pop's callback runs.
     */
    var mHouseListBottomPopView: HouseListBottomPopView? = null

}
