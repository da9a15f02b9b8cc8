/*
 * Shows a policy or agreement page in a web view, picked by the integer "type" extra that start
 * passes in. Types 0 and 3 ask the server for a page path and load it under
 * ServerConfig.pageBaseUrl. If the response code is not 200 or the request fails, they load a
 * bundled asset instead. Every other type loads a bundled asset directly. When a page finishes
 * loading, device and app details are pushed into it through JavaScript calls. For types 0 and 3
 * this happens only after a failure has switched to the fallback page. Back presses walk the web
 * view history before the activity closes.
 */
package com.norvatra.altitude.gauge.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdSdkInitializer
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.model.ChannelIdConfig
import com.norvatra.altitude.gauge.loginAndVip.model.PolicyInfoModel
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    /**
     * Read once in init from the "type" extra. A missing extra gives 0, which is the
     * server-fetched privacy policy.
     */
    private var type: Int = 0
    /**
     * Set only in onNext's non-200 branch and in onError. For types 0 and 3, pages loaded from the
     * server get no JavaScript injection while this is false.
     */
    private var loadFailed: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { handleBack() }
        type = this.intent.getIntExtra("type", 0)
        webView.settings.setDefaultTextEncodingName("UTF-8")
        webView.setOnPageFinishedListener { onPageFinished() }
        // Acts only on ACTION_DOWN, so one key press gives one goBack. Returning false lets normal
        // back handling run when there is no history.
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack(); return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        // Types 0 and 3 share the network path. Type 1 and any unlisted value fall to the user
        // agreement asset in the else branch.
        when (type) {
            0 -> {
                topBar.setTitle("隐私政策")
                loadPolicyInfo()
            }
            2 -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            3 -> {
                topBar.setTitle("第三方信息共享清单")
                loadPolicyInfo()
            }
            4 -> {
                topBar.setTitle("用户资料信息")
                webView.loadUrl("file:///android_asset/policy_user_info.html")
            }
            5 -> {
                topBar.setTitle("用户身份信息")
                webView.loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }
            6 -> {
                topBar.setTitle("用户服务内容信息")
                webView.loadUrl("file:///android_asset/policy_user_service_info.html")
            }
            7 -> {
                topBar.setTitle("设备信息")
                webView.loadUrl("file:///android_asset/policy_user_device_info.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    private fun onPageFinished() {
        // Example: type 3 whose server call succeeded leaves loadFailed false, so nothing is
        // injected. Type 4 always injects.
        if (type == 0 || type == 3) {
            if (loadFailed) {
                injectDeviceInfo()
            }
        } else {
            injectDeviceInfo()
        }
    }

    override fun handleBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.handleBack()
        }
    }

    /**
     * Code 200 appends data.obj.pageUrl to the base URL. Any other code marks the load as failed
     * and shows the bundled fallback.
     */
    private fun onNext(data: PolicyInfoModel) {
        hideLoading()
        println("onNext: $data")
        if (data.code == 200) {
            webView.loadUrl(ServerConfig.pageBaseUrl + data.obj.pageUrl)
        } else {
            loadFailed = true
            loadFallbackPage()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadPolicyInfo() {
        showLoading("加载中...")
        // Type 3 posts to the SDK-info endpoint and every other caller posts to the policy
        // endpoint. RxLife.toMain ties the subscription to this activity and delivers results on
        // the main thread.
        RxHttp.postForm(if (type == 3) "api/getPrivateSdkInfo" else "api/getPolicyInfo")
            .add("umengid", "com.norvatra.altitude.gauge")
            .add("channelId", ChannelIdConfig.getValue())
            .asParser(PolicyInfoParser())
            .to(RxLife.toMain(this))
            .subscribe(::onNext, ::onError)
    }

    /**
     * Like a non-200 reply, this sets loadFailed before loading the fallback, so the fallback page
     * receives device info when it finishes.
     */
    private fun onError(e: Throwable) {
        hideLoading()
        loadFailed = true
        println("onError: ${e.printStackTrace()}")
        loadFallbackPage()
    }

    private fun loadFallbackPage() {
        // Type 3 falls back to the bundled SDK list page. Everything else falls back to the
        // bundled privacy policy.
        if (type == 3) {
            webView.loadUrl("file:///android_asset/policy_sdk_list.html")
        } else {
            webView.loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    private fun onOsVersionResult(s: String) {

    }

    @SuppressLint("NewApi")
    private fun injectDeviceInfo() {
        webView.evaluateJavascript("setOSVersion('" + Build.VERSION.RELEASE + "')") { s -> this.onOsVersionResult(s) };
        webView.evaluateJavascript("setAppVersion('2.7.0')") { s -> this.onAppVersionResult(s) };
        webView.evaluateJavascript("setPhoneModel('" + Build.MODEL + "')") { s -> this.onModelResult(s) };
        webView.evaluateJavascript("setPhoneBrand('" + Build.BRAND + "')") { s -> this.onBrandResult(s) };
        webView.evaluateJavascript("setSDKVersion('" + Build.VERSION.SDK_INT + "')") { s -> this.onSdkVersionResult(s) };
        webView.evaluateJavascript("setCompany('" + getString(R.string.company) + "')") { s -> this.onCompanyResult(s) };
        webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')") { s -> this.onTextModifyResult(s) };
        webView.evaluateJavascript("setVipContent('海拔测量，工具箱 ，手电筒，无广告打扰等')") { s -> this.onVipContentResult(s) };

        if (AdSdkInitializer.isSpecialChannel()) {
            webView.evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") { s -> this.onNoticeResult(s) };
        }

        if ("xiaomi" == getString(R.string.channel_id)) {
            webView.evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") { s -> this.onQqResult(s) };
        }
    }

    private fun onQqResult(s: String) {

    }

    private fun onVipContentResult(s: String) {

    }

    private fun onNoticeResult(s: String) {

    }

    private fun onTextModifyResult(s: String) {

    }

    private fun onCompanyResult(s: String) {

    }

    private fun onSdkVersionResult(s: String) {

    }

    private fun onBrandResult(s: String) {

    }

    private fun onModelResult(s: String) {

    }

    private fun onAppVersionResult(s: String) {

    }

    /**
     * Subclassing fixes SimpleParser's type argument to PolicyInfoModel, so the response is parsed
     * into that model.
     */
    class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes this a no-op. Otherwise type travels as the "type" extra that
            // init reads.
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

}
