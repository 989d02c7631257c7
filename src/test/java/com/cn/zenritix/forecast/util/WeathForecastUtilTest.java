/*
 * Checks when WeathForecastUtil arms its next timed update. Each case moves the local clock
 * through Host, arms a window from 08:00 to 18:00 every 3 hours, and reads back the trigger time
 * of the scheduled UPDATE alarm.
 */
package com.cn.zenritix.forecast.util;

import static org.junit.Assert.assertEquals;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class WeathForecastUtilTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** The timed update armed at the given local time, from 08:00 to 18:00 every 3 hours. */
	private static String nextUpdateAt(int hour, int minute) {
		// Host.setLocalTime shifts the default time zone, so the current instant reads
		// hour:minute:05 locally. The formatters are built after this call, so they use that zone
		// too.
		Host.setLocalTime(hour, minute);
		// The timing is cleared before each arming so that the UPDATE alarm read back belongs to
		// this call.
		WeathForecastUtil.removeTiming();
		WeathForecastUtil.setTimeing(8, 0, 18, 0, 3 * 60 * 60 * 1000L);
		long trigger = Host.alarm(WeathForecastUtil.UPDATE).getTriggerAtMs();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		long now = System.currentTimeMillis();
		// The trigger is labelled by calendar day in the shifted zone. The same day as now gives
		// "today ", and the day 24 hours later gives "tomorrow ". Any other day falls back to the
		// yyyyMMdd date, so a wrong day shows in the failure message.
		String when = day.format(trigger).equals(day.format(now)) ? "today "
				: day.format(trigger).equals(day.format(now + 24 * 60 * 60 * 1000L)) ? "tomorrow " : day.format(trigger);
		return when + new SimpleDateFormat("HH:mm").format(trigger);
	}

	@Test
	public void theNextTimedUpdateFollowsTheStartTheIntervalAndTheEnd() {
		// Before 08:00 the next slot is 08:00. From 08:00 on it is the next 3-hour step: 08:00
		// gives 11:00, and 16:59 gives 17:00. A step after 17:00 would pass 18:00, so from 17:30
		// on the next update is tomorrow's 08:00.
		assertEquals("today 08:00", nextUpdateAt(0, 30));
		assertEquals("today 08:00", nextUpdateAt(7, 59));
		assertEquals("today 11:00", nextUpdateAt(8, 0));
		assertEquals("today 11:00", nextUpdateAt(10, 30));
		assertEquals("today 14:00", nextUpdateAt(11, 0));
		assertEquals("today 17:00", nextUpdateAt(16, 59));
		assertEquals("tomorrow 08:00", nextUpdateAt(17, 30));
		assertEquals("tomorrow 08:00", nextUpdateAt(18, 0));
		assertEquals("tomorrow 08:00", nextUpdateAt(23, 59));
	}
}
