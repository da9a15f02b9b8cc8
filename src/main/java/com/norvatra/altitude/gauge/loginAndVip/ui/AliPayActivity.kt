package com.norvatra.altitude.gauge.loginAndVip.ui

import android.content.Context
import android.content.Intent

/** The order page of an Alipay pay; works as WechatPayActivity. */
class AliPayActivity : WechatPayActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, url: String): Intent =
            Intent(context, AliPayActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
