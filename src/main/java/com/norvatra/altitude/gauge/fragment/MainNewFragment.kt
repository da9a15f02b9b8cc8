/*
 * Shows a server-looked-up altitude for the current location, along with today's altitude records
 * and a history of records grouped by day, all stored with LitePal. Taps ask MainActivity for
 * location with a position code and set needAltitudeRefresh. The next TAG_LOCATION_INFO_REFRESH
 * event from EventBus consumes that flag, and when the event's position is 2 it fetches elevation
 * over RxHttp; the result is saved and merged into both lists. Location, city, altitude and
 * weather values are shared through static fields on AudioRecorder. initData must run first,
 * because the two adapters are lateinit fields that initAdapters creates and later handlers read.
 */
package com.norvatra.altitude.gauge.fragment

import android.app.ActivityOptions
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.activity.PreviewImageActivity
import com.zendarel.media.picker.model.MediaPickerPreviewParameter
import com.zendarel.media.picker.utils.permission.PermissionUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.AddRecordActivity
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.activity.DateMoreActivity
import com.norvatra.altitude.gauge.activity.MainActivity
import com.norvatra.altitude.gauge.activity.MakePicActivity
import com.norvatra.altitude.gauge.ad.AdFragment
import com.norvatra.altitude.gauge.adapter.ImgAdapter
import com.norvatra.altitude.gauge.entity.AltitudeBean
import com.norvatra.altitude.gauge.entity.AltitudeDateBean
import com.norvatra.altitude.gauge.entity.ElevationData
import com.norvatra.altitude.gauge.entity.WeatherModel
import com.norvatra.altitude.gauge.entity.event.EventBusBean
import com.norvatra.altitude.gauge.entity.event.EventTagConfig
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.util.AudioRecorder
import com.norvatra.altitude.gauge.util.ClickThrottle
import com.norvatra.altitude.gauge.util.DateUtil
import com.norvatra.altitude.gauge.util.LocationUtil
import com.norvatra.altitude.gauge.util.PreferenceStore
import com.norvatra.altitude.gauge.util.VipFuncUtils
import com.norvatra.altitude.gauge.util.WeatherLoader
import com.norvatra.altitude.gauge.util.setOnSingleClickListener
import com.norvatra.altitude.gauge.view.CommonTipsNewDialog
import com.norvatra.altitude.gauge.view.MultipleTextView
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import rxhttp.wrapper.utils.GsonUtil

/**
 * Fragment that also serves as the WeatherLoader callback: onEvent starts weather loading when it
 * sees a new city, and the answer arrives in onWeatherLoaded.
 */
class MainNewFragment: AdFragment(), WeatherLoader.WeatherCallback {

    /**
     * Created in initData with the store name sp_name_constant. It holds key_last_altitude, the
     * last fetched altitude as text, which is read back when a location event arrives.
     */
    private var sharedPrefs: PreferenceStore? = null
    /**
     * One-shot flag, set when a location request should be followed up. The next
     * TAG_LOCATION_INFO_REFRESH clears it before it shows the last altitude or, for position 2,
     * fetches a new one.
     */
    private var needAltitudeRefresh = false

    private lateinit var todayAdapter: MyAdapter
    private lateinit var allAdapter: AllAdapter

    /**
     * City for which weather was last requested. onWeatherLoaded copies weather into AudioRecorder
     * only when the reply's city equals it, and while it is empty no copy happens.
     */
    private var lastCity = ""

    /**
     * Position 2 or higher goes through MainActivity.showTipsDialog and sets the flag only inside
     * its callback, without calling MainActivity.requestLocation here. Position 1 or lower sets
     * the flag first and then asks for location, so the flag is already true when the request is
     * made.
     */
    private fun requestLocation(position: Int) {
        if (position > 1) {
            (mActivity as MainActivity).showTipsDialog(position) {
                needAltitudeRefresh = true
            }
        } else {
            needAltitudeRefresh = true
            (mActivity as MainActivity).requestLocation(position)
        }
    }

