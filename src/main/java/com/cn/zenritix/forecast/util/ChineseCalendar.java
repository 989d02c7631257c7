package com.cn.zenritix.forecast.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历: the lunar date of one Gregorian day. The lunar arithmetic is done by the platform's
 * android.icu.util.ChineseCalendar; every set() recomputes the fields read by getChinese().
 */
public class ChineseCalendar {

	private static final int CHINESE_MONTH = 802;// 农历月 (正 ... 腊, 闰 in front of a leap month)
	private static final int CHINESE_DATE = 803;// 农历日 (初一 ... 三十)
	private static final int CHINESE_HEAVENLY_STEM = 806;// 天干
	private static final int CHINESE_EARTHLY_BRANCH = 807;// 地支
	private static final int CHINESE_ZODIAC = 808;// 生肖

	private static final String[] STEM = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCH = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ZODIAC = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_ONE = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	// Both calendars count days in GMT, so a day maps to the same day whatever the device zone.
	private android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(android.icu.util.TimeZone.GMT_ZONE);
	private Calendar gregorian = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

	private String month;
	private String day;
	private int cycleYear;// 1..60, 1 = 甲子

	public ChineseCalendar() {
	}

	/**
	 * @param month0 0-based Gregorian month
	 */
	public void set(int year, int month0, int date) {
		gregorian.clear();
		gregorian.set(year, month0, date, 12, 0, 0);
		lunar.setTimeInMillis(gregorian.getTimeInMillis());
		cycleYear = lunar.get(android.icu.util.ChineseCalendar.YEAR);
		int m = lunar.get(android.icu.util.ChineseCalendar.MONTH);
		month = (lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTH[m];
		int d = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
		if (d == 10) {
			day = "初十";
		} else if (d == 20) {
			day = "二十";
		} else if (d == 30) {
			day = "三十";
		} else {
			day = DAY_TEN[d / 10] + DAY_ONE[d % 10];
		}
	}

	public String getChinese(int field) {
		switch (field) {
		case CHINESE_MONTH:
			return month;
		case CHINESE_DATE:
			return day;
		case CHINESE_HEAVENLY_STEM:
			return STEM[(cycleYear - 1) % 10];
		case CHINESE_EARTHLY_BRANCH:
			return BRANCH[(cycleYear - 1) % 12];
		case CHINESE_ZODIAC:
			return ZODIAC[(cycleYear - 1) % 12];
		default:
			return null;
		}
	}

	/**
	 * e.g. 甲午马年正月初一
	 */
	public String getChineseDateString() {
		return getChinese(CHINESE_HEAVENLY_STEM) + getChinese(CHINESE_EARTHLY_BRANCH) + getChinese(CHINESE_ZODIAC) + "年"
				+ month + "月" + day;
	}
}
