/*
 * A plain holder filled through setters. id and suitableLevel can be written but not read back
 * here; suitable, info and indexName have getters.
 */
package com.cn.zenritix.forecast.bean;

/**
 * One life index of a city (dressing, UV, car wash ...).
 */
public class LifeIndex {
	// ID
	private String id;
	// 指数等级
	private String suitableLevel;
	// 指数描述
	private String suitable;
	// 详细建议
	private String info;
	// 指数名称
	private String indexName;

	public final void setId(String id) {
		this.id = id;
	}

	public final void setSuitableLevel(String suitableLevel) {
		this.suitableLevel = suitableLevel;
	}

	public final String getSuitable() {
		return suitable;
	}

	public final void setSuitable(String suitable) {
		this.suitable = suitable;
	}

	public final String getInfo() {
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

	public final String getIndexName() {
		return indexName;
	}

	public final void setIndexName(String indexName) {
		this.indexName = indexName;
	}

}
