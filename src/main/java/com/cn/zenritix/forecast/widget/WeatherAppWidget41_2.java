/*
 * Redraws every instance of this 4x1 home-screen weather widget from broadcasts that carry a
 * NowWeather, and optionally a DateTimeBean, as parcelable extras. onReceive chooses the branch by
 * action. When the stored widget skin is "DEFAULT_SKIN", the widget is drawn with the built-in
 * layout by updateWidget4X1 and updateWidgetTime4X1. Any other skin name is rendered by
 * RemoteView4x1 from a folder on external storage. Full redraws replace the whole view, so
 * setClicks must be called on each new view to keep the change-city and refresh taps working.
 * Button broadcasts open activities or start WeatherService.
 */
package com.cn.zenritix.forecast.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.EnterActivity;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.DateTimeBean;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.service.WeatherService;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.widget.view.RemoteView4x1;

import java.io.File;

public class WeatherAppWidget41_2 extends AppWidgetProvider{
	public static final int REQUESTID=4100000;
	/**
	 * refreshID and changeCityID are base request codes. The widget id is added to each, so every
	 * instance gets its own PendingIntent, and FLAG_UPDATE_CURRENT only replaces that instance's
	 * extras. For widget id 7 the codes are 410000007 (refresh) and 411000007 (change city).
	 */
	private final int refreshID=410000000;
	private final int changeCityID=411000000;
	/******************************** 接收广播 ******************************************/
	public static final String UPDATE41 = "com.cn.zenritix.android.waterappwidget41_2_update";        //数据刷新广播
	public static final String UPDATETIME41="com.cn.zenritix.android.waterappwidget41_2_updatetime"; //时间刷新广播
	public static final String CHANGECITY41 = "com.cn.zenritix.android.waterappwidget41_2_change";   //更换城市广播
	public static final String REFRESH41 = "com.cn.zenritix.android.waterappwidget41_2_refresh";	  //刷新广播
	public static final String ERROR41="com.cn.zenritix.android.waterappwidget41_2_error";			  //错误广播
    //图片资源
    private final int[] timeImageRes = {
    		R.drawable.gw_weather_42_time_num0_w,R.drawable.gw_weather_42_time_num1_w,R.drawable.gw_weather_42_time_num2_w
    		,R.drawable.gw_weather_42_time_num3_w,R.drawable.gw_weather_42_time_num4_w,R.drawable.gw_weather_42_time_num5_w
    		,R.drawable.gw_weather_42_time_num6_w,R.drawable.gw_weather_42_time_num7_w,R.drawable.gw_weather_42_time_num8_w
    		,R.drawable.gw_weather_42_time_num9_w
    };
	
	  /**
	   * Indexes 0–9 hold the digit images and index 10 holds the minus sign. updateWidget4X1 uses
	   * index 10 for any character that is not a digit. timeImageRes above has only the ten
	   * digits, indexed the same way.
	   */
	  private final int[] temperatureImageRes = {
	            R.drawable.gw_weather_42_temp_num0_w, R.drawable.gw_weather_42_temp_num1_w,R.drawable.gw_weather_42_temp_num2_w,
	            R.drawable.gw_weather_42_temp_num3_w, R.drawable.gw_weather_42_temp_num4_w,R.drawable.gw_weather_42_temp_num5_w,
	            R.drawable.gw_weather_42_temp_num6_w, R.drawable.gw_weather_42_temp_num7_w,R.drawable.gw_weather_42_temp_num8_w,
	            R.drawable.gw_weather_42_temp_num9_w, R.drawable.gw_weather_42_temp_minus_w
	     };
	  
	    /**
	     * These bounds are the character codes of '0' and '9', used to test whether a temperature
	     * character is a digit.
	     */
	    private final int ascii_min=48;
	    private final int ascii_max=57;
	    
