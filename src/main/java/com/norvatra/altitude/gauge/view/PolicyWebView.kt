package com.norvatra.altitude.gauge.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The policy pages' WebView: JavaScript on (the pages' set* functions), links open inside it, and one listener
 * told when a page has finished loading.
 */
@SuppressLint("SetJavaScriptEnabled")
class PolicyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
  private var pageFinishedListener: (() -> Unit)? = null

  init {
    settings.javaScriptEnabled = true
    webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView?, url: String?) {
        pageFinishedListener?.invoke()
      }
    }
  }

  fun setOnPageFinishedListener(listener: () -> Unit) {
    pageFinishedListener = listener
  }
}
