package com.norvatra.altitude.gauge.util;

import android.util.Log;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.entity.SwitchSetModel;
import com.norvatra.altitude.gauge.util2.AppConfig;
import com.norvatra.altitude.gauge.util2.UserSession;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The free-use gate of the VIP functions. A function is free while the server's switch config says no VIP is
 * needed; otherwise only its first use is free, as with the tools' own counters. Until the config has come, VIP is
 * taken to be needed.
 */
public class VipFuncUtils {
    private static SwitchSetModel switchConfig;

    /** Refreshes the signed-in user's VIP state from the server. */
    public static void checkUserVip() {
        UserSession.getInstance().loadUser();
    }

    public static void fetchSwitchConfig() {
        RxHttp.postForm("api/getSwitchConfig").asClass(SwitchSetModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        switchConfig = model;
                        AppConfig.supportQq = model.getData().getSupportQq();
                        AppConfig.configLoaded = true;
                    }
                }, e -> Log.w("VipFuncUtils", "switch config not loaded", e));
    }

    public static boolean canUseFunc(String name) {
        if (switchConfig != null && !switchConfig.getData().getIf_need_vip()) {
            return true;
        }
        return uses().getInt2(name, 0) == 0;
    }

    public static void countFuncUse(String name) {
        uses().putInt2(name, uses().getInt2(name, 0) + 1);
    }

    private static PreferenceStore uses() {
        return new PreferenceStore(App.getContext(), "FuncVip");
    }
}
