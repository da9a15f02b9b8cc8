/*
 * Shows a Baidu map of the device's position with its latitude, longitude, address and altitude,
 * and lets the user search for nearby places and mark them. onCreateView binds the map view, then
 * onViewCreated calls initMapAndLocation, which configures the map, registers the location
 * listener, wires the buttons and starts locating once location permission is held. Each fix
 * updates latitude and longitude, which the centre button and the nearby search read. After a
 * successful search, searchShowing stops fixes from overwriting the text fields that marker taps
 * fill in. The spinning image shows from view creation or resume until the next fix.
 */
package com.norvatra.altitude.gauge.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.zendarel.media.picker.utils.permission.PermissionUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdConfig
import com.norvatra.altitude.gauge.ad.AdFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 首页
 */
@SuppressLint("SetTextI18n")
class HomeFragment : AdFragment() {

    /**
     * Assigned in onCreateView, before onViewCreated and the other lifecycle callbacks use it;
     * reading it earlier throws.
     */
    private lateinit var mapView: TextureMapView
    /**
     * A new client is created on every initMapAndLocation call, so onDestroyView and onDestroy
     * stop only the current one.
     */
    private lateinit var locationClient: LocationClient
    /**
     * Becomes true after the first search with results, and nothing here resets it; from then on,
     * location fixes no longer write the latitude, longitude and address fields.
     */
    private var searchShowing = false
    /**
     * This is set once per fragment instance, not per view, so a recreated view does not re-centre
     * on its first fix.
     */
    private var centered = false
    private var scope = MainScope()
    /**
     * Starting coordinates for the centre button and the nearby search until the first fix
     * overwrites them.
     */
    private var latitude: Double = 39.92318
    private var longitude: Double = 116.403263
    /**
     * One searcher serves the whole fragment and is destroyed in onDestroy; searchPoi replaces its
     * listener on each call.
     */
    private var poiSearch: PoiSearch =
        PoiSearch.newInstance()
    /**
     * Null until the first spin starts; kept so a new spin or a stop can cancel the running one.
     */
    private var rotateAnimator: ObjectAnimator? = null

