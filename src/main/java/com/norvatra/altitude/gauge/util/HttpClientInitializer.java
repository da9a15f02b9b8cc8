package com.norvatra.altitude.gauge.util;

import android.app.Application;

import com.norvatra.altitude.gauge.base.CommonParamInterceptor;
import com.norvatra.altitude.gauge.base.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.i0;
import rxhttp.wrapper.cahce.CacheMode;

public class HttpClientInitializer {
    static {
        new OkHttpClient.Builder().build();
    }

    /**
     * Timeouts are 10 s each for connect, read and write; cookies and the cache are kept under the
     * external cache directory.
     */
    public static void initHttp(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(new rxhttp.j0.d.a(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CommonParamInterceptor())
                .build();
        rxhttp.wrapper.param.s.r(httpClient);
        rxhttp.wrapper.param.s.u(true,true);
        i0.h(new File(
                    application.getExternalCacheDir(), "RxHttpCache"), 100*1000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        i0.j("time");
    }
}
