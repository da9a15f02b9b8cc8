/*
 * A Retrofit interface. getWeather only builds a Call, and nothing is sent until the caller
 * executes or enqueues it.
 */
package com.norvatra.altitude.gauge.api;

import com.norvatra.altitude.gauge.entity.XmWeatherModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The weather service (ServerConfig.weatherBaseUrl): current weather and daily forecast of a place. */
public interface WeatherApi {
    /**
     * Each argument becomes a query parameter under the name shown. Retrofit leaves a null
     * argument out of the query.
     */
    @GET("wtr-v3/weather/all")
    Call<XmWeatherModel> getWeather(@Query("latitude") String latitude, @Query("longitude") String longitude,
                                    @Query("locationKey") String locationKey, @Query("days") String days,
                                    @Query("appKey") String appKey, @Query("sign") String sign,
                                    @Query("isGlobal") String isGlobal, @Query("locale") String locale);
}
