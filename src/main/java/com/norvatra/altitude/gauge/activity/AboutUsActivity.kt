/*
 * Fills the about screen with a title bar whose back button acts like the system back and a fixed
 * version label. The customer-service lines appear only once AppConfig reports its configuration
 * as loaded.
 */
package com.norvatra.altitude.gauge.activity

import android.annotation.SuppressLint
import android.view.View
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.util2.AppConfig
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        tv_app_version.text = "V2.7.0"
        // When the flag is false, both service views are set to GONE rather than left as laid out,
        // so they take no space and show no stale text.
        if (AppConfig.configLoaded) {
            tv_customer_service.visibility = View.VISIBLE
            tv_service_des.visibility = View.VISIBLE
            tv_customer_service.text = "客服QQ: ${AppConfig.supportQq}"
            tv_service_des.text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，" +
                "客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            tv_customer_service.visibility = View.GONE
            tv_service_des.visibility = View.GONE
        }
    }
}
