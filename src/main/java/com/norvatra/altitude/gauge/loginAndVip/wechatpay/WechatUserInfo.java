package com.norvatra.altitude.gauge.loginAndVip.wechatpay;

/** WeChat's answer to sns/userinfo; errcode is set only on failure. */
public class WechatUserInfo {
    public String errcode;
    public String nickname;
    public String openid;
}
