/*
 * Checks that paying never makes the user VIP on the client side. The VIP centre starts the order
 * page for a result, and a successful result only makes the centre reload the user. Only the
 * server's record, read back by reloading, finishes the centre. setUp starts StandInServer, points
 * ServerConfig at it, signs in VipTestSupport.USER and registers this test on EventBus so that
 * onRefresh counts UserRefreshEvent; tearDown undoes the registration and stops the server.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.model.UserRefreshEvent;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private StandInServer server;
    private int refreshes;

    @Subscribe
    public void onRefresh(UserRefreshEvent event) {
        // The test waits for this count to pass 0 as the sign that the centre reloaded the user
        // after the result.
        refreshes++;
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Must come before signIn so that the registration request goes to this server.
        ServerConfig.pointAt(server.getBaseUrl());
        VipTestSupport.signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void payingNeverMakesTheUserVipOnlyTheServerDoes() {
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // The agreement is ticked first; without the tick the pay click starts nothing.
        VipTestSupport.tick(centre.findViewById(R.id.buyNow));
        centre.findViewById(R.id.qibpay).performClick();
        // The intent started for a result is kept so the same request can be answered again below.
        Intent order = shadowOf(centre).getNextStartedActivityForResult().intent;

        AliPayActivity orderPage = Robolectric.buildActivity(AliPayActivity.class, order).setup().get();
        orderPage.onBackPressed();
        // Backing out of the order page reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(orderPage).getResultCode());

        // Even an order page reporting success only makes the centre reload the user; the server says unpaid.
        shadowOf(centre).receiveResult(order, Activity.RESULT_OK, null);
        // await idles the main looper every 50 ms for up to about 5 s.
        VipTestSupport.await(() -> refreshes > 0);
        assertFalse(UserSession.getInstance().isVip());
        assertFalse(centre.isFinishing());

        server.makeVip(VipTestSupport.USER);
        // Once the server marks the user VIP and the session reloads, the centre is expected to
        // finish.
        VipTestSupport.reloadUntilVip();
        assertTrue(centre.isFinishing());
    }
}
