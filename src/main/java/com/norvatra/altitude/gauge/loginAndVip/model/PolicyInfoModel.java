package com.norvatra.altitude.gauge.loginAndVip.model;

/**
 * Where a policy page lives: code 200 and obj.pageUrl, relative to the server's page address.
 */
public class PolicyInfoModel {
    public int code;
    public String msg;
    public Obj obj;

    public static class Obj {
        public String pageUrl;
    }
}
