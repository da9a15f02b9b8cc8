/*
 * Stand-in for the NetEase quick login SDK (not rebuilt): the operators' gateway can't be had, so the device's own
 * line number (TelephonyManager) stands for the number it would find. Prefetch answers that number masked; the token
 * request answers a token that names the number (the stand-in server's one-click check reads it back) and an access
 * code. With no line number, prefetch fails.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class QuickLogin {
    private static QuickLogin instance;
    private Context context;
    private String number;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void init(Context context, String businessId) {
        this.context = context.getApplicationContext();
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        number = null;
        String line = null;
        try {
            line = context.getSystemService(TelephonyManager.class).getLine1Number();
        } catch (SecurityException e) {
            // not allowed to read it: no number
        }
        String digits = line == null ? "" : line.replaceAll("\\D", "").replaceFirst("^86(?=\\d{11}$)", "");
        if (digits.length() != 11) {
            listener.onGetMobileNumberError("", "未获取到本机号码");
            return;
        }
        number = digits;
        listener.onGetMobileNumberSuccess(token(), digits.substring(0, 3) + "****" + digits.substring(7));
    }

    public void onePass(QuickLoginTokenListener listener) {
        if (number == null) {
            listener.onGetTokenError("", "请先获取本机号码");
        } else {
            listener.onGetTokenSuccess(token(), UUID.randomUUID().toString().replace("-", ""));
        }
    }

    private String token() {
        return Base64.encodeToString(("yd:" + number).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** Closes the operator's authorisation page; the stand-in opens none. */
    public void quitActivity() {
    }

    public void clearScripCache(Context context) {
        number = null;
    }
}
