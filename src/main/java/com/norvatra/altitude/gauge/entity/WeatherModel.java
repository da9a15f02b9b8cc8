/*
 * Plain holder for one weather entry: an int icon plus temperature, time, publish time and from/to
 * strings, all set through setters. It has no persistence or Parcelable support. CityBean keeps a
 * list of these in memory only and does not write that list to its Parcel.
 */
package com.norvatra.altitude.gauge.entity;

public class WeatherModel {
    private int icon;
    private String temperature;
    private String time;
    private String pubTime;
    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public int getIcon() {
        return icon;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
