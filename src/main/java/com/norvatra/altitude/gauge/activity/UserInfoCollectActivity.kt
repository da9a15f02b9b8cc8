package com.norvatra.altitude.gauge.activity

import android.content.Context
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity
import com.norvatra.altitude.gauge.util.onClickNoDouble
import com.norvatra.altitude.gauge.util2.UserSession
import kotlinx.android.synthetic.main.activity_user_info_collect.*
import org.jetbrains.anko.startActivity

class UserInfoCollectActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info_collect

    override fun init() {
        topBar.o("个人信息收集清单")
        topBar.j().onClickNoDouble(200L) {
            finish()
        }
        bindOptionClicks()
    }

    private fun bindOptionClicks() {
        tvUserInfo.onClickNoDouble(200L) { PrivacyActivity.start(this@UserInfoCollectActivity, 4) }
        tvUserIdCardInfo.onClickNoDouble(200L) { PrivacyActivity.start(this@UserInfoCollectActivity, 5) }
        tvUserServiceInfo.onClickNoDouble(200L) { PrivacyActivity.start(this@UserInfoCollectActivity, 6) }
        tvUserDevice.onClickNoDouble(200L) { PrivacyActivity.start(this@UserInfoCollectActivity, 7) }
    }
}
