/*
 * Carries one city's air index data: daily rank, date and update time, pollutant readings and a
 * prompt, plus a list of AirIndexItem entries. Every scalar is a String, so numeric use, such as
 * comparing rank or index, needs parsing first. Unlike AirIndex and the forecast beans, its
 * accessors are not final, so a subclass may override them.
 */
package com.cn.zenritix.forecast.bean;

import java.util.List;

/**
 * 用于记录AirIndexInformation JSON片
 */
public class AirIndexInformation {
	// 城市的ID
	private String cityID;
	// 当日在所有城市中排名
	private String rank;
	// 日期
	private String date;
	// 更新时间
	private String upDateTime;
	/**
	 * Each history field holds a single string; nothing here splits it into per-day or per-hour
	 * values.
	 */
	private String history30Day;
	private String history12Hour;
	// 空气污染指数(AQI) 污染指数
	private String index;
	// PM2.5
	private String pmTwo;
	// PM10
	private String pmTen;
	// SO2
	private String so;
	// NO2
	private String no;
	// 空气质量变压提示
	private String prompt;
	// List<AirIndexItem>
	private List<AirIndexItem> airIndexItemList;

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUpDateTime() {
		return upDateTime;
	}

	public void setUpDateTime(String upDateTime) {
		this.upDateTime = upDateTime;
	}

	public String getHistory30Day() {
		return history30Day;
	}

	public void setHistory30Day(String history30Day) {
		this.history30Day = history30Day;
	}
	public String getHistory12Hour() {
		return history12Hour;
	}

	public void setHistory12Hour(String history12Hour) {
		this.history12Hour = history12Hour;
	}
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPmTwo() {
		return pmTwo;
	}

	public void setPmTwo(String pmTwo) {
		this.pmTwo = pmTwo;
	}

	public String getPmTen() {
		return pmTen;
	}

	public void setPmTen(String pmTen) {
		this.pmTen = pmTen;
	}

	public String getSo() {
		return so;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object; it is null
	 * until set.
	 */
	public List<AirIndexItem> getAirIndexItemList() {
		return airIndexItemList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setAirIndexItemList(List<AirIndexItem> airIndexItemList) {
		this.airIndexItemList = airIndexItemList;
	}
}
