/*
 * Schedules the app's one-shot alarms and stores its settings, reaching both through the
 * application object MApp.app. The alarm methods build broadcast PendingIntents with fixed request
 * codes and set them with AlarmManager: the next whole minute, the next 06:00 or 18:00 day/night
 * switch, and the next weather update inside a daily start/end window. Each alarm is set with
 * set(), so it fires once and must be set again for the next occurrence. The other methods read
 * and write small SharedPreferences files with fixed names and defaults. All methods except
 * testDayType are synchronized on the class.
 */
package com.cn.zenritix.forecast.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cn.zenritix.android.forecast.MApp;

import java.util.Calendar;

public final class WeathForecastUtil {
	public static final String DAYTYPE = "com.cn.zenritix.util.daytype";// 当前时间为白天
	public static final String RIGHTTYPE = "com.cn.zenritix.util.righttype";// 当前时间为晚上
	/**
	 * Name of the preferences file that keeps one city per key, using the CITYNAMECOLUMN constants
	 * as keys.
	 */
	private static final String SAVECITYPATH = "com.cn.zenritix.util.weatherUtil.savecitypath";// sharedpreference保存路径定义（4X1,4X2,2X1）
	public static final String CITYNAMECOLUMN4X1 = "cityname4x1";// 四行一列写入三维的城市名称的KEY值
	public static final String CITYNAMECOLUMN4X2 = "cityname4x2";// 四行二列写入三维的城市名称的KEY值
	public static final String CITYNAMECOLUMN2X1 = "cityname2x1";// 二行一列写入三维的城市名称的KEY值
	/**
	 * This is 86,400,000 ms. Adding it shifts a time by 24 hours, which on a daylight-saving
	 * change day is not the same clock time.
	 */
	private static final long DAYTIME = 24 * 60 * 60 * 1000;// 天的时间间隔
	private static final int MAXUPDATETIME = 18;// 晚上6点
	/**
	 * getBroadcast returns the same PendingIntent for the same request code and an equal intent,
	 * so setting an alarm again replaces the pending one instead of adding another.
	 */
	private static final int MINUTE_REQUESTCODE = 1111001;// 每分钟广播标示码
	private static final int TIMEINGCODE = 110953606;// 白天黑夜切换标示码
	private static final int TIMEUPDATECODE = 953600;// 天气刷新的标示码
	private static final int MINUPDATETIME = 6;// 早上六点
	public static final String CITYNULL = "CITYNULL";// 当城市名称为空时候的判断值
	public static final String UPDATE = "com.cn.zenritix.TimerUpdateWather.update_action";
	public static final String MINUTE_BROADCAST = "com.cn.zenritix.service.minute";
	public static final String WIDGETFLAG21 = "widget21";
	public static final String WIDGETFLAG41 = "widget41";
	public static final String WIDGETFLAG42 = "widget42";
	public static final String DYNAMIC_CHANGE_BROADCAST = "com.cn.zenritix.forecast.view.WeatherSurfaceView_change";
	/**
	 * These share their values with ON and OFF: 0 and 1.
	 */
	public static final int DYNAMIC_BACKGROUND_STATE_ON = 0;
	public static final int DYNAMIC_BACKGROUND_STATE_OFF = 1;
	public static final int ON = 0;
	public static final int OFF = 1;
	private static final int repeatTime=1000*60;//每分钟执行一次
	
	private WeathForecastUtil() {
	}

	/**
	 * 在下一个整分钟发送分钟广播
	 */
	public synchronized static void everyMinuteRadio(){
		Intent intent =new Intent();
		intent.setAction(MINUTE_BROADCAST);
		PendingIntent sender =PendingIntent.getBroadcast(MApp.app.getApplicationContext(), MINUTE_REQUESTCODE, intent, 0);
		// Integer division floors to the current minute. At 125,000 ms temp is 2 and showTime is
		// 180,000, the next boundary; at exactly 120,000 it is still 180,000, a full minute later.
		long temp=System.currentTimeMillis()/repeatTime;
		long  showTime=(temp+1)*repeatTime;
		AlarmManager mam =(AlarmManager) MApp.app.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device; the alarm fires once, so
		// this must be called again for the next minute.
		mam.set(AlarmManager.RTC,showTime,sender);
	}
	/**
	 * -----------------存储获取不整点加载-----------------
	 */
	public synchronized static void saveState(int state) {
		// Each setting has its own preferences file, and commit writes to disk before returning.
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_state", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("state", state);
		editor.commit();
	}