    override fun getLayoutId(): Int = R.layout.fragment_home


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // view!! makes a null view from super fail here at once, before mapView is bound.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mapView = view!!.findViewById(R.id.m_mapview)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view brings its own client, started in initMapAndLocation.
        locationClient.stop()
        // The animator holds the old view's image, so cancelling it stops work on a view that is
        // being discarded.
        rotateAnimator?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationClient.stop()
        poiSearch.destroy()
        // The location layer is turned off before mapView.onDestroy, while the map is still
        // usable.
        mapView.map!!.isMyLocationEnabled = false
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Each resume restarts the spin, and the next location fix stops it again.
        setRotateAnimation(false)
    }

    override fun onStop() {
        super.onStop()
        setRotateAnimation(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMapAndLocation()
    }

    override fun initMapAndLocation() {
        super.initMapAndLocation()
        mapView.showZoomControls(false)
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop)
        // dp2px turns 16dp left and 30dp top into pixels, so the padding is the same physical size
        // at any density.
        mapView.setPadding(QMUIDisplayHelper.dp2px(requireContext(), 16), QMUIDisplayHelper.dp2px(requireContext(), 30), 0, 0)
        locationClient = LocationClient(requireContext())
        val map: BaiduMap = mapView.map!!
        map.isMyLocationEnabled = true
        // 初始化配置
        val locationOption = LocationClientOption()
        locationOption.openGps = true
        locationOption.setCoorType("bd09ll") // 坐标系
        locationOption.locationMode =
            LocationClientOption.LocationMode.Hight_Accuracy
        // With a 1000 ms span, fixes keep arriving, and each one reruns onReceiveLocation, moving
        // the dot and refreshing the fields.
        locationOption.setScanSpan(1000) // 定位时间间隔
        locationOption.setIsNeedAltitude(true) // 需要返回设备的海拔高度信息
        locationOption.setIsNeedAddress(true) // 需要地址信息
        locationOption.setIsNeedLocationDescribe(true) // 需要地址的语义信息
        locationOption.location_change_notify = true // 位置变化通知
        locationOption.setEnableSimulateGps(true)
        locationOption.setNeedDeviceDirect(true) // 需要设备朝向
        locationOption.isNeedAptag = true
        locationOption.isNeedAptagd = true
        locationOption.isNeedPoiRegion = true
        locationOption.isNeedRegular = true
        locationClient.locOption = locationOption
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocString(locString: String?) {
                super.onReceiveLocString(locString)
            }

            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // A null fix is ignored, so the previous coordinates stay in use.
                if (bdLocation == null) {
                    return
                }
                latitude = bdLocation.latitude
                longitude = bdLocation.longitude
                // 构造定位数据
                val locData = MyLocationData.Builder()
                    .accuracy(bdLocation.radius)
                    .direction(bdLocation.direction).latitude(bdLocation.latitude)
                    .longitude(bdLocation.longitude).build()
                // 设置定位数据
                mapView.map!!.setMyLocationData(locData)
                // 首次定位时移动至定位中心
                if (!centered) {
                    // Only the first fix zooms to level 16 and centres; later fixes move just the
                    // dot, leaving the map where the user put it.
                    val msu =
                        MapStatusUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 16f)
                    mapView.map!!.animateMapStatus(msu)
                    centered = true
                }
                // Once a search has shown results, fixes leave these fields alone so values from
                // tapped markers stay visible.
                if (!searchShowing){
                    requireView().findViewById<TextView>(R.id.tv_lat_data).text = latitude.toString()
                    requireView().findViewById<TextView>(R.id.tv_lng_data).text = longitude.toString()
                    requireView().findViewById<TextView>(R.id.tv_addr).text = bdLocation.addrStr
                }
                // Every fix hides and stops the spinner, so it shows only until the first fix
                // after it was started.
                setRotateAnimation(true)
                val altitude: Double = bdLocation.altitude
                // Altitude is shown as unknown when its text equals that exact string or it is
                // exactly zero; otherwise the number gets an "m", e.g. 43.5 becomes "43.5m".
                if (altitude.toString().equals("4.9E-324", ignoreCase = true) || altitude == 0.0){
                    requireView().findViewById<TextView>(R.id.tv_hb_data).text = "未知"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_hb_data).text = altitude.toString() +"m"
                }
            }

        })
        // 修改为自定义marker
        // In NORMAL mode the camera does not follow the user. Direction display is off, and the
        // custom icon replaces the default dot.
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
            false, BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding))
        mapView.map!!.setMyLocationConfiguration(config)
        // Fills the fields from the tapped marker's position and the "addr" string that addMarker
        // stored. With a null marker or position, the fields read "null". Returning true marks the
        // tap as handled.
        mapView.map!!.setOnMarkerClickListener { marker ->
            val lat = if (marker!=null && marker.position!=null) marker.position.latitude else null
            val lng = if (marker!=null && marker.position!=null) marker.position.longitude else null
            requireView().findViewById<TextView>(R.id.tv_lat_data).text = lat.toString()
            requireView().findViewById<TextView>(R.id.tv_lng_data).text = lng.toString()
            requireView().findViewById<TextView>(R.id.tv_addr).text = marker?.extraInfo?.getString("addr")
            true
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_zoom_in).setOnClickListener {
            mapView.map!!.animateMapStatus(MapStatusUpdateFactory.zoomIn())
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_zoom_out).setOnClickListener {
            mapView.map!!.animateMapStatus(MapStatusUpdateFactory.zoomOut())
        }
        // newLatLng moves only the centre to the last fix or the defaults, keeping the current
        // zoom.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_to_center).setOnClickListener {
            val msu =
                MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))
            mapView.map!!.animateMapStatus(msu)
        }
        requireView().findViewById<EditText>(R.id.et).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the search button, this path does not trim, so text made only of
                    // spaces passes the empty check and is searched as typed.
                    keyword = requireView().findViewById<EditText>(R.id.et).text.toString()
                    if (TextUtils.isEmpty(keyword)) {
                        return false
                    }
                    QMUIKeyboardHelper.hideKeyboard(requireView().findViewById<EditText>(R.id.et));
                    // With ads disabled, the search runs at once through triggerSearch; otherwise
                    // it goes through the inherited performSearch.
                    if (AdConfig.adDisabledTemporarily){
                        triggerSearch()
                    } else {
                        performSearch()
                    }
                    // Returning true consumes the search action; other actions return false and
                    // fall through to default handling.
                    return true;
                }
                return false;
            }

        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.igm_ss).setOnClickListener {
            // Trimmed here, so a blank entry is dropped before any search starts.
            keyword = requireView().findViewById<EditText>(R.id.et).text.toString().trim()
            if (TextUtils.isEmpty(keyword)) {
                return@setOnClickListener
            }
            QMUIKeyboardHelper.hideKeyboard(requireView().findViewById<EditText>(R.id.et));
            if (AdConfig.adDisabledTemporarily){
                triggerSearch()
            } else {
                performSearch()
            }
        }
        setRotateAnimation(false)
        // Without permission, the info panel is hidden and the permission image takes its place; a
        // tap on it requests both location permissions, and a grant calls startLocating.
        if (!hasLocationPermission()) {
            requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_permission).visibility = View.VISIBLE
        } else {
            startLocating()
        }
        requireView().findViewById<ImageView>(R.id.iv_permission).setOnClickListener {
            PermissionUtils.requestPermissions(this, "用于获取当前位置信息", object : PermissionUtils.PermissionCallback{
                override fun onGranted() {
                    startLocating()
                }

            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * Needs locationClient from initMapAndLocation; it swaps the permission image back for the
     * info panel before starting fixes.
     */
    private fun startLocating() {
        requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_permission).visibility = View.GONE
        locationClient.start()
    }

    /**
     * Starts locating only if permission is held now; otherwise it does nothing.
     */
    override fun restartLocationIfGranted() {
        super.restartLocationIfGranted()
        if (hasLocationPermission()){
            startLocating()
        }
    }

    /**
     * Uses the keyword stored by the input handlers. post queues searchPoi on the UI thread, so it
     * runs after the current callback returns.
     */
    override fun triggerSearch() {
        super.triggerSearch()
        if (keyword.isNotEmpty()){
            requireView().findViewById<QMUIAlphaImageButton>(R.id.igm_ss).post {
                searchPoi(keyword)
            }
        }
    }

    /**
     * Last search text, shared by both input handlers and triggerSearch; empty means there is
     * nothing to search.
     */
    private var keyword =""
    /**
     * Stores the place name under "addr" in the marker's extra bundle, where the marker click
     * listener reads it. launch on Dispatchers.Main queues the overlay, so markers appear after
     * searchPoi's loop has finished.
     */
    private fun addMarker(latLng: LatLng, addr: String) {
        val bitmap: BitmapDescriptor = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_markb)
        scope.launch(Dispatchers.Main) {
            val bundle = Bundle()
            bundle.putString("addr",addr)
            val option: OverlayOptions = MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .extraInfo(bundle)
            mapView.map!!.addOverlay(option)
        }
    }

    /**
     * Adds nothing to LinearInterpolator, so the spin turns at a constant speed.
     */
    class SpinInterpolator:LinearInterpolator()

    /**
     * stop=true hides the image and cancels its spin. stop=false shows it and spins it 0→359°
     * every 1000 ms, linearly and without end, in place of any earlier spin.
     */
    fun setRotateAnimation(stop: Boolean = false){
        if (stop){
            requireView().findViewById<ImageView>(R.id.img_roate).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_roate).clearAnimation()
            rotateAnimator?.cancel()
        } else {
            requireView().findViewById<ImageView>(R.id.img_roate).visibility = View.VISIBLE
            // Cancelling first keeps repeated calls, such as from initMapAndLocation and onResume,
            // from stacking two animators on one image.
            rotateAnimator?.cancel()
            // Ending at 359 rather than 360 means each cycle's last frame and the next cycle's
            // first frame are one degree apart rather than the same angle.
            rotateAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.img_roate), "rotation", 0f, 359f).apply {
                duration = 1000L
                interpolator = SpinInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    /**
     * Checks both location permissions through XXPermissions; used at setup and by
     * restartLocationIfGranted.
     */
    private fun hasLocationPermission(): Boolean {
        return XXPermissions.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    private fun searchPoi(keyword: String) {
        // Setting the listener on each call replaces the one from any earlier search.
        poiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                // A result whose error is anything other than NO_ERROR leaves the map and fields
                // unchanged and shows no message.
                var poiList: List<PoiInfo>? = result?.allPoi as ArrayList<PoiInfo>?
                if (result?.error == SearchResult.ERRORNO.NO_ERROR) {
                    val pois = result?.allPoi
                    if (pois == null || pois.isEmpty()) {
                        Toast.makeText(requireActivity(), "未搜索到任何结果", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // clear removes the previous search's markers before the new ones are added.
                    searchShowing = true
                    mapView.map!!.clear()
                    Toast.makeText(requireActivity(), "搜索到${poiList?.size?:0}条记录", Toast.LENGTH_SHORT).show()
                    poiList?.forEachIndexed {index, data->
                        val addr = data.name
                        val latLng = data.location
                        addMarker(latLng, addr)
                        // Only the first result moves the camera, and only its centre; the zoom
                        // stays unchanged.
                        if (index == 0){
                            val loc = data.location
                            val msu =
                                MapStatusUpdateFactory.newLatLng(LatLng(loc.latitude, loc.longitude))
                            mapView.map!!.animateMapStatus(msu)
                        }
                    }

                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {

            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {

            }

        })
        // Searches radius 2000 around the latest fix, or the defaults, and asks only for page 0,
        // so only that first page of results is ever marked.
        poiSearch.searchNearby(PoiNearbySearchOption().location(LatLng(latitude, longitude)).radius(2000).keyword(keyword).pageNum(0))

    }



}
