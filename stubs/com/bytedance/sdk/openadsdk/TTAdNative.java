/*
 * Stand-in for the ByteDance ad SDK (not rebuilt): a banner request yields, at once, one placeholder ad per
 * requested count (at least one); without a slot id it fails with code 40004.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(40004, "slot code id is empty");
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot.expressViewWidth, slot.expressViewHeight));
        }
        listener.onNativeExpressAdLoad(ads);
    }
}
