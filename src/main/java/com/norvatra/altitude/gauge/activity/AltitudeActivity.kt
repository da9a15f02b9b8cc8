/*
 * Shows a map with the device's current position, its coordinates, address and altitude, and can
 * search for places near that position. Every button, the search box and the overlay tap first set
 * actionType, then ask for location permission; once it is granted, handleMapAction builds the map
 * and location client through initMap on the first call and then runs the chosen action. Each
 * location fix updates the latitude and longitude fields, which later recentring and nearby
 * searches read, and fills in the text views. Search results become map markers whose click
 * handler fills the same text views. The lifecycle overrides pass pause, resume and destroy on to
 * the MapView only after it exists, and start and stop a spinning icon that the first fix hides.
 */
package com.norvatra.altitude.gauge.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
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
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.AppBaseActivity
import com.zendarel.media.picker.utils.permission.PermissionUtils

import com.hjq.permissions.XXPermissions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The lint suppression covers texts built by concatenation, such as the altitude shown with an "m"
 * suffix.
 */
@SuppressLint("SetTextI18n")
class AltitudeActivity : AppBaseActivity() {

    /**
     * Set after the first fix moves the camera to it, so later fixes, which arrive every 5 s, do
     * not pull the view back while the user pans.
     */
    private var mapCentered: Boolean = false
    /**
     * Holds the last requested action and is not reset after use. A later tap on clt_click, which
     * does not change it, repeats that action, and the initial 0 means "start locating".
     */
    private var actionType: Int = 0
    /**
     * Guards the one-time setup in initMap and is never cleared.
     */
    private var mapInitialized: Boolean = false
    /**
     * Incremented on every initMap call, including calls after the first.
     */
    private var initCount: Int = 0

