/*
 * Base screen that requests a bottom banner on creation when ads are allowed and the shared
 * two-minute throttle has passed, and sends page-ad requests through AdManager.openVipOrLogin.
 * Before each request it records its class name in currentAdPage, so when an AdCloseEvent or
 * UserEvent arrives, only the requesting screen runs its onAdClosed or onVipActivated hook. The
 * throttle and marker fields are static and shared with every AdActivity and with AdFragment.
 */
package com.norvatra.altitude.gauge.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.base.BaseActivity;
import com.norvatra.altitude.gauge.dialog.PositiveButtonDialog;
import com.norvatra.altitude.gauge.entity.event.EventBusBean;
import com.norvatra.altitude.gauge.entity.event.EventTagConfig;
import com.norvatra.altitude.gauge.loginAndVip.model.UserEvent;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipCenterActivity;
import com.norvatra.altitude.gauge.util.VipFuncUtils;
import com.norvatra.altitude.gauge.util2.UserSession;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告Activity
 *   onVipActivated() 用户已购买Vip时被调用
 *   onAdClosed() 广告页被关闭
 *   showPageAd() 检查VIP,显示广告页,
 */
public  abstract class AdActivity extends BaseActivity {

    /**
     * Static, so one throttle covers all screens: 120 * 1000 = 120000 ms between banner requests.
     */
    public static long adIntervalMillis = 120 * 1000;//广告 间隔时间 2分钟
    public static long adReservedTime = 0; //广告 剩余间隔时间
    /**
     * Starts at 0, so the first banner check always passes. It is stamped when a load is
     * requested, not when a banner appears.
     */
    public static long lastAdShowTime = 0; //上次广告显示时间
    /**
     * Class name of the screen waiting for a page ad to close; null while none is waiting.
     */
    public static String currentAdPage = null;

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

        registerEventBus();
         // findViewById gives null when the layout has no such view, so screens without a banner
         // slot skip loading.
         ViewGroup bannerAdContainer = findViewById(R.id.bannerAdView);
         if( bannerAdContainer != null ){
             showBannerAd(bannerAdContainer);
         }

    }



    /**
     * 显示Banner广告
     */
    private void showBannerAd(ViewGroup bannerAdContainer) {
        if( AdConfig.adEnabled && !AdConfig.adDisabledTemporarily
                && AdConfig.adType != 5
                && System.currentTimeMillis() - lastAdShowTime >= adIntervalMillis){
            lastAdShowTime = System.currentTimeMillis();
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(this);
            adManager.loadBannerAd(bannerAdContainer);
        }
    }




    /**
     * 检查VIP,显示广告页
     */
    protected void showPageAd(){
        VipFuncUtils.checkUserVip();

        // Set before the call because openVipOrLogin can post AdCloseEvent at once (null context
        // or VIP user), and adClose matches against this value.
        currentAdPage = this.getClass().getName();
        AdManager.getInstance().openVipOrLogin(pageContext);
    }

    /**
     * 广告页关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent e){
        if((this.getClass().getName()).equals(currentAdPage)){
            // Cleared before the hook runs, so an onAdClosed that requests another page ad can set
            // it again.
            currentAdPage = null;
            onAdClosed();
        }
    }


    /**
     * 订阅用户信息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent e){
        if( UserSession.getInstance().isVip() && (this.getClass().getName()).equals(currentAdPage) ) {
            onVipActivated();
        }
    }

    /**
     * 用户已经成为VIP
     */
    protected void onVipActivated(){

    }



    /**
     * 广告页关闭
     */
    protected void onAdClosed(){

    }

    /**
     * 处理通用事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doBaseEvent(EventBusBean event) {
        Log.d("testXX","doEvent :"+event.getTag());
        switch (event.getTag()) {
            case EventTagConfig.TAG_REFRESH_USER_STATUS:
                // The dialog's button callback opens the VIP center; the Integer it passes is not
                // read.
                PositiveButtonDialog pd = new PositiveButtonDialog(context, R.drawable.bg_dialog_btn, this::openVipCenter);
                pd.show();
                break;
        }
    }

    private Unit openVipCenter(Integer integer) {
        VipCenterActivity.launch(context);
        return null;
    }


}
