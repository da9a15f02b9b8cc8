package com.norvatra.altitude.gauge.loginAndVip.model;

/**
 * NetEase one-click login check: code 200 and the phone number in data.phone.
 */
public class MobileLoginCheckModel {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String phone;
    }
}
