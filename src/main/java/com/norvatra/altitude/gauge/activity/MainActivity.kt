/*
 * Runs the app's main screen: a four-tab bar linked to a pager of four fragments, plus on-demand
 * location lookups. init builds the tabs first, then the pager, then loads the user session,
 * fetches the switch config and checks the app version. Location is requested either through
 * showTipsDialog, which may first ask for consent, or by a refresh event arriving on EventBus.
 * Each request starts LocationUtil updates and registers a LocationUpdateListener, which copies
 * the coordinates, address, city and altitude into AudioRecorder's shared fields, posts an
 * info-refresh event and releases LocationUtil.
 */
package com.norvatra.altitude.gauge.activity

import android.graphics.Color
import android.location.Location
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.ad.AdConfig
import com.norvatra.altitude.gauge.adapter.FragmentAdapter
import com.norvatra.altitude.gauge.entity.event.EventBusBean
import com.norvatra.altitude.gauge.entity.event.EventTagConfig
import com.norvatra.altitude.gauge.fragment.LHomeFragment
import com.norvatra.altitude.gauge.fragment.MainNewFragment
import com.norvatra.altitude.gauge.fragment.MyLightFragment
import com.norvatra.altitude.gauge.fragment.ToolsFragment
import com.norvatra.altitude.gauge.loginAndVip.ui.MineFragment
import com.norvatra.altitude.gauge.util.AudioRecorder
import com.norvatra.altitude.gauge.util.CheckVersionUtils
import com.norvatra.altitude.gauge.util.LocationUtil
import com.norvatra.altitude.gauge.util.VipFuncUtils
import com.norvatra.altitude.gauge.util2.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AdActivity() {

    /**
     * Kept only in memory, so every new instance of this activity asks again; AgreeClickListener
     * sets it after it has already started the location request.
     */
    private var consentGiven: Boolean = false

    /**
     * Agree action: runs the caller's callback, starts a location request with the position and
     * object the dialog was opened with, then records consent so later showTipsDialog calls skip
     * the dialog.
     */
    class AgreeClickListener(
        private val onConfirm: () -> Unit,
        private val activity: MainActivity,
        private val position: Int,
        private val object1: Any
    ) : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            onConfirm.invoke()
            activity.requestLocation(position, object1)
            activity.consentGiven = true
            dialog?.dismiss()
        }
    }

    /**
     * Reject only closes the dialog, so no location is requested and consentGiven stays false,
     * which makes the next call show the dialog again.
     */
    class RejectClickListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Order matters here, because setupTabs must add the tabs before setupPager links the tab
     * segment to the pager.
     */
    override fun init() {
        QMUIStatusBarHelper.translucent(mActivity)
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out)
        setupTabs()
        setupPager()
        UserSession.getInstance().loadUser()
        VipFuncUtils.fetchSwitchConfig()
        CheckVersionUtils.checkAppVersion()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationUtil.getInstance().release()
    }

    /**
     * Only TAG_LOCATION_REFRESH is handled. It requests location directly without the consent
     * dialog, passing the event's position with the default empty object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.tag == EventTagConfig.TAG_LOCATION_REFRESH) {
            requestLocation(eventBusBean.position)
        }
    }

    /**
     * Location updates are released whenever the activity pauses, not only when it is destroyed.
     */
    override fun onPause() {
        super.onPause()
        LocationUtil.getInstance().release()
    }

    /**
     * Mutates and reuses the one builder from setupTabs, so each tab gets the shared text size and
     * colours plus its own icons and title.
     */
    private fun createTab(builder: QMUITabBuilder, normal: Int, selected: Int, title: String): com.qmuiteam.qmui.widget.tab.QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normal))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selected))
        builder.setText(title)
        return builder.build(this)
    }

    /**
     * Page order has to match the tab order in setupTabs: altitude measuring, tools, flashlight,
     * mine. The offscreen limit equals the page count, so all four fragments stay alive.
     */
    private fun setupPager() {
        val list = ArrayList<Fragment>()
        LHomeFragment()
        list.add(MainNewFragment())
        list.add(ToolsFragment())
        list.add(MyLightFragment())
        list.add(MineFragment())
        findViewById<QMUIViewPager>(R.id.pager).setAdapter(FragmentAdapter(supportFragmentManager, list))
        findViewById<QMUIViewPager>(R.id.pager).setOffscreenPageLimit(list.size)
        // Passing false keeps the tabs added by hand in setupTabs instead of building them from
        // the adapter.
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager), false)
    }

    /**
     * Swiping is turned off, so pages change only through tab taps. Both text sizes are 10sp
     * converted to pixels, with grey for the normal state and white for the selected one, and the
     * icons are not recoloured.
     */
    private fun setupTabs() {
        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)
        val size = QMUIDisplayHelper.sp2px(this, 10)
        val builder = findViewById<QMUITabSegment>(R.id.tabs).tabBuilder()
        builder.setSelectedIconScale(1.0f)
        builder.setTextSize(size, size)
        builder.setColor(Color.parseColor("#606060"), Color.parseColor("#ffffff"))
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)
        val tabs = findViewById<QMUITabSegment>(R.id.tabs)
        tabs.addTab(createTab(builder, R.drawable.tab_main_tool_n, R.drawable.tab_main_tool_s, "海拔测量"))
        findViewById<QMUITabSegment>(R.id.tabs).addTab(createTab(builder, R.drawable.tab_main_micro_n, R.drawable.tab_main_micro_s, "工具"))
        findViewById<QMUITabSegment>(R.id.tabs).addTab(createTab(builder, R.drawable.tab_main_led_n, R.drawable.tab_main_led_s, "手电筒"))
        findViewById<QMUITabSegment>(R.id.tabs).addTab(createTab(builder, R.drawable.tab_main_mine_n, R.drawable.tab_main_mine_s, "我的"))
        findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()
    }

    /**
     * Each call registers a new listener, and the defaults give position 0 and an empty-string
     * object.
     */
    fun requestLocation(position: Int = 0, object1: Any = "") {
        val locationUtil = LocationUtil.getInstance()
        locationUtil.startLocationUpdates(mContext)
        locationUtil.addLocationListener(LocationUpdateListener(position, object1))
    }

    // Shows the location consent dialog once (when AdConfig requires it) before requesting a location
    fun showTipsDialog(position: Int = 0, object1: Any = "", onConfirm: () -> Unit = {}) {
        // When the AdConfig check is false, no consent is needed and the request goes straight
        // ahead.
        if (!AdConfig.isVivo()) {
            onConfirm.invoke()
            requestLocation(position, object1)
            return
        }
        if (consentGiven) {
            onConfirm.invoke()
            requestLocation(position, object1)
            return
        }
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setTitle("提示")
        builder.setMessage("为了确保位置信息的准确与实时，本App会每点击一次刷新位置信息时采集一次设备信息（精确位置）等（具体采集信息请查看隐私政策），采集的信息仅用于定位，请放心使用。")
        builder.addAction("拒绝", RejectClickListener())
        builder.addAction("同意并不再提醒", AgreeClickListener(onConfirm, this, position, object1))
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.show()
    }

    /**
     * Carries the requester's position and object through to the posted refresh event, which lets
     * subscribers match the result to the request that caused it.
     */
    class LocationUpdateListener(
        private val position: Int,
        private val object1: Any
    ) : LocationUtil.OnLocationUpdateListener {
        override fun onLocationChanged(location: Location?) {
            // A null fix returns without releasing LocationUtil, so updates keep running until a
            // real location arrives.
            if (location == null) {
                return
            }
            AudioRecorder.latitude = location.latitude.toString()
            AudioRecorder.longitude = location.longitude.toString()
            val addresses = LocationUtil.getInstance().getAddresses()
            // Only the first address is read, and a missing line or locality becomes an empty
            // string. With no addresses, the previous address and city are left as they were.
            if (addresses != null && !addresses.isEmpty()) {
                AudioRecorder.address = addresses[0]?.getAddressLine(0) ?: ""
                AudioRecorder.city = addresses[0]?.locality ?: ""
            }
            val altitude = location.altitude
            AudioRecorder.altitude = altitude
            // Double.MIN_VALUE or 0.0 means no altitude reading is available
            if (altitude.toString().equals("4.9E-324", ignoreCase = true)) {
                AudioRecorder.altitude = 0.0
            } else if (altitude == 0.0) {
                AudioRecorder.altitude = 0.0
            } else {
                AudioRecorder.altitude = altitude
            }
            // Posted only after every AudioRecorder field has been updated, so subscribers read
            // the current values.
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_LOCATION_INFO_REFRESH, position, object1))
            Log.d(
                "initLocation",
                "latitude: " + location.latitude + "   longitude: " + location.longitude
                        + "    address: " + AudioRecorder.address
                        + "   altitude: " + altitude + "m"
            )

            // Releasing after the first non-null fix means each request delivers at most one
            // update.
            LocationUtil.getInstance().release()
        }
    }
}
