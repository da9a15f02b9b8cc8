/*
 * Tests the retention page, which is opened with a VipGoodsModel under the "param_vip_model"
 * extra. The plan's zPrice and accName appear in the buy button's text. The test subscribes to
 * EventBus and records each EventBusBean tag. Both paths are expected to post exactly one tag,
 * 10000, when the page closes: either the countdown closes an untouched page, or the close button
 * does it after a pay way was chosen. idleFor advances the main looper's clock, so 61 s pass
 * without real waiting.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui;

import static com.norvatra.altitude.gauge.loginAndVip.ui.VipTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.entity.event.EventBusBean;
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipRetentionDialogActivityTest {
    /**
     * Filled by the subscriber in the order events arrive; a second close event would show as a
     * second entry.
     */
    private final List<Integer> tags = new ArrayList<>();
    private VipRetentionDialogActivity page;

    @Subscribe
    public void onEvent(EventBusBean event) {
        tags.add(event.getTag());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // zPrice "30" and accName set here are the values the button text is checked against.
        VipGoodsModel plan = new VipGoodsModel("1", "38", "98");
        plan.setAccName("年度会员");
        plan.setZPrice("30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipRetentionDialogActivity.class)
                .putExtra("param_vip_model", plan);
        page = Robolectric.buildActivity(VipRetentionDialogActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theCountdownClosesAnUntouchedPageAndPostsTheCloseEvent() {
        assertEquals("立即30元购买年度会员", text(page.findViewById(R.id.openVip)));
        // Advancing the clock past the countdown is expected to finish the untouched page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList(10000), tags);
    }

    @Test
    public void choosingAPayWayKeepsThePageUntilClosed() {
        ((RadioButton) page.findViewById(R.id.rbWechat)).setChecked(true);
        assertFalse(((RadioButton) page.findViewById(R.id.rbAlipay)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.ivClose).performClick();
        assertTrue(page.isFinishing());
        // Closing by hand still posts the close event, exactly once.
        assertEquals(Collections.singletonList(10000), tags);
    }
}
