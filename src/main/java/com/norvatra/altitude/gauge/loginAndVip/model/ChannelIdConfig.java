package com.norvatra.altitude.gauge.loginAndVip.model;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;

/** The store channel this build is for (string channel_id). */
public class ChannelIdConfig {
    public static String getValue() {
        return App.getContext().getString(R.string.channel_id);
    }
}
