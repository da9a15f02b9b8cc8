/*
 * Builds the app-wide OkHttp client and hands it to RxHttp, with cookies and a response cache
 * stored under the external cache directory. initHttp must run before RxHttp requests so they use
 * these timeouts, interceptors and cache.
 */
package com.norvatra.altitude.gauge.util;

import android.app.Application;

import com.norvatra.altitude.gauge.base.CommonParamInterceptor;
import com.norvatra.altitude.gauge.base.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class HttpClientInitializer {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(new rxhttp.wrapper.cookie.CookieStore(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CommonParamInterceptor())
                .build();
        rxhttp.wrapper.param.RxHttp.init(httpClient);
        rxhttp.wrapper.param.RxHttp.setDebug(true,true);
        // Caps the cache at 100 * 1000 = 100000 bytes and reads from it only when the network
        // request fails.
        RxHttpPlugins.setCache(new File(
                    application.getExternalCacheDir(), "RxHttpCache"), 100*1000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves the time parameter out of cache keys, so requests differing only in time share an
        // entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