	public synchronized static int readState() {
		SharedPreferences sp = MApp.app.getSharedPreferences("more_item_state",
				Context.MODE_PRIVATE);
		// The value is 0 when nothing has been saved.
		int state = sp.getInt("state", 0);
		return state;
	}

	/**
	 * -----------------存储读取起始时间段-----------------
	 */
	public synchronized static void saveStartTime(String startTime) {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_StartTime", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("startTime", startTime);
		editor.commit();
	}

	public synchronized static String readStartTime() {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_StartTime", Context.MODE_PRIVATE);
		// The default 0800 has the HHmm form that setTimeing(String, int, String) parses.
		String startTime = sp.getString("startTime", "0800");
		return startTime;
	}

	/**
	 * -----------------存储读取终止时间段-----------------
	 */
	public synchronized static void saveEndTime(String endTime) {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_EndTime", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("endTime", endTime);
		editor.commit();
	}

	public synchronized static String readEndTime() {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_EndTime", Context.MODE_PRIVATE);
		// The default is 1800, in the same form.
		String endTime = sp.getString("endTime", "1800");
		return endTime;
	}

	/**
	 * -----------------存储读取加载间隔-----------------
	 */
	public synchronized static void saveInterval(int interval) {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_Interval", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("Interval", interval);
		editor.commit();
	}

	public synchronized static int readInterval() {
		SharedPreferences sp = MApp.app.getSharedPreferences(
				"more_item_Interval", Context.MODE_PRIVATE);
		// The default is 3; setTimeing(String, int, String) reads its interval as hours.
		int interval = sp.getInt("Interval", 3);
		return interval;
	}

	/**
	 * ----------------------存储读取桌面插件----------------------
	 * 
	 * @param flag
	 */
	public synchronized static void saveMyWidget(String flag, boolean flagValue) {
		SharedPreferences sp = MApp.app.getSharedPreferences("Mywidget",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(flag, flagValue);
		editor.commit();
	}

	public synchronized static boolean readMyWidget(String flag) {
		SharedPreferences sp = MApp.app.getSharedPreferences("Mywidget",
				Context.MODE_PRIVATE);
		// A flag that was never saved reads as false.
		boolean flagValue = sp.getBoolean(flag, false);
		return flagValue;
	}

	/**
	 * 当前时间是否是白天
	 */
	public static boolean testDayType() {
		// Day runs from today's 06:00 up to, but not including, 18:00 in the default time zone:
		// 17:59 is day, while 18:00 and 05:59 are night.
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		long nowTime = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, MINUPDATETIME);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long set6Time = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, MAXUPDATETIME);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long set18Time = calendar.getTimeInMillis();
		if (nowTime < set6Time) {
			flag = false;
		} else if (nowTime >= set6Time && nowTime < set18Time) {
			flag = true;
		} else if (nowTime >= set18Time) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 设置白天还是夜晚的信息
	 */
	public synchronized static void setDayType() {
		// The current phase is broadcast at once and then the alarm for the next switch is set, so
		// listeners get both the present state and the next change.
		boolean flag = testDayType();
		if (flag) {// 白天
			Intent intent = new Intent();
			intent.setAction(DAYTYPE);
			MApp.app.getApplicationContext().sendBroadcast(intent);
		} else {// 夜晚
			Intent intent = new Intent();
			intent.setAction(RIGHTTYPE);
			MApp.app.getApplicationContext().sendBroadcast(intent);
		}
		timingDayType();
	}

