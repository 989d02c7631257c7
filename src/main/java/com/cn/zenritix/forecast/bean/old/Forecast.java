package com.cn.zenritix.forecast.bean.old;

/**
 * One day of the old forecast, read only by DBManager's migration.
 */
public class Forecast {
	// 日期
	private String date;
	// 天气
	private String type;
	// 高温
	private String high;
	// 低温
	private String low;
	// 风向
	private String fengxiang;
	// 风力
	private String fengli;

	public final String getDate() {
		return date;
	}

	public final String getType() {
		return type;
	}

	public final String getHigh() {
		return high;
	}

	public final String getLow() {
		return low;
	}

	public final String getFengxiang() {
		return fengxiang;
	}

	public final String getFengli() {
		return fengli;
	}

}
