/*
 * Groups one city's forecast: its ID, name and time zone, a list of DetailedForecast days, and a
 * Weather for current conditions.
 */
package com.cn.zenritix.forecast.bean;

import java.util.List;

/**
 * 天气预报信息
 */
public class ForecastInformation {
	// 城市ID
	private String cityId;
	/**
	 * Weather also has its own timeZone field; the two are set separately, and nothing here keeps
	 * them equal.
	 */
	private String timeZone;
	// 城市名称
	private String cityName;
	// 天气数据集合
	private List<DetailedForecast> forecastList;
	// 当前天气实况
	private Weather weather;

	public final String getCityId() {
		return cityId;
	}

	public final void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public final String getTimeZone() {
		return timeZone;
	}

	public final void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public final String getCityName() {
		return cityName;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final List<DetailedForecast> getForecastList() {
		return forecastList;
	}

	/**
	 * Stores the list reference as given; it is null until set.
	 */
	public final void setForecastList(List<DetailedForecast> forecastList) {
		this.forecastList = forecastList;
	}

	public final Weather getWeather() {
		return weather;
	}

	public final void setWeather(Weather weather) {
		this.weather = weather;
	}

}
