/*
 * Carries one moment between components as a Parcelable. Fields are set only by the constructor,
 * and writeToParcel and createFromParcel must use the same order: hour, minute, year, month, day,
 * refresh.
 */
package com.cn.zenritix.forecast.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The time and date WeatherService hands to the widgets as the extra "time". Month is 1..12.
 */
public class DateTimeBean implements Parcelable {

	private int hour;
	private int minute;
	private int year;
	private int month;
	private int day;
	// Always true from WeatherService; no widget reads it.
	private boolean refresh;

	public DateTimeBean(int hour, int minute, int year, int month, int day, boolean refresh) {
		this.hour = hour;
		this.minute = minute;
		this.year = year;
		this.month = month;
		this.day = day;
		this.refresh = refresh;
	}

	public final int getHour() {
		return hour;
	}

	public final int getMinute() {
		return minute;
	}

	public final int getYear() {
		return year;
	}

	public final int getMonth() {
		return month;
	}

	public final int getDay() {
		return day;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		// The boolean goes out as an int; on reading, only 1 becomes true.
		dest.writeInt(refresh ? 1 : 0);
	}

	public static final Parcelable.Creator<DateTimeBean> CREATOR = new Parcelable.Creator<DateTimeBean>() {
		@Override
		public DateTimeBean createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these reads follow the write order.
			// Reordering the constructor's parameters would silently swap fields.
			return new DateTimeBean(source.readInt(), source.readInt(), source.readInt(), source.readInt(),
					source.readInt(), source.readInt() == 1);
		}

		@Override
		public DateTimeBean[] newArray(int size) {
			return new DateTimeBean[size];
		}
	};

}
