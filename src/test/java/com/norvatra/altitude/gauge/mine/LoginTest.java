/*
 * Tests the login screens against the server field inherited from AltitudeTestBase. The session
 * user is cleared before and after each test, because UserSession is a singleton shared across
 * tests. signIn ticks the policy, presses a provider button, lets a host callback play the
 * provider's answer, then waits for the index screen to finish and returns the session user. Each
 * provider is signed in twice to show that the second sign-in reaches the same account id. Quick
 * login resets MobileQuickLogin and relies on the logged-out Mine tab to prefetch the phone
 * number.
 */
package com.norvatra.altitude.gauge.mine;

import static com.norvatra.altitude.gauge.mine.MineTestSupport.register;
import static com.norvatra.altitude.gauge.mine.MineTestSupport.tipText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.huawei.hms.support.account.AccountAuthManager;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.fragment.AltitudeTestBase;
import com.norvatra.altitude.gauge.loginAndVip.model.User;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginPasswordActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.MineFragment;
import com.norvatra.altitude.gauge.util2.MobileQuickLogin;
import com.norvatra.altitude.gauge.util2.UserSession;
import com.norvatra.altitude.gauge.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The login screens: the agreement tick, the other way, password login, WeChat, Huawei and quick login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AltitudeTestBase {
    @Before
    public void setUp() {
        // A null user means signed out, so every test starts signed out.
        UserSession.getInstance().updateUser(null);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().updateUser(null);
    }

    @Test
    public void indexNeedsTheTickAndTheOtherWayIsPasswordLogin() {
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        // The Huawei button is expected to be hidden on this index screen.
        assertEquals(View.GONE, index.findViewById(R.id.login_huawei).getVisibility());
        index.findViewById(R.id.login_wechat).performClick();
        // tipText is passed as the message, so a failure shows the tip that was actually shown.
        assertTrue(tipText(), tipText().contains("请阅读并同意隐私政策和用户协议"));
        index.findViewById(R.id.login_policy).performClick();
        index.findViewById(R.id.login_wechat).performClick();
        // With the tick, the WeChat click goes ahead; no com.tencent.mm package is installed in
        // this test, and the tip reports a failure.
        assertTrue(tipText(), tipText().contains("登录失败"));

        index.findViewById(R.id.login_other).performClick();
        ShadowActivity shadow = Shadows.shadowOf(index);
        ShadowActivity.IntentForResult other = shadow.getNextStartedActivityForResult();
        assertEquals(LoginPasswordActivity.class.getName(), other.intent.getComponent().getClassName());
        // A RESULT_OK from the password screen closes the index screen.
        shadow.receiveResult(other.intent, Activity.RESULT_OK, null);
        assertTrue(index.isFinishing());
    }

    /** Signs in through index's button (WeChat, Huawei or quick login); the session's user once the screen closes. */
    private User signIn(int button, Consumer<LoginIndexActivity> host) throws Exception {
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        index.findViewById(R.id.login_policy).performClick();
        index.findViewById(button).performClick();
        host.accept(index);
        // Sign-in finishes on another thread, so this polls until the screen closes.
        MineTestSupport.waitFor(index::isFinishing);
        return UserSession.getInstance().getUser();
    }

    @Test
    public void wechatSignInRegistersThenLogsInToTheSameAccount() throws Exception {
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        // Installing the com.tencent.mm package lets the WeChat path start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechatApp);
        Consumer<LoginIndexActivity> wechat = index -> {
            SendAuth.Resp resp = new SendAuth.Resp();
            // The server issues a code tied to the nickname, and onResp receives the answer
            // directly.
            resp.code = server.wechatCode("微信用户");
            Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
        };
        User first = signIn(R.id.login_wechat, wechat);
        assertEquals("微信用户", first.getNickName());
        // The same id on the second sign-in shows it logs in to the existing account instead of
        // registering again.
        assertEquals(first.getId(), signIn(R.id.login_wechat, wechat).getId());
    }

    @Test
    public void huaweiSignInRegistersThenLogsInToTheSameAccount() throws Exception {
        Consumer<LoginIndexActivity> hmsCore = index -> {
            ShadowActivity shadow = Shadows.shadowOf(index);
            // The result carries the display name and open id extras that the sign-in reads.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "华为用户").putExtra(AccountAuthManager.EXTRA_OPEN_ID, "hw0001"));
        };
        User first = signIn(R.id.login_huawei, hmsCore);
        assertEquals("华为用户", first.getNickName());
        assertEquals(first.getId(), signIn(R.id.login_huawei, hmsCore).getId());
    }

    /** The logged-out Mine tab, which prefetches the phone's number 500 ms after showing 点我登录. */
    private void showMine() {
        tab(openMain(), 3, MineFragment.class);
        // Idling for 1 s runs past the 500 ms delay before the prefetch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void quickLoginUsesThePhonesOwnNumberOrSaysItHasNone() throws Exception {
        // Clearing the static instance makes quick login behave as on a fresh start.
        Field started = MobileQuickLogin.class.getDeclaredField("instance"); // as a new start: not yet initialised
        started.setAccessible(true);
        started.set(null, null);
        showMine();
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        index.findViewById(R.id.login_policy).performClick();
        index.findViewById(R.id.login_mobile).performClick();
        // With no line-one number, the tip reports that no number was found.
        assertTrue(tipText(), tipText().contains("未获取到本机号码"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("+86 138 0013 8000");
        showMine();
        User first = signIn(R.id.login_mobile, activity -> { });
        assertEquals("13800138000", first.getUsername());
        // Signing out and showing Mine again prefetches the number before the second sign-in.
        UserSession.getInstance().updateUser(null);
        showMine();
        assertEquals(first.getId(), signIn(R.id.login_mobile, activity -> { }).getId());
    }

    @Test
    public void passwordLoginTipsAndEye() {
        LoginPasswordActivity login = Robolectric.setupActivity(LoginPasswordActivity.class);
        EditText password = login.findViewById(R.id.login_password);
        login.findViewById(R.id.login).performClick();
        assertTrue(tipText().contains("请输入账号"));
        ((EditText) login.findViewById(R.id.login_account)).setText("someone");
        login.findViewById(R.id.login).performClick();
        assertTrue(tipText().contains("请输入密码"));
        password.setText("secret");
        login.findViewById(R.id.login).performClick();
        assertTrue(tipText().contains("请阅读并同意隐私政策和用户协议"));

        login.findViewById(R.id.login_password_op).performClick();
        // The eye button toggles between showing and hiding the password.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.login_password_op).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void passwordLoginShowsTheServersMessageOrKeepsTheUser() throws Exception {
        // Creates the account on the server before the login attempts.
        register(server, "pw01", "secret1");
        LoginPasswordActivity login = Robolectric.setupActivity(LoginPasswordActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText("pw01");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_policy).performClick();
        login.findViewById(R.id.login).performClick();
        // With a wrong password, the tip shows the server's message.
        MineTestSupport.waitFor(() -> tipText().contains("账号或密码错误"));

        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        MineTestSupport.waitFor(login::isFinishing);
        // A correct login finishes with RESULT_OK and keeps the user in the session.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("pw01", UserSession.getInstance().getUser().getUsername());
    }
}
