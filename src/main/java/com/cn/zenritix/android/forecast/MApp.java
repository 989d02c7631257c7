/*
 * Application subclass that, on creation, builds app-wide lookup maps from string-array resources,
 * installs a crash handler and starts WeatherService. onCreate stores the instance statically,
 * fills the weather icon, name and font-color maps, wraps the previous default uncaught-exception
 * handler, parses widget weather names, then starts the service. The crash handler logs the stack
 * trace with saved city names and the shared forecast city list, switches the dynamic background
 * state depending on whether an OutOfMemoryError appears, then passes the crash on. onLowMemory
 * turns the dynamic background off and broadcasts a change action.
 */
package com.cn.zenritix.android.forecast;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.service.WeatherService;
import com.cn.zenritix.forecast.util.MLog;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局ApplicationContext 单例
 */
public class MApp extends Application {
	
	
	/**
	 *APP全局上下文，方便引用
	 */
	public static MApp app;
	
	/**
	 * map集合key值为数字对应的星期几
	 */
	public static final Map<Integer, String> weekMap=new HashMap<Integer, String>();
	static{
		// Keys run 1 to 7 for Monday to Sunday; there is no key 0, so lookups with 0 return null.
		weekMap.put(1, "星期一");
		weekMap.put(2, "星期二");
		weekMap.put(3, "星期三");
		weekMap.put(4, "星期四");
		weekMap.put(5, "星期五");
		weekMap.put(6, "星期六");
		weekMap.put(7, "星期日");
	}
	
	/**
	 * 天气信息map集合，string为天气类型，integer为图片id
	 */
	public static Map<String, Integer> weather_map=new HashMap<String, Integer>();
	
	/**
	 * Maps a weather type to its image resource name; filled in the same loop as weather_map, but
	 * never reassigned, so it keeps entries across repeated initialisation.
	 */
	public static Map<String, String> weatherName_map=new HashMap<String, String>();
	
