/*
 * Process-wide helper that decides where a page-ad request goes and loads banner ads through the
 * ByteDance ad SDK. getInstance hands out a weakly held instance and creates its TTAdNative as
 * soon as AdSdkInitializer reports the SDK ready. openVipOrLogin either posts an AdCloseEvent, so
 * the waiting screen continues, or opens a login, VIP center or pay page. loadBannerAd requests
 * one express banner and puts its rendered view into the given container.
 */
package com.norvatra.altitude.gauge.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.loginAndVip.model.VipConfigModel;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipCenterActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipPayActivity;
import com.norvatra.altitude.gauge.util.VipConfigManager;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdManager {
    /**
     * Only weakly held: once no caller keeps the instance, it can be collected and getInstance
     * builds a fresh one, losing the activity set earlier.
     */
    private static WeakReference<AdManager> instance = new WeakReference<>(null);

    private Activity activity = null;
    private TTAdNative adNative = null;

    private AdManager() {
        // The SDK may not be ready yet; getInstance retries creating adNative on every call.
        if (AdSdkInitializer.isAdSdkReady()) {
            adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static AdManager getInstance() {
        AdManager manager = instance.get();
        if( manager == null ) {
            manager = new AdManager();
            instance = new WeakReference<>(manager);
        }
        if( manager.adNative == null && AdSdkInitializer.isAdSdkReady() ){
            manager.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }

        return manager;
    }

    /**
     * Routing in order: null context posts a close event; a logged-out user gets the login page
     * with no close event; a VIP user posts a close event; a missing config, an empty obj list or
     * isOpen 0 opens the VIP center; anything else opens the pay page.
     */
    public void openVipOrLogin(Context context) {
        if(context==null){
            postCloseEvent();
            return;
        }

        VipConfigModel vipConfig;

        if( !UserSession.getInstance().isLoggedIn() ){
            LoginIndexActivity.launch(context, false);
        }
        else if( UserSession.getInstance().isVip() ){
            postCloseEvent();
        }
        else if( (vipConfig=VipConfigManager.getVipConfig())==null
         || vipConfig.getObj().isEmpty()
         || vipConfig.getIsOpen()==0
        )
        {
            VipCenterActivity.launch(context);
        } else{
            VipPayActivity.startPage(context);
        }

    }

    /**
     * Returns this for chaining. Callers set the activity right before loadBannerAd, which needs
     * it for the screen width and the dislike callback.
     */
    public AdManager setActivity(Activity activity){
        this.activity = activity;
        return this;
    }



    /**
     * 加载广告
     */
    public void loadBannerAd(final ViewGroup container ) {
        // Any failed precondition returns silently, leaving the container unchanged.
        if( !AdConfig.adEnabled
            || AdConfig.adDisabledTemporarily
            || adNative==null
            || (activity==null || activity.isFinishing()))
        {
            return;
        }

        //个性化模板广告；需要设定具体的大小（单位dp)
        float expressViewWidth = ScreenUtils.getScreenWidthDp(activity);

        AdSlot adSlot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(AdConfig.getBannerCodeId())
                //支持DeepLink
                .setSupportDeepLink(true)
                // 广告数量
                .setAdCount(1)
                // 期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        // 请求广告
        adNative.loadBannerExpressAd(
                adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Errors are only logged; no retry is made and the container keeps its old
                        // content.
                        Log.d("广告TAG", "showBannerBottom code=="+code + ", message = " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first ad is used, matching setAdCount(1). A load with no ads
                        // shows nothing.
                        if (ads.isEmpty() || ads.get(0) == null) {
                            return;
                        }
                        TTNativeExpressAd ad = ads.get(0);
                        // 15 * 1000 = 15000 ms between carousel slides.
                        ad.setSlideIntervalTime(15 * 1000);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The view is added only after rendering succeeds. Clearing the
                                // container first keeps repeated loads from stacking banners.
                                View bannerView = ad.getExpressAdView();
                                if (bannerView != null) {
                                    if( container != null ){
                                        container.removeAllViews();
                                        container.addView(bannerView);
                                    }
                                }
                            }
                        });
                        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                // Choosing a dislike reason removes the banner.
                                container.removeAllViews();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onShow() {
                            }
                        });
                        // 渲染广告
                        ad.render();
                    }
                }
        );
    }

}
