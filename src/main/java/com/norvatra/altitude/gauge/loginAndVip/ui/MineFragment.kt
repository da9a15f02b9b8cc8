package com.norvatra.altitude.gauge.loginAndVip.ui

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.AboutUsActivity
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.activity.UserInfoCollectActivity
import com.norvatra.altitude.gauge.ad.AdSdkInitializer
import com.norvatra.altitude.gauge.adapter.LoginMineAdapter
import com.norvatra.altitude.gauge.base.BaseFragment
import com.norvatra.altitude.gauge.kefu.ChatHelper
import com.norvatra.altitude.gauge.loginAndVip.model.UserEvent
import com.norvatra.altitude.gauge.loginAndVip.model.VipConfigModel
import com.norvatra.altitude.gauge.util.VipConfigManager
import com.norvatra.altitude.gauge.util2.MobileQuickLogin
import com.norvatra.altitude.gauge.util2.UserSession
import com.moor.imkf.IMChatManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class MineFragment : BaseFragment() {
    companion object {
        private var noticeToggled = false

        fun getNoticeToggled(): Boolean {
            return noticeToggled
        }

        private fun requestAccountState() {
            MobileQuickLogin.getInstance().prefetchMobileNumber()
        }

        private fun onMenuItemClick(fragment: MineFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val key = fragment.mineAdapter.getItem(position)
            if (key == R.mipmap.icon_mine_user) {
                fragment.openUserOrLogin()
                return
            }
            if (key == R.mipmap.icon_mine_about) {
                fragment.requireActivity().startActivity<AboutUsActivity>()
                return
            }
            if (key == R.mipmap.icon_mine_sdk_list) {
                PrivacyActivity.start(fragment.mContext, 3)
                return
            }
            if (key == R.mipmap.icon_mine_info_list) {
                UserInfoCollectActivity.start(fragment.mContext)
                return
            }
            if (key == R.mipmap.icon_mine_privacy) {
                PrivacyActivity.start(fragment.activity, 0)
                return
            }
            if (key == R.mipmap.icon_mine_agreement) {
                PrivacyActivity.start(fragment.activity, 1)
                return
            }
            if (key == R.mipmap.icon_mine_item6) {
                if (UserSession.getInstance().isLoggedIn) {
                    ChatHelper.getInstance().startChat()//客服
                    noticeToggled=true
                } else {
                    LoginIndexActivity.launch(fragment.mContext, false)
                }
                return
            }
            if (key == R.mipmap.icon_mine_ads_on || key == R.mipmap.icon_mine_ads_off) {
                if (AdSdkInitializer.isPersonalAdsOpen()) {
                    fragment.mineAdapter.setData(position, R.mipmap.icon_mine_ads_off)
                    AdSdkInitializer.setPersonalAds(false)
                    Toast.makeText(fragment.requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                } else {
                    fragment.mineAdapter.setData(position, R.mipmap.icon_mine_ads_on)
                    AdSdkInitializer.setPersonalAds(true)
                    Toast.makeText(fragment.requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                }
            }
        }

        private fun handleVipConfig(model: VipConfigModel) {
            if (model.code == 200) {
                VipConfigManager.setVipConfig(model)
            }
        }
    }

    private lateinit var mineAdapter: LoginMineAdapter

    private val refreshHandler = RefreshHandler(Looper.getMainLooper())

    fun openUserOrLogin() {
        if (UserSession.getInstance().isLoggedIn) {
            requireActivity().startActivity<UserActivity>()
        } else {
            LoginIndexActivity.launch(context, false)
        }
    }

    fun openVipOrLogin() {
        if (UserSession.getInstance().isLoggedIn) {
            VipCenterActivity.launch(mContext)
        } else {
            LoginIndexActivity.launch(context, true)
        }
    }

    private fun showVipDefaultText() {
        (findCachedView(R.id.tvVipTitle) as TextView).setText("开通会员")
        (findCachedView(R.id.tvVipDesc) as TextView).setText("尊享超多专项特权")
    }

    private fun refreshUserInfo() {
        if (UserSession.getInstance().isLoggedIn) {
            val user = UserSession.getInstance().user
            (findCachedView(R.id.ivHead) as QMUIRadiusImageView2).setImageResource(R.mipmap.ic_head_user)
            if ("1" == user.loginType) {
                (findCachedView(R.id.tvPersonal) as TextView).setText(user.username)
            } else {
                (findCachedView(R.id.tvPersonal) as TextView).setText(user.nickName)
            }
            if (UserSession.getInstance().isVip) {
                (findCachedView(R.id.tvDesc) as TextView).text = UserSession.getInstance().vipTypeName
                (findCachedView(R.id.tvVipDesc) as TextView).text = UserSession.getInstance().vipExpireText
            } else {
                showVipDefaultText()
                (findCachedView(R.id.tvDesc) as TextView).setText("开通会员，尊享特权")
            }
            requestVipPrice()
        } else {
            (findCachedView(R.id.ivHead) as QMUIRadiusImageView2).setImageResource(R.mipmap.ic_head_default)
            (findCachedView(R.id.tvPersonal) as TextView).setText("点我登录")
            (findCachedView(R.id.tvDesc) as TextView).setText("点击登录，享受更多服务")
            showVipDefaultText()
            (findCachedView(R.id.tvPersonal) as TextView).postDelayed({ requestAccountState() }, 500)
        }
    }

    private fun requestVipPrice() {
        if (UserSession.getInstance().isLoggedIn) {
            RxHttp.postForm("api/queryVipPriceByKey")
                .add("key", "APP_ID_PLACEHOLDER")
                .add("userId", UserSession.getInstance().userId)
                .add("isNewOld", 1)
                .add("bullet", "welcome_page")
                .asClass<VipConfigModel>(VipConfigModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe({ model: VipConfigModel -> handleVipConfig(model) }, { })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(userEvent: UserEvent) {
        refreshUserInfo()
    }

    override fun initView() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("我的").setTextColor(Color.WHITE)
        initLoginAndMember()
        refreshUserInfo()
        (findCachedView(R.id.viewUserInfo) as ConstraintLayout).setOnClickListener(
            UserInfoClickListener(findCachedView(R.id.viewUserInfo) as ConstraintLayout, 200, this@MineFragment)
        )
        (findCachedView(R.id.viewVip) as ConstraintLayout).setOnClickListener(
            VipClickListener(findCachedView(R.id.viewVip) as ConstraintLayout, 200, this@MineFragment)
        )
        val datas = ArrayList<Int>()
        //用户
        datas.add(R.mipmap.icon_mine_user)
        //关于我们
        datas.add(R.mipmap.icon_mine_about)
        //客服
        datas.add(R.mipmap.icon_mine_item6)
        //隐私政策
        datas.add(R.mipmap.icon_mine_privacy)
        datas.add(R.mipmap.icon_mine_sdk_list)
        //信息收集清单
        datas.add(R.mipmap.icon_mine_info_list)
        //用户协议
        datas.add(R.mipmap.icon_mine_agreement)
        if (AdSdkInitializer.isSpecialChannel()) {
            //个性化推荐开关
            if (AdSdkInitializer.isPersonalAdsOpen()) {
                datas.add(R.mipmap.icon_mine_ads_on)
            } else {
                datas.add(R.mipmap.icon_mine_ads_off)
            }
        }
        mineAdapter = LoginMineAdapter(datas)
        mineAdapter.setOnItemClickListener { adapter, view, position -> onMenuItemClick(this@MineFragment, adapter, view, position) }
        (findCachedView(R.id.recycler_mine) as RecyclerView).layoutManager = LinearLayoutManager(getContext())
        ((findCachedView(R.id.recycler_mine) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (findCachedView(R.id.recycler_mine) as RecyclerView).adapter = mineAdapter
        refreshHandler.scheduleRefresh()
    }

    //登录、会员状态变化（UserEvent）时刷新
    private fun initLoginAndMember() {
        registerEventBus()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refreshHandler.removeCallbacksAndMessages(null)
        clearViewCache()
    }

    //缓存按 id 查找过的 View
    val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id)
            view?.apply {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private inner class RefreshHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (getNoticeToggled() && this@MineFragment::mineAdapter.isInitialized) {
                ChatHelper.getInstance().queryUnreadCount(object : IMChatManager.HttpUnReadListen {
                    override fun getUnRead(count: Int) {
                        refreshItem(count)
                    }
                })
            }
            scheduleRefresh()
        }

        fun scheduleRefresh(): Boolean {
            return sendEmptyMessageDelayed(258, 3000)
        }

        private fun refreshItem(count: Int) {
            mineAdapter.setUnreadCount(count)
        }
    }

}
