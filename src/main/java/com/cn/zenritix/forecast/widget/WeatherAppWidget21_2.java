/*
 * Drives a 2x1 home-screen weather widget, redrawing every placed instance from broadcasts that
 * carry a NowWeather under the "weather" extra. A system update only sends the refresh2x1
 * broadcast and draws nothing itself. UPDATE21, CHANGECITY21 and REFRESH21 paint the city name, up
 * to three temperature glyph images and a weather icon, while ERROR21 paints a placeholder. Each
 * redraw builds fresh RemoteViews, so the icon's change-city tap is bound again every time.
 * Enabling and disabling record the widget's presence through WeathForecastUtil.saveMyWidget under
 * "widget21".
 */
package com.cn.zenritix.forecast.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

public class WeatherAppWidget21_2 extends AppWidgetProvider {

	public static final String UPDATE21 = "com.cn.zenritix.android.waterappwidget21_2_update";
	public static final String ERROR21 = "com.cn.zenritix.android.waterappwidget21_2_error";
	public static final String REFRESH21 = "com.cn.zenritix.android.waterappwidget21_2_refresh";
	public static final String UPDATETIME21 = "com.cn.zenritix.android.waterappwidget21_2_updatetime";
	public static final String CHANGECITY21 = "com.cn.zenritix.android.waterappwidget21_2_change";
	public static final int REQUESTID = 2100000;
	/**
	 * Base for per-widget request codes. Adding the widget id keeps each instance's PendingIntent
	 * distinct, so FLAG_UPDATE_CURRENT does not overwrite another instance's EXTRA_APPWIDGET_ID.
	 */
	private final int changeCityID = 210000000;

