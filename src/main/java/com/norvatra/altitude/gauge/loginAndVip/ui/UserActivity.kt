/*
 * Fills the profile texts once, in init, from UserSession. Later changes to the user or VIP state
 * show only when the screen is opened again.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.kefu.ChatHelper
import com.norvatra.altitude.gauge.util2.UserSession
import kotlinx.android.synthetic.main.login_activity_userinfo.*

/**
 * 个人信息：当前登录账号的名称、登录方式和会员状态
 */
class UserActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity_userinfo

    override fun init() {
        topBar.setTitle("个人信息")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // A logged-out user gets the screen closed at once. The return keeps the code below from
        // reading a missing user.
        if (!UserSession.getInstance().isLoggedIn) {
            finish()
            return
        }
        val user = UserSession.getInstance().user
        // Login type "1" shows the username. Any other type shows the nickname.
        tvUserName.text = "账号：" + if ("1" == user.loginType) user.username else user.nickName
        // A null loginType is passed as an empty string.
        tvLoginType.text = "登录方式：" + ChatHelper.getLoginTypeName(user.loginType ?: "")
        tvVipState.text = if (UserSession.getInstance().isVip) {
            "会员：" + UserSession.getInstance().vipTypeName + " " + UserSession.getInstance().vipExpireText
        } else {
            "会员：未开通"
        }
    }
}
