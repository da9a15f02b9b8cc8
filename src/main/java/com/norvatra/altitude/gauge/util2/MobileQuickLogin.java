package com.norvatra.altitude.gauge.util2;

import androidx.lifecycle.MutableLiveData;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.norvatra.altitude.gauge.App;

/**
 * One-click sign-in with the phone's own number through NetEase quick login: prefetching finds the number and
 * posts the outcome (with the reason on failure), and the token request asks the SDK for a token that the server
 * checks.
 */
public class MobileQuickLogin {
    /** The outcome of the last prefetch: whether the number was got, and if not, why. */
    public static class MobileModel {
        public boolean isPrefetchResult;
        public String msg = "";
    }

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
        QuickLogin.getInstance().init(App.getContext(), "YOUR_BUSINESS_ID");
        initialized = true;
    }

    public void prefetchMobileNumber() {
        if (!initialized) {
            initQuickLogin();
        }
        QuickLogin.getInstance().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String token, String mobileNumber) {
                post(true, "");
            }

            @Override
            public void onGetMobileNumberError(String token, String msg) {
                post(false, msg);
            }
        });
    }

    private void post(boolean got, String msg) {
        MobileModel model = new MobileModel();
        model.isPrefetchResult = got;
        model.msg = msg;
        mobileModel = model;
        mobileLiveData.postValue(model);
    }

    public void requestLoginToken(QuickLoginTokenListener listener) {
        QuickLogin.getInstance().onePass(listener);
    }

    /** Closes the operator's authorisation page. */
    public void quitLogin() {
        QuickLogin.getInstance().quitActivity();
    }

    /** Forgets the last prefetch, so the next one starts afresh. */
    public void clearCache() {
        mobileModel = new MobileModel();
        QuickLogin.getInstance().clearScripCache(App.getContext());
    }
}
