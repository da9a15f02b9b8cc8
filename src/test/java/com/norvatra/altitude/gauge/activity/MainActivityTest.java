package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.ad.AdActivity;
import com.norvatra.altitude.gauge.ad.AdSdkInitializer;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenHasFourTabsAndABanner() {
        StandInServer server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        try {
            AdSdkInitializer.init(null); // as LauncherActivity does
            // Static state, set to 0 before the activity is built so the test does not depend on
            // an earlier value.
            AdActivity.lastAdShowTime = 0;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            QMUITabSegment tabs = main.findViewById(R.id.tabs);
            String[] titles = {"海拔测量", "工具", "手电筒", "我的"};
            assertEquals(titles.length, tabs.getTabCount());
            for (int i = 0; i < titles.length; i++) {
                assertEquals(titles[i], tabs.getTab(i).getText().toString());
            }
            // Exactly one view in the banner container.
            assertEquals(1, ((ViewGroup) main.findViewById(R.id.bannerAdView)).getChildCount());
        } finally {
            server.stop();
        }
    }
}
