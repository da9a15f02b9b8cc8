package com.norvatra.altitude.gauge.mine;

import static com.norvatra.altitude.gauge.mine.MineTestSupport.register;
import static com.norvatra.altitude.gauge.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.AboutUsActivity;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.activity.PrivacyActivity;
import com.norvatra.altitude.gauge.activity.UserInfoCollectActivity;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.UserActivity;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util2.AppConfig;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The user screen and the pages the 我的 tab opens: policy pages, about us, the info-collection list. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        UserSession.getInstance().updateUser(null);
        AppConfig.configLoaded = false; // another test's main start may have loaded it
    }

    @After
    public void tearDown() {
        // The server is stopped after the session is cleared so its port is released for the next
        // test's server.
        UserSession.getInstance().updateUser(null);
        server.stop();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the policy page with the given type extra and waits until its WebView has loaded a
     * URL, because the page may choose the URL only after an asynchronous server check.
     */
    private static String loadedUrl(int type) throws InterruptedException {
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type)).setup().get();
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void userScreenShowsTheSessionsAccount() throws Exception {
        UserSession.getInstance().updateUser(register(server, "user01", "pw123456"));
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        assertEquals("账号：user01", text(user, R.id.tvUserName));
        assertEquals("登录方式：账号登录", text(user, R.id.tvLoginType));
        assertEquals("会员：未开通", text(user, R.id.tvVipState));
    }

    @Test
    public void policyPagesComeFromTheServerElseTheBundledAsset() throws Exception {
        // With the server reachable, type 3 loads the server page for the SDK list with the
        // channel id appended.
        assertEquals(ServerConfig.pageBaseUrl + "policy_sdk_list.html?channelId=xiaomi", loadedUrl(3));
        // Starting and then stopping a second server gives an address where nothing listens, so
        // the following pages must fall back to their bundled assets.
        StandInServer down = StandInServer.start();
        ServerConfig.pointAt(down.getBaseUrl());
        down.stop();
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(0));
        assertEquals("file:///android_asset/policy_user_device_info.html", loadedUrl(7));
    }

    @Test
    public void aboutUsShowsTheServersSupportQqOnceTheMainStartLoadedIt() throws Exception {
        // Before the main activity has loaded the config, the version label is shown and the
        // customer-service line stays hidden.
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("V2.7.0", text(about, R.id.tv_app_version));
        assertEquals(View.GONE, about.findViewById(R.id.tv_customer_service).getVisibility());
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> AppConfig.configLoaded);
        about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("客服QQ: 123456789", text(about, R.id.tv_customer_service));
    }

    @Test
    public void infoCollectionAsksForLoginThenItsRowsOpenTheirPages() throws Exception {
        // A plain Activity serves as the launcher, so the login redirect can be read from its
        // shadow.
        android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class);
        UserInfoCollectActivity.Companion.start(from);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), next.getComponent().getClassName());

        UserSession.getInstance().updateUser(register(server, "info01", "pw123456"));
        UserInfoCollectActivity list = Robolectric.setupActivity(UserInfoCollectActivity.class);
        // Once logged in, the ID-card row opens the policy page with type 5.
        list.findViewById(R.id.tvUserIdCardInfo).performClick();
        next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("type", 0));
    }
}