    /**
     * Passes both coarse and fine location to XXPermissions.isGranted, so the result is true only
     * when both are granted.
     */
    private fun hasLocationPermission(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    /**
     * Wires the tap targets of the layout. It reads views through requireView, so it can only run
     * once the view exists, and it ends by clicking the today tab so that list is shown first.
     */
    private fun initListeners() {

        // Refresh is the only control here that requests position 2, the value onEvent fetches
        // elevation for. Without VIP status or a remaining funcAltitude use, it shows an ad
        // instead of measuring.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_refresh).setOnSingleClickListener({

            if (hasLocationPermission()) {
                if (UserSession.getInstance().isVip || VipFuncUtils.canUseFunc("funcAltitude")) {
                    requestLocation(2)
                    // The use is counted after the request starts, and only on this measuring
                    // path.
                    VipFuncUtils.countFuncUse("funcAltitude")
                } else {
                    showAd()
                }
            } else {
                PermissionUtils.requestPermissions(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionUtils.PermissionCallback {
                        // After a grant it posts TAG_PERMISSION_LOCATION and redraws the
                        // permission prompts. It then measures if allowed; otherwise it still asks
                        // for location, but with position 1 instead of 2.
                        override fun onGranted() {
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_PERMISSION_LOCATION))
                            updatePermissionUi()
                            if (UserSession.getInstance().isVip || VipFuncUtils.canUseFunc("funcAltitude")) {
                                requestLocation(2)
                                VipFuncUtils.countFuncUse("funcAltitude")
                            } else {
                                requestLocation(1)
                            }
                        }

                        override fun onDenied() {}
                    },
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                )
            }
        }, 200L)

        // The two radio buttons are checked and unchecked by hand, here and in the rb_all
        // listener. Only the today tab shows the clear button, which acts on today's records
        // alone.
        requireView().findViewById<RadioButton>(R.id.rb_today).setOnSingleClickListener({
            requireView().findViewById<RadioButton>(R.id.rb_today).isChecked = true
            requireView().findViewById<RadioButton>(R.id.rb_all).isChecked = false
            requireView().findViewById<QMUIAlphaTextView>(R.id.tv_del).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_list_1).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list_2).visibility = View.GONE
        }, 200L)

        requireView().findViewById<RadioButton>(R.id.rb_all).setOnSingleClickListener({
            requireView().findViewById<RadioButton>(R.id.rb_today).isChecked = false
            requireView().findViewById<RadioButton>(R.id.rb_all).isChecked = true
            requireView().findViewById<QMUIAlphaTextView>(R.id.tv_del).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rv_list_1).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_list_2).visibility = View.VISIBLE
        }, 200L)

        // Runs the today tab's own listener at start, so the checked states and the visibility of
        // both lists are set in one place.
        requireView().findViewById<RadioButton>(R.id.rb_today).performClick()

        // Clears today's records. If the today list is empty, it only shows a hint next to the
        // button. Otherwise, after the user confirms, every LitePal row whose date equals today's
        // yyyy-MM-dd string is deleted on a background thread.
        requireView().findViewById<QMUIAlphaTextView>(R.id.tv_del).setOnSingleClickListener({

            val itemList = todayAdapter.data
            if (itemList.isNullOrEmpty()) {
                showTipOnView(
                    requireView().findViewById<QMUIAlphaTextView>(R.id.tv_del),
                    "今日测量记录为空，无需清空哦~"
                )
                return@setOnSingleClickListener
            }

            CommonTipsNewDialog.showDialog(
                mContext,
                "清空提醒",
                "确认清空今日的测量记录？",
                "取消",
                Color.parseColor("#7B7B7B"),
                Color.parseColor("#DADADA"),
                "删除",
                Color.WHITE,
                Color.parseColor("#FF3C3C"),
                object : CommonTipsNewDialog.TipListener {
                    override fun doRightEvent(dialog: CommonTipsNewDialog) {
                        showLoading("清空中...")
                        thread {
                            val date = DateUtil.formatDate(Date(), "yyyy-MM-dd")
                            LitePal.deleteAll(AltitudeBean::class.java, "date = ?", date)
                            // Looks for today's group in the history so it can be removed together
                            // with the today list; exist stays -1 when there is none.
                            var exist = -1
                            if (!allAdapter.data.isNullOrEmpty()) {
                                for (index in 0 until allAdapter.data.size) {
                                    val item = allAdapter.data[index]
                                    if (item.date == date) {
                                        exist = index
                                        break
                                    }
                                }
                            }
                            // Adapter changes go back to the UI thread, and the history row is
                            // removed by the index found above.
                            activity.runOnUiThread {
                                dismissLoading()
                                todayAdapter.setList(arrayListOf())
                                if (exist > -1) {
                                    allAdapter.removeAt(exist)
                                }
                            }
                        }
                    }

                    override fun doLeftEvent(dialog: CommonTipsNewDialog) {}
                }
            )
        }, 200L)

        // Tapping the location text asks for location with position 1, not the 2 the refresh
        // button uses, and requests permission first when needed.
        requireView().findViewById<TextView>(R.id.tv_location).setOnSingleClickListener({

            if (hasLocationPermission()) {
                requestLocation(1)
            } else {
                PermissionUtils.requestPermissions(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_PERMISSION_LOCATION))
                            updatePermissionUi()
                            requestLocation(1)
                        }

                        override fun onDenied() {}
                    },
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                )
            }
        }, 200L)

        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_set).setOnSingleClickListener({

            AddRecordActivity.start(mActivity)
        }, 200L)

    }

    /**
     * Shared by the today list and the history child lists for their tv_gen buttons.
     */
    private fun startMakePicActivity(item: AltitudeBean) {
        MakePicActivity.start(mContext, item)
    }

    /**
     * Handles the elevation reply, and only code "200" counts as success. On success the reading
     * is shown and stored as the last altitude. It is then saved as a new type 0 AltitudeBean
     * carrying the shared AudioRecorder location fields, and inserted at the top of both lists.
     */
    private fun onAltitudeLoaded(resp: ElevationData) {
        if (resp.code == "200") {
            requireView().findViewById<LinearLayout>(R.id.ll_altitude).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission).visibility = View.GONE


            // resp.data is parsed as a decimal; for example, "1523.6" becomes 1523.6, which is
            // shown and stored as the text 1523.6.
            AudioRecorder.altitude = BigDecimal(resp.data).toDouble()
            requireView().findViewById<MultipleTextView>(R.id.mtv_altitude)
                .setContentText(AudioRecorder.altitude.toString())
            sharedPrefs?.putString("key_last_altitude", AudioRecorder.altitude.toString())

            val record = AltitudeBean()
            record.latitude = AudioRecorder.latitude
            record.longitude = AudioRecorder.longitude
            record.altitude = AudioRecorder.altitude.toString()
            record.city = AudioRecorder.city
            record.address = AudioRecorder.address

            // A single Date feeds date, time and timeMillis, so all three describe the same
            // instant. date is the key used to group and delete records.
            val date = Date()
            record.date = DateUtil.formatDate(date, "yyyy-MM-dd")
            record.time = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm")
            record.timeMillis = date.time
            record.type = 0
            // The row is stored through LitePal before either list changes.
            record.save()

            if (::todayAdapter.isInitialized) {
                todayAdapter.addData(0, record)
            }

            // The matching history group is searched off the UI thread, and the change is applied
            // on the UI thread. An existing group for the same day gets the record at index 0 and
            // is redrawn; otherwise a new group is inserted at the top. Either way, records and
            // groups both stay newest first.
            thread {
                var exist = -1
                if (::allAdapter.isInitialized) {
                    allAdapter.apply {
                        if (!data.isNullOrEmpty()) {
                            for (index in 0 until data.size) {
                                val item = data[index]
                                if (item.date == record.date) {
                                    exist = index
                                    break
                                }
                            }
                        }
                    }
                }
                activity.runOnUiThread {
                    dismissLoading()
                    if (exist > -1) {
                        allAdapter.data[exist].list.add(0, record)
                        allAdapter.notifyItemChanged(exist)
                    } else {
                        val dateBean = AltitudeDateBean()
                        dateBean.date = record.date
                        dateBean.list.add(0, record)
                        allAdapter.addData(0, dateBean)
                    }
                }
            }

            Log.d("AltitudeBean", "AltitudeBean: ${GsonUtil.toJson(record)}")
        } else {
            dismissLoading()
            showErrorTip(
                requireView().findViewById<MultipleTextView>(R.id.mtv_altitude),
                "获取海拔失败" + if (resp.msg.isNullOrEmpty()) "！" else "，${resp.msg}！"
            )
        }
    }

    /**
     * Network or parse errors end the same way as a bad code: a fixed tip appears on the altitude
     * view and no record is saved.
     */
    private fun onAltitudeFailed(e: Throwable) {
        dismissLoading()
        showErrorTip(
            requireView().findViewById<MultipleTextView>(R.id.mtv_altitude),
            "获取海拔失败！！！"
        )
    }

    /**
     * Both branches hide the altitude block and show the tv_permission prompt. They differ only in
     * the prompt text and in whether tv_location shows placeholder dashes or the permission
     * request text. onAltitudeLoaded is what later brings the altitude block back.
     */
    private fun updatePermissionUi() {
        if (hasLocationPermission()) {
            requireView().findViewById<LinearLayout>(R.id.ll_altitude).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_permission).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission).text = "轻点获取海拔"
            requireView().findViewById<TextView>(R.id.tv_location).text = "--"
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_altitude).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_location).text = "轻点获取测量权限"
            requireView().findViewById<TextView>(R.id.tv_permission).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission).text = "轻点获取测量权限"
        }
    }

    /**
     * Binds single AltitudeBean rows in two layouts chosen by item type. Type 0 shows time,
     * coordinates, city and altitude; type 1 adds photos and a note. A missing longitude,
     * latitude, city or altitude shows as "--". It serves the today list and each history day's
     * child list.
     */
    class MyAdapter(val mActivity: Activity) :
        BaseMultiItemQuickAdapter<AltitudeBean, BaseViewHolder>(null) {

        init {
            addItemType(0, R.layout.item_alt_1)
            addItemType(1, R.layout.item_alt_2)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: AltitudeBean
        ) {
            when (holder.itemViewType) {
                0 -> {

                    holder.getView<TextView>(R.id.tv_time)?.text = item.time
                    holder.getView<TextView>(R.id.tv_loc)?.apply {
                        text = "经度：${if (item.longitude.isNullOrEmpty()) "--" else item.longitude}\n纬度：${if (item.latitude.isNullOrEmpty()) "--" else item.latitude}\n地区：${if (item.city.isNullOrEmpty()) "--" else item.city}"
                    }

                    holder.getView<MultipleTextView>(R.id.mtv_altitude)?.apply {
                        setContentText(if (item.altitude.isNullOrEmpty()) "--" else item.altitude)
                    }
                }

                1 -> {

                    holder.getView<TextView>(R.id.tv_time)?.text = item.time
                    holder.getView<TextView>(R.id.tv_loc)?.apply {
                        text = "经度：${if (item.longitude.isNullOrEmpty()) "--" else item.longitude}\n纬度：${if (item.latitude.isNullOrEmpty()) "--" else item.latitude}\n地区：${if (item.city.isNullOrEmpty()) "--" else item.city}"
                    }

                    holder.getView<MultipleTextView>(R.id.mtv_altitude)?.apply {
                        setContentText(if (item.altitude.isNullOrEmpty()) "--" else item.altitude)
                    }

                    val tvGen = holder.getView<QMUIAlphaTextView>(R.id.tv_gen)
                    val llImg = holder.getView<TextView>(R.id.ll_img)
                    val rvImg = holder.getView<RecyclerView>(R.id.rv_list)
                    val tvMark = holder.getView<TextView>(R.id.tv_mark)

                    // picImgs is a comma-separated list of paths with empty pieces dropped, so
                    // "a.jpg,,b.jpg," yields two paths. A value without commas is taken whole as
                    // one path.
                    val picList = arrayListOf<String>()
                    if (!item.picImgs.isNullOrEmpty()) {
                        if (item.picImgs.contains(",")) {
                            item.picImgs.split(",").forEach {
                                if (!it.isNullOrEmpty()) {
                                    picList.add(it)
                                }
                            }
                        } else {
                            picList.add(item.picImgs)
                        }
                    }

                    // Photos go into a five-column vertical grid, with a fresh ImgAdapter built on
                    // each bind.
                    if (picList.isNotEmpty()) {
                        tvGen?.visibility = View.VISIBLE
                        llImg?.visibility = View.VISIBLE
                        rvImg?.visibility = View.VISIBLE
                        rvImg?.layoutManager = GridLayoutManager(mActivity, 5, LinearLayoutManager.VERTICAL, false)
                        val imgAdapter = ImgAdapter()
                        rvImg?.adapter = imgAdapter
                        imgAdapter.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                if (ClickThrottle.isThrottledDefault()) return

                                // Opens a preview of the tapped path. It passes a light-themed
                                // MediaPickerPreviewParameter as the MediaPickerPreviewOptions
                                // extra and animates from the cell's iv view under the shared name
                                // sharedView.
                                MediaPickerPreviewParameter().statusTheme(
                                    "Light").path(imgAdapter.getItem(position)).run {
                                    val intent = Intent(mActivity, PreviewImageActivity::class.java)
                                    intent.putExtra("MediaPickerPreviewOptions", this)
                                    val bundle = ActivityOptions.makeSceneTransitionAnimation(
                                        mActivity,
                                        view.findViewById<View?>(R.id.iv),
                                        "sharedView"
                                    ).toBundle()
                                    mActivity.startActivity(intent, bundle)
                                }
                            }
                        })
                        imgAdapter.setList(picList)
                    } else {
                        tvGen?.visibility = View.GONE
                        llImg?.visibility = View.GONE
                        rvImg?.visibility = View.GONE
                    }

                    // The note row appears only when desc is not empty.
                    if (!item.desc.isNullOrEmpty()) {
                        tvMark?.visibility = View.VISIBLE
                        tvMark?.text = "备注信息：${item.desc}"
                    } else {
                        tvMark?.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * One row per day: the header shows the date, and a nested MyAdapter shows at most the first
     * two records. tv_gen taps in the child list go to onClick, while the row's own buttons are
     * left to the listener the fragment sets.
     */
    class AllAdapter(
        private val mActivity: Activity,
        val onClick: (item: AltitudeBean) -> Unit
    ) : BaseQuickAdapter<AltitudeDateBean, BaseViewHolder>(R.layout.item_dlist_par_item) {

        override fun convert(holder: BaseViewHolder, item: AltitudeDateBean) {

            holder.setText(R.id.tv_time, item.date)

            val recyclerView = holder.getView<RecyclerView>(R.id.rv_list)
            val tvMore = holder.getView<TextView>(R.id.tv_more)
            recyclerView.layoutManager = LinearLayoutManager(context)
            // A new child adapter is created on every bind, so its click handler always reads the
            // records of the row being bound.
            val childAdapter = MyAdapter(mActivity)
            recyclerView.adapter = childAdapter.apply {
                addChildClickViewIds(R.id.tv_gen)
                setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        if (ClickThrottle.isThrottledDefault()) return
                        when (view.id) {
                            R.id.tv_gen -> {
                                val item = childAdapter.getItem(position)
                                onClick(item)
                            }
                        }
                    }
                })
            }

            // For example, a day with five records shows the first two, and the fold label counts
            // 5 - 2 = 3. A day with two or fewer shows all of them and hides the label. subList is
            // a view over item.list, not a copy.
            if (item.list.size <= 2) {
                childAdapter.setList(item.list)
                tvMore.visibility = View.GONE
            } else {
                childAdapter.setList(item.list.subList(0, 2))
                tvMore.visibility = View.VISIBLE
                tvMore.text = "已折叠${item.list.size - 2}条"
                // Underline and antialiasing flags are added to the flags the view already has.
                tvMore.paintFlags = tvMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

        }
    }

    override fun onFailed(msg: String?) {

    }

    /**
     * The shared weather fields change only when the reply is for lastCity, so a late reply for an
     * earlier city does not overwrite them. For example, desc Sunny with temperature 21 gives
     * weatherText Sunny21°. The two header labels below are set from list[0] whether or not the
     * city matched.
     */
    override fun onWeatherLoaded(list: MutableList<WeatherModel>?, city: String?, currentTemp: String?, weatherCode: Int, weatherDesc: String?) {

        if (!TextUtils.isEmpty(lastCity)) {
            if (TextUtils.equals(city, lastCity)) {

                AudioRecorder.weatherText = "$weatherDesc$currentTemp°"
                AudioRecorder.temperature = currentTemp
                AudioRecorder.weatherCode = weatherCode
                AudioRecorder.weatherDesc = weatherDesc

                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_WEATHER_REFRESH))
            }
        }

        if (list.isNullOrEmpty()) return
        // The answer can come after the tab's view is gone; then there is nothing to show it in.
        val root = view ?: return

        // tv_weather shows the first entry's to and from values joined by a slash, followed by a
        // degree sign.
        root.findViewById<TextView>(R.id.tv_week).text = list[0].time
        root.findViewById<TextView>(R.id.tv_weather).text = "${list[0].to}/${list[0].from}°"
    }

    /**
     * Setup order matters: prefs first, then the adapters, then the listeners that use them, then
     * the permission prompt. Location is requested with position 1 only when permission is already
     * granted, so initData itself does not ask for a measurement.
     */
    override fun initData() {

        sharedPrefs = PreferenceStore(mContext, "sp_name_constant")

        initAdapters()
        initListeners()

        updatePermissionUi()

        if (hasLocationPermission()) {
            requestLocation(1)
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_main_new
    }

    /**
     * Builds both adapters and attaches them to rv_list_1 and rv_list_2 with empty views. It then
     * loads records from LitePal on a background thread and hands the results to the UI thread.
     */
    fun initAdapters() {

        // 今日测量
        todayAdapter = MyAdapter(mActivity).apply today@{
            requireView().findViewById<RecyclerView>(R.id.rv_list_1).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = this@today
            }
            addChildClickViewIds(R.id.tv_gen)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (ClickThrottle.isThrottledDefault()) return

                    when (view.id) {
                        R.id.tv_gen -> {

                            val item = todayAdapter.getItem(position)
                            startMakePicActivity(item)
                        }
                    }
                }
            })

            setList(arrayListOf())
            setEmptyView(R.layout.empty_default_includ_1)
        }

        // 历史记录
        allAdapter = AllAdapter(mActivity, onClick = { item -> startMakePicActivity(item) }).apply all@{
            requireView().findViewById<RecyclerView>(R.id.rv_list_2).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = this@all
            }
            addChildClickViewIds(R.id.btn_del, R.id.tv_more)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (ClickThrottle.isThrottledDefault()) return

                    when (view.id) {

                        R.id.btn_del -> {
                            // The group is captured before the dialog and later removed as an
                            // object rather than by position. That way, records added to the list
                            // while the dialog or deletion is running cannot make it remove the
                            // wrong day.
                            val dateBean = allAdapter.data[position]
                            CommonTipsNewDialog.showDialog(
                                mContext,
                                "删除提醒",
                                "请确定删除${allAdapter.data[position].date}记录？",
                                "取消",
                                Color.parseColor("#7B7B7B"),
                                Color.parseColor("#DADADA"),
                                "删除",
                                Color.WHITE,
                                Color.parseColor("#FF3C3C"),
                                object : CommonTipsNewDialog.TipListener {
                                    override fun doRightEvent(dialog: CommonTipsNewDialog) {

                                        showLoading("删除中...")
                                        thread {

                                            val date = dateBean.date
                                            LitePal.deleteAll(AltitudeBean::class.java, "date = ?", date)

                                            activity.runOnUiThread {

                                                dismissLoading()
                                                // Deleting today's group also empties the today
                                                // list, so the two lists agree.
                                                if (date == DateUtil.formatDate(Date(), "yyyy-MM-dd")) {
                                                    todayAdapter.setList(arrayListOf())
                                                }
                                                allAdapter.remove(dateBean)
                                            }
                                        }
                                    }

                                    override fun doLeftEvent(dialog: CommonTipsNewDialog) {}
                                }
                            )
                        }

                        // More opens DateMoreActivity with the whole day group, including records
                        // folded out of the row.
                        R.id.tv_more -> {
                            DateMoreActivity.start(mContext, allAdapter.getItem(position))
                        }
                    }
                }
            })

            setList(arrayListOf())
            setEmptyView(R.layout.empty_default_includ_1)
        }

        showLoading("加载数据中...")

        // Today's records are matched by the yyyy-MM-dd date string and sorted newest first. For
        // history, all records are read newest first and grouped by date, with dateList keeping
        // the order in which dates first appear. So records at day B 10:00, day A 18:00 and day A
        // 09:00 give group B and then group A, each holding its records newest first.
        thread {

            val list = LitePal.where("date = ?", DateUtil.formatDate(Date(), "yyyy-MM-dd").toString())
                .order("timeMillis desc").find(AltitudeBean::class.java)
            // 全部
            val records = LitePal.order("timeMillis desc").find(AltitudeBean::class.java)
            val dateList = arrayListOf<String>()
            val altMap = hashMapOf<String, ArrayList<AltitudeBean>>()
            records.forEach { item ->
                if (!dateList.contains(item.date)) {
                    dateList.add(item.date)
                }
                if (altMap[item.date].isNullOrEmpty()) {
                    altMap[item.date] = arrayListOf()
                }
                altMap[item.date]?.add(item)
            }
            val hisList = arrayListOf<AltitudeDateBean>()
            dateList.forEach { date ->
                run {
                    val dateBean = AltitudeDateBean()
                    dateBean.date = date
                    dateBean.list = altMap[date] ?: arrayListOf()

                    if (dateBean.list.isNullOrEmpty()) return@forEach
                    hisList.add(dateBean)
                }
            }

            // A list is only replaced when there is something to show, so an empty database leaves
            // the empty views set above.
            activity.runOnUiThread {

                if (!list.isNullOrEmpty()) {
                    todayAdapter.setList(list)
                }
                if (!hisList.isNullOrEmpty()) {
                    allAdapter.setList(hisList)
                }
                dismissLoading()
            }
        }
    }

    /**
     * Runs on the main thread. Location events update the coordinate and city labels, start
     * weather loading when the city changes, and act on needAltitudeRefresh. The other tags delete
     * groups, add records, or arm the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.tag) {
            EventTagConfig.TAG_LOCATION_INFO_REFRESH -> {

                BigDecimal(AudioRecorder.altitude)
                requireView().findViewById<TextView>(R.id.tv_latitude).text = AudioRecorder.latitude
                requireView().findViewById<TextView>(R.id.tv_longitude).text = AudioRecorder.longitude
                requireView().findViewById<TextView>(R.id.tv_location).text = if (AudioRecorder.city.isNullOrEmpty()) "--" else AudioRecorder.city

                // lastCity is updated before loading starts, so the weather reply can be matched
                // against it.
                if (!AudioRecorder.city.isNullOrEmpty() && lastCity != AudioRecorder.city) {

                    lastCity = AudioRecorder.city
                    WeatherLoader.loadWeather(AudioRecorder.city, this)
                }

                // The flag is cleared before use, so only the first location event after a request
                // shows the last altitude or fetches a new one.
                if (!needAltitudeRefresh) return
                needAltitudeRefresh = false
                // Any position above 0 shows the previously saved altitude, for example 1523.6 as
                // 1523.6m, or "--" when nothing was stored. A new reading is saved only later, in
                // onAltitudeLoaded.
                if (event.position > 0) {
                    val value = sharedPrefs?.getString("key_last_altitude", "")
                    if (value.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_last_altitude).text = "--"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_last_altitude).text = "${sharedPrefs?.getString("key_last_altitude", "")}m"
                    }
                }

                // Only position 2 calls api/getElevationData, using the last known longitude and
                // latitude. RxLife.toMain delivers the result on the main thread, tied to this
                // fragment's lifecycle.
                if (event.position == 2) {

                    showLoadingDialog("获取中...")
                    rxhttp.wrapper.param.RxHttp.get(ServerConfig.apiBaseUrl + "api/getElevationData")
                        .add("longitude", LocationUtil.getInstance().lastLocation?.longitude)
                        .add("latitude", LocationUtil.getInstance().lastLocation?.latitude)
                        .asClass(ElevationData::class.java)
                        .to(RxLife.toMain(this))
                        .subscribe({
                            onAltitudeLoaded(it)
                        }, {
                            onAltitudeFailed(it)
                        })
                }
            }
            // Removes the first history group whose date matches the event's, and empties today's
            // list when that date is today. The database is not touched here. Events without an
            // AltitudeDateBean, or with an empty date, are ignored.
            EventTagConfig.TAG_DELETE_RECORD -> {

                val dateBean = event.object1
                if (dateBean is AltitudeDateBean) {
                    if (dateBean.date.isNullOrEmpty()) return

                    if (dateBean.date == DateUtil.formatDate(Date(), "yyyy-MM-dd")) {
                        todayAdapter.setList(arrayListOf())
                    }
                    if (!allAdapter.data.isNullOrEmpty()) {
                        for (index in 0 until allAdapter.data.size) {
                            if (dateBean.date == allAdapter.data[index].date) {
                                allAdapter.removeAt(index)
                                break
                            }
                        }
                    }
                }
            }
            // Position 3 only arms the flag. The next location event with a position above 0 then
            // shows the last altitude, and fetches a new one only if that event's position is 2.
            EventTagConfig.TAG_LOCATION_REFRESH -> {

                if (event.position == 3) {
                    needAltitudeRefresh = true
                }
            }
            // Merges a record carried by the event. It goes to the top of today's list only if
            // dated today. In the history it joins its day's group, or starts a new group at the
            // top, the same way onAltitudeLoaded does.
            EventTagConfig.TAG_ADD_RECORD -> {

                val record = event.object1
                if (record is AltitudeBean) {
                    if (record.date == DateUtil.formatDate(Date(), "yyyy-MM-dd")) {
                        todayAdapter.addData(0, record)
                    }

                    var exist = -1
                    if (!allAdapter.data.isNullOrEmpty()) {
                        for (index in 0 until allAdapter.data.size) {
                            val item = allAdapter.data[index]
                            if (record.date == item.date) {
                                exist = index
                                break
                            }
                        }
                    }

                    if (exist > -1) {
                        allAdapter.data[exist].list.add(0, record)
                        allAdapter.notifyItemChanged(exist)
                    } else {
                        val dateBean = AltitudeDateBean()
                        dateBean.date = record.date
                        dateBean.list.add(0, record)
                        allAdapter.addData(0, dateBean)
                    }
                }
            }
        }
    }
}
