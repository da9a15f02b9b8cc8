/*
 * Static, mutable ad settings read by AdActivity, AdManager and AdSdkInitializer: the on/off
 * flags, the ad type, the SDK app id and ad slot ids, plus checks on the build's channel_id string
 * resource.
 */
package com.norvatra.altitude.gauge.ad;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;

import java.util.Objects;

public class AdConfig {

    /**
     * AdActivity skips banners when this is 5.
     */
    public static int adType = 1;//广告类型
    private static String appId = "xxxxxx"; //穿山甲应用Id
    private static String splashCodeId = "YOUR_SPLASH_CODE_ID"; //启动页广告位id
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID"; //Banner广告位id

    /**
     * Both this flag and adDisabledTemporarily are checked before a banner loads; either one
     * blocks it.
     */
    public static boolean adEnabled = true; //因为各种原因禁用广告

    public static boolean adDisabledTemporarily = false; //临时禁用广告

    public static boolean adSwitch = true;


    public static String getAppId() {
        return appId;
    }

    /**
     * Only takes effect if called before AdSdkInitializer first builds its config, since that
     * config is built once.
     */
    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    /**
     * Read on every banner load, so a new id applies to the next request.
     */
    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static boolean isHuawei() {
        String channelId = App.getContext().getString(R.string.channel_id);
        // Objects.equals returns false rather than throwing when the resource value is null.
        return Objects.equals(channelId, "huawei");
    }

    /**
     * 针对Vivo的特殊处理
     */
    public static boolean isVivo() {
        String channelId = App.getContext().getString(R.string.channel_id);
        return Objects.equals(channelId, "vivo");
    }

    ////////////////  特殊参数设置
    public static void setReservedKey(String value){
    }

    public static void setReservedCode(String value) {
    }

}
