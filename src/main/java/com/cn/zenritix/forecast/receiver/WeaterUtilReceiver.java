/*
 * Reacts to timer, clock and day-type broadcasts by calling the matching WeathForecastUtil
 * routines. The per-minute action only runs everyMinuteRadio, while the update action only
 * reschedules timed updates. Date, time and time-zone changes do all three: the minute routine,
 * resetting the day type and rescheduling.
 */
package com.cn.zenritix.forecast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.zenritix.forecast.util.WeathForecastUtil;

public class WeaterUtilReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Null intents and intents without an action are ignored.
		if (intent == null)
			return;
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		// The action strings all differ, so at most one branch runs per intent.
		if (action.equals("com.cn.zenritix.service.minute")) {
			WeathForecastUtil.everyMinuteRadio();
		}
		if (action.equals("com.cn.zenritix.TimerUpdateWather.update_action")) {
			timeingUpdate(context);
		}
		if (action.equals(Intent.ACTION_DATE_CHANGED)) {
			WeathForecastUtil.everyMinuteRadio();
			WeathForecastUtil.setDayType();
			timeingUpdate(context);
		}
		if (action.equals(Intent.ACTION_TIME_CHANGED)) {
			WeathForecastUtil.everyMinuteRadio();
			WeathForecastUtil.setDayType();
			timeingUpdate(context);
		}
		if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			WeathForecastUtil.everyMinuteRadio();
			WeathForecastUtil.setDayType();
			timeingUpdate(context);
		}
		if (action.equals("com.cn.zenritix.util.daytype") || action.equals("com.cn.zenritix.util.righttype")) {
			WeathForecastUtil.timingDayType();
		}
	}

	/**
	 * Re-arms timed weather updates from saved settings; when the stored state is not ON, nothing
	 * is scheduled here.
	 */
	private final void timeingUpdate(Context context) {
		int type = WeathForecastUtil.readState();
		// State 0 means timed updating is enabled
		if (type == WeathForecastUtil.ON) {
			String startTime = WeathForecastUtil.readStartTime();
			String endTime = WeathForecastUtil.readEndTime();
			int interval = WeathForecastUtil.readInterval();
			// The saved start time, interval and end time are passed unchanged to setTimeing.
			WeathForecastUtil.setTimeing(startTime, interval, endTime);
		}
	}

}
