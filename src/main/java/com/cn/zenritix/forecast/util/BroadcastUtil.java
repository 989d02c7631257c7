/*
 * Sends an app-wide broadcast with action CHANGE_WEATHER and the given identityID in the
 * "identityID" extra, for receivers registered for that action after a weather change.
 */
package com.cn.zenritix.forecast.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

	public static final String CHANGE_WEATHER="com.cn.zenritix.forecast.util.CHANGE_WEATHER";
	
	/**
	 * 更改天气后发出广播通知其余页面
	 * @param context
	 * @param identityID
	 */
	public static void sendBroadcastChangeWeather(Context context,String identityID){
		Intent intent=new Intent();
		intent.putExtra("identityID", identityID);
		intent.setAction(CHANGE_WEATHER);
		context.sendBroadcast(intent);
	}
}
