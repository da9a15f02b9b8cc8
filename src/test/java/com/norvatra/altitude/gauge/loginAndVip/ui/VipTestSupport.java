package com.norvatra.altitude.gauge.loginAndVip.ui;

import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel;
import com.norvatra.altitude.gauge.util2.DigestUtil;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;

/** Steps the VIP tests share: waiting for the stand-in server, signing in, ticking the agreement. */
final class VipTestSupport {
    static final String USER = "vip_tester";

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Registers USER on the stand-in server and keeps the answer's user in the session, as the login does. */
    static void signIn() {
        ApiModel answer = RxHttp.postForm("api/doRegisterOnNew").add("username", USER)
                .add("pwd", DigestUtil.md5Hex("secret")).add("loginType", "1").asClass(ApiModel.class).blockingFirst();
        UserSession.getInstance().updateUser(answer.obj);
    }

    /** The server made USER a VIP; the session learns it by reloading the user. */
    static void reloadUntilVip() {
        UserSession.getInstance().loadUser();
        await(() -> UserSession.getInstance().isVip());
    }

    /** Taps the agreement's first link (我已阅读并同意), which ticks it. */
    static void tick(TextView agreement) {
        Spanned text = (Spanned) agreement.getText();
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(agreement);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}
