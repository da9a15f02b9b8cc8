/*
 * Starts the ByteDance ad SDK and tracks whether it can serve ads. init calls TTAdSdk.init at most
 * until one call succeeds, then starts the SDK, or reports success at once if it is already ready.
 * isAdSdkReady needs both the stored init result and the SDK's own ready state; AdManager checks
 * it before creating its ad loader. The personalised-ads choice lives in SharedPreferences
 * "ADNotice" under "isOpen" and reaches the SDK as a JSON data string.
 */
package com.norvatra.altitude.gauge.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告初始化
 */
public class AdSdkInitializer {

    /**
     * Set only from TTAdSdk.init's result, so a failed init is retried on the next init call.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildAdConfig() {
         // The app id and the personalised-ads preference are read when this runs, so changes made
         // after the first successful init are not picked up here.
         return new TTAdConfig.Builder()
                // 初始化穿山甲应用ID
                .appId(AdConfig.getAppId())
                // 可直接下载的网络类型
                .directDownloadNetworkType()
                 // 个性化推荐设置
                 .data(buildPersonalAdsData(isPersonalAdsOpen()))
                 // 是否允许sdk展示通知栏提示,若设置为false则会导致通知栏不显示下载进度
                .allowShowNotify(true)
                // 调试模式,
                 .debug(false)
                 // 是否支持多进程
                .supportMultiProcess(false)
                 // Setting非必要权限
                 .customController(new TTCustomController(){
                     @Override
                     public boolean alist() {
                         return false;
                     }

                     @Override
                     public boolean isCanUseAndroidId() {
                         return false;//是否允许SDK主动获取设备的ANDROID_ID
                     }

                     @Override
                     public boolean isCanUseWriteExternal()  {
                         return false;//是否允许SDK主动使用WRITE_EXTERNAL_STORAGE权限
                     }

                     @Override
                     public boolean isCanUsePhoneState() {
                         return false;//是否允许SDK主动使用手机硬件参数，如：imei
                     }
                 }).build();
    }

    /**
     * 初始化穿山甲
     */
    private static void initAdSdk(TTAdSdk.Callback callback) {
        if(!initialized) {
            initialized = TTAdSdk.init(App.getContext(), buildAdConfig());
        }
        // Runs on every call, even when init has already succeeded.
        startAdSdk(callback);
    }

    /**
     * 开始启动广告sdk
     */
    private static void startAdSdk(TTAdSdk.Callback callback){
        TTAdSdk.Callback newCallback = callback;
        if( !TTAdSdk.isSdkReady() ) {
            // Wrapping lets a null callback be passed; each forward checks for null.
            newCallback = new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if(callback!=null) callback.success();
                }

                @Override
                public void fail(int code, String msg) {
                    if(callback!=null) callback.fail(code,msg);
                }
            };
        }else{
            // Already ready: report success directly and skip TTAdSdk.start.
            if(callback!=null) callback.success();
            return;
        }

        TTAdSdk.start(newCallback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }


    ///////////////////////////  个性推荐设置 ////////////////////////
    private static String buildPersonalAdsData(boolean personalAdsOpen) {
        try {
            // Example: true yields a one-element array whose object has name "personal_ads_type"
            // and value "1"; false gives value "0".
            JSONArray array = new JSONArray();
            JSONObject person = new JSONObject();
            person.put("name", "personal_ads_type");
            person.put("value", personalAdsOpen ? "1" : "0");
            array.put(person);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static boolean isPersonalAdsOpen() {
        // The default is true, so personalised ads stay on until the user switches them off.
        SharedPreferences sp = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        return sp.getBoolean("isOpen", true);
    }

    /**
     * 穿山甲sdk 初始化，检测穿山甲是否可用
     */
    public static void init(TTAdSdk.Callback callback) {

        AdSdkInitializer.initAdSdk(callback);
    }

    public static boolean isAdSdkReady(){
        // initialized alone is not enough, because start may still be pending or may have failed.
        return initialized && TTAdSdk.isSdkReady();
    }


    /**
     * 包含广告sdk的特殊渠道
     */
    public static Boolean isSpecialChannel(){
        String channelName = App.getContext().getString(R.string.channel_id);
        // True only for these three channel names taken from the build's channel_id resource.
        if( "vivo".equals(channelName)
                || "xiaomi".equals(channelName)
                || "baidu".equals(channelName)
        ){
            return true;
        }

        return false;
    }

    public static void setPersonalAds(boolean flag) {
        //设置用户点击“开启”或“关闭”个性化推荐开关的自己的状态保存
        SharedPreferences sp = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // The saved value is what buildAdConfig reads on a later init; the update below applies it
        // to the running SDK.
        sp.edit().putBoolean("isOpen", flag).apply();
        //设置穿山甲 SDK 可获取的数据
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalAdsData(flag))
                .build()
        );
    }

}
