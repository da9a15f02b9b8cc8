package com.norvatra.altitude.gauge.util2;

/**
 * App-wide settings: the support contact (shown once a config has been loaded) and the words for sign-in errors.
 */
public class AppConfig {
    public static boolean configLoaded = false;
    public static String supportQq = "";

    /** Huawei account kit result codes, in words. */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 2002:
                return "应用尚未授权";
            case 2005:
                return "网络错误，请检查网络后重试";
            case 2009:
                return "华为账号服务器异常";
            case 2012:
                return "用户取消登录";
            case 2013:
                return "正在登录中，请勿重复登录";
            case 2032:
                return "未安装HMS Core";
            default:
                return "错误码：" + code;
        }
    }
}
