package com.norvatra.altitude.gauge.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.App
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel
import com.norvatra.altitude.gauge.loginAndVip.model.User
import com.norvatra.altitude.gauge.util2.DigestUtil
import com.norvatra.altitude.gauge.util2.UserSession
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class LoginPasswordActivity : BaseActivity() {
    private var fromBuy = false
    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.icon_login_back, R.id.top_bar_left_button).setOnClickListener { finish() }
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setBottomDividerAlpha(0)
        fromBuy = getIntent().getBooleanExtra("isBuy", false)
    }

    fun loginPasswordBtnClick(view: View) {
        if (view == findCachedView(R.id.login_password_op)) {
            //切换眼睛
            (findCachedView(R.id.login_password_op) as QMUIAlphaImageButton).isSelected =
                !(findCachedView(R.id.login_password_op) as QMUIAlphaImageButton).isSelected
            if ((findCachedView(R.id.login_password_op) as QMUIAlphaImageButton).isSelected) {
                (findCachedView(R.id.login_password_op) as QMUIAlphaImageButton).setImageResource(R.mipmap.ic_eye_open)
                (findCachedView(R.id.login_password) as EditText).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                (findCachedView(R.id.login_password_op) as QMUIAlphaImageButton).setImageResource(R.mipmap.ic_eye_closed)
                (findCachedView(R.id.login_password) as EditText).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            //初始化光标位置
            (findCachedView(R.id.login_password) as EditText).setSelection(
                (findCachedView(R.id.login_password) as EditText).length()
            )
        } else if (view == findCachedView(R.id.login_turn_code)) {
            //返回快捷登录
            finish()
        } else if (view == findCachedView(R.id.login)) {
            //点击登录
            //check是否选中了同意。。。。
            var username: String = (findCachedView(R.id.login_account) as EditText).getText().toString()
            if (username.isEmpty()) {
                showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请输入账号")
            } else {
                var psd: String = (findCachedView(R.id.login_password) as EditText).getText().toString()
                if (psd.isEmpty()) {
                    showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请输入密码")
                } else {
                    if (!(findCachedView(R.id.login_policy_agree) as ImageView).isSelected) {
                        showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请阅读并同意隐私政策和用户协议")
                    } else {
                        showLoading("正在登录")
                        doLogin(username, psd)
                    }
                }
            }
        } else if (view == findCachedView(R.id.login_privacy_policy)) {
            //跳转隐私政策
            PrivacyActivity.start(mContext, 0)
        } else if (view == findCachedView(R.id.login_user_agreement)) {
            //跳转用户协议
            PrivacyActivity.start(mContext, 1)
        } else if (view == findCachedView(R.id.login_policy)) {
            //切换同意
            (findCachedView(R.id.login_policy_agree) as ImageView).isSelected =
                !(findCachedView(R.id.login_policy_agree) as ImageView).isSelected
            if ((findCachedView(R.id.login_policy_agree) as ImageView).isSelected) {
                (findCachedView(R.id.login_policy_agree) as ImageView).setImageResource(R.mipmap.ic_agree_on)
            } else {
                (findCachedView(R.id.login_policy_agree) as ImageView).setImageResource(R.mipmap.ic_agree_off)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_password
    }

    private fun doLogin(username: String, psd: String) {
        val encryptedPwd = DigestUtil.md5Hex(psd)

        val post = RxHttp.postForm("api/doLoginOnNew")
        post.add("appid", "APP_ID_PLACEHOLDER")
        post.add("username", username)
        post.add("pwd", encryptedPwd)
        post.add("loginType", "1")
        post.add("appname", getString(R.string.app_name))
        post.add("packageName", App.getContext().packageName)
        post.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel: ApiModel ->
                hideLoading()
                if (apiModel.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user: User = apiModel.obj
                    user.setPassword(encryptedPwd)
                    UserSession.getInstance().updateUser(user)

                    // 从购买页进入且用户非VIP时，跳转到VIP会员中心
                    if (fromBuy && user.isVip == 0) {
                        startActivity<VipCenterActivity>()
                    }

                    // 1. 设置返回结果为 RESULT_OK
                    setResult(RESULT_OK)

                    // 2. 关闭当前 Activity
                    finish()
                } else {
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "网络异常，请重试！")
                    } else {
                        showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, apiModel.msg)
                    }
                }
            }, { throwable: Throwable ->
                hideLoading()
                showErrorTip(
                    findCachedView(R.id.topBar) as QMUITopBarLayout,
                    "登录失败"
                )
            })
    }

    //缓存按 id 查找过的 View
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun findCachedView(id: Int): View? {
        var view : View? = viewCache[id]
        if (view == null){
            view = findViewById(id)
            if (view != null){
                viewCache[id] = view
            }
        }

        return view
    }
}
