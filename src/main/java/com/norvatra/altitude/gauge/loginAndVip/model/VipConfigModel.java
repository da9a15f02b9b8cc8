/*
 * Holds a VIP configuration response: a code, a message, a list of goods and three int switches.
 * The switches are set to 0 explicitly, so they read 0 until their setters run. getObj returns the
 * list itself, which is null until setObj is called, so changes made through it reach this model.
 */
package com.norvatra.altitude.gauge.loginAndVip.model;

import java.util.List;

public class VipConfigModel {

    private int isOpen = 0;
    private int code;
    private int isWechatAppPay = 0;
    private int isAliAppPay = 0;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public int getIsAliAppPay() {
        return isAliAppPay;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsWechatAppPay() {
        return isWechatAppPay;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsAliAppPay(int isAliAppPay) {
        this.isAliAppPay = isAliAppPay;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsWechatAppPay(int isWechatAppPay) {
        this.isWechatAppPay = isWechatAppPay;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }


}
