/*
 * Fragment counterpart of AdActivity that shares the static AdActivity.currentAdPage marker.
 * showAd and showAdIfAllowed send the user through AdManager.openVipOrLogin. A matching
 * AdCloseEvent then runs onAdClosed, which by default calls the triggerSearch hook, so
 * performSearch ends in a search once the page ad closes.
 */
package com.norvatra.altitude.gauge.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norvatra.altitude.gauge.base.BaseFragment;
import com.norvatra.altitude.gauge.util.VipFuncUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告Fragment
 */
public abstract class AdFragment extends BaseFragment {

    /**
     * 广告页关闭
     */
    protected  void onAdClosed(){
        triggerSearch();
    }

    /**
     * 地图页的钩子：初始化地图与定位、授权后重新定位、执行搜索
     */
    protected void initMapAndLocation() {
    }

    protected void restartLocationIfGranted() {
    }

    protected void triggerSearch() {
    }

    /**
     * 检查VIP,显示广告页,关闭后执行搜索
     */
    protected void performSearch() {
        showAd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adClose subscriber below only receives events after this registration.
        registerEventBus();

    }

    /**
     * 检查VIP,显示广告页
     */
    protected void showAd() {
        VipFuncUtils.checkUserVip();
        // Set before the request because openVipOrLogin may post AdCloseEvent at once.
        AdActivity.currentAdPage = this.getClass().getName();
        AdManager.getInstance().openVipOrLogin(context);
    }

    /**
     * 检查功能是否可用
     * 不可用时显示广告
     */
    protected  void showAdIfAllowed(String funcName){
        // An allowed function runs onAdClosed straight away without touching the shared marker;
        // otherwise the marker is set and the VIP or login flow opens.
        if(VipFuncUtils.canUseFunc(funcName)){
            onAdClosed();
        } else {
            AdActivity.currentAdPage = this.getClass().getName();
            AdManager.getInstance().openVipOrLogin(context);
        }
    }

    /**
     * 广告页关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent e){
        if( (this.getClass().getName()).equals(AdActivity.currentAdPage) ){
            // Cleared before the hook so a nested request can claim the marker again.
            AdActivity.currentAdPage = null;
            onAdClosed();
        }
    }


}