	/**
	 * Index 0 to 9 holds the digit glyphs, and index 10 holds the minus glyph that is used for any
	 * non-digit character.
	 */
	private final int[] temperatureImageRes = {
			R.drawable.gw_weather_42_temp_num0_w,
			R.drawable.gw_weather_42_temp_num1_w,
			R.drawable.gw_weather_42_temp_num2_w,
			R.drawable.gw_weather_42_temp_num3_w,
			R.drawable.gw_weather_42_temp_num4_w,
			R.drawable.gw_weather_42_temp_num5_w,
			R.drawable.gw_weather_42_temp_num6_w,
			R.drawable.gw_weather_42_temp_num7_w,
			R.drawable.gw_weather_42_temp_num8_w,
			R.drawable.gw_weather_42_temp_num9_w,
			R.drawable.gw_weather_42_temp_minus_w // 负号
	};
	/**
	 * These are the code points of '0' and '9', so ascii_max-ascii_min+1 = 10 selects the minus
	 * entry.
	 */
	private final int ascii_min = 48;
	private final int ascii_max = 57;

	
	/**
	 * Placeholder state for every instance: an unknown-weather icon, a prompt to pick a city, and
	 * a minus glyph in all three temperature slots.
	 */
	private void errorRemoteView21(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherAppWidget21_2.class));
		if (appWidgetIds == null) {
			return;
		}

		final int n = appWidgetIds.length;
		for (int i = 0; i < n; i++) {
			 
			   /* 点击天气图标添加选择城市事件 */  
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather21);
			setChangeCityClick(remoteViews, context, appWidgetIds[i]);

			remoteViews.setImageViewResource(R.id.image_weather_type, R.drawable.gw_weather_42_unknown_w);

			remoteViews.setTextViewText(R.id.text_city, "你还没有选择城市");
			
			remoteViews.setImageViewResource(R.id.image_temp_num_1, R.drawable.gw_weather_42_temp_minus_w);
			remoteViews.setImageViewResource(R.id.image_temp_num_2, R.drawable.gw_weather_42_temp_minus_w);
			remoteViews.setImageViewResource(R.id.image_temp_num_3, R.drawable.gw_weather_42_temp_minus_w);
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
			
		}
	}
	
	// 当该窗口小部件被添加到屏幕时调用
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		WeathForecastUtil.saveMyWidget("widget21", true);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		WeathForecastUtil.saveMyWidget("widget21", false);
	}

	// 每次窗口小部件被更新都调用一次该方法
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// The widget draws nothing here and only sends this refresh2x1 broadcast.
		Intent addIntent = new Intent("com.cn.zenritix.service.refresh2x1");
        context.getApplicationContext().sendBroadcast(addIntent);
	}

	@Override    
    public final void onReceive(Context context, Intent intent) {    
        // super dispatches the standard widget lifecycle actions to onUpdate, onEnabled and
        // onDisabled, and the custom actions below are handled after it.
        super.onReceive(context, intent);    
        if (intent == null) {    
            return;    
        } 
        String action = intent.getAction();  
        if(action == null){
        	return;
        }
		if (action.equals(UPDATE21)) {
			Parcelable weather = intent.getParcelableExtra("weather");
			if (weather != null) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherAppWidget21_2.class));
				if (appWidgetIds != null) {
					final int n = appWidgetIds.length;
					for (int i = 0; i < n; i++) {
						RemoteViews remoteViews = updateWidget2X1(context, (NowWeather) weather);
						setChangeCityClick(remoteViews, context, appWidgetIds[i]);
						appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
					}
				}
			}
		}
		// This branch handles its broadcast exactly as UPDATE21 does and needs the same "weather"
		// extra.
		if (action.equals(CHANGECITY21)) {
			Parcelable weather = intent.getParcelableExtra("weather");
			if (weather != null) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherAppWidget21_2.class));
				if (appWidgetIds != null) {
					final int n = appWidgetIds.length;
					for (int i = 0; i < n; i++) {
						RemoteViews remoteViews = updateWidget2X1(context, (NowWeather) weather);
						setChangeCityClick(remoteViews, context, appWidgetIds[i]);
						appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
					}
				}
			}
		}
		
		if (action.equals(REFRESH21)) {
			// The time extra only gates drawing. If it or the weather is missing, each instance
			// still gets a bare layout with just the tap bound.
			Parcelable time = intent.getParcelableExtra("time");
			Parcelable weather = intent.getParcelableExtra("weather");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherAppWidget21_2.class));
			if (appWidgetIds != null) {
				final int n = appWidgetIds.length;
				for (int i = 0; i < n; i++) {
					 
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather21);
					if (time != null && weather != null) {
						remoteViews = updateWidget2X1(remoteViews, context,  (NowWeather) weather);
					}
					   /* 点击天气图标添加选择城市事件 */  
	                setChangeCityClick(remoteViews, context, appWidgetIds[i]);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
					
				}
			}
		}

		if (action.equals(ERROR21)) {
			errorRemoteView21(context);
		}
    }
	
	/** The views replace the old ones whole, so the tap on the weather icon is bound again. */
	private void setChangeCityClick(RemoteViews remoteViews, Context context, int appWidgetId) {
		// The widget id travels as an extra, so the changecity2x1 receiver knows which instance
		// was tapped.
		Intent changeCity = new Intent();
		changeCity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		changeCity.setAction("com.cn.zenritix.service.changecity2x1");
		// 每个appWidgetId使用不同的requestCode
		remoteViews.setOnClickPendingIntent(R.id.image_weather_type, PendingIntent.getBroadcast(
				context.getApplicationContext(), changeCityID + appWidgetId, changeCity, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private RemoteViews updateWidget2X1(Context context, NowWeather weather) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather21);
		return updateWidget2X1(remoteViews, context, weather);
	}
	private RemoteViews updateWidget2X1(RemoteViews remoteViews, Context context, NowWeather weather) {
		 
		// Every getter result is used without a null check except dayType.
		String city = weather.getCityName();
		String temperature = weather.getNowTemp();
		String weatherPhenomenon = weather.getWeatherType();
		String dayType = weather.getDayType();
 
		/* 城市名字 */
		remoteViews.setTextViewText(R.id.text_city, city);

		// All three slots start hidden, and only the slots the loop fills are shown again. This
		// keeps a shorter reading from leaving stale digits behind.
		remoteViews.setViewVisibility(R.id.image_temp_num_3, View.GONE);
		remoteViews.setViewVisibility(R.id.image_temp_num_2, View.GONE);
		remoteViews.setViewVisibility(R.id.image_temp_num_1, View.GONE);
		char[] tc = temperature.toCharArray();
		final int n = tc.length;

		for (int i = 0; i < n; i++) { 
			int temp = tc[i];
			int resId = ascii_max-ascii_min+1; // 默认temperatureImageRes最后一个【负号】
			// Every non-digit character, not only '-', falls through to the minus glyph at index
			// 10.
			if (temp >= ascii_min && temp <= ascii_max) { // 数字显示对应图片，其他字符显示负号
				resId = Integer.parseInt(String.valueOf(tc[i]));
			}
					
			// idx counts positions from the right. Slot num_3 is the ones place, num_2 the tens
			// and num_1 the hundreds. For "-5", n=2, so '-' gets idx 1 and goes to num_2, and '5'
			// gets idx 0 and goes to num_3. For "-12", the minus lands in num_1.
			int idx = n-i-1; // 逆向算出数字【十位or百位】
			// With one character, num_1 gets the null glyph, but it stays GONE because no case
			// makes it visible.
			if (n == 1) { // 只有一位时显示在个位
				idx = 0;
				remoteViews.setImageViewResource(R.id.image_temp_num_1, R.drawable.gw_weather_42_temp_null);
			}
			switch (idx) {
			case 0:	/* 个位 */
				remoteViews.setViewVisibility(R.id.image_temp_num_3, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.image_temp_num_3, temperatureImageRes[resId]); // 个位数字
				break;
			case 1:
				remoteViews.setViewVisibility(R.id.image_temp_num_2, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.image_temp_num_2, temperatureImageRes[resId]); // 十位数字
				break;
			case 2:
				remoteViews.setViewVisibility(R.id.image_temp_num_1, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.image_temp_num_1, temperatureImageRes[resId]); // 百位数字
				break;
			// Characters four or more places from the right are dropped. For "-123", the minus has
			// idx 3 and is not drawn.
			default:
				break;
			}
		}

		// Only "day" and "right" pick an icon. Any other dayType leaves resId null, so the icon
		// keeps its layout default.
		if (dayType != null) {
			Integer resId = null;
			if (dayType.equals("day")) {
				resId = MApp.weather_map.get(weatherPhenomenon);
			} else if (dayType.equals("right")) {
				// For "right", the key is the phenomenon plus "n". If that entry is missing or 0,
				// the plain phenomenon key is used instead.
				resId = MApp.weather_map.get(weatherPhenomenon + "n");

				if (resId == null || resId == 0) {
					resId = MApp.weather_map.get(weatherPhenomenon);
				}
			}
			// A missing map entry leaves the icon unchanged rather than clearing it.
			if (resId != null) {
				remoteViews.setImageViewResource(R.id.image_weather_type, resId);
			}
		}

		return remoteViews;
	}

}
