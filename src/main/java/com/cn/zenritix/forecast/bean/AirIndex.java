/*
 * Holds one set of air quality readings (pollution index, PM10, PM2.5 and release time) as plain
 * strings.
 */
package com.cn.zenritix.forecast.bean;

public class AirIndex {
	// 污染指数
	private String pollutionIndex;
	// pm10
	private String pm10;
	// pm2.5
	private String pm2;

	// 发布时间
	private String releaseTime;

	/**
	 * Accessors are final and neither check nor convert values; any field not yet set reads as
	 * null.
	 */
	public final String getPollutionIndex() {
		return pollutionIndex;
	}

	public final void setPollutionIndex(String pollutionIndex) {
		this.pollutionIndex = pollutionIndex;
	}

	public final String getPm10() {
		return pm10;
	}

	public final void setPm10(String pm10) {
		this.pm10 = pm10;
	}

	public final String getPm2() {
		return pm2;
	}

	public final void setPm2(String pm2) {
		this.pm2 = pm2;
	}

	public final String getReleaseTime() {
		return releaseTime;
	}

	public final void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

}
