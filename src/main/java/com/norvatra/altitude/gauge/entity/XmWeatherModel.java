/*
 * A read-only data holder. The JSON converter writes the private fields directly, since there are
 * no setters. Any part missing from the answer stays null, so callers must check each level before
 * reading deeper.
 */
package com.norvatra.altitude.gauge.entity;

import java.util.List;

/**
 * The weather service's answer: current weather (temperature, publish time, weather code) and the daily forecast
 * (temperatures and weather codes, each a list of from/to pairs, today first).
 */
public class XmWeatherModel {
    /**
     * Null when the answer has no current block.
     */
    private CurrentModel current;
    private ForecastDailyModel forecastDaily;

    public CurrentModel getCurrent() {
        return current;
    }

    public ForecastDailyModel getForecastDaily() {
        return forecastDaily;
    }

    /**
     * Its ValueModel is a different class from the two forecast ValueModel classes of the same
     * name, so code must name it through its outer class.
     */
    public static class CurrentModel {
        private ValueModel temperature;
        /**
         * Kept as the string sent, not parsed into a time.
         */
        private String pubTime;
        /**
         * The weather code as a string. Mapping it to text or icons is up to the caller.
         */
        private String weather;

        public ValueModel getTemperature() {
            return temperature;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getWeather() {
            return weather;
        }

        public static class ValueModel {
            /**
             * The temperature as a string, so callers parse it before doing any arithmetic.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    public static class ForecastDailyModel {
        private TemperatureModel temperature;
        private DailyWeatherModel weather;

        public TemperatureModel getTemperature() {
            return temperature;
        }

        public DailyWeatherModel getWeather() {
            return weather;
        }

        public static class TemperatureModel {
            /**
             * One entry per forecast day. The list is null when the answer lacks it, and may be
             * shorter than the number of days asked for.
             */
            private List<ValueModel> value;

            public List<ValueModel> getValue() {
                return value;
            }

            public static class ValueModel {
                private String from;
                private String to;

                public String getFrom() {
                    return from;
                }

                public String getTo() {
                    return to;
                }
            }
        }

        public static class DailyWeatherModel {
            /**
             * This has the same shape as the temperature list, but it is its own type, so the two
             * lists cannot be swapped.
             */
            private List<ValueModel> value;

            public List<ValueModel> getValue() {
                return value;
            }

            public static class ValueModel {
                private String from;
                private String to;

                public String getFrom() {
                    return from;
                }

                public String getTo() {
                    return to;
                }
            }
        }
    }
}
