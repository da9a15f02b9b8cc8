package com.norvatra.altitude.gauge.util;

import java.util.HashMap;
import java.util.Map;

/** The weather service's city codes, by city name (with or without 市). */
public class LocationCodeMapper {
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("北京", "101010100");
        CODES.put("上海", "101020100");
        CODES.put("广州", "101280101");
        CODES.put("深圳", "101280601");
        CODES.put("成都", "101270101");
        CODES.put("拉萨", "101140101");
    }

    /** "" for a city not in the table. */
    public static String getCityCode(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        String code = CODES.get(name);
        return code == null ? "" : code;
    }
}
