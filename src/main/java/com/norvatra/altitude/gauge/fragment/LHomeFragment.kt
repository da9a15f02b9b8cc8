/*
 * Shows the device's live coordinates and a list of stored altitude records, newest first.
 * initView builds the adapter, loads saved AltitudeModel rows from LitePal, wires the measure
 * button to showAdIfAllowed and registers a location listener that fills the coordinate labels.
 * Measuring itself runs in onAdClosed: it takes one location fix, posts coordinates to the
 * elevation endpoint and, on code "200", saves a new record and reloads the list. onDestroyView
 * releases the LocationUtil singleton so the next initView can register again.
 */
package com.norvatra.altitude.gauge.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.location.Location
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdFragment
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.entity.AltitudeModel
import com.norvatra.altitude.gauge.entity.ElevationData
import com.norvatra.altitude.gauge.util.LocationUtil
import com.norvatra.altitude.gauge.util.SpanUtils
import com.norvatra.altitude.gauge.util.VipFuncUtils
import com.norvatra.altitude.gauge.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_lhome.*
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class LHomeFragment : AdFragment() {

    lateinit var adapter: Adapter

    /**
     * Binds one record per row; the altitude line is built as styled text so it reaches setText as
     * one CharSequence, with "M" appended to the value, e.g. 1234.5 shows as 1234.5M.
     */
    class Adapter : BaseQuickAdapter<AltitudeModel, BaseViewHolder>(R.layout.item_la) {
        override fun convert(holder: BaseViewHolder, item: AltitudeModel) {
            holder.setText(R.id.time_tv, "时间：${item.time}")
            holder.setText(R.id.longitude_tv, "经度：${item.longitude}")
            holder.setText(R.id.latitude_tv, "纬度：${item.latitude}")
            val sb = SpanUtils()
            sb.append("高度：")
            sb.setForegroundColor(Color.parseColor("#c7ffffff"))
                .append("${item.altitude}M")
                .setForegroundColor(Color.parseColor("#FFAF36"))
            holder.setText(R.id.altitude_tv, sb.create())
        }
    }

    /**
     * XXPermissions.isGranted with several permissions is true only when all of them are granted,
     * so coarse-only access counts as not granted.
     */
    fun isLocationGranted(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION
        )
    }

    @SuppressLint("SuspiciousIndentation")
    fun loadAltitudes() {
        val data = LitePal.findAll(AltitudeModel::class.java)
        if (data.isNotEmpty()) {
            // findAll returns rows in storage order; reversing puts the most recently saved record
            // at the top of the list.
            data.reverse()
        }
        adapter.setList(data)
        // Shown in place of rows whenever the list is empty, e.g. before the first measurement.
        adapter.setEmptyView(R.layout.no_data)
        adapter.notifyDataSetChanged()

    }

    override fun onAdClosed() {
        // Looks up the elevation of the current position and stores it as a new record
        LocationUtil.getInstance().requestSingleLocation(
            mContext, object : LocationUtil.OnSingleLocationListener {
                override fun onLocationChanged(location: Location?) {
                    // With a null location these labels show the text "null", because toString on
                    // a null Double yields that string.
                    latitude_tv.text = location?.latitude.toString()
                    longitude_tv.text = location?.longitude.toString()
                    // The request sends the coordinates from getLastLocation, while the saved
                    // record below uses the location passed to this callback.
                    RxHttp.postForm(ServerConfig.apiBaseUrl + "api/getElevationData")
                        .add("longitude", LocationUtil.getInstance().getLastLocation()?.longitude)
                        .add("latitude", LocationUtil.getInstance().getLastLocation()?.latitude)
                        .asClass(ElevationData::class.java)
                        .to(RxLife.toMain(this@LHomeFragment))
                        .subscribe({
                            // Only code "200" updates the UI and saves; any other code and any
                            // request error (the empty error handler) leave everything unchanged.
                            if (it.code == "200") {
                                VipFuncUtils.countFuncUse("LHomeFragment")
                                altitude_tv.text = it.data
                                val list = LocationUtil.getInstance().getAddresses()
                                val altitudeModel = AltitudeModel()

                                // The address is the first line of the first entry from
                                // getAddresses, or null when that list is null or empty.
                                if (list.isNullOrEmpty()) {
                                    altitudeModel.addr = null
                                } else {
                                    altitudeModel.addr = list[0]?.getAddressLine(0)
                                }
                                altitudeModel.longitude = location?.longitude.toString()
                                altitudeModel.latitude = location?.latitude.toString()
                                // The server sends the altitude as a string; e.g. "123.45" parses
                                // to 123.45, and a non-numeric value makes BigDecimal throw.
                                altitudeModel.altitude = BigDecimal(it.data).toDouble()
                                // Minute precision in the device's default locale, so two saves
                                // within one minute get the same time text.
                                altitudeModel.time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(System.currentTimeMillis()))
                                altitudeModel.save()
                                // Reloading from the database shows the new record at the top of
                                // the list.
                                loadAltitudes()
                            }
                        }, { })
                }
            })

    }

    override fun getLayoutId(): Int = R.layout.fragment_lhome

    override fun onDestroyView() {
        // initView adds the listeners (and starts the updates) again for the next view.
        LocationUtil.getInstance().release()
        super.onDestroyView()
    }
    override fun initView() {
        topBar.setTitle(
            "海拔测量")
        adapter = Adapter()
        loadAltitudes()
        recy.adapter = adapter

        // Taps closer than 200 ms apart are treated as one, so a double tap does not request the
        // ad twice.
        to_flash_rl.setOnSingleClickListener({
            showAdIfAllowed("LHomeFragment")
        }, 200L)


        // With permission, location updates are started before the listener is added; without it,
        // the same listener is added but no updates are started here.
        if (isLocationGranted()) {
            LocationUtil.getInstance().startLocationUpdates(mContext)
            LocationUtil.getInstance().addLocationListener(object :
                LocationUtil.OnLocationUpdateListener {
                override fun onLocationChanged(location: Location?) {
                    location?.let {
                        latitude_tv.text = it.latitude.toString()
                        longitude_tv.text = it.longitude.toString()
                    }
                }
            })
        } else {
            LocationUtil.getInstance().addLocationListener(object :
                LocationUtil.OnLocationUpdateListener {
                override fun onLocationChanged(location: Location?) {
                    location?.let {
                        latitude_tv.text = it.latitude.toString()
                        longitude_tv.text = it.longitude.toString()
                    }

                }
            })
        }
    }
}
