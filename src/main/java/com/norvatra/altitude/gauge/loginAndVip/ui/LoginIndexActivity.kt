/*
 * Offers several sign-in routes: carrier one-click phone login, WeChat, Huawei account, or a
 * separate password screen. Each third-party route first gets an identity (a phone number or an
 * openid) and passes it to register(). When the server answers code 1, register() retries the same
 * credentials through login(). Any successful call stores the returned user in UserSession with
 * the hashed password, may open UserActivity, and finishes the screen. One-click login depends on
 * serviceStatus, which the mobileLiveData observer set up in init() updates, and the result
 * launchers must be registered in init() before any click uses them.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.sdk.Unicorn.base.module.manager.SDKManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.norvatra.altitude.gauge.App
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel
import com.norvatra.altitude.gauge.loginAndVip.model.MobileLoginCheckModel
import com.norvatra.altitude.gauge.loginAndVip.wechatpay.WechatLoginModel
import com.norvatra.altitude.gauge.loginAndVip.wechatpay.WechatUserInfo
import com.norvatra.altitude.gauge.util2.AppConfig
import com.norvatra.altitude.gauge.util2.DigestUtil
import com.norvatra.altitude.gauge.util2.MobileQuickLogin
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.util2.WeChatAuth
import rxhttp.wrapper.param.RxHttp
import java.util.UUID

/**
 * Views are looked up through findCachedView, and every failure message is shown as a tip anchored
 * on the topBar view.
 */
class LoginIndexActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context?, isBuy: Boolean) {
            if (context != null) {
                context.startActivity(
                    Intent(context, LoginIndexActivity::class.java).putExtra("isBuy", isBuy)
                )
            }
        }
    }

    /**
     * When true, a successful sign-in whose user has isVip equal to 0 opens UserActivity before
     * this screen finishes.
     */
    private var buyFlag = false

    /**
     * Opens LoginPasswordActivity; a RESULT_OK coming back from it closes this screen as well.
     */
    private lateinit var mOtherLogin: ActivityResultLauncher<Intent>
    /**
     * Runs the interactive Huawei sign-in intent, used only when silent sign-in fails with an
     * ApiException.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent>
    /**
     * Keyed by view resource id; findCachedView stores only non-null lookups here.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private fun login(
        username: String,
        password: String,
        loginType: String,
    ) {
        // The MD5 hex digest is both sent as pwd and written into the stored user, so the plain
        // password is never placed in UserSession.
        val md5Password = DigestUtil.md5Hex(password)
        val param = RxHttp.postForm("api/doLoginOnNew").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("pwd", md5Password)
            add("loginType", loginType)
            add("appname", getString(R.string.app_name))
            add("packageName", App.getContext().packageName)
        }
        // RxLife.toMain delivers the response on the main thread and ties the subscription to this
        // activity's lifecycle.
        param.asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({ response ->
                hideLoading()
                // Only code 200 counts as success; any other code shows the server msg, or a
                // generic network text when msg is null or empty.
                if (response.code == 200) {
                    // 登录成功之后调用清除缓存api
                    MobileQuickLogin.getInstance().clearCache()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user = response.obj
                    user.password = md5Password
                    UserSession.getInstance().updateUser(user)

                    // Example: launched with isBuy true and the server returns isVip 0, so
                    // UserActivity opens; with isVip 1 the screen simply finishes.
                    if (buyFlag && user.isVip == 0) {
                        startActivity(Intent(this, UserActivity::class.java))
                    }
                    finish()
                } else if (response.msg.isNullOrEmpty()) {
                    this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "网络异常，请重试！")
                } else {
                    this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, response.msg)
                }
            }) {
                hideLoading()
                // Transport or parsing errors land here rather than in the code checks above.
                this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败")
            }
    }

    // 服务初始化状态
    private var serviceStatus = -1
    /**
     * Requests the carrier token after a successful prefetch; success hands the token and access
     * code to oneClickAuth for server verification.
     */
    private fun oneClick() {
        MobileQuickLogin.getInstance().requestLoginToken(object : QuickLoginTokenListener {
            override fun onGetTokenSuccess(ydToken: String, accessCode: String) {
                println("MobileLogin: onGetTokenSuccess")
                // The SDK login page is closed and the prefetch connection released before the
                // server check starts.
                MobileQuickLogin.getInstance().quitLogin()
                // 释放预获取结果
                SDKManager.releaseConnect(App.getContext())
                oneClickAuth(ydToken, accessCode)
            }

            override fun onGetTokenError(ydToken: String, errorMsg: String) {
                println("MobileLogin: onGetTokenError: $errorMsg")
                hideLoading()
                // An error restarts prefetch through resetLoading, so a later tap can try again;
                // an empty errorMsg falls back to a generic text.
                MobileQuickLogin.getInstance().quitLogin()
                showNormalTip(
                    findCachedView(R.id.topBar) as QMUITopBarLayout,
                    errorMsg.ifEmpty { "登陆失败" }
                )
                resetLoading()
            }

            // A cancel only hides loading and leaves serviceStatus unchanged, so the next tap
            // calls oneClick again straight away.
            override fun onCancelGetToken() {
                hideLoading()
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "取消本机号码一键登录")
            }
        })
    }

    private fun clickLoginOneClick() {
        // This check on the policy checkbox's selected state is the gate shared by the one-click,
        // WeChat and Huawei routes.
        if (!(findCachedView(R.id.login_policy_agree) as ImageView).isSelected) {
            this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请阅读并同意隐私政策和用户协议")
            return
        }

        // States: -1 not started, 0 prefetch running, 1 prefetch ready, 2 prefetch failed.
        // Example: on a first tap with -1, the tap only starts prefetch; the observer in init()
        // later sets 1 or 2, and only a second tap logs in or shows the failure.
        when (serviceStatus) {
            -1 -> {
                // 开始预获取
                serviceStatus = 0
                MobileQuickLogin.getInstance().prefetchMobileNumber()
            }

            0 -> {
                this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "正在获取本机号码, 请稍后")
            }

            1 -> {
                showLoading("正在登录")
                oneClick()
            }

            // Shows the SDK's failure message, or a hint about mobile data when it is empty, then
            // starts a fresh prefetch.
            2 -> {
                this.showNormalTip(
                    findCachedView(R.id.topBar) as QMUITopBarLayout,
                    MobileQuickLogin.getInstance().mobileModel.msg.ifEmpty {
                        "获取本机号码失败\n请检查移动数据是否开启"
                    }
                )
                resetLoading()
            }

            else -> {}
        }
    }

    // 注册登录
    private fun register(
        nickName: String,
        username: String,
        originPassword: String,
        loginType: String,
    ) {
        // Every third-party route registers first; its credentials and loginType are reused
        // unchanged if the server asks for login instead.
        val md5Password = DigestUtil.md5Hex(originPassword)
        RxHttp.postForm("api/doRegisterOnNew").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("pwd", md5Password)
            add("loginType", loginType)
            add("nickName", nickName)
            add("appname", getString(R.string.app_name))
            add("packageName", App.getContext().packageName)
        }.asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({ response ->
                if (response.code == 200) {
                    hideLoading()
                    // 登录成功之后调用清除缓存api
                    MobileQuickLogin.getInstance().clearCache()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user = response.obj
                    user.password = md5Password
                    UserSession.getInstance().updateUser(user)
                    if (buyFlag && user.isVip == 0) {
                        startActivity(Intent(this, UserActivity::class.java))
                    }
                    finish()
                } else if (response.code == 1) {
                    login(username, originPassword, loginType)
                } else {
                    hideLoading()
                    if (response.msg.isNullOrEmpty()) {
                        this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "网络异常，请重试！")
                    } else {
                        this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, response.msg)
                    }
                }
            }) {
                hideLoading()
                this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "网络异常，请重试！")
            }
    }

    /**
     * 微信登录
     */
    private fun clickLoginWechat() {
        if (!(findCachedView(R.id.login_policy_agree) as ImageView).isSelected) {
            this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请阅读并同意隐私政策和用户协议")
            return
        }

        // The WeChat helper is initialised on each tap; a success returns an authorization code
        // that starts the token and user-info chain.
        WeChatAuth.init(this, "YOUR_WECHAT_APP_ID")
        WeChatAuth.getInstance().login(object : WeChatAuth.LoginCallback {
            override fun onSuccess(code: String) {
                fetchWechatAccessToken(code)
            }

            override fun onFailure() {
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败")
            }

            override fun onCancel() {
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "用户取消")
            }
        })
    }

    /**
     * Setting 0 before refetching means taps made during the new prefetch only show the wait tip;
     * the old connection and cache are dropped first.
     */
    private fun resetLoading() {
        // 重新开始预获取
        serviceStatus = 0
        SDKManager.releaseConnect(App.getContext())
        MobileQuickLogin.getInstance().clearCache()
        MobileQuickLogin.getInstance().prefetchMobileNumber()
    }

    /**
     * The first step of the WeChat chain exchanges the authorization code for access_token and
     * openid, then fetchWechatUserInfo continues. Loading started here is hidden only by a later
     * failure or by the final sign-in.
     */
    private fun fetchWechatAccessToken(code: String) {
        // 显示加载状态
        showLoading("正在登录")

        // 获取微信 access_token
        val appId = "YOUR_WECHAT_APP_ID" // 替换为你的微信 AppID
        val secret = "YOUR_WECHAT_APP_SECRET" // 替换为你的微信 AppSecret
        val url =
            "${ServerConfig.wechatAccessTokenUrl}?appid=$appId&secret=$secret&code=$code&grant_type=authorization_code"

        RxHttp.get(url)
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ response ->
                // 获取用户信息
                fetchWechatUserInfo(response.access_token, response.openid)
            }) {
                hideLoading()
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败，请重试")
            }

    }

    /**
     * An empty or null errcode counts as success, so a response carrying a non-empty errcode never
     * reaches the server.
     */
    private fun fetchWechatUserInfo(accessToken: String, openId: String) {
        // 获取用户信息
        val url =
            "${ServerConfig.wechatUserInfoUrl}?access_token=$accessToken&openid=$openId&lang=zh_CN"
        RxHttp.get(url)
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ response ->
                if (response.errcode === null || response.errcode.isEmpty()) {
                    // The openid serves as both username and password, the nickname goes to
                    // nickName, and loginType "2" marks this route.
                    register(
                        response.nickname, response.openid,
                        response.openid, "2"
                    )
                } else {
                    hideLoading()
                    showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败，请重试")
                }
            }) {
                hideLoading()
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败，请重试")
            }
    }

    /**
     * Builds the carrier verification request, signs it, and registers the verified phone number
     * on success.
     */
    private fun oneClickAuth(token: String, accessCode: String) {
        val params = HashMap<String, String>().apply {
            put("token", token)
            put("accessToken", accessCode)
            put("secretId", "YOUR_SECRET_ID")
            put("businessId", "YOUR_BUSINESS_ID")
            put("version", "v1")
            put("timestamp", System.currentTimeMillis().toString())
            // A UUID string has 36 characters, four of them hyphens, so the nonce is 32 hex
            // characters.
            put("nonce", UUID.randomUUID().toString().replace("-", ""))
        }
        val request = RxHttp.postForm(ServerConfig.oneClickCheckUrl)
            .apply {
                // signParams receives the map before signature is added, so the signature covers
                // only the seven entries above.
                addAll(params)
                add(
                    "signature", DigestUtil.signParams(
                        "YOUR_SECRET_KEY",
                        params
                    )
                )
            }


        request.asClass(MobileLoginCheckModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                if (model.code == 200) {
                    val phone = model.data.phone
                    // The phone number is used as nickname, username and password, with loginType
                    // "5".
                    register(phone, phone, phone, "5")
                } else {
                    hideLoading()
                    // A rejected verification restarts prefetch so the next tap works from a fresh
                    // carrier result.
                    resetLoading()
                    println("${model.code}, ${model.msg}")
                    showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "登录失败，请重试")
                }
            }) {
                hideLoading()
                showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "网络异常，请重试！")
            }
    }

    /**
     * Sets up the top bar, the route buttons, both result launchers and the quick-login observer;
     * nothing here starts a prefetch.
     */
    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout)
            .addLeftImageButton(R.mipmap.icon_login_back, R.id.top_bar_left_button)
            .setOnClickListener { finish() }
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setBottomDividerAlpha(0)
        // Read before any click handler runs, because every success path and the password-screen
        // intent depend on it.
        buyFlag = intent.getBooleanExtra("isBuy", false)


        (findCachedView(R.id.login_huawei) as HuaweiIdAuthButton).visibility =
            if ("huawei" == getString(R.string.channel_id) && QMUIDeviceHelper.isHuawei()) {
                // Visible only when the channel_id string equals "huawei" and QMUIDeviceHelper
                // reports a Huawei device.
                View.VISIBLE
            } else {
                View.GONE
            }

        // Registering with the Activity Result API must happen before the activity reaches
        // STARTED, which is why it sits in init() and not in the click handler.
        mHuaweiLogin = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.data == null) {
                // A result without data is ignored, with no tip shown.
                return@registerForActivityResult
            }
            val authAccountTask =
                AccountAuthManager.parseAuthResultFromIntent(result.data)
            if (authAccountTask.isSuccessful) {
                val authAccount = authAccountTask.result
                loginWithHuaweiAccount(authAccount)
            } else {
                // The status code is turned into readable text by AppConfig.getErrorMessage and
                // appended to the tip.
                val e = authAccountTask.exception as ApiException
                this.showNormalTip(
                    findCachedView(R.id.topBar) as QMUITopBarLayout,
                    "华为账号登录失败\n${AppConfig.getErrorMessage(e.statusCode)}"
                )
            }
        }

        if ("YOUR_WECHAT_APP_ID".isEmpty()) {
            (findCachedView(R.id.login_wechat) as LinearLayout).visibility = View.GONE
        } else {
            // Registers this app id with the WeChat SDK so later WeChat requests from this process
            // can use it.
            val wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
            wechatApi.registerApp("YOUR_WECHAT_APP_ID")
        }

        // 监听一键登录初始化结果
        MobileQuickLogin.getInstance().mobileLiveData.observe(this) { model ->
            if (model == null) return@observe
            // Null values are skipped. LiveData delivers any value it already holds as soon as the
            // observer is added, so serviceStatus can leave -1 before the first tap.
            if (model.isPrefetchResult) {
                serviceStatus = 1
            } else {
                serviceStatus = 2
            }
        }
        // SDK 注册
        MobileQuickLogin.getInstance().initQuickLogin()


        // Only RESULT_OK closes this screen; any other result code leaves it open.
        mOtherLogin = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Shared by the silent and the interactive Huawei paths: openId becomes both username and
     * password and displayName the nickname, with loginType "4".
     */
    private fun loginWithHuaweiAccount(authAccount: AuthAccount) {
        showLoading("正在登录")
        register(
            authAccount.displayName, authAccount.openId,
            authAccount.openId, "4"
        )
    }

    // 华为账号登录
    private fun clickLoginHuawei() {
        if (!(findCachedView(R.id.login_policy_agree) as ImageView).isSelected) {
            this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请阅读并同意隐私政策和用户协议")
            return
        }

        val authParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams()
        val authManager = AccountAuthManager.getService(this, authParams)
        // Silent sign-in is tried first; an ApiException failure falls back to the interactive
        // intent, and any other exception only shows a tip.
        val task = authManager.silentSignIn()
        task.addOnSuccessListener { authAccount -> loginWithHuaweiAccount(authAccount) }
            .addOnFailureListener { e ->
                if (e is ApiException) {
                    val intent = authManager.signInIntent
                    intent.putExtra("intent.extra.isfullscreen", true)
                    mHuaweiLogin.launch(intent)
                } else {
                    this.showNormalTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "华为账号登录失败")
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_index
    }

    /**
     * Each branch compares the clicked view with the cached view for one id, so only views whose
     * ids appear here react.
     */
    fun loginIndexBtnClick(v: View) {
        if (v == findCachedView(R.id.login_huawei)) {
            // 华为登录
            clickLoginHuawei()
        } else if (v == findCachedView(R.id.login_wechat)) {
            // 微信登录
            clickLoginWechat()
        } else if (v == findCachedView(R.id.login_mobile)) {
            // 一键登录
            clickLoginOneClick()
        } else if (v == findCachedView(R.id.login_other)) {
            // 其他方式登录
            val intent = Intent(mContext, LoginPasswordActivity::class.java)
            // Forwards buyFlag so the password screen applies the same purchase follow-up.
            intent.putExtra("isBuy", buyFlag)
            mOtherLogin.launch(intent)
        } else if (v == findCachedView(R.id.login_privacy_policy)) {
            // 隐私协议
            PrivacyActivity.start(mContext, 0)
        } else if (v == findCachedView(R.id.login_user_agreement)) {
            // 用户协议
            PrivacyActivity.start(mContext, 1)
        } else if (v == findCachedView(R.id.login_policy)) {
            (findCachedView(R.id.login_policy_agree) as ImageView).apply {
                // Toggles the selected state that the three route handlers check, and swaps the
                // image so it matches that state.
                isSelected = !isSelected
                if (isSelected) {
                    setImageResource(R.drawable.ic_check_box_select)
                } else {
                    setImageResource(R.drawable.ic_check_box_normal)
                }
            }
        }
    }

    /**
     * On a cache miss it falls back to findViewById. A null result is not cached, so a missing id
     * is searched again on every call, and calls made before the content view is set return null.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