	/**
	 * 天气字体颜色的map
	 */
	public static Map<String, String> weatherFontColor_map=new HashMap<String, String>();
	
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MLog.v("MApp", "内存低了，关闭动态背景.");
		// 内存低时关闭动态背景，并通过广播通知
		WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF);					
		// Receivers of this action learn that the dynamic background state was just saved as off.
		Intent intent=new Intent();
		intent.setAction("com.cn.zenritix.forecast.view.WeatherSurfaceView_change");
		sendBroadcast(intent);
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup so static users of app can reach the context once
		// onCreate has run; it is null before that.
		app=this;
		initImageWeaterRes();//初始化天气类型
                
        // Captured before the replacement is installed, so the new handler can chain to whatever
        // handler was set earlier.
        final Thread.UncaughtExceptionHandler prevHander = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if (ex != null) {
					String exceptionContent=getExceptionContent(ex);
					if (exceptionContent != null) {
						
						// 声明堆内存溢出关闭动态背景效果
						if (exceptionContent.indexOf("OutOfMemoryError")!=-1) {
							WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF);
						}else {
							// Any other crash saves the state as on, resetting an earlier off
							// state.
							WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON);
						} 
						StringBuilder stringBuilder = new StringBuilder(exceptionContent);
						// Any exception while gathering extra details is swallowed, so the stack
						// trace is still logged with whatever was appended so far.
						try {
							//添加额外的有用信息
							//当前保存的城市名
							stringBuilder.append("::").append("Activity:");
							// String.valueOf turns a null city name into the text "null".
							String readCityName = String.valueOf(WeathForecastUtil.readCityName());
							stringBuilder.append(readCityName);
							
							boolean readMyWidget42 = WeathForecastUtil.readMyWidget("widget42");
							boolean readMyWidget41 = WeathForecastUtil.readMyWidget("widget41");
							boolean readMyWidget21 = WeathForecastUtil.readMyWidget("widget21");
							
							if (readMyWidget42) {
								String widgetcityname42=String.valueOf(WeathForecastUtil.readCityName("cityname4x2"));
								stringBuilder.append("|4x2:").append(widgetcityname42);
							}
							if (readMyWidget41) {
								String widgetcityname41=String.valueOf(WeathForecastUtil.readCityName("cityname4x1"));
								stringBuilder.append("|4x1:").append(widgetcityname41);
							}
							if (readMyWidget21) {
								String widgetcityname21=String.valueOf(WeathForecastUtil.readCityName("cityname2x1"));
								stringBuilder.append("|2x1:").append(widgetcityname21);
							}
							
							//当前城市天气列表名字
							WeatherDataShare weatherDataShare = WeatherManager.getInstance().getDataShare();
							List<ForecastInformation> toArrayList = weatherDataShare.toArrayList();
							
							// For cities A and B the tail is "|citylist:A,B," with a trailing
							// comma; a null or empty list gives "|citylist:0".
							stringBuilder.append("|citylist:");
							if (toArrayList != null && toArrayList.size() > 0) {
								for (ForecastInformation forecastInformation : toArrayList) {
									if (forecastInformation != null) {
										String cityName = forecastInformation.getCityName();
										stringBuilder.append(cityName).append(",");
									}
								}
							}else {
								stringBuilder.append("0");
							}
							
						} catch (Exception e) {
						}
						MLog.e("MApp", stringBuilder);
					}
				}
				// Reached even when ex is null; without a previous handler the crash goes no
				// further.
				if (prevHander != null) {//交给之前的处理器处理
					prevHander.uncaughtException(thread, ex);
				}
			}
		});
        
		// Stays null until onCreate reaches this line.
		widgetWeatherName = new HashMap<String, String>();
        String[] weatherKeyValue = getResources().getStringArray(R.array.weather_widget);
        for (String string : weatherKeyValue) {
        	// Each entry must be "key:value"; an entry without a colon throws
        	// ArrayIndexOutOfBoundsException here, and parts after a second colon are dropped.
        	String[] message = string.split("\\:");
        	widgetWeatherName.put(message[0], message[1]);
		}
        //启动天气服务
        Intent service = new Intent();
        service.setClass(this, WeatherService.class);
        startService(service);
		
		
	}
	
	/**
     * 初始化天气图标的对应关系 string为天气类型，integer为图片id
     */
    private void initImageWeaterRes() {
    	//读取资源文件中的天气信息
		String[] weather_types = getResources().getStringArray(R.array.weather_CN);
		String[] weather_images = getResources().getStringArray(R.array.weather_image_name);
		weather_map = new HashMap<String, Integer>();
		
		//判断两个数组是否为空或不对应，出现报错
		if(weather_types != null && weather_images != null){
			// Types and images are paired by index; if the counts differ, weather_map stays empty
			// and only an error is logged.
			if(weather_types.length==weather_images.length){
				for (int i=0,len=weather_types.length; i< len; i++) {
					//根据图片名获取天气图片资源id，找不到时为0
					int imageResID = Tools.getResID(weather_images[i], "drawable", getPackageName(), this);
					if(imageResID==0){
						Log.e("Error", "weather.xml文件 第"+i+"行数据源有问题");
					}
					// Unresolved images are still stored with ID 0, so lookups return 0 rather
					// than null.
					weather_map.put(weather_types[i], imageResID);
					
					weatherName_map.put(weather_types[i], weather_images[i]);
				}				
			}else{
				Log.e("Error", "天气类型和图片类型数量不等,检查weather.xml文件");
			}
		}
		
		// Uses the same "key:value" format, with the same failure on entries lacking a colon.
		String[] weatherColor = getResources().getStringArray(R.array.weather_font_color);
		for (String string : weatherColor) {
			String[] split = string.split(":");
			weatherFontColor_map.put(split[0], split[1]);
		}
		
	}
	
	/**
	 * 小部件的天气名称
	 */
	public static Map<String, String> widgetWeatherName;
	
	private String getExceptionContent(Throwable e){
        StringWriter writer=new StringWriter();
        PrintWriter pw=new PrintWriter(writer);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        // printStackTrace already prints the "Caused by" chain, so this loop appends each cause's
        // trace a second time.
        while (cause!=null) {
        	cause.printStackTrace(pw);
        	cause=cause.getCause();
		}
        String result = writer.toString();
        pw.close();
        return result;
    } 

}
