package com.norvatra.altitude.gauge.util2;

import androidx.lifecycle.MutableLiveData;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * One-click sign-in with the phone's own number (the operators' service behind NetEase quick login). This build has
 * no operator service to ask, so prefetching the number and asking for a token both fail, with a reason the login
 * screen shows.
 */
public class MobileQuickLogin {
    /** The outcome of the last prefetch: whether the number was got, and if not, why. */
    public static class MobileModel {
        public boolean isPrefetchResult;
        public String msg = "";
    }

    private static final String UNAVAILABLE = "本机号码一键登录暂不可用，请使用其他方式登录";
    private static MobileQuickLogin instance;

    private final MutableLiveData<MobileModel> mobileLiveData = new MutableLiveData<>();
    private MobileModel mobileModel = new MobileModel();
    private boolean initialized;

    public static synchronized MobileQuickLogin getInstance() {
        if (instance == null) {
            instance = new MobileQuickLogin();
        }
        return instance;
    }

    public MutableLiveData<MobileModel> getMobileLiveData() {
        return mobileLiveData;
    }

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public void initQuickLogin() {
        initialized = true;
    }

    public void prefetchMobileNumber() {
        MobileModel model = new MobileModel();
        model.isPrefetchResult = false;
        model.msg = initialized ? UNAVAILABLE : "一键登录尚未初始化";
        mobileModel = model;
        mobileLiveData.postValue(model);
    }

    public void requestLoginToken(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", UNAVAILABLE);
    }

    /** Closes the operator's authorisation page; none is ever opened here. */
    public void quitLogin() {
    }

    /** Forgets the last prefetch, so the next one starts afresh. */
    public void clearCache() {
        mobileModel = new MobileModel();
    }
}
