/*
 * Stand-in for the Baidu search SDK (not rebuilt): a nearby search asks the stand-in server's
 * GET poi/nearby (lat, lng, radius, keyword, page) at ServerConfig.apiBaseUrl over OkHttp and hands the
 * listener a PoiResult on the main thread: NO_ERROR with the places (possibly none) when the answer's status
 * is 0, SEARCH_SERVER_INTERNAL_ERROR for another answer, NETWORK_ERROR when the server can't be reached.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvatra.altitude.gauge.api.ServerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only nearby searches are offered, unlike Baidu's PoiSearch, which also searches within a city,
 * within bounds and by place detail.
 */
public class PoiSearch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private Call pending;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and searches nothing) without a centre. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        HttpUrl base = HttpUrl.parse(ServerConfig.apiBaseUrl + "poi/nearby");
        if (option == null || option.location == null || base == null) {
            return false;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("lat", String.valueOf(option.location.latitude))
                .addQueryParameter("lng", String.valueOf(option.location.longitude))
                .addQueryParameter("radius", String.valueOf(option.radius))
                .addQueryParameter("keyword", option.keyword == null ? "" : option.keyword)
                .addQueryParameter("page", String.valueOf(option.pageNum))
                .build();
        Call call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        pending = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, new ArrayList<>()));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliver(c, parse(response.isSuccessful() ? body : null));
            }
        });
        return true;
    }

    private static PoiResult parse(String body) {
        List<PoiInfo> found = new ArrayList<>();
        try {
            JsonObject answer = body == null ? null : new Gson().fromJson(body, JsonObject.class);
            if (answer == null || !answer.has("status") || answer.get("status").getAsInt() != 0) {
                return new PoiResult(SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR, found);
            }
            for (JsonElement e : answer.getAsJsonArray("results")) {
                JsonObject poi = e.getAsJsonObject();
                found.add(new PoiInfo(poi.get("name").getAsString(),
                        new LatLng(poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble())));
            }
            return new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
        } catch (RuntimeException e) {
            return new PoiResult(SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR, new ArrayList<>());
        }
    }

    private void deliver(Call call, PoiResult result) {
        mainHandler.post(() -> {
            if (call == pending && !call.isCanceled() && listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        if (pending != null) {
            pending.cancel();
        }
        listener = null;
    }
}
