/*
 * Keeps three home-screen widget sizes (4x2, 4x1 and 2x1) supplied with weather for the user's
 * saved cities. Start intents are routed by actionIntent to one of three operations per widget:
 * step to the next city, ask WeatherManager to fetch fresh data, or redraw from stored data. Every
 * operation first reloads the shared forecastInformations list from WeatherManager's data share,
 * then picks a city using that widget's index, which is kept within the list size. Fetch requests
 * carry a request ID. The registered receiver picks up WeatherManager's result broadcasts and uses
 * that ID to decide which enabled widgets to redraw, and each redraw broadcasts a NowWeather built
 * by initNowWeather.
 */
package com.cn.zenritix.forecast.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cn.zenritix.android.forecast.EnterActivity;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.DateTimeBean;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class WeatherService extends Service {
	
	public static final String UPDATEWATER_ACTION = "com.cn.zenritix.service.updattewater";
	public static final String UPDAEALLBROADCAST = "com.cn.zenritix.service.updateAllBroadcast";
	public static final String ACTIVATION_BROADCAST = "com.cn.zenritix.service.activation";
	public static final int AUTO = 0;
	public static final int MANUAL = 1;
	/**
	 * The CHANGECITY, UPDATE and REFRESH actions below, plus UPDATEALL, are the action strings
	 * that actionIntent matches on incoming start intents.
	 */
	public static final String CHANGECITY4X2 = "com.cn.zenritix.service.changecity4x2";
	public static final String UPDATE4X2 = "com.cn.zenritix.service.update4x2";
	public static final String REFRESH4X2 = "com.cn.zenritix.service.refresh4x2";
	public static final String UPDATEALL = "com.cn.zenritix.service.updateAll";
	public static final String REFRESHALL = "com.cn.zenritix.service.refreshall";
	public static final String CHANGECITY4X1 = "com.cn.zenritix.service.changecity4x1";
	public static final String REFRESH4X1 = "com.cn.zenritix.service.refresh4x1";
	public static final String UPDATE4X1 = "com.cn.zenritix.service.update4x1";
	public static final String CHANGECITY2X1 = "com.cn.zenritix.service.changecity2x1";
	public static final String UPDATE2X1 = "com.cn.zenritix.service.update2x1";
	public static final String REFRESH2X1 = "com.cn.zenritix.service.refresh2x1";
	/**
	 * Each index points into forecastInformations for the city its widget shows. onCreate restores
	 * it from the saved city name, and it is taken modulo the list size before every use, because
	 * the list can shrink between calls.
	 */
	private int cityIndex4x2 = 0;
	private int cityIndex4x1 = 0;
	private int cityIndex2x1 = 0;
	/**
	 * Tag for requests sent by updateWeatherAll. The receiver treats it as addressed to every
	 * enabled widget, while 4200000, 4100000 and 2100000 each address a single widget.
	 */
	private final int REQUESTID = 20000101;
	
	/**
	 * Refilled in place with clear and addAll on each reload, so the same Vector instance is kept.
	 * When initData returns null, the previous contents stay and are used again.
	 */
	private List<ForecastInformation> forecastInformations = new Vector<ForecastInformation>();
	/**
	 * Returning null means the service cannot be bound; it is driven only by start intents.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	
	
	/**
	 * Registers for the success, connection-timeout and data-format-error results that
	 * WeatherManager broadcasts. onCreate calls this, and onDestroy must unregister the same
	 * receiver.
	 */
	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WeatherManager.UPDATE_SUCCESS);
		intentFilter.addAction(WeatherManager.UPDATE_CONNECTION_TIMEOUT);
		intentFilter.addAction(WeatherManager.UPDATE_DATAFORMAT_ERROR);
		registerReceiver(updateWeatherReceiver, intentFilter);
	}
	
	/**
	 * The action is only checked for null, so all three outcomes are handled the same way. A
	 * timeout or format error still redraws the matching widgets from whatever data the data share
	 * holds.
	 */
	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				if (null != action) {
					Bundle bundle = intent.getExtras();
					if (null != bundle) {
						int requestID = bundle.getInt("requestID", 0);
						// Each redraw below runs only when readMyWidget reports that widget's flag
						// as set, so a widget that is not in use is never redrawn from here.
						boolean isUsed42 = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG42);
						boolean isUsed41 = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG41);
						boolean isUsed21 = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG21);

						// Replies to updateWeatherAll carry REQUESTID and refresh every enabled
						// widget; a widget's own request refreshes that widget. A missing
						// requestID reads as 0 and matches nothing.
						if (isUsed42&&(requestID == 4200000||requestID == REQUESTID)) {
							refreshWeather4x2();
						}
						if (isUsed41&&(requestID == 4100000||requestID == REQUESTID)) {
							refreshWeather4x1();
						}
						if (isUsed21&&(requestID == 2100000||requestID == REQUESTID)) {
							refreshWeather2x1();
						}
					}
				}
			}
		}
	};	
	
	
	/**
	 * The receiver is registered before anything else, so replies to requests made during this
	 * service's life are not missed.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		addBroadcastReceiver();
		WeathForecastUtil.everyMinuteRadio();
		WeathForecastUtil.setDayType();
		// A state of 0 schedules timed work from the saved start time, interval and end time; any
		// other state removes that schedule.
		int type = WeathForecastUtil.readState();
		if(type == 0){
			String start_time = WeathForecastUtil.readStartTime();
			String end_time = WeathForecastUtil.readEndTime();
			int in = WeathForecastUtil.readInterval();
			WeathForecastUtil.setTimeing(start_time, in, end_time);
		}else{
			WeathForecastUtil.removeTiming();
		}
		
		// If the data share yields nothing, forecastInformations stays empty, the block below is
		// skipped and all three indices remain 0.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			String cityName4x2 = WeathForecastUtil.readCityName(WeathForecastUtil.CITYNAMECOLUMN4X2);
			String cityName4x1 = WeathForecastUtil.readCityName(WeathForecastUtil.CITYNAMECOLUMN4X1);
			String cityName2x1 = WeathForecastUtil.readCityName(WeathForecastUtil.CITYNAMECOLUMN2X1);
			// Restores the 4x2 index by finding the first city whose name equals the saved name.
			// If no city matches, the index keeps its current value, which is 0 on a fresh
			// service.
			if(!cityName4x2.equals(WeathForecastUtil.CITYNULL)){
				for (int i = 0; i < forecastInformations.size(); i++) {
					ForecastInformation information = forecastInformations.get(i);
					Weather weather = information.getWeather();
					if(cityName4x2.equals(String.valueOf(weather.getCityName()))){
						cityIndex4x2 = i;
						break;
					}
				}
				
			}
			// Same restore for the 4x1 widget, except that the saved name is tested with endsWith
			// against CITYNULL.
			if(!cityName4x1.endsWith(WeathForecastUtil.CITYNULL)){
				for (int i = 0; i < forecastInformations.size(); i++) {
					ForecastInformation information = forecastInformations.get(i);
					Weather weather = information.getWeather();
					if(cityName4x1.equals(String.valueOf(weather.getCityName()))){
						cityIndex4x1 = i;
						break;
					}
				}
				
			}
			// Same restore for the 2x1 widget, using an equals test as for 4x2.
			if(!cityName2x1.equals(WeathForecastUtil.CITYNULL)){
				for (int i = 0; i < forecastInformations.size(); i++) {
					ForecastInformation information = forecastInformations.get(i);
					Weather weather = information.getWeather();
					if(cityName2x1.equals(String.valueOf(weather.getCityName()))){
						cityIndex2x1 = i;
						break;
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Handles the intent first, then calls super, which in turn invokes onStart. START_NOT_STICKY
	 * and START_STICKY_COMPATIBILITY become START_REDELIVER_INTENT, so after the process is killed
	 * the system restarts the service with the last intent. START_STICKY passes through unchanged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		actionIntent(intent);
		int ret = super.onStartCommand(intent, flags, startId);
		if(START_NOT_STICKY == ret){
			ret = START_REDELIVER_INTENT;
		}else if(START_STICKY_COMPATIBILITY == ret){
			ret=START_REDELIVER_INTENT;
		}
        return ret;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// From ECLAIR on, onStartCommand has already run actionIntent and reaches this method
		// through super.onStartCommand. The guard stops a second run; on older platforms only
		// onStart is called, so it must do the work itself.
		if (Tools.getAndroidSDKVersion() < Build.VERSION_CODES.ECLAIR) {
			actionIntent(intent);
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate. Skipping it would leave the receiver
		// registered against a dead service.
		unregisterReceiver(updateWeatherReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * A null intent or null action does nothing. The action strings are distinct, so at most one
	 * branch fires per intent.
	 */
	private void actionIntent(Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			if (null != action) {
				if (action.equals(UPDATEALL)) {
					updateWeatherAll();
				}
				
				if (action.equals(UPDATE4X2)) {
					updateWeather4x2(intent);
				}
				if (action.equals(UPDATE4X1)) {
					updateWeather4x1(intent);
				}
				if (action.equals(UPDATE2X1)) {
					updateWeather2x1(intent);
				}
				
				if (action.equals(CHANGECITY4X2)) {
					nextCity4x2();
				}if (action.equals(CHANGECITY4X1)) {
					nextCity4x1();
				}if (action.equals(CHANGECITY2X1)) {
					nextCity2x1();
				}
				
				if (action.equals(REFRESH4X2)) {
					refreshWeather4x2();
				}if (action.equals(REFRESH4X1)) {
					refreshWeather4x1();
				}if (action.equals(REFRESH2X1)) {
					refreshWeather2x1();
				}
			}
		}

	}
	/**
	 * 4x1 zone
	 */
	private void nextCity4x1() {
		// Reloads the city list and advances the 4x1 index by one, wrapping around. It broadcasts
		// the new city's NowWeather on the widget's change action and saves the city name so that
		// onCreate can restore it. With no saved cities it opens EnterActivity instead.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			// Incrementing and then taking the modulo keeps the index valid even if cities were
			// removed. With 3 cities, index 2 wraps to 0; with index 5 and 2 cities, 6 % 2 gives
			// 0.
			cityIndex4x1++;
			cityIndex4x1 %= forecastInformations.size();

			ForecastInformation information = forecastInformations.get(cityIndex4x1);
			Weather weather = information.getWeather();
			NowWeather nowWeather = initNowWeather(information);
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			intent.setAction("com.cn.zenritix.android.waterappwidget41_2_change");
			MApp.app.sendBroadcast(intent);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN4X1);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, EnterActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context, which
			// has no task of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		

	}
	
	
	
	/**
	 * 4x2 zone
	 */
	private void nextCity4x2() {
		// Same cycle as nextCity4x1, applied to the 4x2 index, change action and saved-name
		// column.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex4x2++;
			cityIndex4x2 %= forecastInformations.size();

			ForecastInformation information = forecastInformations.get(cityIndex4x2);
			Weather weather = information.getWeather();
			NowWeather nowWeather = initNowWeather(information);
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			intent.setAction("com.cn.zenritix.android.waterappwidget42_2_change");
			MApp.app.sendBroadcast(intent);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN4X2);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, EnterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}
	/**
	 * 2x1 zone
	 */
	private void nextCity2x1() {
		// Same cycle as nextCity4x1, applied to the 2x1 index, change action and saved-name
		// column.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex2x1++;
			cityIndex2x1 %= forecastInformations.size();

			ForecastInformation information = forecastInformations.get(cityIndex2x1);
			Weather weather = information.getWeather();
			NowWeather nowWeather = initNowWeather(information);
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			intent.setAction("com.cn.zenritix.android.waterappwidget21_2_change");
			MApp.app.sendBroadcast(intent);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN2X1);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, EnterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	
	/**
	 * 更新全部
	 */
	private void updateWeatherAll() {
		// Sends one fetch per saved city whose weather is non-null, each tagged REQUESTID. With no
		// cities nothing is sent, and unlike the single-widget updates no error broadcast is made.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			final int N = forecastInformations.size();
			// Every reply tagged REQUESTID makes the receiver redraw all enabled widgets, so with
			// N cities each enabled widget can be redrawn up to N times.
			for (int i = 0; i < N; i++) {
				ForecastInformation information = forecastInformations.get(i);
				Weather weather = information.getWeather();
				if (null != weather) {
					WeatherManager.Request request = new WeatherManager.Request();
					request.setCityID(weather.getCityID());
					request.setRequestID(REQUESTID);
					WeatherManager.getInstance().updateWeatherByCityID(request);
				}
			}
		}
	}

	
	
	
	
	/**
	 * 4x1 zone
	 */
	private void updateWeather4x1(Intent mIntent) {
		// Unlike nextCity4x1, this only clamps the index and does not advance it. It fetches the
		// city the 4x1 widget already shows, tagged 4100000 so that the reply redraws only that
		// widget. It re-saves the city name, because clamping may have picked a different city.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex4x1 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex4x1);
			Weather weather = information.getWeather();
			String cityID = weather.getCityID();
			WeatherManager.Request request = new WeatherManager.Request();
			request.setCityID(cityID);
			request.setRequestID(4100000);
			WeatherManager.getInstance().updateWeatherByCityID(request);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN4X1);
		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget41_2_error");
			MApp.app.sendBroadcast(intent);
		}

	}
	
	
	/**
	 * 4x2
	 */
	private void updateWeather4x2(Intent mIntent) {
		// Same as updateWeather4x1, for the 4x2 index with tag 4200000 and the 4x2 error action.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex4x2 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex4x2);
			Weather weather = information.getWeather();
			String cityID = weather.getCityID();
			WeatherManager.Request request = new WeatherManager.Request();
			request.setCityID(cityID);
			request.setRequestID(4200000);
			WeatherManager.getInstance().updateWeatherByCityID(request);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN4X2);
		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget42_2_error");
			MApp.app.sendBroadcast(intent);
		}
	}
	/**
	 * 2x1
	 */
	private void updateWeather2x1(Intent mIntent) {
		// Same as updateWeather4x1, for the 2x1 index with tag 2100000 and the 2x1 error action.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex2x1 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex2x1);
			Weather weather = information.getWeather();
			String cityID = weather.getCityID();
			WeatherManager.Request request = new WeatherManager.Request();
			request.setCityID(cityID);
			request.setRequestID(2100000);
			
			WeatherManager.getInstance().updateWeatherByCityID(request);
			WeathForecastUtil.saveCityName(weather.getCityName(), WeathForecastUtil.CITYNAMECOLUMN2X1);
		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget21_2_error");
			MApp.app.sendBroadcast(intent);
		}
	}
	
	
	
	
	/**
	 * 仅刷新
	 */
	private void refreshWeather4x2() {
		// Redraws the 4x2 widget from stored data without fetching. It broadcasts the NowWeather
		// together with a DateTimeBean built from the same clock reading, or broadcasts the error
		// action when no city is saved.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex4x2 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex4x2);
			NowWeather nowWeather = initNowWeather(information);
			int hour = nowWeather.getNowHour();
			int minute = nowWeather.getNowMinute();

			String date = nowWeather.getNowDate();
			// The date is the padded year, month and day string built in initNowWeather, so fixed
			// offsets 0–4, 4–6 and 6 onward recover the three parts; for example, month 3 was
			// padded to "03".
			int nowYear = Integer.parseInt(date.substring(0, 4));
			int nowMonth = Integer.parseInt(date.substring(4, 6));
			int nowDay = Integer.parseInt(date.substring(6));
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			DateTimeBean dateTimeBean = new DateTimeBean(hour, minute, nowYear, nowMonth, nowDay, true);
			intent.putExtra("time", dateTimeBean);
			intent.setAction("com.cn.zenritix.android.waterappwidget42_2_refresh");
			MApp.app.sendBroadcast(intent);

		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget42_2_error");
			MApp.app.sendBroadcast(intent);
		}
	}
	
	/**
	 * 刷新
	 */
	private void refreshWeather4x1() {
		// Same redraw as refreshWeather4x2, for the 4x1 index and its refresh and error actions.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex4x1 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex4x1);
			NowWeather nowWeather = initNowWeather(information);
			int hour = nowWeather.getNowHour();
			int minute = nowWeather.getNowMinute();

			String date = nowWeather.getNowDate();
			int nowYear = Integer.parseInt(date.substring(0, 4));
			int nowMonth = Integer.parseInt(date.substring(4, 6));
			int nowDay = Integer.parseInt(date.substring(6));
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			DateTimeBean dateTimeBean = new DateTimeBean(hour, minute, nowYear, nowMonth, nowDay, true);
			intent.putExtra("time", dateTimeBean);
			intent.setAction("com.cn.zenritix.android.waterappwidget41_2_refresh");
			MApp.app.sendBroadcast(intent);

		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget41_2_error");
			MApp.app.sendBroadcast(intent);
		}
	}
	
	
	
	/**
	 * 仅刷新
	 */
	private void refreshWeather2x1() {
		// Same redraw as refreshWeather4x2, for the 2x1 index and its refresh and error actions.
		List<ForecastInformation> f = initData(this);
		if (null != f) {
			forecastInformations.clear();
			forecastInformations.addAll(f);
		}
		if (forecastInformations != null && forecastInformations.size() > 0) {
			cityIndex2x1 %= forecastInformations.size();
			ForecastInformation information = forecastInformations.get(cityIndex2x1);
			NowWeather nowWeather = initNowWeather(information);
			int hour = nowWeather.getNowHour();
			int minute = nowWeather.getNowMinute();

			String date = nowWeather.getNowDate();
			int nowYear = Integer.parseInt(date.substring(0, 4));
			int nowMonth = Integer.parseInt(date.substring(4, 6));
			int nowDay = Integer.parseInt(date.substring(6));
			Intent intent = new Intent();
			intent.putExtra("weather", nowWeather);
			DateTimeBean dateTimeBean = new DateTimeBean(hour, minute, nowYear, nowMonth, nowDay, true);
			intent.putExtra("time", dateTimeBean);
			intent.setAction("com.cn.zenritix.android.waterappwidget21_2_refresh");
			MApp.app.sendBroadcast(intent);

		}else{
			Intent intent = new Intent();
			intent.setAction("com.cn.zenritix.android.waterappwidget21_2_error");
			MApp.app.sendBroadcast(intent);
		}
	}
	
	
	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @return 已保存城市的天气信息列表
	 */
	private List<ForecastInformation> initData(Context context) {
		// Returns whatever the data share's list conversion gives. Every caller treats null as
		// "keep the previous list" and an empty list as "no saved cities".
		List<ForecastInformation> f = WeatherManager.getInstance().getDataShare().toArrayList();

		return f;
	}
	
	/**
	 * Copies the city's current readings into a new NowWeather. The high and low temperatures come
	 * from the first forecast entry, or are set to empty strings when the forecast list is null or
	 * empty. It then stamps the current local time and date and chooses the day type from the
	 * hour.
	 */
	private NowWeather initNowWeather(final ForecastInformation information) {
		final Weather weather = information.getWeather();
		List<DetailedForecast> detailedForecasts = information.getForecastList();
		DetailedForecast detailedForecast = null;
		if (detailedForecasts != null && detailedForecasts.size() > 0) {
			detailedForecast = detailedForecasts.get(0);
		}
		final NowWeather nowWeather = new NowWeather();
		nowWeather.setCityName(weather.getCityName());
		nowWeather.setFengxiang(weather.getWind());
		nowWeather.setNowTemp(weather.getTemp());
		nowWeather.setUpdateDate(weather.getGregorianCalendar());
		nowWeather.setUpdateTime(weather.getUpdateTime());
		nowWeather.setDetailedForecasts(detailedForecasts);
		if (detailedForecast != null) {
			nowWeather.setHeightTemp(detailedForecast.getHeightTemp());
			nowWeather.setLowTemp(detailedForecast.getLowTemp());
		} else {
			nowWeather.setHeightTemp("");
			nowWeather.setLowTemp("");
		}
		// A single Calendar reading supplies hour, minute and date, so the time and date stamps
		// agree; the same object is then reused for the window bounds below.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int nowYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get calendar months 1–12.
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Padding to widths 4, 2 and 2 always yields an eight-character string, which the refresh
		// methods split by fixed offsets.
		String yearStr = Tools.pad(nowYear, 4);
		String monthStr = Tools.pad(nowMonth, 2);
		String dayStr = Tools.pad(nowDay, 2);

		String date = yearStr + monthStr + dayStr;
		
		
		
		// The current instant is captured before the fields are moved to 06:00 and 18:00 of the
		// same day. Seconds are zeroed but milliseconds are not, so both bounds carry the current
		// millisecond and the test works at whole-second precision.
		long currMillis = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 6);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long startMillis = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long endMillis = calendar.getTimeInMillis();
		
		// The day window runs from 06:00 inclusive to 18:00 exclusive: 12:30 falls in it, while
		// 05:59 and 18:00 both take the night branch. In both branches the weather type is copied
		// unchanged; only the day-type string differs.
		if (currMillis >= startMillis && currMillis < endMillis) { // day
			if (currMillis >= startMillis || currMillis < endMillis) {
				nowWeather.setDayType("day");
				nowWeather.setWeatherType(weather.getType());
			}
		} else { // night
			nowWeather.setDayType("right");
			nowWeather.setWeatherType(weather.getType());
			Log.v("TYPE", weather.getType());
		}

		// The hour and minute are stored as read before the calendar was moved, not the 06:00 or
		// 18:00 values set above.
		nowWeather.setNowHour(hour);
		nowWeather.setNowMinute(minute);
		nowWeather.setNowDate(date);
		return nowWeather;
	}
	
}
