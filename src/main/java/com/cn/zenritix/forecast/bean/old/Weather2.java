package com.cn.zenritix.forecast.bean.old;

import java.util.List;

/**
 * Weather as the old database stored it (save_city JSON), read only by DBManager's migration.
 */
public class Weather2 {
	// 城市名称
	private String cityName;
	// 更新日期 yyyyMMdd
	private String updateDate;
	// 更新时间
	private String updateTime;
	// 当前温度
	private String nowTemp;
	// 风向
	private String fengxiang;
	// 风力
	private String fengli;
	// 预报
	private List<Forecast> mforecast;
	// 指数
	private List<Index> index;

	public final String getCityName() {
		return cityName;
	}

	public final String getUpdateDate() {
		return updateDate;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final String getNowTemp() {
		return nowTemp;
	}

	public final String getFengxiang() {
		return fengxiang;
	}

	public final String getFengli() {
		return fengli;
	}

	public final void setFengli(String fengli) {
		this.fengli = fengli;
	}

	public final List<Forecast> getMforecast() {
		return mforecast;
	}

	public final List<Index> getIndex() {
		return index;
	}

}
