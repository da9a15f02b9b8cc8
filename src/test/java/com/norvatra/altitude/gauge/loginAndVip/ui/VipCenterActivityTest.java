/*
 * Tests the VIP centre page against StandInServer with a signed-in user. Choosing a plan sets the
 * total price. Buying needs the agreement tick, then opens AliPayActivity or WechatPayActivity
 * according to the radio choice, with the amount in the URL. Going back as a non-VIP shows
 * HomeDialog and then VipRetainDialog, whose pay button starts a payment at the first plan's
 * price. A VIP cannot buy. open builds the page after any session change in a test, so the page is
 * created from that state; buy returns the intent started for a result, or null.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui;

import static com.norvatra.altitude.gauge.loginAndVip.ui.VipTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util.ThisUtils;
import com.norvatra.altitude.gauge.view.HomeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    private StandInServer server;
    private VipCenterActivity page;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        VipTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        page = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
    }

    private Intent buy() {
        page.findViewById(R.id.qibpay).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        // Null when the click started nothing, which the assertNull checks rely on.
        return next == null ? null : next.intent;
    }

    @Test
    public void plansSetTheTotalAndBuyingNeedsTheTickThenPaysByTheRadioChoice() {
        open();
        List<VipGoodsModel> plans = ThisUtils.getlist();
        // Plan 0 of ThisUtils.getlist() is the default total; vipLayout1 is expected to select
        // plan 2.
        assertEquals(plans.get(0).getProductPrice(), text(page.findViewById(R.id.tvprice)));
        page.findViewById(R.id.vipLayout1).performClick();
        assertEquals(plans.get(2).getProductPrice(), text(page.findViewById(R.id.tvprice)));
        // Before the tick, the pay click starts nothing.
        assertNull(buy());
        VipTestSupport.tick(page.findViewById(R.id.buyNow));
        Intent pay = buy();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        // Both pay pages read the URL under WechatPayActivity.EXTRA_URL, and it carries the
        // selected plan's price as amount.
        assertTrue(pay.getStringExtra(WechatPayActivity.EXTRA_URL).contains("amount=" + plans.get(2).getProductPrice()));
        ((RadioButton) page.findViewById(R.id.rbWechat)).setChecked(true);
        assertEquals(WechatPayActivity.class.getName(), buy().getComponent().getClassName());
    }

    @Test
    public void backAsNonVipShowsTheVipDialogThenTheRetainOfferToPay() {
        open();
        page.onBackPressed();
        Dialog vipDialog = ShadowDialog.getLatestDialog();
        assertTrue(vipDialog instanceof HomeDialog);
        vipDialog.findViewById(R.id.ivClose).performClick();
        // Closing the VIP dialog leaves the retain dialog as the latest dialog shown.
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof VipRetainDialog);
        retain.findViewById(R.id.tvRetainPay).performClick();
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(pay.getStringExtra(WechatPayActivity.EXTRA_URL).contains("amount=" + ThisUtils.getlist().get(0).getProductPrice()));
    }

    @Test
    public void aVipCannotBuyAndLeavesWithoutOffers() {
        server.makeVip(VipTestSupport.USER);
        // The server makes the user VIP and the session reloads before open, so the page is built
        // for a VIP.
        VipTestSupport.reloadUntilVip();
        open();
        VipTestSupport.tick(page.findViewById(R.id.buyNow));
        assertNull(buy());
        page.onBackPressed();
        // A VIP's back press finishes the page with no dialogs.
        assertTrue(page.isFinishing());
    }
}
