/*
 * Sets two fixed headers on every request before passing it on.
 */
package com.norvatra.altitude.gauge.base;

import androidx.annotation.NonNull;

import com.norvatra.altitude.gauge.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Asks every server for JSON and names the app in the User-Agent. */
public class HeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set, so a caller's own Accept or User-Agent is
        // overwritten. Version code 12 gives "<package>/12".
        return chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", App.getContext().getPackageName() + "/" + CommonParamInterceptor.versionCode())
                .build());
    }
}