	    /**
	     * Draws a placeholder on every instance: the unknown-weather icon, an empty city name,
	     * three minus-sign digits and a "no city selected" message. The refresh button is left
	     * visible rather than the progress indicator.
	     */
	    private final void errorRemoteView41(Context context)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			int[] widgetIDS = mgr.getAppWidgetIds(new ComponentName(context, WeatherAppWidget41_2.class));
			if(widgetIDS!=null){
				final int N = widgetIDS.length;
				for(int i=0;i<N;++i){
					RemoteViews remoteViews41 = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather41);
					// The taps are bound here too, so the user can still trigger change-city or
					// refresh from the placeholder.
					setClicks(remoteViews41, context, widgetIDS[i]);
					remoteViews41.setImageViewResource(R.id.image_weather_type, R.drawable.gw_weather_42_unknown_w);
					remoteViews41.setTextViewText(R.id.text_city, "");
					remoteViews41.setImageViewResource(R.id.image_temp_num_1, R.drawable.gw_weather_42_temp_minus_w);
					remoteViews41.setImageViewResource(R.id.image_temp_num_2, R.drawable.gw_weather_42_temp_minus_w);
					remoteViews41.setImageViewResource(R.id.image_temp_num_3, R.drawable.gw_weather_42_temp_minus_w);
					remoteViews41.setTextViewText(R.id.text_temp_low_high,"你还没有选择城市");
					remoteViews41.setViewVisibility(R.id.image_refresh, View.VISIBLE);
					remoteViews41.setViewVisibility(R.id.progress_refresh, View.GONE);
					mgr.updateAppWidget(widgetIDS[i], remoteViews41);
				}
			}
			 
		}
	    
	    
		/**
		 * Saves an on/off flag for this widget under the key "widget41". onEnabled sets it to true
		 * and onDisabled sets it back to false.
		 */
		@Override
		public void onEnabled(Context context) {
			super.onEnabled(context);
			//每次启用，最后设置成开启状态
			WeathForecastUtil.saveMyWidget("widget41", true);
		}

		@Override
		public void onDisabled(Context context) {
			super.onDisabled(context);
			//每次停止，保存的是最后关闭状态
			WeathForecastUtil.saveMyWidget("widget41", false);
		}
	
	/**
	 * Nothing is drawn here. The method only broadcasts a refresh request; the views are built
	 * later, in onReceive, when a broadcast with weather data arrives.
	 */
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Intent intent = new Intent("com.cn.zenritix.service.refresh4x1");        // 发送刷新动作
		context.getApplicationContext().sendBroadcast(intent);
	}
	
	/**
	 * Returns early when the intent or its action is null. The action strings are compared in
	 * order, and the first match wins.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent == null)
			return;
		String action = intent.getAction();
		if (action == null)
			return;
		/*****************************开始刷新广播**********************************/
		if (action.equals("com.cn.zenritix.service.update4x1")) {// 更新状态开始刷新
			// If the extra is missing, widget id 0 is used. setClicks puts the real id on the
			// refresh tap's intent.
			final int widgetID = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			RemoteViews remoteViews41 = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather41);
			// The refresh button is swapped for the progress indicator. A later UPDATE41 or
			// REFRESH41 redraw swaps them back. The update is partial, so the weather shown and
			// the click handlers stay.
			remoteViews41.setViewVisibility(R.id.image_refresh, View.GONE);
			remoteViews41.setViewVisibility(R.id.progress_refresh, View.VISIBLE);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			appWidgetManager.partiallyUpdateAppWidget(widgetID, remoteViews41);
		} 
		/******************************** 数据更新广播 ******************************************/
		else if (action.equals(UPDATE41)) {
			final AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			final int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(
					context, WeatherAppWidget41_2.class));
			if(widgetIDS!=null){
			final int N = widgetIDS.length;
			// One weather extra is shared by all instances. A null extra is still handled: on the
			// default skin the widget is redrawn from the bare layout.
			Parcelable parcelable = intent.getParcelableExtra("weather");
			String skinName=WeathForecastUtil.readWidgetSkin();
			for(int i=0;i<N;++i){ //桌面小部件
				// The skin is read once before the loop, so every instance in one broadcast uses
				// the same skin.
				if ("DEFAULT_SKIN".equals(skinName))
					 {
					RemoteViews remoteViews41 = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather41);
					// An UPDATE extra of 1 shows the success toast. The toast is raised inside the
					// loop, once per instance.
					int updateFlag=intent.getIntExtra("UPDATE", 0);
					if (parcelable!=null) {
					NowWeather weather = (NowWeather) parcelable;
					updateWidget4X1(remoteViews41,context,weather);	
					if (updateFlag==1) {
						Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
					}
				}
					// The refresh button is restored and the progress indicator hidden. This
					// undoes the swap made by the update4x1 branch.
					remoteViews41.setViewVisibility(R.id.image_refresh, View.VISIBLE);
					remoteViews41.setViewVisibility(R.id.progress_refresh, View.GONE);
					setClicks(remoteViews41, context, widgetIDS[i]);
					appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews41);
				}else {
					// A non-default skin needs mounted external storage and a non-null weather
					// extra. If either is missing, that instance keeps its current view.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						if (parcelable!=null) {
							final NowWeather weather = (NowWeather) parcelable;
							File sdDir = Environment.getExternalStorageDirectory(); 
							// Skin files are looked up in sg_weather/skinoutput/<skinName> under
							// the external storage root.
							File output=new File(sdDir,"sg_weather"+File.separator+"skinoutput");
							RemoteView4x1 view4x1=new RemoteView4x1(context);
							RemoteViews remoteViews41 = view4x1.updateRemovteViews(context, new File(output,skinName), weather);
							appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews41);
						}
					}
				}
			}
			}
		}
		/**************用户选择更换城市，或者刷新更换城市*********************************/
		else if (action.equals(CHANGECITY41)) {
			// A change-city broadcast without weather data falls through to the placeholder view
			// instead of redrawing.
			Parcelable parcelable = intent.getParcelableExtra("weather");
			if (parcelable!=null) {
				AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
				int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						WeatherAppWidget41_2.class));
				if (appWidgetIds!=null) {
				int widSize = appWidgetIds.length;
				NowWeather nowWeather = (NowWeather) parcelable;
				String skinName=WeathForecastUtil.readWidgetSkin();
				for (int i = 0; i <widSize; i++) {
					if ("DEFAULT_SKIN".equals(skinName))
					{
						// This overload starts from a fresh layout. Refresh/progress visibility is
						// therefore whatever the layout declares, because it is not set here.
						RemoteViews updateViews =updateWidget4X1(context,nowWeather);
						setClicks(updateViews, context, appWidgetIds[i]);
						appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
						
					}else {
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							File sdDir = Environment.getExternalStorageDirectory(); 
							File output=new File(sdDir,"sg_weather"+File.separator+"skinoutput");
							RemoteView4x1 view4x1=new RemoteView4x1(context);
							RemoteViews remoteViews41 = view4x1.updateRemovteViews(context, new File(output,skinName), nowWeather);
							appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews41);
						}
					}
				}
				}
			}else {
				errorRemoteView41(context);
			}
		}
		/******************************** 时间与天气刷新广播 ******************************************/
		else if (action.equals(REFRESH41)) {
			// This branch needs both the time and the weather extras. If either is null, the
			// placeholder is drawn instead, once per loop pass.
			Parcelable dateTime = intent.getParcelableExtra("time");
			final Parcelable parcelable = intent.getParcelableExtra("weather");
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			final int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(
					context, WeatherAppWidget41_2.class));
			final int N=widgetIDS.length;
			String skinName=WeathForecastUtil.readWidgetSkin();
			for (int i = 0; i < N	; i++) {
				if (dateTime!=null&&parcelable!=null) {
					if ("DEFAULT_SKIN".equals(skinName))
					{
						RemoteViews remoteViews41 = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather41);
						DateTimeBean dateTime2=(DateTimeBean) dateTime;
						NowWeather nowWeather = (NowWeather) parcelable;
						remoteViews41 = updateWidget4X1(remoteViews41, context,nowWeather);
						// The time update runs after the weather update, so its year/month/day
						// text overwrites the date that updateWidget4X1 wrote to the same text
						// view.
						remoteViews41 = updateWidgetTime4X1(remoteViews41,context,dateTime2);
						/***********重新绑定点击刷新和切换城市点击事件*******************/
						setClicks(remoteViews41, context, widgetIDS[i]);
						
						remoteViews41.setViewVisibility(R.id.image_refresh, View.VISIBLE);
						remoteViews41.setViewVisibility(R.id.progress_refresh, View.GONE);
						appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews41);									
					}else {
						// Skinned views get only the weather. The DateTimeBean is not passed to
						// RemoteView4x1.
						NowWeather nowWeather = (NowWeather) parcelable;
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							File sdDir = Environment.getExternalStorageDirectory(); 
							File output=new File(sdDir,"sg_weather"+File.separator+"skinoutput");
							RemoteView4x1 view4x1=new RemoteView4x1(context);
							RemoteViews remoteViews41 = view4x1.updateRemovteViews(context, new File(output,skinName), nowWeather);
							appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews41);
						}
					}
				}else {
					errorRemoteView41(context);
				}
			}
		}else if("open_my_widget_update".equals(action)){
			// 无需处理
		}else if (RemoteView4x1.BUTTON1_BROADCAST1.equals(action)) {
			// Opens the system date/time settings screen by explicit component.
			Intent it = new Intent("/");
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.DateTimeSettingsSetupWizard");
			it.setComponent(comp);
			it.setAction("android.intent.action.VIEW");
			// FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver's context is not an
			// activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}else if (RemoteView4x1.BUTTON1_BROADCAST2.equals(action)) {
			Intent it = new Intent();
			it.setClass(context, EnterActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}else if (RemoteView4x1.BUTTON1_BROADCAST3.equals(action)) {
			Toast.makeText(context, "切换城市", Toast.LENGTH_SHORT).show();
			Intent it = new Intent();
			it.setAction("com.cn.zenritix.service.changecity4x1");
			it.putExtra("UPDATE", 1);
			it.setClass(context, WeatherService.class);
			// The service is started through the application object, not the receiver context. The
			// UPDATE value of 1 matches the flag that makes the UPDATE41 branch show its success
			// toast.
			MApp.app.startService(it);
		}else if (RemoteView4x1.BUTTON1_BROADCAST4.equals(action)) {
			Toast.makeText(context, "正在更新", Toast.LENGTH_SHORT).show();
			Intent it = new Intent();
			it.setAction("com.cn.zenritix.service.update4x1");
			it.putExtra("UPDATE", 1);
			it.setClass(context, WeatherService.class);
			MApp.app.startService(it);
		}else if (action.endsWith(ERROR41)) {
			errorRemoteView41(context);
		}
	}
	
	
	
    /**
     * Binds the change-city and refresh taps for this instance, since new views replace the old
     * ones whole.
     */
    private final void setClicks(RemoteViews remoteViews41, Context context, int widgetID) {
        Intent changeCity=new Intent();
        changeCity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        changeCity.setAction("com.cn.zenritix.service.changecity4x1");
        // The weather icon is the change-city target and the refresh image is the refresh target.
        // The refresh intent uses the same update4x1 action that onReceive's first branch handles,
        // and its widget id extra is what that branch reads.
        remoteViews41.setOnClickPendingIntent(R.id.image_weather_type, PendingIntent.getBroadcast(context.getApplicationContext(), changeCityID+widgetID, changeCity, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent refresh=new Intent();
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        refresh.setAction("com.cn.zenritix.service.update4x1");
        remoteViews41.setOnClickPendingIntent(R.id.image_refresh, PendingIntent.getBroadcast(context.getApplicationContext(), refreshID+widgetID, refresh, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Convenience overload: it builds a fresh default layout and fills it with the same weather
     * data as the two-argument version below.
     */
    private final RemoteViews updateWidget4X1(
			Context context, NowWeather nowWeather) {
		RemoteViews views=new RemoteViews(context.getPackageName(), R.layout.appwidget_weather41);
		return  updateWidget4X1(views,  context, nowWeather);
	}

	/**
     * 更新4*1小部件天气数据
     * @param nowWeather 天气对象
     */
    private final RemoteViews updateWidget4X1(RemoteViews remoteViews41,Context context, NowWeather nowWeather)
    {
        // All fields are read directly from NowWeather. Only the date and the current temperature
        // are transformed before display.
        String cityName = nowWeather.getCityName();             // 城市名
        String nowTemp = nowWeather.getNowTemp();  				// 实时温度
        String weatherType = nowWeather.getWeatherType();    // 天气状况
        String low = nowWeather.getLowTemp(); 					// 最低温度
        String height = nowWeather.getHeightTemp(); 			// 最高温度
        String fengxiang = nowWeather.getFengxiang();			// 风力风向
        String dayType = nowWeather.getDayType();  				// 昼夜类型
        String nowDate = nowWeather.getNowDate();              //当前日期
        // The date is requested in yyyyMMdd form and reformatted to yyyy/MM/dd. If the result is
        // null, the date text is left untouched further down.
        nowDate = Tools.formatDateTime(nowDate, "yyyyMMdd", "yyyy/MM/dd");
        // 城市
        remoteViews41.setTextViewText(R.id.text_city, cityName);

        // 温度范围
        String enduretemperature = height + "°/" + low + "°";
        // The text shows the high, then the low, then the wind, for example high 25 and low 18
        // give "25°/18°," followed by the wind text.
        remoteViews41.setTextViewText(R.id.text_temp_low_high, enduretemperature+","+fengxiang);


        // 温度
        remoteViews41.setViewVisibility(R.id.image_temp_num_3, View.GONE);
        // All three digit slots are hidden first, so only the slots the loop fills are shown. An
        // empty temperature string leaves all three hidden.
        remoteViews41.setViewVisibility(R.id.image_temp_num_2, View.GONE);
        remoteViews41.setViewVisibility(R.id.image_temp_num_1, View.GONE);
        
        // Characters are placed right-aligned. The last character goes to image_temp_num_3, the
        // one before to num_2, and the third from last to num_1. For "-5", the minus goes to num_2
        // and 5 to num_3. For "-12", the slots read minus, 1, 2.
        char[] temps = nowTemp.toCharArray();
        for (int i = 0; i < temps.length; i++) {
        	// 非数字字符显示为负号
        	int temp=10;
        	// Any non-digit character keeps temp at 10, which selects the minus-sign image, not
        	// only an actual '-'.
        	if(temps[i]>=ascii_min&&temps[i]<=ascii_max) temp=Integer.parseInt(String.valueOf(temps[i]));
        	// 从个位开始向左依次填充
        	int switch_flag = temps.length - i - 1;
        	if (temps.length == 1) {
        		switch_flag = 0;
        		remoteViews41.setImageViewResource(R.id.image_temp_num_1, R.drawable.gw_weather_42_temp_null);
        	}
        	// switch_flag is the character's distance from the right end. Values of 3 or more fall
        	// to default and are dropped, so only the last three characters of a longer string are
        	// shown.
        	switch (switch_flag) {
			case 0:
				remoteViews41.setViewVisibility(R.id.image_temp_num_3, View.VISIBLE);
				remoteViews41.setImageViewResource(R.id.image_temp_num_3, temperatureImageRes[temp]);
				break;
			case 1:
				remoteViews41.setViewVisibility(R.id.image_temp_num_2, View.VISIBLE);
				remoteViews41.setImageViewResource(R.id.image_temp_num_2, temperatureImageRes[temp]);
				break;
			case 2:
				remoteViews41.setViewVisibility(R.id.image_temp_num_1, View.VISIBLE);
				remoteViews41.setImageViewResource(R.id.image_temp_num_1, temperatureImageRes[temp]);
				break;
			// For "-123", the leading minus has switch_flag 3 and is not displayed, so only 1, 2,
			// 3 appear.
			default:
				break;
			}
		}
        // 天气类型图标
        if (dayType != null) {
            Integer id = null;
            // The icon comes from MApp.weather_map, keyed by the weather-type string.
            if (dayType.equals("day")) {
                id = MApp.weather_map.get(weatherType);
            } else if (dayType.equals("right")) {
                // For dayType "right", the key with "n" appended is tried first. It falls back to
                // the plain key when that entry is missing or zero. Any other dayType leaves id
                // null.
                id = MApp.weather_map.get(weatherType + "n");
                if (id == null || id==0) {
                    id = MApp.weather_map.get(weatherType);
                }
            }
            // With no id, the icon set by the layout, or by an earlier step, stays unchanged.
            if (id != null) {
					remoteViews41.setImageViewResource(R.id.image_weather_type, id);
            }
             
        }
        // The date goes into the text view named for the weekday. In the REFRESH41 branch,
        // updateWidgetTime4X1 then overwrites this text.
        if(nowDate!=null){
        	 remoteViews41.setTextViewText(R.id.text_today_weekday, nowDate);
        }
       
        return remoteViews41;
    }
    

    /**
     * 更新时间和日期
     * @param dateTimeBean
     */
    private final RemoteViews  updateWidgetTime4X1(RemoteViews remoteViews41,Context context, DateTimeBean dateTimeBean) {
    	// A null context or bean returns the views unchanged, so the caller still gets a usable
    	// view.
    	if(context==null)return remoteViews41;
        if (dateTimeBean == null)
        	return remoteViews41;
        int hour = dateTimeBean.getHour();
        int minute = dateTimeBean.getMinute();

        String hourStr = Tools.pad(hour, 2);
        String minuteStr = Tools.pad(minute, 2);
        // The first two characters of each padded string are parsed as digits and used as indexes
        // into timeImageRes. Tools.pad must therefore return at least two digit characters for the
        // hour and the minute.
        char[] temps = hourStr.toCharArray();
        int hour_one = Integer.parseInt(String.valueOf(temps[0]));
        int hour_two = Integer.parseInt(String.valueOf(temps[1]));
        temps = minuteStr.toCharArray();
        int minute_one = Integer.parseInt(String.valueOf(temps[0]));
        int minute_two = Integer.parseInt(String.valueOf(temps[1]));
        // 时十位
        	remoteViews41.setImageViewResource(R.id.image_hour_num_1, timeImageRes[hour_one]);

        // 时个位
        	remoteViews41.setImageViewResource(R.id.image_hour_num_2, timeImageRes[hour_two]);
        // 分十位
        	remoteViews41.setImageViewResource(R.id.image_minute_num_1, timeImageRes[minute_one]);
        // 分个位
        	remoteViews41.setImageViewResource(R.id.image_minute_num_2, timeImageRes[minute_two]);

              
        // 日期
        int year = dateTimeBean.getYear();
        int month = dateTimeBean.getMonth();
        int day = dateTimeBean.getDay();
        String yearStr=Tools.pad(year, 4);
        String monthStr=Tools.pad(month, 2);
        String dayStr=Tools.pad(day, 2);
        // The date is built from the padded year, month and day joined with slashes. This is the
        // same yyyy/MM/dd shape that updateWidget4X1 requests from Tools.formatDateTime.
        String nowDate=yearStr+"/"+monthStr+"/"+dayStr;
        // Writes the date into the same text view that updateWidget4X1 uses.
        remoteViews41.setTextViewText(R.id.text_today_weekday, nowDate);
        return remoteViews41;
    }
  
	
	
	
}
