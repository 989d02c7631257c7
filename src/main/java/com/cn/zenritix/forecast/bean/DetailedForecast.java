/*
 * Holds one day's forecast: date and weekday, tip and festival reminder, high and low temperature,
 * separate day and night values for weather type, wind and wind power, and sunrise and sunset
 * times. All values are Strings. The final getters and setters store and return them unchanged, so
 * any number in them must be parsed by the code that reads it.
 */
package com.cn.zenritix.forecast.bean;

/**
 * 详细预报
 */
public class DetailedForecast {
	// ID
	private String id;
	// 日期
	private String date;
	// 提示
	private String tip;
	// 节日提醒
	private String festivalRemind;
	// 白天天气
	private String dayWeatherType;
	// 夜间天气
	private String rightWeatherType;
	// 最高温度
	private String heightTemp;
	// 最低温度
	private String lowTemp;
	// 星期
	private String week;
	// 风力
	private String dayWindPower;
	// 风向
	private String dayWind;
	// 风力
	private String rightWindPower;
	// 风向
	private String rightWind;
	// 日出日落时间
	private String sunriseTime;
	/**
	 * Shares the comment above with sunriseTime; sunset is kept in its own field.
	 */
	private String sunsetTime;

	/**
	 * Fields not yet set read as null, so a partly filled forecast returns null from these
	 * getters.
	 */
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getTip() {
		return tip;
	}

	public final void setTip(String tip) {
		this.tip = tip;
	}

	public final String getFestivalRemind() {
		return festivalRemind;
	}

	public final void setFestivalRemind(String festivalRemind) {
		this.festivalRemind = festivalRemind;
	}

	public final String getDayWeatherType() {
		return dayWeatherType;
	}

	public final void setDayWeatherType(String dayWeatherType) {
		this.dayWeatherType = dayWeatherType;
	}

	public final String getRightWeatherType() {
		return rightWeatherType;
	}

	public final void setRightWeatherType(String rightWeatherType) {
		this.rightWeatherType = rightWeatherType;
	}

	/**
	 * heightTemp and lowTemp are strings, so ordering or comparing them as numbers needs parsing
	 * first.
	 */
	public final String getHeightTemp() {
		return heightTemp;
	}

	public final void setHeightTemp(String heightTemp) {
		this.heightTemp = heightTemp;
	}

	public final String getLowTemp() {
		return lowTemp;
	}

	public final void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public final String getWeek() {
		return week;
	}

	public final void setWeek(String week) {
		this.week = week;
	}

	public final String getDayWindPower() {
		return dayWindPower;
	}

	public final void setDayWindPower(String dayWindPower) {
		this.dayWindPower = dayWindPower;
	}

	public final String getDayWind() {
		return dayWind;
	}

	public final void setDayWind(String dayWind) {
		this.dayWind = dayWind;
	}

	public final String getRightWindPower() {
		return rightWindPower;
	}

	public final void setRightWindPower(String rightWindPower) {
		this.rightWindPower = rightWindPower;
	}

	public final String getRightWind() {
		return rightWind;
	}

	public final void setRightWind(String rightWind) {
		this.rightWind = rightWind;
	}

	public final String getSunriseTime() {
		return sunriseTime;
	}

	public final void setSunriseTime(String sunriseTime) {
		this.sunriseTime = sunriseTime;
	}

	public final String getSunsetTime() {
		return sunsetTime;
	}

	public final void setSunsetTime(String sunsetTime) {
		this.sunsetTime = sunsetTime;
	}

}
