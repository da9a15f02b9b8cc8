/*
 * Tests WeatherLoader against a local HTTP server that answers only for Beijing's location key.
 * The callback records, in order, the forecast rows, the current temperature and the description,
 * or a single failure string. The test then checks how eight daily entries are labelled across the
 * seven-day week and how the current block's fields are carried over.
 */
package com.norvatra.altitude.gauge.util;

import static org.junit.Assert.assertEquals;

import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.entity.WeatherModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoaderTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
     */
    private static final String[] DAYS = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * A success adds three entries (rows, temperature, description) and a failure adds one string,
     * so the assertions read by position.
     */
    private final List<Object> result = new ArrayList<>();

    private final WeatherLoader.WeatherCallback callback = new WeatherLoader.WeatherCallback() {
        @Override
        public void onWeatherLoaded(List<WeatherModel> rows, String city, String temperature, int iconRes, String desc) {
            result.add(rows);
            result.add(temperature);
            result.add(desc);
        }

        @Override
        public void onFailed(String city) {
            result.add("failed " + city);
        }
    };

    @Test
    public void eightDaysOfForecastWrapRoundTheWeek() throws Exception {
        StringBuilder days = new StringBuilder();
        // Builds eight daily temperature entries whose from values run 10 to 17, all with to 2;
        // e.g. i = 7 gives from "17".
        for (int i = 0; i < 8; i++) {
            days.append(i == 0 ? "" : ",").append("{\"from\":\"").append(10 + i).append("\",\"to\":\"2\"}");
        }
        // Current temperature 12, publish time 08:30 in an ISO timestamp, weather code "0"; the
        // daily weather list has a single entry.
        byte[] body = ("{\"current\":{\"temperature\":{\"value\":\"12\"},\"pubTime\":\"2026-12-16T08:30:00+08:00\","
                + "\"weather\":\"0\"},\"forecastDaily\":{\"temperature\":{\"value\":[" + days + "]},"
                + "\"weather\":{\"value\":[{\"from\":\"1\",\"to\":\"1\"}]}}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wtr-v3/weather/all", exchange -> {
            // Only a query holding Beijing's location key gets 200 and the body; any other city
            // gets 404, where -1 means no response body.
            boolean beijing = exchange.getRequestURI().getQuery().contains("locationKey=weathercn:101010100");
            exchange.sendResponseHeaders(beijing ? 200 : 404, beijing ? body.length : -1);
            if (beijing) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ServerConfig.pointAt("http://127.0.0.1:" + server.getAddress().getPort());
            // The city name must map to that location key, otherwise the server answers 404 and
            // the callback reports a failure.
            WeatherLoader.loadWeather("北京市", callback);
            VipFuncUtilsTest.await(() -> !result.isEmpty());
        } finally {
            server.stop(0);
        }

        @SuppressWarnings("unchecked")
        List<WeatherModel> rows = (List<WeatherModel>) result.get(0);
        assertEquals(8, rows.size());
        // Eight days wrap the week, so rows 0 and 7 both carry today's name; e.g. if today is
        // Wednesday (index 3), row 6 is (3 + 6) % 7 = 2, Tuesday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(DAYS[today], rows.get(0).getTime());
        assertEquals(DAYS[today], rows.get(7).getTime());
        assertEquals(DAYS[(today + 6) % 7], rows.get(6).getTime());
        // Only the HH:mm part of the publish timestamp is kept.
        assertEquals("08:30", rows.get(0).getPubTime());
        assertEquals("17", rows.get(7).getFrom());
        assertEquals(WeatherIconMapper.getIconResource("0"), rows.get(7).getIcon());
        assertEquals("12", result.get(1));
        // The description is the text for the current weather code "0".
        assertEquals("晴", result.get(2));
    }

    @Test
    public void aCityWithoutCodeFailsAtOnce() {
        // No await is needed: a city without a code fails synchronously, so the result is already
        // filled when the call returns.
        WeatherLoader.loadWeather("Atlantis", callback);
        assertEquals("failed Atlantis", result.get(0));
    }
}
