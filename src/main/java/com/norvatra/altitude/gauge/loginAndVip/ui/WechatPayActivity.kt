package com.norvatra.altitude.gauge.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The order page of a WeChat pay: shows the order URL. The result is RESULT_OK only when the page reports the
 * order paid (window.payResult.onPaid()); leaving it otherwise (back) gives RESULT_CANCELED.
 */
open class WechatPayActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun createIntent(context: Context, url: String): Intent =
            Intent(context, WechatPayActivity::class.java).putExtra(EXTRA_URL, url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(PayResult(), "payResult")
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "about:blank")
    }

    inner class PayResult {
        @JavascriptInterface
        fun onPaid() = runOnUiThread {
            setResult(RESULT_OK)
            finish()
        }
    }
}
