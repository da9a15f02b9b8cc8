package com.norvatra.altitude.gauge.mine;

import static com.norvatra.altitude.gauge.mine.MineTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.chat.ChatActivity;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.ad.AdSdkInitializer;
import com.norvatra.altitude.gauge.adapter.LoginMineAdapter;
import com.norvatra.altitude.gauge.fragment.AltitudeTestBase;
import com.norvatra.altitude.gauge.loginAndVip.model.User;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.MineFragment;
import com.norvatra.altitude.gauge.loginAndVip.ui.UserActivity;
import com.norvatra.altitude.gauge.loginAndVip.ui.VipCenterActivity;
import com.norvatra.altitude.gauge.util.VipConfigManager;
import com.norvatra.altitude.gauge.util2.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;

/** The 我的 tab: head and VIP rows, the menu rows, and the customer-service chat. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AltitudeTestBase {
    /**
     * Both singletons are cleared so every test starts logged out with no price list; the login
     * test waits for the VIP config to turn non-null, which only proves a load if it was null
     * first.
     */
    @Before
    public void setUp() {
        UserSession.getInstance().updateUser(null);
        VipConfigManager.setVipConfig(null);
    }

    @After
    public void tearDown() {
        // Only the user is cleared here; the VIP config is reset by the next setUp.
        UserSession.getInstance().updateUser(null);
    }

    /**
     * The fragment must already have a view, since requireView() throws otherwise.
     */
    private View showMine() {
        return tab(openMain(), 3, MineFragment.class).requireView();
    }

    /**
     * Looks up the row by its icon resource through the adapter, so a row is found even if its
     * position changes; a negative position gives null, which the ads test uses to see that the
     * icon was swapped.
     */
    private static View row(View mine, int icon) {
        RecyclerView list = mine.findViewById(R.id.recycler_mine);
        int position = ((LoginMineAdapter) list.getAdapter()).getItemPosition(icon);
        return position < 0 ? null : row(list, position);
    }

    /**
     * Pops the next queued start, or null if nothing was started; a click that starts nothing then
     * fails with a NullPointerException at getComponent().
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheHeadAndVipRowLeadToLoginAndTheAdsRowFlips() {
        View mine = showMine();
        assertEquals("点我登录", text(mine, R.id.tvPersonal));
        mine.findViewById(R.id.viewUserInfo).performClick();
        assertEquals(LoginIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        mine.findViewById(R.id.viewVip).performClick();
        // Logged out, the VIP area still starts a screen, and it carries isBuy set to true.
        assertTrue(nextStarted().getBooleanExtra("isBuy", false));

        // Clicking the "on" row turns personal ads off and rebuilds the list so the same row now
        // carries the "off" icon.
        row(mine, R.mipmap.icon_mine_ads_on).performClick();
        assertFalse(AdSdkInitializer.isPersonalAdsOpen());
        assertTrue(row(mine, R.mipmap.icon_mine_ads_off) != null);
    }

    @Test
    public void loggingInShowsTheAccountAndLoadsTheVipPrices() throws Exception {
        View mine = showMine();
        UserSession.getInstance().updateUser(register(server, "mine01", "pw123456"));
        assertEquals("mine01", text(mine, R.id.tvPersonal));
        assertEquals("开通会员，尊享特权", text(mine, R.id.tvDesc));
        // The prices arrive from the server off the main thread after login, so the test polls
        // until the config is set.
        waitFor(() -> VipConfigManager.getVipConfig() != null);
        assertFalse(VipConfigManager.getVipConfig().getObj().isEmpty());
        mine.findViewById(R.id.viewUserInfo).performClick();
        assertEquals(UserActivity.class.getName(), nextStarted().getComponent().getClassName());
        mine.findViewById(R.id.viewVip).performClick();
        assertEquals(VipCenterActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The server marks the account as VIP and loadUser refetches it; once the session reports
        // VIP, the description switches to the lifetime-member text.
        server.makeVip("mine01");
        UserSession.getInstance().loadUser();
        waitFor(() -> UserSession.getInstance().isVip());
        assertEquals("永久会员", text(mine, R.id.tvDesc));
    }

    @Test
    public void serviceRowOpensLoginThenTheChatAndShowsTheUnreadBadgeUntilTheChatWasOpened() throws Exception {
        View mine = showMine();
        row(mine, R.mipmap.icon_mine_item6).performClick();
        // Logged out, the service row goes to login instead of the chat.
        assertEquals(LoginIndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        User user = register(server, "chat01", "pw123456");
        UserSession.getInstance().updateUser(user);
        row(mine, R.mipmap.icon_mine_item6).performClick();
        Intent chat = nextStarted();
        // The chat screen is compared by its class name string and must receive the session user's
        // id.
        assertEquals("com.m7.imkfsdk.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(user.getId(), chat.getStringExtra("userId"));

        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> row(mine, R.mipmap.icon_mine_item6).findViewById(R.id.unreadCount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(row(mine, R.mipmap.icon_mine_item6), R.id.unreadCount));

        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // The looper is advanced inside the condition so the poll runs again on each attempt until
        // opening the chat has cleared the count.
        waitFor(() -> {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return row(mine, R.mipmap.icon_mine_item6).findViewById(R.id.unreadCount).getVisibility() == View.GONE;
        });
        assertEquals(View.GONE, row(mine, R.mipmap.icon_mine_item6).findViewById(R.id.unreadCount).getVisibility());
    }

    @Test
    public void theUnreadPollEndsWithTheTabsView() throws Exception {
        MineFragment mine = tab(openMain(), 3, MineFragment.class);
        // The poll handler is private, so it is read by reflection; a pending message with what
        // 258 is expected while the view lives and none after the fragment is removed.
        Field poll = MineFragment.class.getDeclaredField("refreshHandler");
        poll.setAccessible(true);
        Handler handler = (Handler) poll.get(mine);
        assertTrue(handler.hasMessages(258));
        mine.getParentFragmentManager().beginTransaction().remove(mine).commitNow();
        assertFalse(handler.hasMessages(258));
    }
}
