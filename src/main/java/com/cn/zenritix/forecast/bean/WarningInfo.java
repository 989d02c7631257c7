/*
 * A plain holder filled through setters. id and releaseTime can be written but not read back here;
 * type and info have getters.
 */
package com.cn.zenritix.forecast.bean;

/**
 * One weather warning of a city.
 */
public class WarningInfo {
	// ID
	private String id;
	// 发布时间
	private String releaseTime;
	// 预警类型
	private String type;
	// 预警内容
	private String info;

	public final void setId(String id) {
		this.id = id;
	}

	public final void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getInfo() {
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

}
