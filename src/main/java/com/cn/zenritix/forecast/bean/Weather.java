/*
 * Holds the current conditions for one city: names and dates, the live temperature with its update
 * time, high and low, weather type, wind, humidity, tip, festival reminder, and sunrise and
 * sunset. Beside these strings it nests an AirIndex and lists of WarningInfo and LifeIndex
 * entries. Every accessor is final and stores or returns the value as is, with no parsing or
 * copying.
 */
package com.cn.zenritix.forecast.bean;

import java.util.List;

/**
 * 当前天气
 */
public class Weather {
	// 城市的ID
	private String cityID;
	// 每天当地城市的名称
	private String cityName;
	// 时区
	private String timeZone;
	// 具体日期
	private String gregorianCalendar;
	// 农历
	private String lunarCalendar;
	// 星期
	private String week;
	// 温度的更新时间
	private String updateTime;
	// 温度
	private String temp;
	// 最高气温
	private String heightTemp;
	// 最低气温
	private String lowTemp;
	// 类型 如晴天
	private String type;
	// 风向
	private String wind;
	// 风力
	private String windPower;
	// 湿度
	private String humidity;
	// 空气
	private AirIndex airIndex;
	// 城市的预警信息
	private List<WarningInfo> warningInfos;
	// 日常提醒
	private String tip;
	// 节日提醒
	private String festivalRemind;
	// 天气的指数和穿衣建议非天气项
	private List<LifeIndex> lifeIndexs;
	// 日出日落时间
	private String sunriseTime;
	/**
	 * Shares the comment above with sunriseTime; sunset is kept in its own field.
	 */
	private String sunsetTime;

	public final String getCityID() {
		return cityID;
	}

	public final void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public final String getCityName() {
		return cityName;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * timeZone duplicates the field in ForecastInformation; neither setter updates the other.
	 */
	public final String getTimeZone() {
		return timeZone;
	}

	public final void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public final String getGregorianCalendar() {
		return gregorianCalendar;
	}

	public final void setGregorianCalendar(String gregorianCalendar) {
		this.gregorianCalendar = gregorianCalendar;
	}

	public final String getLunarCalendar() {
		return lunarCalendar;
	}

	public final void setLunarCalendar(String lunarCalendar) {
		this.lunarCalendar = lunarCalendar;
	}

	public final String getWeek() {
		return week;
	}

	public final void setWeek(String week) {
		this.week = week;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * temp is the live reading tied to updateTime, separate from the day's heightTemp and lowTemp.
	 */
	public final String getTemp() {
		return temp;
	}

	public final void setTemp(String temp) {
		this.temp = temp;
	}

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

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getWind() {
		return wind;
	}

	public final void setWind(String wind) {
		this.wind = wind;
	}

	public final String getWindPower() {
		return windPower;
	}

	public final void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public final String getHumidity() {
		return humidity;
	}

	public final void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	/**
	 * Returns the nested AirIndex itself, so setting values on it changes this Weather; it is null
	 * until setAirIndex is called.
	 */
	public final AirIndex getAirIndex() {
		return airIndex;
	}

	public final void setAirIndex(AirIndex airIndex) {
		this.airIndex = airIndex;
	}

	/**
	 * Both list getters return the stored list reference, so callers share it with this object.
	 */
	public final List<WarningInfo> getWarningInfos() {
		return warningInfos;
	}

	/**
	 * Lists are stored as passed, without a copy; a null or empty list is kept as is.
	 */
	public final void setWarningInfos(List<WarningInfo> warningInfos) {
		this.warningInfos = warningInfos;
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

	public final List<LifeIndex> getLifeIndexs() {
		return lifeIndexs;
	}

	public final void setLifeIndexs(List<LifeIndex> lifeIndexs) {
		this.lifeIndexs = lifeIndexs;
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
