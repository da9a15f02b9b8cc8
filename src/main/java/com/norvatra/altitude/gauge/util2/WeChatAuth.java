package com.norvatra.altitude.gauge.util2;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * WeChat sign-in through the WeChat open SDK: init registers the app with WeChat, login asks WeChat for an
 * authorisation code. Without WeChat on the device, or when WeChat refuses the request, login fails at once;
 * otherwise WeChat's answer reaches wxapi.WXEntryActivity, which hands it to the last login's callback (onResp).
 */
public class WeChatAuth {
    public interface LoginCallback {
        void onSuccess(String code);

        void onFailure();

        void onCancel();
    }

    private static WeChatAuth instance;
    private final IWXAPI api;
    private LoginCallback callback;

    private WeChatAuth(IWXAPI api) {
        this.api = api;
    }

    public static void init(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        api.registerApp(appId);
        instance = new WeChatAuth(api);
    }

    /** The instance of the last init. */
    public static WeChatAuth getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        if (!api.sendReq(req)) {
            callback.onFailure();
        }
    }

    /** WeChat's answer to the last login: its code, or a cancel or a failure by the error code. */
    public void onResp(SendAuth.Resp resp) {
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure();
        }
    }
}
