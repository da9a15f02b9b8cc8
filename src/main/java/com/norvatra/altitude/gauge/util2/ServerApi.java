package com.norvatra.altitude.gauge.util2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.base.CommonParamInterceptor;
import com.norvatra.altitude.gauge.base.HeaderInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs to the app's server (ServerConfig.apiBaseUrl + path) for the session and settings; the JSON answer,
 * or null when the request or its parsing failed, arrives on the main thread.
 */
public final class ServerApi {
    public interface Answer<T> {
        void onAnswer(T model);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor()).addInterceptor(new CommonParamInterceptor()).build();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static <T> void post(String path, Map<String, String> params, Class<T> type, Answer<T> answer) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(ServerConfig.apiBaseUrl + path).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.w("ServerApi", path + " failed", e);
                main.post(() -> answer.onAnswer(null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                T model = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        model = new Gson().fromJson(body.charStream(), type);
                    }
                } catch (RuntimeException e) {
                    Log.w("ServerApi", path + ": unreadable answer", e);
                }
                T result = model;
                main.post(() -> answer.onAnswer(result));
            }
        });
    }
}
