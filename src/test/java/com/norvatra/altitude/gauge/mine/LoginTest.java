package com.norvatra.altitude.gauge.mine;

import static com.norvatra.altitude.gauge.mine.MineTestSupport.register;
import static com.norvatra.altitude.gauge.mine.MineTestSupport.tipText;
import static com.norvatra.altitude.gauge.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginPasswordActivity;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The login screens: the agreement tick, the other way, and password login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        UserSession.getInstance().updateUser(null);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().updateUser(null);
        server.stop();
    }

    @Test
    public void indexNeedsTheTickAndTheOtherWayIsPasswordLogin() {
        LoginIndexActivity index = Robolectric.setupActivity(LoginIndexActivity.class);
        assertEquals(View.GONE, index.findViewById(R.id.login_huawei).getVisibility());
        index.findViewById(R.id.login_wechat).performClick();
        assertTrue(tipText(), tipText().contains("请阅读并同意隐私政策和用户协议"));
        index.findViewById(R.id.login_policy).performClick();
        index.findViewById(R.id.login_wechat).performClick();
        assertTrue(tipText(), tipText().contains("登录失败"));

        index.findViewById(R.id.login_other).performClick();
        ShadowActivity shadow = Shadows.shadowOf(index);
        ShadowActivity.IntentForResult other = shadow.getNextStartedActivityForResult();
        assertEquals(LoginPasswordActivity.class.getName(), other.intent.getComponent().getClassName());
        shadow.receiveResult(other.intent, Activity.RESULT_OK, null);
        assertTrue(index.isFinishing());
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
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.login_password_op).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void passwordLoginShowsTheServersMessageOrKeepsTheUser() throws Exception {
        register(server, "pw01", "secret1");
        LoginPasswordActivity login = Robolectric.setupActivity(LoginPasswordActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText("pw01");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_policy).performClick();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> tipText().contains("账号或密码错误"));

        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("pw01", UserSession.getInstance().getUser().getUsername());
    }
}
