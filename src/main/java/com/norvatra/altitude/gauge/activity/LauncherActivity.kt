/*
 * Starts the ad SDK and, whether that succeeds or fails, opens MainActivity on the UI thread and
 * closes itself.
 */
package com.norvatra.altitude.gauge.activity

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdSdkInitializer
import com.norvatra.altitude.gauge.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 同意隐私政策后的启动页：启动广告SDK，然后进入主界面
 */
class LauncherActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_launcher

    override fun init() {
        // 广告SDK启动成功或失败都进入主界面，失败时只是不显示广告
        AdSdkInitializer.init(object : TTAdSdk.Callback {
            override fun success() {
                runOnUiThread { goToMain() }
            }

            override fun fail(code: Int, msg: String?) {
                runOnUiThread { goToMain() }
            }
        })
    }

    private fun goToMain() {
        // The SDK callback can arrive after this screen is already finishing, and then nothing
        // more happens.
        if (isFinishing) return
        startActivity<MainActivity>()
        finish()
        // Zero animations after finish() let the main screen appear without an exit transition.
        overridePendingTransition(0, 0)
    }
}
