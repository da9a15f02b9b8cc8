/*
 * Tests the VIP pay page. setUp signs in and loads the price config from the server's
 * api/queryVipPriceByKey into VipConfigManager, and the page builds its single-plan list from that
 * config. With no pay way selected, buying shows a QMUIDialog. With Alipay selected it shows
 * BuyTipDialog, whose button starts AliPayActivity with amount and vipType in the URL. Closing
 * asks through BuyVipDialog first. buy waits out the click throttle before each press.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui;

import static com.norvatra.altitude.gauge.loginAndVip.ui.VipTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.model.VipConfigModel;
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel;
import com.norvatra.altitude.gauge.manager.VipConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util.VipConfigManager;
import com.norvatra.altitude.gauge.view.BuyTipDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {
    private StandInServer server;
    private VipPayActivity page;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        VipTestSupport.signIn();
        // blockingFirst waits for the answer on the test thread, so the config is set before any
        // page is built.
        VipConfigManager.setVipConfig(RxHttp.postForm("api/queryVipPriceByKey").asClass(VipConfigModel.class).blockingFirst());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void buy() {
        try {
            // Each buy call costs 650 ms of real time; the first test calls it twice.
            Thread.sleep(650); // past ClickThrottle's 600 ms guard, which reads the wall clock
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        page.findViewById(R.id.openVip).performClick();
    }

    @Test
    public void showsTheConfigPlanNeedsAPayWayPaysAfterTheTipAndAsksBeforeClosing() {
        page = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        VipGoodsModel plan = VipConfigManager.getVipConfig().getObj().get(0);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvVipConfig)).getAdapter().getItemCount());
        // The description is expected to be the plan name followed by fixed text.
        assertEquals(plan.getProductName() + "直降：130元", text(page.findViewById(R.id.tvVipDesc)));

        // Clearing the Alipay selection leaves no pay way chosen.
        page.findViewById(R.id.ivAlipay).setSelected(false);
        buy();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIDialog);

        // Clicking the Alipay row selects that way again.
        page.findViewById(R.id.viewAlipay).performClick();
        buy();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof BuyTipDialog);
        tip.findViewById(R.id.tvOpenVip).performClick();
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra(WechatPayActivity.EXTRA_URL).contains("amount=" + plan.getProductPrice()));
        // vipType comes from VipConfig.getVipType for the plan's name.
        assertTrue(pay.getStringExtra(WechatPayActivity.EXTRA_URL).contains("vipType=" + VipConfig.getVipType(plan.getProductName())));

        page.findViewById(R.id.ivClose).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BuyVipDialog);
        // Closing shows the ask dialog first, so the page is still open.
        assertFalse(page.isFinishing());
        ask.findViewById(R.id.tvBuyVipLeave).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVipCannotBuy() {
        server.makeVip(VipTestSupport.USER);
        VipTestSupport.reloadUntilVip();
        page = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        VipTestSupport.tick(page.findViewById(R.id.buyNow));
        buy();
        // Even with the tick, a VIP's buy click starts nothing.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        page.findViewById(R.id.ivClose).performClick();
        assertTrue(page.isFinishing());
    }
}
