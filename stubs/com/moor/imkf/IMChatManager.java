/*
 * Stand-in for the 7moor service SDK (not rebuilt): keeps the user's extra parameters for the chat screen, and
 * asks the stand-in server's GET kefu/unread (userId) at ServerConfig.apiBaseUrl for the unread count, which it
 * reports on the main thread (nothing is reported when the server can't be reached), and tells it (GET kefu/read)
 * when the chat screen was opened.
 */
package com.moor.imkf;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvatra.altitude.gauge.api.ServerConfig;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class IMChatManager {

    public interface HttpUnReadListen {
        void getUnRead(int count);
    }

    public interface HttpResponseListener {
        void onSuccess(String response);

        void onFailed();
    }

    private static final IMChatManager INSTANCE = new IMChatManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JSONObject userOtherParams = new JSONObject();

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setUserOtherParams(String userLabel, JSONObject params, boolean overwrite, HttpResponseListener listener) {
        userOtherParams = params == null ? new JSONObject() : params;
        if (listener != null) {
            listener.onSuccess(userOtherParams.toString());
        }
    }

    /** GET kefu/PATH?userId= at the stand-in server; null when ServerConfig.apiBaseUrl is not an address. */
    private static HttpUrl kefuUrl(String path, String userId) {
        HttpUrl base = HttpUrl.parse(ServerConfig.apiBaseUrl + "kefu/" + path);
        return base == null ? null : base.newBuilder().addQueryParameter("userId", userId == null ? "" : userId).build();
    }

    /** The chat screen was opened: the stand-in server marks the user's greeting read (nothing when it can't be reached). */
    public void markRead(String userId) {
        HttpUrl url = kefuUrl("read", userId);
        if (url == null) {
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, HttpUnReadListen listen) {
        HttpUrl url = kefuUrl("unread", userId);
        if (url == null || listen == null) {
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                try {
                    int count = new Gson().fromJson(body, JsonObject.class).get("count").getAsInt();
                    mainHandler.post(() -> listen.getUnRead(count));
                } catch (RuntimeException e) {
                    // not an answer of the stand-in server
                }
            }
        });
    }
}
