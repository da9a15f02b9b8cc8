/*
 * Defines the int tags events carry; each constant is distinct, with one at 99999 outside the
 * 10000 to 10006 run.
 */
package com.norvatra.altitude.gauge.entity.event;

public interface EventTagConfig {
    int TAG_REFRESH_USER_STATUS = 99999;//刷新用户状态
    int TAG_VIP_DIALOG_CLOSE = 10000; //关闭vip对话框
    int TAG_LOCATION_INFO_REFRESH = 10001; //刷新
    int TAG_DELETE_RECORD = 10002;
    int TAG_LOCATION_REFRESH = 10003; //刷新位置
    int TAG_ADD_RECORD = 10004;
    int TAG_WEATHER_REFRESH = 10005;
    int TAG_PERMISSION_LOCATION=10006;
}