    /**
     * Both lateinit fields are assigned only inside initMap, so the lifecycle methods check
     * isInitialized before using them.
     */
    private lateinit var mMapView: MapView
    private lateinit var mLocationClient: LocationClient
    /**
     * Holds the last fix and stays 0.0 until the first one arrives, so recentring or searching
     * before that uses LatLng(0.0, 0.0).
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    /**
     * Becomes true once a search shows results and is never reset. From then on, location fixes
     * stop overwriting the latitude, longitude and address texts, leaving what a marker click put
     * there.
     */
    private var poiResultShown: Boolean = false
    /**
     * Cancelled in onDestroy, so marker additions still pending at that point do not run.
     */
    private var coroutineScope: CoroutineScope = MainScope()
    private var poiSearch: PoiSearch = PoiSearch.newInstance()
    private var searchKeyword: String = ""
    /**
     * Kept so that a new spin or a stop can cancel the running animator.
     */
    private var rotateAnimator: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_altitude
    }

    /**
     * Acts only when searchKeyword already holds text. post queues the permission request on the
     * search button's message queue instead of running it right away.
     */
    override fun initData() {
        super.initData()
        if (searchKeyword.length > 0) {
            findViewById<QMUIAlphaImageButton>(R.id.igm_ss).post(object : Runnable{
                override fun run() {
                    requestLocationPermission()
                }
            })
        }
    }

    /**
     * Each listener sets actionType before calling requestLocationPermission, because
     * handleMapAction reads it only after permission is granted.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("海拔测量")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        initBanner(findViewById(R.id.bannerView))

        findViewById<QMUIAlphaImageButton>(R.id.btn_zoom_in).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                actionType = 1
                requestLocationPermission()
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.btn_zoom_out).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                actionType = 2
                requestLocationPermission()
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.btn_to_center).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                actionType = 3
                requestLocationPermission()
            }
        })
        // This path keeps the text untrimmed, unlike the search button below. Returning false for
        // other actions or for empty text leaves the event to the default handling.
        findViewById<EditText>(R.id.et).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = findViewById<EditText>(R.id.et).text.toString()
                    if (TextUtils.isEmpty(searchKeyword)) {
                        return false
                    }
                    actionType = 4
                    QMUIKeyboardHelper.hideKeyboard(findViewById(R.id.et))
                    requestLocationPermission()
                    return true
                }
                return false
            }
        })

        // Trims the text, so input made only of spaces does not start a search.
        findViewById<QMUIAlphaImageButton>(R.id.igm_ss).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                searchKeyword = findViewById<EditText>(R.id.et).text.toString().trim()
                if (TextUtils.isEmpty(searchKeyword)) {
                    return
                }
                QMUIKeyboardHelper.hideKeyboard(findViewById(R.id.et))
                actionType = 4
                requestLocationPermission()
            }
        })

        // The overlay asks for permission without touching actionType, and handleMapAction hides
        // it.
        findViewById<ConstraintLayout>(R.id.clt_click).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                requestLocationPermission()
            }
        })

        // If permission was granted earlier, the map loads at once with actionType 0, which starts
        // location updates.
        if (hasLocationPermission()) {
            handleMapAction()
        }
    }

    /**
     * A constant rate with no easing keeps each 1000 ms turn joined smoothly to the next.
     */
    private class RotateInterpolator : LinearInterpolator()

    /**
     * Passing true hides the icon and cancels the spin. Every location fix and onStop do this,
     * while onResume passes false to show the icon until the next fix.
     */
    private fun updateRotateIcon(stop: Boolean) {
        if (stop) {
            val imgRoate: ImageView = findViewById(R.id.img_roate)
            imgRoate.setVisibility(View.GONE)
            findViewById<ImageView>(R.id.img_roate).clearAnimation()
            rotateAnimator?.cancel()
        } else {
            val imgRoate: ImageView = findViewById(R.id.img_roate)
            imgRoate.setVisibility(View.VISIBLE)
            // The view rotates from 0 to 359 degrees in 1000 ms. A repeat count of -1 is
            // ObjectAnimator.INFINITE, so it spins until it is stopped; a new spin replaces the old.
            rotateAnimator?.cancel()
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                findViewById(R.id.img_roate),
                "rotation",
                0f,
                359f
            )
            animator.setDuration(1000)
            animator.setInterpolator(RotateInterpolator())
            animator.setRepeatCount(ValueAnimator.INFINITE)
            animator.start()
            rotateAnimator = animator
        }
    }

    /**
     * The marker icon is loaded on the calling thread, and the overlay is added on Main through
     * coroutineScope. The "addr" entry in the bundle is what the marker click listener reads back.
     */
    private fun addMark(latlng: LatLng, title: String) {
        val markerIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_poi_marker)
        coroutineScope.launch(Dispatchers.Main) {
            val bundle: Bundle = Bundle().apply { putString("addr", title) }
            val option: OverlayOptions = MarkerOptions().position(latlng).icon(markerIcon).extraInfo(bundle)
            mMapView.getMap().addOverlay(option)
        }
    }

    /**
     * Only the granted case is handled. If permission is denied, nothing in this class runs and
     * the overlay stays visible.
     */
    private fun requestLocationPermission() {
        PermissionUtils.requestPermissions(this, "用于获取当前位置并在地图上显示", object : PermissionUtils.PermissionCallback{
            override fun onGranted() {
                handleMapAction()
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun hasLocationPermission(): Boolean {
        return XXPermissions.isGranted(activityContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Action codes: 1 zooms by +3 levels, 2 zooms by -3, 3 recentres on the last fix, and 4 runs
     * the nearby search. Any other value, including the initial 0, starts location updates.
     * initMap must run first because every branch uses mMapView or mLocationClient.
     */
    private fun handleMapAction() {
        // Hiding the overlay here also covers the first load from init, where no button was
        // pressed.
        findViewById<ConstraintLayout>(R.id.clt_click).setVisibility(View.GONE)
        initMap()

        when (actionType) {
            1 -> {
                val zoomIn: MapStatusUpdate = MapStatusUpdateFactory.zoomBy(3.0f)
                mMapView.getMap().animateMapStatus(zoomIn)
            }
            2 -> {
                val zoomOut: MapStatusUpdate = MapStatusUpdateFactory.zoomBy(-3.0f)
                mMapView.getMap().animateMapStatus(zoomOut)
            }
            3 -> {
                val recenter: MapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))
                mMapView.getMap().animateMapStatus(recenter)
            }
            4 -> {
                searchNearby(searchKeyword)
            }
            else -> {
                mLocationClient.start()
            }
        }
    }

    /**
     * This may be called on every button press. The flag makes sure the MapView, the
     * LocationClient and their listeners are created and registered, and location updates
     * started, only once.
     */
    private fun initMap() {
        initCount++
        if (!this.mapInitialized) {
            mapInitialized = true
            // The MapView is built in code and added to layout_map, so no map exists until
            // location permission is granted.
            mMapView = MapView(activityContext)
            findViewById<FrameLayout>(R.id.layout_map).addView(mMapView)
            mMapView.showZoomControls(false)
            mLocationClient = LocationClient(hostContext)
            mMapView.getMap().setMyLocationEnabled(true)
            // A scan span of 5000 ms asks for a fix every 5 s. Altitude and address are requested
            // because the listener reads getAltitude and getAddrStr.
            val option: LocationClientOption = LocationClientOption().apply {
                openGps = true
                setCoorType("bd09ll")
                setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                setScanSpan(5000)
                setIsNeedAltitude(true)
                setIsNeedAddress(true)
                setIsNeedLocationDescribe(true)
                location_change_notify = true
                setEnableSimulateGps(true)
                setNeedDeviceDirect(true)
                isNeedAptag = true
                isNeedAptagd = true
                isNeedPoiRegion = true
                isNeedRegular = true
            }
            mLocationClient.setLocOption(option)
            mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
                // Null fixes are skipped, so the last position and texts stay as they were.
                override fun onReceiveLocation(bdLocation: BDLocation?) {
                    if (bdLocation == null) {
                        return
                    }
                    latitude = bdLocation.getLatitude()
                    longitude = bdLocation.getLongitude()
                    // The radius and direction feed the my-location layer drawn with the icon set
                    // below.
                    val myLocationData: MyLocationData = MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build()
                    mMapView.getMap().setMyLocationData(myLocationData)
                    if (!mapCentered) {
                        val recenter: MapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))
                        mMapView.getMap().animateMapStatus(recenter)
                        mapCentered = true
                    }
                    if (!poiResultShown) {
                        findViewById<TextView>(R.id.tv_lat_data).setText(latitude.toString())
                        findViewById<TextView>(R.id.tv_lng_data).setText(longitude.toString())
                        findViewById<TextView>(R.id.tv_addr).setText(bdLocation.getAddrStr())
                    }
                    // The first fix stops the spinner, and every later fix repeats this
                    // harmlessly.
                    updateRotateIcon(true)
                    val altitudeData: Double = bdLocation.getAltitude()
                    // Double.MIN_VALUE prints as "4.9E-324". That value or an exact 0.0 shows the
                    // "unknown" text, while for example 35.2 is shown as "35.2m".
                    if (altitudeData.toString().equals("4.9E-324", ignoreCase = true) || altitudeData == 0.0) {
                        findViewById<TextView>(R.id.tv_hb_data).setText("未知")
                    } else {
                        findViewById<TextView>(R.id.tv_hb_data).setText("${altitudeData}m")
                    }
                }
            })
            mLocationClient.start()
            val myLocationConfiguration: MyLocationConfiguration = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, BitmapDescriptorFactory.fromResource(R.drawable.ic_gcoding))
            mMapView.getMap().setMyLocationConfiguration(myLocationConfiguration)

            // Returning true consumes the click. The texts show the marker's position and the
            // title stored by addMark, not the current fix.
            mMapView.getMap().setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener{
                override fun onMarkerClick(marker: Marker?): Boolean {
                    val latitudeD: Double? = marker?.position?.latitude
                    val longitudeD: Double? = marker?.position?.longitude
                    findViewById<TextView>(R.id.tv_lat_data).setText(latitudeD.toString())
                    findViewById<TextView>(R.id.tv_lng_data).setText(longitudeD.toString())
                    findViewById<TextView>(R.id.tv_addr).setText(marker?.extraInfo?.getString("addr"))
                    return true
                }
            })
        }
    }

    /**
     * Each call installs a fresh result listener and searches the first page within 2000 m of the
     * last fix. Results with an error code produce no message at all.
     */
    private fun searchNearby(name: String) {
        poiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener{
            override fun onGetPoiResult(poiResult: PoiResult?) {
                // The result list is cast to ArrayList before the error check. The loop below uses
                // it only after the non-empty check has passed.
                val list: ArrayList<PoiInfo>? = poiResult?.getAllPoi() as ArrayList<PoiInfo>?
                if (poiResult?.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (poiResult?.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
                        Toast.makeText(this@AltitudeActivity, "未搜索到任何结果", Toast.LENGTH_SHORT).show()
                    } else {
                        poiResultShown = true

                        // Clearing first removes the markers of any earlier search before the new
                        // set is added, one per POI.
                        mMapView.getMap().clear()
                        Toast.makeText(hostContext, "搜索到" + list?.size + "条记录", Toast.LENGTH_SHORT).show()
                        for (poiInfo: PoiInfo in list!!) {
                            val poiTitle: String = poiInfo.name
                            val locationLatlng: LatLng = poiInfo.location
                            addMark(locationLatlng, poiTitle)
                        }
                    }
                }
            }

            // The detail and indoor callbacks are required by the listener interface, and no
            // detail or indoor search is started here, so they are left empty.
            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {
            }

            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {
            }

            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {
            }

        })
        poiSearch.searchNearby(PoiNearbySearchOption().apply {
            location(LatLng(latitude, longitude))
            radius(2000)
            keyword(name)
            pageNum(0)
        })
    }

    /**
     * The client is stopped and the map destroyed only while permission is still granted and the
     * objects were created. The POI search and the coroutine scope are released in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        poiSearch?.destroy()
        coroutineScope.cancel()
        if (hasLocationPermission()) {
            if (::mLocationClient.isInitialized) {
                mLocationClient.stop()
            }
            if (::mMapView.isInitialized) {
                mMapView.getMap().setMyLocationEnabled(false)
                mMapView.onDestroy()
            }
        }
    }

    /**
     * Pausing is forwarded only when the map exists, because mMapView is lateinit.
     */
    override fun onPause() {
        super.onPause()
        if (hasLocationPermission()) {
            if (::mMapView.isInitialized) {
                mMapView.onPause()
            }
        }
    }

    /**
     * The spinner restarts on every resume with permission and keeps turning until the next
     * location fix hides it.
     */
    override fun onResume() {
        super.onResume()
        if (hasLocationPermission()) {
            if (::mMapView.isInitialized) {
                mMapView.onResume()
            }
            updateRotateIcon(false)
        }
    }

    /**
     * Stopping the spinner here keeps the animator from running while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        updateRotateIcon(true)
    }
}
