/*
 * Rewrites each request aimed at the app's server by adding missing query parameters, then passes
 * it on. The version code lookup is shared with HeaderInterceptor.
 */
package com.norvatra.altitude.gauge.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.loginAndVip.model.ChannelIdConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common parameters (packageName, channelId, versionCode) to the query of requests to the app's own
 * server, unless the request names them itself. Other hosts (WeChat, NetEase, weather) get nothing.
 */
public class CommonParamInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A plain string-prefix test against apiBaseUrl, so ServerConfig.pointAt also changes
        // which requests get the parameters.
        if (!request.url().toString().startsWith(ServerConfig.apiBaseUrl)) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        addIfAbsent(request.url(), url, "packageName", App.getContext().getPackageName());
        addIfAbsent(request.url(), url, "channelId", ChannelIdConfig.getValue());
        addIfAbsent(request.url(), url, "versionCode", String.valueOf(versionCode()));
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    private static void addIfAbsent(HttpUrl old, HttpUrl.Builder url, String name, String value) {
        // The check reads the original URL, so a parameter the request already has keeps its own
        // value and is never added twice.
        if (old.queryParameter(name) == null) {
            url.addQueryParameter(name, value);
        }
    }

    /**
     * Reads the installed package's versionCode. If the lookup fails with NameNotFoundException it
     * returns 0, so the parameter and User-Agent then carry "0".
     */
    static int versionCode() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
