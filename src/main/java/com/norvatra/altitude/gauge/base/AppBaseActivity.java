package com.norvatra.altitude.gauge.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base of the map screen: init(), then initData() once the screen is built.
 */
public abstract class AppBaseActivity extends BaseActivity {
    public Context activityContext;
    public Context hostContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activityContext = hostContext = this;
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
    }

    /** The banner slot: banners come through AdActivity's screens, so here the slot is hidden. */
    protected void initBanner(View bannerView) {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
