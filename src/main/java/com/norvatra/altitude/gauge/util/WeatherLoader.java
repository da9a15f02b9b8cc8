/*
 * Fetches a daily forecast for a city name and turns it into list rows plus current conditions for
 * a callback. loadWeather maps the city to a code, calling onFailed at once when none exists, then
 * builds a Retrofit client and queues the request. On a 2xx response with a body,
 * convertWeatherModels builds one WeatherModel per forecast day and calls onWeatherLoaded.
 * Transport errors, non-2xx replies and empty bodies all end in onFailed with the same city.
 */
package com.norvatra.altitude.gauge.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.api.WeatherApi;
import com.norvatra.altitude.gauge.entity.WeatherModel;
import com.norvatra.altitude.gauge.entity.XmWeatherModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeatherLoader {

    /**
     * Both methods run on the main thread when reached through the request, but onFailed for an
     * unknown city runs on the caller's thread.
     */
    public interface WeatherCallback {
        void onWeatherLoaded(List<WeatherModel> weatherModels, String city, String temperature, int iconRes, String desc);
        void onFailed(String city);
    }

    public static void loadWeather(final String city, final WeatherCallback callback) {
        String code = LocationCodeMapper.getCityCode(city);
        Log.d("TAG", "loadData: "+city);
        if (TextUtils.isEmpty(code)) {
            callback.onFailed(city);
            return;
        }

        // A new Retrofit client is built on every call; nothing is kept between loads.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ServerConfig.weatherBaseUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        // Results reach the caller on the main thread, as Retrofit does on a device.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        Retrofit retrofit = builder.build();
        WeatherApi weatherApi = retrofit.create(WeatherApi.class);
        // The city code gets the "weathercn:" prefix; the other arguments are fixed strings.
        Call<XmWeatherModel> call = weatherApi.getWeather("0", "0", "weathercn:"
                +code, "5", "YOUR_APP_KEY",
                "YOUR_SIGN", "false", "zh_cn");

        call.enqueue(new Callback<XmWeatherModel>() {
            @Override
            public void onFailure(Call<XmWeatherModel> call, Throwable t) {
                callback.onFailed(city);
            }

            @Override
            public void onResponse(Call<XmWeatherModel> call, Response<XmWeatherModel> response) {
                // isSuccessful is true only for 2xx codes; a 4xx or 5xx reply goes to onFailed
                // without reading the body.
                if (response.isSuccessful()) {
                    XmWeatherModel weather = response.body();
                    if (weather == null) {
                        callback.onFailed(city);
                    } else {
                        convertWeatherModels(weather, callback, city);
                    }
                } else {
                    callback.onFailed(city);
                }
            }
        });
    }

    private static void convertWeatherModels(XmWeatherModel xmWeather, WeatherCallback callback, String city) {
        List<WeatherModel> weatherModels = new ArrayList<WeatherModel>();
        
        // The nested forecast, temperature and weather parts and their value lists are read
        // without null checks, so the response must include them.
        XmWeatherModel.ForecastDailyModel forecastDaily = xmWeather.getForecastDaily();
        XmWeatherModel.ForecastDailyModel.TemperatureModel temperatureModel = forecastDaily.getTemperature();
        XmWeatherModel.ForecastDailyModel.DailyWeatherModel dailyWeather = forecastDaily.getWeather();

        // 天气处理
        List<XmWeatherModel.ForecastDailyModel.TemperatureModel.ValueModel> temperatures = temperatureModel.getValue();
        List<XmWeatherModel.ForecastDailyModel.DailyWeatherModel.ValueModel> weathers = dailyWeather.getValue();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index into
        // daysOfWeek, which starts on Sunday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String[] daysOfWeek = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        SimpleDateFormat pubTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");

        for (int i = 0; i < temperatures.size(); i++) {
            XmWeatherModel.ForecastDailyModel.TemperatureModel.ValueModel dayTemperature = temperatures.get(i);
            WeatherModel model = new WeatherModel();

            // Only the first row carries the current temperature and publish time; a pubTime that
            // does not match the pattern leaves that row's time unset.
            if (i == 0) {
                model.setTemperature(xmWeather.getCurrent().getTemperature().getValue());
                try {
                    model.setPubTime(clockFormat.format(pubTimeFormat.parse(xmWeather.getCurrent().getPubTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Wraps past the end of the week: on Friday day is 5, and row 3 gets (5 + 3) % 7 = 1,
            // the second label.
            int index = (day + i) % 7;

            model.setFrom(dayTemperature.getFrom());
            model.setTo(dayTemperature.getTo());
            model.setTime(daysOfWeek[index]);

            // The temperature list decides the row count; if the weather list is shorter, the
            // missing rows use code "0".
            if(weathers.size() <= i ) {
                model.setIcon(WeatherIconMapper.getIconResource("0"));
            } else {
                model.setIcon(WeatherIconMapper.getIconResource(weathers.get(i).getFrom()));
            }
            weatherModels.add(model);
        }

        // 当前计算
        String temperature = xmWeather.getCurrent().getTemperature().getValue();
        String desc = WeatherIconMapper.getWeatherDescription(xmWeather.getCurrent().getWeather());
        int icon = WeatherIconMapper.getIconResource(xmWeather.getCurrent().getWeather());

        callback.onWeatherLoaded(weatherModels, city, temperature, icon, desc);
    }
}
