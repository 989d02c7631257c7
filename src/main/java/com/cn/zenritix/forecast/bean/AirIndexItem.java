package com.cn.zenritix.forecast.bean;

/**
 * Air pollution index of one city in the air quality list.
 */
public class AirIndexItem {
	// 城市名称
	private String cityName;
	// 污染指数
	private String index;

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final void setIndex(String index) {
		this.index = index;
	}

}
