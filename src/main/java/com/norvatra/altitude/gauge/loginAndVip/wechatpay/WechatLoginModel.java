package com.norvatra.altitude.gauge.loginAndVip.wechatpay;

/** WeChat's answer to sns/oauth2/access_token. */
public class WechatLoginModel {
    public String access_token;
    public String openid;
}