	/**
	 * 通过定时器去触发白天黑夜的切换
	 */
	public synchronized static void timingDayType() {
		Calendar calendar = Calendar.getInstance();
		long nowTime = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, MINUPDATETIME);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long set6Time = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, MAXUPDATETIME);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long set18Time = calendar.getTimeInMillis();
		// Before 06:00 the next switch is today's 06:00, to day; from 06:00 until before 18:00 it
		// is today's 18:00, to night; from 18:00 on it is tomorrow's 06:00, to day.
		if (nowTime < set6Time) {
			Intent timing_intent = new Intent();
			timing_intent.setAction(DAYTYPE);
			PendingIntent msender = PendingIntent.getBroadcast(
					MApp.app.getApplicationContext(), TIMEINGCODE,
					timing_intent, 0);
			AlarmManager mam = (AlarmManager) MApp.app
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			mam.set(AlarmManager.RTC, set6Time, msender);
		} else if (nowTime >= set6Time && nowTime < set18Time) {
			Intent timing_intent = new Intent();
			timing_intent.setAction(RIGHTTYPE);
			PendingIntent msender = PendingIntent.getBroadcast(
					MApp.app.getApplicationContext(), TIMEINGCODE,
					timing_intent, 0);
			AlarmManager mam = (AlarmManager) MApp.app
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			mam.set(AlarmManager.RTC, set18Time, msender);
		} else if (nowTime >= set18Time) {
			Intent timing_intent = new Intent();
			timing_intent.setAction(DAYTYPE);
			PendingIntent msender = PendingIntent.getBroadcast(
					MApp.app.getApplicationContext(), TIMEINGCODE,
					timing_intent, 0);
			AlarmManager mam = (AlarmManager) MApp.app
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			// The calendar still holds 18:00, so it is reset to today's 06:00 before one day is
			// added.
			calendar.set(Calendar.HOUR_OF_DAY, MINUPDATETIME);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			long nextSet6Time = calendar.getTimeInMillis() + DAYTIME;
			mam.set(AlarmManager.RTC, nextSet6Time, msender);
		}
	}

	/**
	 * 计算下次更新时间设定下次更新时间 ,在这之前请先清除另一个定时器
	 * 
	 * @param shour
	 *            开始小时
	 * @param sminute
	 *            开始分钟
	 * @param ehour
	 *            结束小时
	 * @param eminute
	 *            结束分钟
	 * @param interval
	 *            间隔时间 单位毫秒 例如1个小时=1*60*60*1000
	 */
	public synchronized static void setTimeing(int shour, int sminute, int ehour,
			int eminute, long interval) {
		// Picks the next point of the grid start, start+interval, and so on, that lies before
		// today's end; otherwise it picks tomorrow's start. When now is at or before the start,
		// it picks today's start.
		Calendar calendar = Calendar.getInstance();
		// 当前时间的毫秒数
		long nowTime = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, shour);
		calendar.set(Calendar.MINUTE, sminute);
		calendar.set(Calendar.SECOND, 0);
		// 开始定时器的时间
		long startTime = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, ehour);
		calendar.set(Calendar.MINUTE, eminute);
		calendar.set(Calendar.SECOND, 0);
		// 结束定时器时间
		long endTime = calendar.getTimeInMillis();
		// 时间间隔
		if (interval <= 0)
			throw new RuntimeException("时间间隔不能为0");
		// Example for an 08:00 to 18:00 window with a 3-hour interval: at 19:00 the alarm goes to
		// tomorrow's 08:00, and at 07:00 it goes to today's 08:00.
		if (nowTime >= endTime) {
			// 开始定时器是明天的开始时间
			startTime = startTime + DAYTIME;
			// 结束定时器是明天的结束时间
			endTime = endTime + DAYTIME;
			// 设置开始定时器的时间
			setTimeing(startTime);
		} else if (nowTime > startTime) {
			// Rounds the elapsed time up to the next whole interval. At 10:30, 2.5 h floors to 0
			// intervals, and plus one gives 3 h, so 11:00; at exactly 11:00 it gives 14:00, never
			// the present moment.
			long temp = nowTime - startTime;
			temp = (temp / interval + 1) * interval;
			// 设置下一个定时器时间
			if ((startTime + temp) < endTime) {
				setTimeing(startTime + temp);
			} else {
				// 开始定时器是明天的开始时间
				startTime = startTime + DAYTIME;
				// 结束定时器是明天的结束时间
				endTime = endTime + DAYTIME;
				// 设置开始定时器的时间
				setTimeing(startTime);
			}
		} else {
			setTimeing(startTime);
		}
	}

	/**
	 * 设置更新操作的初始时间
	 * 
	 * @param startTime
	 */
	public synchronized static void setTimeing(long startTime) {
		// 设置首次更新天气的定时器
		AlarmManager mam = (AlarmManager) MApp.app
				.getApplicationContext().getSystemService(
						Context.ALARM_SERVICE);
		// removeTiming builds an equal intent with the same request code, so it cancels this
		// alarm, and each new call replaces the earlier pending update.
		Intent startTimeing = new Intent(UPDATE);
		PendingIntent msender = PendingIntent.getBroadcast(
				MApp.app.getApplicationContext(), TIMEUPDATECODE,
				startTimeing, 0);
		mam.set(AlarmManager.RTC, startTime, msender);

	}

	/**
	 * 设置更新操作的初始时间(设置二次更新)
	 * 
	 * @param startTime
	 * @param interval
	 * @param endTime
	 */
	public synchronized  static void setTimeing(String startTime, int interval, String endTime) {
		// Hours are multiplied in int arithmetic before widening to long, so intervals above 596
		// hours overflow; an interval of 0 makes the inner setTimeing throw.
		long in = interval * 60 * 60 * 1000;
		String ehouStr = Tools.formatDateTime(endTime, "HHmm", "HH");
		String eminStr = Tools.formatDateTime(endTime, "HHmm", "mm");
		String shouStr = Tools.formatDateTime(startTime, "HHmm", "HH");
		String sminStr = Tools.formatDateTime(startTime, "HHmm", "mm");
		// parseInt accepts leading zeros, so 08 gives 8.
		int ehou = Integer.parseInt(ehouStr);
		int emin = Integer.parseInt(eminStr);
		int shou = Integer.parseInt(shouStr);
		int smin = Integer.parseInt(sminStr);
		setTimeing(shou, smin, ehou, emin, in);
	}

	/**
	 * 读取动态背景状态
	 */
	public synchronized static int readDynamicbackgroundState() {
		SharedPreferences sp = MApp.app.getSharedPreferences("DynamicbackgroundState",
				Context.MODE_PRIVATE);
		// The result is ON (0) when nothing has been saved.
		int state = sp.getInt("state", ON);
		return state;
	}

	/**
	 * 存储动态背景状态
	 */
	public synchronized static void saveDynamicbackgroundState(int state) {
		SharedPreferences sp = MApp.app.getSharedPreferences("DynamicbackgroundState",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("state", state);
		editor.commit();
	}

	/**
	 * 存储当前的城市
	 */
	public synchronized static void saveCityName(String cityName, String column) {
		SharedPreferences sp = MApp.app.getSharedPreferences(SAVECITYPATH,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Each column key keeps its own city in the same file.
		edit.putString(column, cityName);
		edit.commit();
	}

	/**
	 * 读取当前的城市
	 */
	public synchronized static String readCityName(String column) {
		SharedPreferences sp = MApp.app.getSharedPreferences(SAVECITYPATH,
				Context.MODE_PRIVATE);
		// A missing key yields the CITYNULL sentinel, not null.
		String cityName = sp.getString(column, CITYNULL);
		return cityName;
	}

	/**
	 * 删除时间触发器
	 */
	public synchronized static void removeTiming() {
		// This must match the intent and request code built in setTimeing(long), or cancel finds
		// no alarm to remove.
		Intent timing_intent = new Intent(UPDATE);
		PendingIntent msender = PendingIntent.getBroadcast(
				MApp.app.getApplicationContext(), TIMEUPDATECODE,
				timing_intent, 0);
		AlarmManager mam = (AlarmManager) MApp.app
				.getApplicationContext().getSystemService(
						Context.ALARM_SERVICE);
		mam.cancel(msender);
	}

	/**
	 * 存储当前的城市
	 */
	public synchronized static void saveCityName(String cityName) {
		// The city is stored under the key "city", in a file separate from the per-column cities.
		SharedPreferences sp = MApp.app.getSharedPreferences("city_sp",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("city", cityName);
		editor.commit();
	}

	/**
	 * 读取当前的城市
	 */
	public synchronized static String readCityName() {
		SharedPreferences sp = MApp.app.getSharedPreferences("city_sp",
				Context.MODE_PRIVATE);
		// The result is null, not CITYNULL, when nothing is stored.
		String cityName = sp.getString("city", null);
		return cityName;
	}

	/**
	 * 删除城市历史
	 */
	public synchronized static void removeCityName() {
		SharedPreferences sp = MApp.app.getSharedPreferences("city_sp",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// clear removes every key in this file, although this class writes only "city" there.
		editor.clear();
		editor.commit();
	}

	public synchronized static void saveWidgetSkin(String skinName) {
		SharedPreferences sp = MApp.app.getSharedPreferences("widgetskin",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("skin", skinName);
		editor.commit();
	}

	public synchronized static String readWidgetSkin() {
		SharedPreferences sp = MApp.app.getSharedPreferences("widgetskin",
				Context.MODE_PRIVATE);
		// The result is DEFAULT_SKIN when nothing is saved.
		String skinName = sp.getString("skin", "DEFAULT_SKIN");
		return skinName;
	}
}
