/*
 * Checks where MainActivity's page-ad gate sends the user as the account changes: to login with no
 * user, to the VIP centre once signed in, to the pay page once an open VIP configuration with
 * goods is set, and nowhere once the user is VIP. Each test starts a StandInServer, points
 * ServerConfig at it, and clears the session and the VIP config before building the page. The test
 * registers itself on the default EventBus to count UserRefreshEvent posts. That count lets it
 * wait until the gates' background VIP checks have answered before it changes the user's status.
 */
package com.norvatra.altitude.gauge.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.dialog.PositiveButtonDialog;
import com.norvatra.altitude.gauge.entity.event.EventBusBean;
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel;
import com.norvatra.altitude.gauge.loginAndVip.model.VipConfigModel;
import com.norvatra.altitude.gauge.loginAndVip.model.UserRefreshEvent;
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipCenterActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipPayActivity;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util.VipConfigManager;
import com.norvatra.altitude.gauge.util.VipFuncUtils;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private StandInServer server;
    private MainActivity page;
    /**
     * Number of UserRefreshEvent posts since setUp zeroed it; waitFor polls it.
     */
    private int refreshes;

    /** Each of the gate's VIP checks ends with this event, once the server answered. */
    @Subscribe
    public void onUserRefresh(UserRefreshEvent event) {
        refreshes++;
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        UserSession.getInstance().updateUser(null);
        VipConfigManager.setVipConfig(null);
        // After the page starts, the next line drains every intent it started on start-up, so
        // gate() sees only what the gate itself starts.
        page = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(page).getNextStartedActivity() != null) ;
        // Registration comes after the page is built and the counter is zeroed right after, so
        // only refreshes caused by the tests are counted.
        EventBus.getDefault().register(this);
        refreshes = 0;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper between
     * checks so posted callbacks run; on timeout it returns quietly and the next assertion fails
     * instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Registers a user with the stand-in server and keeps it in the session, as a login does. */
    private static void signIn() {
        // Registers the account with the server synchronously through RxHttp, then stores the
        // returned user in the session.
        ApiModel answer = RxHttp.postForm("api/doRegisterOnNew").add("username", "gate@example.com")
                .add("pwd", "e10adc3949ba59abbe56e057f20f883e").add("loginType", "1").asClass(ApiModel.class).blockingFirst();
        UserSession.getInstance().updateUser(answer.obj);
    }

    /**
     * Runs the gate once and returns the class name of the activity it started, or null when it
     * started none.
     */
    private String gate() {
        page.showPageAd();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void gateSendsToLoginVipCentrePayPageOrBackToThePage() throws Exception {
        assertEquals(LoginIndexActivity.class.getName(), gate());

        signIn();
        assertEquals(VipCenterActivity.class.getName(), gate());

        // An open config (isOpen 1) with one goods entry moves the gate's target from the VIP
        // centre to the pay page.
        VipConfigModel config = new VipConfigModel();
        config.setIsOpen(1);
        config.setObj(Collections.singletonList(new VipGoodsModel()));
        VipConfigManager.setVipConfig(config);
        assertEquals(VipPayActivity.class.getName(), gate());
        // A gate that leaves the page records the page it was opened from in
        // AdActivity.currentAdPage.
        assertEquals(MainActivity.class.getName(), AdActivity.currentAdPage);

        waitFor(() -> refreshes >= 3); // the three gates' checks answered: none can overwrite the VIP answer
        // The account becomes VIP on the server and checkUserVip fetches that; waiting on isVip
        // makes sure the session holds the answer before the last gate runs.
        server.makeVip("gate@example.com");
        VipFuncUtils.checkUserVip();
        waitFor(() -> UserSession.getInstance().isVip());
        assertNull(gate());
        assertNull(AdActivity.currentAdPage); // the close event reached the page's onAdClosed
    }

    @Test
    public void refreshStatusEventOffersTheVipCentre() throws Exception {
        signIn();
        // Posting this status code while signed in makes the page show a PositiveButtonDialog,
        // whose positive button opens the VIP centre.
        EventBus.getDefault().post(new EventBusBean(99999));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PositiveButtonDialog);
        dialog.findViewById(R.id.tvPositive).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
