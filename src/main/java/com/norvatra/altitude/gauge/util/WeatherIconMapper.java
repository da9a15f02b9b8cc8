/*
 * Turns weather code strings into a mipmap icon id and a Chinese description text. Both methods
 * switch on the exact string, so "07" or " 7" count as unknown, and a null code throws
 * NullPointerException from the switch. The two tables are separate: several codes share one icon,
 * while each listed code has a separate description case.
 */
package com.norvatra.altitude.gauge.util;

import com.norvatra.altitude.gauge.R;

public class WeatherIconMapper {
    /**
     * Example: "22" falls through the shared rain cases and returns R.mipmap.weather_rain, while
     * "2" matches nothing and returns weather_unknown.
     */
    public static int getIconResource(String iconCode) {
        // Codes without a case, "2" among them, keep this default icon.
        int icon = R.mipmap.weather_unknown;  // 默认值

        switch (iconCode) {
            // Codes 0, 1 and 3 to 6 each map to a distinct icon.
            case "0":
                icon = R.mipmap.weather_sunny;
                break;
            case "1":
                icon = R.mipmap.weather_cloudy;
                break;
            case "3":
                icon = R.mipmap.weather_shower;
                break;
            case "4":
                icon = R.mipmap.weather_thunder;
                break;
            case "5":
                icon = R.mipmap.weather_hail;
                break;
            case "6":
                icon = R.mipmap.weather_sleet;
                break;
            // The rain icon covers codes 7 to 12, 19 and 21 to 25.
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
            case "12":
            case "19":
            case "21":
            case "22":
            case "23":
            case "24":
            case "25":
                icon = R.mipmap.weather_rain;
                break;
            // The snow icon covers 13 to 17 and 26 to 28.
            case "13":
            case "14":
            case "15":
            case "16":
            case "17":
            case "26":
            case "27":
            case "28":
                icon = R.mipmap.weather_snow;
                break;
            // Fog covers 18 and 35, while 20 joins 29 to 31 under the sand icon below.
            case "18":
            case "35":
                icon = R.mipmap.weather_fog;
                break;
            case "29":
            case "30":
            case "31":
            case "20":
                icon = R.mipmap.weather_sand;
                break;
            // Codes 32 and 33 share the haze icon; 34 and 53 get icons of their own.
            case "32":
            case "33":
                icon = R.mipmap.weather_haze;
                break;
            case "34":
                icon = R.mipmap.weather_dust;
                break;
            case "53":
                icon = R.mipmap.weather_heavy_haze;
                break;
        }

        // The result is always a mipmap id, never 0, for any non-null input.
        return icon;
    }

    /**
     * Unlike getIconResource, this has a text for every code from 0 to 35 and for 53, including 2.
     */
    public static String getWeatherDescription(String weatherCode) {
        String description;
        // Range codes 21 to 28 return two labels joined by a hyphen.
        switch (weatherCode) {
            case "0":
                description = "晴";
                break;
            case "1":
                description = "多云";
                break;
            case "2":
                description = "阴";
                break;
            case "3":
                description = "阵雨";
                break;
            case "4":
                description = "雷阵雨";
                break;
            case "5":
                description = "雷阵雨并伴有冰雹";
                break;
            case "6":
                description = "雨夹雪";
                break;
            case "7":
                description = "小雨";
                break;
            case "8":
                description = "中雨";
                break;
            case "9":
                description = "大雨";
                break;
            case "10":
                description = "暴雨";
                break;
            case "11":
                description = "大暴雨";
                break;
            case "12":
                description = "特大暴雨";
                break;
            case "13":
                description = "阵雪";
                break;
            case "14":
                description = "小雪";
                break;
            case "15":
                description = "中雪";
                break;
            case "16":
                description = "大雪";
                break;
            case "17":
                description = "暴雪";
                break;
            case "18":
                description = "雾";
                break;
            case "19":
                description = "冻雨";
                break;
            case "20":
                description = "沙城暴";
                break;
            case "21":
                description = "小雨-中雨";
                break;
            case "22":
                description = "中雨-大雨";
                break;
            case "23":
                description = "大雨-暴雨";
                break;
            case "24":
                description = "暴雨-大暴雨";
                break;
            case "25":
                description = "大暴雨-特大暴雨";
                break;
            case "26":
                description = "小雪-中雪";
                break;
            case "27":
                description = "中雪-大雪";
                break;
            case "28":
                description = "大雪-暴雪";
                break;
            case "29":
                description = "沉浮";
                break;
            case "30":
                description = "扬沙";
                break;
            case "31":
                description = "强沙城暴";
                break;
            case "32":
                description = "飑";
                break;
            case "33":
                description = "龙卷风";
                break;
            case "34":
                description = "若高吹雪";
                break;
            case "35":
                description = "轻雾";
                break;
            case "53":
                description = "霾";
                break;
            // Any other non-null code gets the unknown label.
            default:
                description = "未知";
                break;
        }
        // WeatherLoader passes the current weather code both here and to getIconResource, so both
        // must accept the same code strings.
        return description;
    }
}
