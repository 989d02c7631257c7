/*
 * The ten strings, then the two ints, then the forecast list go into the parcel. createFromParcel
 * reads them back in exactly that order, so any field added or moved must change both methods
 * together. The creator sets fields directly on an instance built by the implicit no-argument
 * constructor. The setters are used only when a NowWeather is assembled before it is sent.
 */
package com.cn.zenritix.forecast.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The current weather of one city as WeatherService hands it to the widgets (the extra "weather").
 * DetailedForecast is not Parcelable, so the forecast list travels as JSON.
 */
public class NowWeather implements Parcelable {
	// 城市名称
	private String cityName;
	// 当前温度
	private String nowTemp;
	// 今日最高温度
	private String heightTemp;
	// 今日最低温度
	private String lowTemp;
	// 风向
	private String fengxiang;
	// 天气类型
	private String weatherType;
	// "day" 或夜间 "right"
	private String dayType;
	// 更新日期 yyyy/MM/dd
	private String updateDate;
	// 更新时间
	private String updateTime;
	// 当前日期 yyyyMMdd
	private String nowDate;
	// 当前小时
	private int nowHour;
	// 当前分钟
	private int nowMinute;
	// 详细预报
	private List<DetailedForecast> detailedForecasts;

	public final String getCityName() {
		return cityName;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final String getNowTemp() {
		return nowTemp;
	}

	public final void setNowTemp(String nowTemp) {
		this.nowTemp = nowTemp;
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

	public final String getFengxiang() {
		return fengxiang;
	}

	public final void setFengxiang(String fengxiang) {
		this.fengxiang = fengxiang;
	}

	public final String getWeatherType() {
		return weatherType;
	}

	public final void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}

	public final String getDayType() {
		return dayType;
	}

	public final void setDayType(String dayType) {
		this.dayType = dayType;
	}

	public final String getUpdateDate() {
		return updateDate;
	}

	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getNowDate() {
		return nowDate;
	}

	public final void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public final int getNowHour() {
		return nowHour;
	}

	public final void setNowHour(int nowHour) {
		this.nowHour = nowHour;
	}

	public final int getNowMinute() {
		return nowMinute;
	}

	public final void setNowMinute(int nowMinute) {
		this.nowMinute = nowMinute;
	}

	public final List<DetailedForecast> getDetailedForecasts() {
		return detailedForecasts;
	}

	public final void setDetailedForecasts(List<DetailedForecast> detailedForecasts) {
		this.detailedForecasts = detailedForecasts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it as null, so unset string
		// fields survive the round trip.
		dest.writeString(cityName);
		dest.writeString(nowTemp);
		dest.writeString(heightTemp);
		dest.writeString(lowTemp);
		dest.writeString(fengxiang);
		dest.writeString(weatherType);
		dest.writeString(dayType);
		dest.writeString(updateDate);
		dest.writeString(updateTime);
		dest.writeString(nowDate);
		// The ints follow the strings; an unset hour or minute travels as 0.
		dest.writeInt(nowHour);
		dest.writeInt(nowMinute);
		// Gson serializes DetailedForecast's fields reflectively. A null list is written as "null"
		// and read back as null, and an empty list is written as "[]" and read back as an empty
		// list.
		dest.writeString(new Gson().toJson(detailedForecasts));
	}

	public static final Parcelable.Creator<NowWeather> CREATOR = new Parcelable.Creator<NowWeather>() {
		@Override
		public NowWeather createFromParcel(Parcel source) {
			// Fields are assigned directly because the creator is nested in the class and can
			// reach its private members.
			NowWeather nowWeather = new NowWeather();
			nowWeather.cityName = source.readString();
			nowWeather.nowTemp = source.readString();
			nowWeather.heightTemp = source.readString();
			nowWeather.lowTemp = source.readString();
			nowWeather.fengxiang = source.readString();
			nowWeather.weatherType = source.readString();
			nowWeather.dayType = source.readString();
			nowWeather.updateDate = source.readString();
			nowWeather.updateTime = source.readString();
			nowWeather.nowDate = source.readString();
			nowWeather.nowHour = source.readInt();
			nowWeather.nowMinute = source.readInt();
			// The anonymous TypeToken subclass keeps the element type that List.class loses to
			// erasure. Without it Gson would fill the list with generic maps instead of
			// DetailedForecast objects.
			nowWeather.detailedForecasts = new Gson().<List<DetailedForecast>> fromJson(source.readString(),
					new TypeToken<List<DetailedForecast>>() {
					}.getType());
			return nowWeather;
		}

		@Override
		public NowWeather[] newArray(int size) {
			return new NowWeather[size];
		}
	};

}
