/*
 * Builds and saves one altitude record from a form holding a time stamp, the current location, an
 * elevation fetched from a server, an optional description and up to five photos. Location is
 * requested by posting TAG_LOCATION_REFRESH on EventBus, and onEvent handles
 * TAG_LOCATION_INFO_REFRESH replies by reading coordinates and city from AudioRecorder's shared
 * fields. For position 4 it then calls the elevation API. The values needed for saving live on
 * view tags: tv_time.tag holds the chosen Date and mtv_altitude.tag holds the Double altitude, and
 * btn_sure refuses to save until both are present. Photo paths, whether picked or shot with the
 * camera, accumulate in ImgAdapter and are comma-joined into the saved bean.
 */
package com.norvatra.altitude.gauge.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendarel.media.picker.activity.PreviewImageActivity
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.model.MediaPickerPreviewParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionUtils
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.App
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.adapter.ImgAdapter
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.entity.AltitudeBean
import com.norvatra.altitude.gauge.entity.ElevationData
import com.norvatra.altitude.gauge.entity.event.EventBusBean
import com.norvatra.altitude.gauge.entity.event.EventTagConfig
import com.norvatra.altitude.gauge.util.AudioRecorder
import com.norvatra.altitude.gauge.util.ClickThrottle
import com.norvatra.altitude.gauge.util.DateUtil
import com.norvatra.altitude.gauge.util.FileUtils
import com.norvatra.altitude.gauge.util.PreferenceStore
import com.norvatra.altitude.gauge.util.VipFuncUtils
import com.norvatra.altitude.gauge.util.setOnSingleClickListener
import com.norvatra.altitude.gauge.view.SelectVideoImageView
import java.io.File
import java.math.BigDecimal
import java.util.Date
import kotlinx.android.synthetic.main.activity_add_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class AddRecordActivity : AdActivity() {

    /**
     * Launches the screen with no extras; all of its state is built in init.
     */
    companion object Starter {
        fun start(activity: Activity) {
            activity.startActivity<AddRecordActivity>()
        }
    }

    /**
     * Output file for the camera capture, created just before the camera intent starts and checked
     * again in onActivityResult once the photo returns.
     */
    private var picFile: File? = null

    private lateinit var mAdapter: ImgAdapter
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Created in init; the later prefs?.putString is skipped rather than failing while this is
     * still null.
     */
    private var prefs: PreferenceStore? = null
    /**
     * Set only when locate actually posts a request, and cleared by the first matching reply in
     * onEvent. One request therefore updates the UI once, and location replies arriving without a
     * pending request are ignored.
     */
    private var locationRequested = false

    /**
     * Caps the photo list: the add button refuses once the list holds this many, and the picker is
     * limited to the remaining slots.
     */
    private val maxPicCount = 5

    override fun getLayoutId(): Int = R.layout.activity_add_record

    override fun isStatusTextDark(): Boolean = false

    override fun init() {
        prefs = PreferenceStore(mContext, "sp_name_constant")
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.qmui_topbar_item_left_back)
            .setOnSingleClickListener({
                finish()
            })
        topBar.setTitle("填写信息")
            .setTextColor(Color.WHITE)

        // Per the Activity Result API the launcher must be registered before the activity reaches
        // STARTED, which is why this happens inside init.
        pickerMedia =
            registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
                if (result.isPicker && result.data != null && !result.data!!.isEmpty()) {
                    if (rv_list.visibility != View.VISIBLE) {
                        rv_list.visibility = View.VISIBLE
                    }
                    for (model in result.data) {
                        mAdapter.addData(model.path)
                    }
                }
            }
        // Puts the location views into their placeholder state before any location reply can
        // arrive.
        updateLocationUi()
        // Defers the first request through the button's message queue. It uses the default
        // position 3, which refreshes coordinates only and never fetches elevation.
        btn_add_pic.postDelayed({
            locate()
        }, 10)


        tv_time.setOnSingleClickListener({
            // Each tap re-stamps the time with the current moment, and the Date kept in the tag is
            // what btn_sure saves.
            val date = Date()
            tv_time.text = DateUtil.formatDate(date, "yyyy年MM月dd日 HH:mm")
            tv_time.tag = date
        })
        // Gives the form an initial time, so the time check in btn_sure passes without any user
        // tap.
        tv_time.performClick()


        btn_add_pic.paintFlags = btn_add_pic.paintFlags or Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
        btn_add_pic.setOnSingleClickListener({
            if (mAdapter.data.size >= maxPicCount) {
                showTip(btn_add_pic, "最多只能添加" + maxPicCount + "张图片哦~")
                return@setOnSingleClickListener
            }
            XPopup.Builder(mContext)
                .asCustom(SelectVideoImageView(mContext).addOnCallBack(object :
                    SelectVideoImageView.OnCallBack {
                    override fun select(index: Int) {
                        when (index) {
                            // Limits the picker to the free slots, for example 3 photos already
                            // added gives max(2).
                            0 -> pickerMedia.launch(MediaPickerParameter().image().max(maxPicCount - mAdapter.data.size))

                            1 -> {
                                PermissionUtils.requestPermissions(
                                    mActivity,
                                    "需要相机、存储权限，用于拍摄照片并保存",
                                    object : PermissionUtils.PermissionCallback {
                                        override fun onGranted() {
                                            val takePictureIntent =
                                                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                            // If no app can handle the capture intent, nothing
                                            // happens and no tip is shown.
                                            if (takePictureIntent.resolveActivity(packageManager) != null) {
                                                try {
                                                    // The file name comes from the current millisecond
                                                    // time under the app's image directory. FileProvider
                                                    // must be given an authority matching a provider
                                                    // declared for the app, or getUriForFile throws and
                                                    // the catch shows the failure tip.
                                                    picFile = FileUtils.createFile(
                                                        App.getInstance().getImgPath()
                                                                + "/IMG_"
                                                                + System.currentTimeMillis()
                                                                + ".jpg"
                                                    )
                                                    val imgUri = FileProvider.getUriForFile(
                                                        this@AddRecordActivity,
                                                        "com.norvatra.altitude.gauge.fileprovider",
                                                        picFile!!
                                                    )
                                                    takePictureIntent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        imgUri
                                                    )
                                                    // Lets the camera app read and write the content URI
                                                    // it was handed in EXTRA_OUTPUT.
                                                    takePictureIntent.addFlags(
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                    )
                                                    // This request code must equal the one tested in
                                                    // onActivityResult, or the shot photo is never
                                                    // added.
                                                    startActivityForResult(
                                                        takePictureIntent,
                                                        100034
                                                    )
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    showTip(tv_longitude, "相机打开失败！！！")
                                                }
                                            }
                                        }

                                        override fun onDenied() {
                                        }
                                    },
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            }
                        }

                    }
                })).show()
        })

        iv_refresh.setOnSingleClickListener({
            // With location permission, a VIP user or one who still has funcAltitude uses requests
            // position 4, which leads to the elevation fetch. Everyone else is shown a page ad,
            // and onAdClosed then issues the same request.
            if (hasLocationPermission()) {
                if (UserSession.getInstance().isVip() || VipFuncUtils.canUseFunc("funcAltitude")) {
                    locate(4)
                } else {
                    showPageAd()
                }
            } else {
                // After permission is granted only position 3 is requested, so coordinates refresh
                // but a second tap is still needed for elevation.
                PermissionUtils.requestPermissions(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            updateLocationUi()
                            locate()
                        }

                        override fun onDenied() {
                        }
                    },
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        })

        // Tapping the location text never fetches elevation; it only refreshes coordinates and
        // city.
        tv_location.setOnSingleClickListener({
            if (hasLocationPermission()) {
                locate()
            } else {
                PermissionUtils.requestPermissions(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            updateLocationUi()
                            locate()
                        }

                        override fun onDenied() {
                        }
                    },
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        })


        btn_sure.setOnSingleClickListener({
            // Normally satisfied because of the performClick in init; the check guards against a
            // missing or non-Date tag.
            if (null == tv_time.tag || tv_time.tag !is Date) {
                showTip(tv_time, "请点击时间刷新时间")
                return@setOnSingleClickListener
            }
            // The altitude tag is set only by a successful elevation response with code "200", so
            // saving needs at least one successful fetch.
            if (null == mtv_altitude.tag || mtv_altitude.tag !is Double) {
                showTip(tv_time, "请先点击获取海拔")
                return@setOnSingleClickListener
            }
            val date = tv_time.tag as Date
            val altitudeBean = AltitudeBean()
            altitudeBean.time = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm")
            altitudeBean.date = DateUtil.formatDate(date, "yyyy-MM-dd")
            altitudeBean.timeMillis = date.time
            // Location fields are read from AudioRecorder's shared values at save time, the same
            // source onEvent used to fill the labels.
            altitudeBean.longitude = AudioRecorder.longitude
            altitudeBean.latitude = AudioRecorder.latitude
            altitudeBean.altitude = (mtv_altitude.tag as Double).toString()
            altitudeBean.city = AudioRecorder.city
            altitudeBean.address = AudioRecorder.address
            altitudeBean.desc = et_desc.text.toString()
            if (mAdapter.data != null && !mAdapter.data.isEmpty()) {
                // Joins non-empty paths with commas and then drops the trailing one, for example
                // ["a", "", "b"] builds "a,b," and ends as "a,b".
                var img = ""
                for (path in mAdapter.data) {
                    if (!path.isNullOrEmpty()) {
                        img += "$path,"
                    }
                }
                if (img.endsWith(",")) {
                    img = img.substring(0, img.length - 1)
                }
                altitudeBean.picImgs = img
            }
            // Type 0 marks a record with neither photos nor description; anything else is type 1.
            altitudeBean.type =
                if (altitudeBean.picImgs.isNullOrEmpty() && altitudeBean.desc.isNullOrEmpty()) 0 else 1
            // On success the new bean is posted under TAG_ADD_RECORD before the screen closes; on
            // failure the form stays open for a retry.
            if (altitudeBean.save()) {
                Toast.makeText(this@AddRecordActivity, "保存成功", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ADD_RECORD, altitudeBean))
                finish()
            } else {
                showTip(tv_time, "保存失败，请重试")
            }
        })

        // Runs last in init. The adapter is lateinit, but every listener above that touches it
        // fires only later, once the user interacts.
        setupRecyclerView()
    }

    /**
     * Checks the two location permissions through XXPermissions; every location action on this
     * screen branches on this result.
     */
    private fun hasLocationPermission(): Boolean =
        XXPermissions.isGranted(
            mContext,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    /**
     * Both branches hide the altitude row until an elevation arrives. They differ in the prompts:
     * with permission the location text is reset to "--" while a reply is awaited.
     */
    private fun updateLocationUi() {
        if (hasLocationPermission()) {
            ll_altitude.visibility = View.GONE
            tv_permission.visibility = View.VISIBLE
            tv_permission.text = "轻点获取海拔"
            tv_location.text = "--"
        } else {
            ll_altitude.visibility = View.GONE
            tv_location.text = "轻点获取测量权限"
            tv_permission.visibility = View.VISIBLE
            tv_permission.text = "轻点获取测量权限"
        }
    }

    /**
     * Without permission nothing is posted and locationRequested stays unchanged. The position
     * travels in the event, and onEvent acts only on replies carrying 3 or 4.
     */
    fun locate(position: Int = 3) {
        if (hasLocationPermission()) {
            locationRequested = true
            EventBus.getDefault()
                .post(EventBusBean(EventTagConfig.TAG_LOCATION_REFRESH, position))
        }
    }

    /**
     * Fires after the page ad shown from the refresh tap closes. The request is posted to the top
     * bar's queue so it runs outside the ad callback, and onEvent still re-checks VIP status or
     * the funcAltitude allowance before fetching.
     */
    override fun onAdClosed() {
        topBar.post {
            this.locate(4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture counts, and the file must also exist, because the camera app
        // may return OK without writing the output.
        if (requestCode == 100034 && resultCode == Activity.RESULT_OK) {
            if (picFile != null && picFile!!.exists()) {
                if (rv_list.visibility != View.VISIBLE) {
                    rv_list.visibility = View.VISIBLE
                }
                mAdapter.addData(picFile!!.path)
                // Registers the new photo with the media scanner so it appears in the gallery.
                MediaUtils.scanFile(mContext, picFile!!.path)
            } else {
                showTip(tv_longitude, "拍照失败！！！")
            }
        }
    }

    // Location result; position 4 additionally fetches the elevation for the new coordinates.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // Replies with other tags or positions are ignored here, and the locationRequested check
        // below drops replies this screen did not ask for.
        if (event.tag == EventTagConfig.TAG_LOCATION_INFO_REFRESH && (event.position == 3 || event.position == 4)) {
            if (!locationRequested) {
                return
            }
            locationRequested = false

            tv_latitude.text = AudioRecorder.latitude
            tv_longitude.text = AudioRecorder.longitude
            tv_location.text = if (AudioRecorder.city.isNullOrEmpty()) {
                "--"
            } else {
                AudioRecorder.city
            }
            if (event.position == 4 && (UserSession.getInstance().isVip() || VipFuncUtils.canUseFunc("funcAltitude"))) {

                // A use of funcAltitude is counted for non-VIP users before the request starts, so
                // a failed fetch still consumes it.
                if (!UserSession.getInstance().isVip()) {
                    VipFuncUtils.countFuncUse("funcAltitude")
                }
                showLoading("获取中...")
                // RxLife.toMain delivers the result on the main thread and ties the subscription
                // to this activity's lifecycle.
                RxHttp
                    .get(ServerConfig.apiBaseUrl + "api/getElevationData")
                    .add("longitude", AudioRecorder.longitude)
                    .add("latitude", AudioRecorder.latitude)
                    .asClass(ElevationData::class.java)
                    .to(RxLife.toMain(this))
                    .subscribe({ elevationData: ElevationData ->
                        if ("200" == elevationData.code) {
                            hideLoading()
                            ll_altitude.visibility = View.VISIBLE
                            tv_permission.visibility = View.GONE
                            // The data string is parsed through BigDecimal into a Double. The
                            // result is stored in four places: AudioRecorder, the displayed text,
                            // the tag read by btn_sure, and preferences under key_last_altitude.
                            AudioRecorder.altitude = BigDecimal(elevationData.data).toDouble()
                            mtv_altitude.setContentText(AudioRecorder.altitude.toString())
                            mtv_altitude.tag = AudioRecorder.altitude
                            prefs?.putString(
                                "key_last_altitude",
                                AudioRecorder.altitude.toString()
                            )
                        } else {
                            hideLoading()
                            // Appends the server message after a comma when one is present;
                            // otherwise the tip just ends with an exclamation mark.
                            showTip(tv_longitude, "获取海拔失败" + if (elevationData.msg.isNullOrEmpty()) "！" else "，${elevationData.msg}！")
                        }
                    }, { ex ->
                        hideLoading()
                        showTip(tv_longitude, "获取海拔失败！！！")
                    })
            }
        }
    }

    fun setupRecyclerView() {
        // Five columns match maxPicCount, so a full set of photos fits in one row.
        rv_list.layoutManager = GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false)
        mAdapter = ImgAdapter(true)
        rv_list.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                if (ClickThrottle.isThrottledDefault()) {
                    return
                }
                // Opens the tapped path in the picker's preview screen, using a shared-element
                // transition from the item's R.id.iv view under the name sharedView.
                val options: MediaPickerPreviewParameter = MediaPickerPreviewParameter()
                    .statusTheme("Light")
                    .path(
                        mAdapter.getItem(position)
                    )
                val intent = Intent(mActivity, PreviewImageActivity::class.java)
                intent.putExtra("MediaPickerPreviewOptions", options)
                val sceneTransitionAnimation =
                    ActivityOptions.makeSceneTransitionAnimation(
                        mActivity,
                        view.findViewById(R.id.iv), "sharedView"
                    )
                mActivity.startActivity(intent, sceneTransitionAnimation.toBundle())
            }
        })
        // The delete view id must be registered, or taps on it never reach the child-click
        // listener below.
        mAdapter.addChildClickViewIds(R.id.iv_delete)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (ClickThrottle.isThrottledDefault()) {
                    return
                }
                // After the removal the grid is hidden once it is empty. The picker callback and
                // onActivityResult make it visible again when photos are added.
                mAdapter.removeAt(position)
                if (mAdapter.data == null || mAdapter.data
                        .isEmpty()
                ) {
                    rv_list.visibility = View.GONE
                }
            }
        })

        // Starts from an empty list, so mAdapter.data can be sized and iterated before any photo
        // is added.
        mAdapter.setList(ArrayList())
    }
}
