/*
 * A mutable holder for one row, passed between the database layer and its callers. content holds
 * JSON text and the two times are kept as strings; nothing here parses or validates them. id stays
 * 0 until set.
 */
package com.cn.zenritix.forecast.db;

/**
 * One city_weather row: the city id, its name, the ForecastInformation JSON, and the update and
 * save times.
 */
public class ForecastVO {

	private int id;

	private String cityName;

	private String content;

	private String updateTime;

	private String saveTime;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getCityName() {
		return cityName;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getSaveTime() {
		return saveTime;
	}

	public final void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

}
