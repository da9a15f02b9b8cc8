/*
 * Stores a city by name through LitePal and carries extra weather display data in memory only.
 * Every field but cityName is marked @Column(ignore = true), so it never reaches the table. The
 * class is Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must read and write fields in the same order. dailyWeather is not parcelled, so
 * after a round trip it is null and getDailyWeather returns an empty list.
 */
package com.norvatra.altitude.gauge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class CityBean extends LitePalSupport implements Parcelable {
    private String cityName;
    @Column(ignore = true)
    private String temperature;
    @Column(ignore = true)
    private int icon;
    @Column(ignore = true)
    private List<WeatherModel> dailyWeather;

    @Column(ignore = true)
    private boolean addCity;

    @Column(ignore = true)
    private String weatherStatus;

    public CityBean() {

    }

    public String getCityName() {
        return cityName;
    }

    public List<WeatherModel> getDailyWeather() {
        // Returns a new empty list when unset, so callers can iterate safely, but items added to
        // that list are not kept by this bean.
        if (dailyWeather == null) return new ArrayList<>();
        return dailyWeather;
    }

    public int getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public boolean isAddCity() {
        return addCity;
    }

    public void setAddCity(boolean addCity) {
        this.addCity = addCity;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDailyWeather(List<WeatherModel> dailyWeather) {
        this.dailyWeather = dailyWeather;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly (cityName, temperature, icon,
        // addCity, weatherStatus). If a field is inserted on only one side, every later read gets
        // shifted.
        dest.writeString(this.cityName);
        dest.writeString(this.temperature);
        dest.writeInt(this.icon);
        // The boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.addCity ? (byte) 1 : (byte) 0);
        dest.writeString(this.weatherStatus);
    }

    protected CityBean(Parcel in) {
        this.cityName = in.readString();
        this.temperature = in.readString();
        this.icon = in.readInt();
        this.addCity = in.readByte() != 0;
        this.weatherStatus = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
