/*
 * Lists personal-information categories, each opening PrivacyActivity with one of types 4 to 7.
 * Entry is gated on login: logged-out callers are sent to LoginIndexActivity instead.
 */
package com.norvatra.altitude.gauge.activity

import android.content.Context
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity
import com.norvatra.altitude.gauge.util.setOnSingleClickListener
import com.norvatra.altitude.gauge.util2.UserSession
import kotlinx.android.synthetic.main.activity_user_info_collect.*
import org.jetbrains.anko.startActivity

class UserInfoCollectActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            // The login check happens at launch time only, not again inside this activity.
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.launch(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info_collect

    override fun init() {
        topBar.setTitle("个人信息收集清单")
        // Every click listener here passes 200L as the interval argument to
        // setOnSingleClickListener.
        topBar.addLeftBackImageButton().setOnSingleClickListener({
            finish()
        }, 200L)
        bindOptionClicks()
    }

    private fun bindOptionClicks() {
        // Type mapping: 4 is user profile info, 5 identity info, 6 service content info, 7 device
        // info. Each maps to a bundled asset in PrivacyActivity.init, so these pages always
        // receive the device-info injection.
        tvUserInfo.setOnSingleClickListener({ PrivacyActivity.start(this@UserInfoCollectActivity, 4) }, 200L)
        tvUserIdCardInfo.setOnSingleClickListener({ PrivacyActivity.start(this@UserInfoCollectActivity, 5) }, 200L)
        tvUserServiceInfo.setOnSingleClickListener({ PrivacyActivity.start(this@UserInfoCollectActivity, 6) }, 200L)
        tvUserDevice.setOnSingleClickListener({ PrivacyActivity.start(this@UserInfoCollectActivity, 7) }, 200L)
    }
}
