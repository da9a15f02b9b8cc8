/*
 * Holds ad configuration as plain fields, each with a getter and setter and no logic. The fields
 * are ten String values keyed by name, ad slot code ids, an app id, int switches, and the status,
 * code, msg and obj fields of the response it came in. Nothing here interprets the values. Strings
 * start null and ints start at 0, except one id field that starts as an empty string.
 */
package com.norvatra.altitude.gauge.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    /**
     * Each of these ten String values stays null unless its setter runs; no code here reads them
     * beyond their getters.
     */
    private String harmony;
    private String tencent;
    private String oppo;
    private String honor;
    private String huawei;
    private String xiaomi;
    private String vivo;
    private String three;
    private String baidu;
    private String official;

    /**
     * splashCodeId_other is kept apart from splashCodeId, and the 600x150 banner id is kept apart
     * from bannerCodeId; each has its own accessors.
     */
    private String feedCodeId;
    private String splashCodeId;
    private String splashCodeId_other;
    private String videoCodeId;
    private String bannerCodeId_600x150;
    private String dialogCodeId;
    /**
     * Starts as an empty string rather than null, so its getter returns a non-null value until a
     * setter passes null.
     */
    private String umengId = "";

    /**
     * Each int here reads 0 until its setter runs, so to callers an unset field looks the same as
     * an explicit 0.
     */
    private int isShowSplashAd;
    private int adGeneralMode;

    public String getAdAppId() {
        return adAppId;
    }

    private String adAppId;

    private String bannerCodeId;
    private int adDisable;

    public int getAdDisable() {
        return adDisable;
    }

    private int status;
    private int code;
    private String msg;
    /**
     * getObj returns this map itself, so changes a caller makes through it change this model; it
     * is null until setObj runs.
     */
    private Map<String, String> obj;
    private int closeAd;
    private int vacationNormal;

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getHarmony() {
        return harmony;
    }

    public String getHonor() {
        return honor;
    }

    public String getHuawei() {
        return huawei;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public int getAdGeneralMode() {
        return adGeneralMode;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public String getOfficial() {
        return official;
    }

    public String getOppo() {
        return oppo;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public int getStatus() {
        return status;
    }

    public String getTencent() {
        return tencent;
    }

    public String getThree() {
        return three;
    }

    public int getVacationNormal() {
        return vacationNormal;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getVivo() {
        return vivo;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getUmengId() {
        return umengId;
    }

    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public String getBaidu() {
        return baidu;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdDisable(int adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdGeneralMode(int adGeneralMode) {
        this.adGeneralMode = adGeneralMode;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setBannerCodeId(String bannerCodeId) {
        this.bannerCodeId = bannerCodeId;
    }

    public void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        this.bannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialogCodeId(String dialogCodeId) {
        this.dialogCodeId = dialogCodeId;
    }

    public void setFeedCodeId(String feedCodeId) {
        this.feedCodeId = feedCodeId;
    }

    public void setHarmony(String harmony) {
        this.harmony = harmony;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public void setIsShowSplashAd(int isShowSplashAd) {
        this.isShowSplashAd = isShowSplashAd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public void setSplashCodeId(String splashCodeId) {
        this.splashCodeId = splashCodeId;
    }

    public void setSplashCodeId_other(String splashCodeId_other) {
        this.splashCodeId_other = splashCodeId_other;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTencent(String tencent) {
        this.tencent = tencent;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public void setVacationNormal(int vacationNormal) {
        this.vacationNormal = vacationNormal;
    }

    public void setVideoCodeId(String videoCodeId) {
        this.videoCodeId = videoCodeId;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }
}
