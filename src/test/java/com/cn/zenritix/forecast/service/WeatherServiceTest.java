/*
 * Robolectric tests of the weather service's alarms, broadcasts and widget refreshes. Alarms are
 * looked up by action with Host.alarm and fired with Host.fireAlarmsDueBy. Host.setLocalTime fixes
 * the clock so expected trigger times can be written as HH:mm. save requests a city and waits
 * until the store holds it, and serveTemp edits the served file so the next request returns a new
 * current temperature.
 */
package com.cn.zenritix.forecast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.android.widget.bean.LoadSkinInfo;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.widget.WeatherAppWidget41_2;
import com.cn.zenritix.forecast.widget.WeatherAppWidget42_2;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** Saves a city as the search does: a real request to the stand-in. */
	public static void save(String cityID) {
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID(cityID);
		WeatherManager.getInstance().updateWeatherByCityID(request);
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().find(cityID) != null, 20000));
	}

	/** Changes the current temperature the stand-in serves for a city. */
	public static void serveTemp(String cityID, String temp) throws Exception {
		Path file = new File(Host.DATA, "weather/" + cityID + ".properties").toPath();
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// With (?m), ^ matches at each line start; the regex keeps the now line's first field and
		// replaces the second, so now=晴,1,北风 with temp 12 becomes now=晴,12,北风. Only the first
		// match changes.
		Files.write(file, text.replaceFirst("(?m)^now=([^,]*),[^,]*", "now=$1," + temp).getBytes(StandardCharsets.UTF_8));
	}

	private static String storedTemp(String cityID) {
		return WeatherManager.getInstance().getDataShare().find(cityID).getWeather().getTemp();
	}

	private static String at(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Formats the trigger instant as hours and minutes in the default time zone.
		return new SimpleDateFormat("HH:mm").format(alarm.getTriggerAtMs());
	}

	@Test
	public void theServiceArmsTheMinuteTheDayTypeAndTheTimedUpdate() {
		long now = System.currentTimeMillis();
		long minute = Host.alarm(WeathForecastUtil.MINUTE_BROADCAST).getTriggerAtMs();
		// The minute alarm must fall exactly on a minute boundary and within one minute either
		// side of now.
		assertEquals(0, minute % 60000);
		assertTrue(minute > now - 60000 && minute <= now + 60000);
		// testDayType decides which of the two day-type actions is armed; whichever it is, it must
		// fire in the future at 06:00 or 18:00.
		ShadowAlarmManager.ScheduledAlarm dayType = Host.alarm(WeathForecastUtil.testDayType()
				? WeathForecastUtil.RIGHTTYPE : WeathForecastUtil.DAYTYPE);
		assertTrue(dayType.getTriggerAtMs() > now);
		assertTrue(at(dayType).equals("06:00") || at(dayType).equals("18:00"));
		assertTrue(Host.alarm(WeathForecastUtil.UPDATE).getTriggerAtMs() > now);
	}

	@Test
	public void theReceiverArmsThemAgain() {
		Host.fireAlarmsDueBy(Host.alarm(WeathForecastUtil.MINUTE_BROADCAST).getTriggerAtMs());
		assertNotNull(Host.alarm(WeathForecastUtil.MINUTE_BROADCAST));

		// At 12:00 with a 07:30 to 22:00 window and interval 2, the next update is 13:30: stepping
		// two hours from 07:30 gives 09:30, 11:30, 13:30, the first after noon.
		Host.setLocalTime(12, 0);
		WeathForecastUtil.saveStartTime("0730");
		WeathForecastUtil.saveInterval(2);
		WeathForecastUtil.saveEndTime("2200");
		for (String action : new String[] { Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
				Intent.ACTION_TIMEZONE_CHANGED }) {
			// All alarms are cancelled before each broadcast, so the assertions see only what that
			// action armed again.
			cancelAll();
			MApp.app.sendBroadcast(new Intent(action));
			Host.idle();
			assertNotNull(action, Host.alarm(WeathForecastUtil.MINUTE_BROADCAST));
			assertEquals(action, "18:00", at(Host.alarm(WeathForecastUtil.RIGHTTYPE)));
			assertEquals(action, "13:30", at(Host.alarm(WeathForecastUtil.UPDATE)));
		}
		// Firing the 18:00 alarm must arm the same action again at 18:00.
		Host.fireAlarmsDueBy(Host.alarm(WeathForecastUtil.RIGHTTYPE).getTriggerAtMs());
		assertEquals("18:00", at(Host.alarm(WeathForecastUtil.RIGHTTYPE)));

		// auto-update switched off: the time changes no longer arm the timed update
		WeathForecastUtil.saveState(1);
		cancelAll();
		MApp.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		Host.idle();
		assertNotNull(Host.alarm(WeathForecastUtil.MINUTE_BROADCAST));
		assertNull(Host.alarm(WeathForecastUtil.UPDATE));
	}

	private static void cancelAll() {
		AlarmManager manager = (AlarmManager) MApp.app.getSystemService(Context.ALARM_SERVICE);
		// Iterates a copy, because cancelling removes entries from the shadow's scheduled list
		// during the loop.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
				shadowOf(manager).getScheduledAlarms())) {
			manager.cancel(alarm.operation);
		}
	}

	@Test
	public void theTimedUpdateBringsNewDataForEverySavedCity() throws Exception {
		save("101");
		save("102");
		serveTemp("101", "12");
		serveTemp("102", "20");
		Host.setLocalTime(12, 0);
		// Firing the update alarm should request every saved city again; waitFor polls until both
		// new temperatures are stored, and the update alarm must then be armed again.
		Host.fireAlarmsDueBy(Host.alarm(WeathForecastUtil.UPDATE).getTriggerAtMs());
		assertTrue(Host.waitFor(() -> "12".equals(storedTemp("101")) && "20".equals(storedTemp("102")), 20000));
		assertNotNull(Host.alarm(WeathForecastUtil.UPDATE));
	}

	@Test
	public void theWidgetsWeatherCarriesTheWeathersDate() {
		save("101");
		List<NowWeather> sent = new ArrayList<NowWeather>();
		MApp.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add((NowWeather) intent.getParcelableExtra("weather"));
			}
		}, new IntentFilter(WeatherAppWidget42_2.REFRESH42));
		MApp.app.sendBroadcast(new Intent(WeatherService.REFRESH4X2));
		assertTrue(Host.waitFor(() -> !sent.isEmpty(), 5000));
		Weather weather = WeatherManager.getInstance().getDataShare().find("101").getWeather();
		// The widget's date and time keys must resolve to the stored weather's date and update
		// time, not to the current clock.
		assertEquals(weather.getGregorianCalendar(), LoadSkinInfo.textKeyEscape("$w_cd_date", sent.get(0)));
		assertEquals(weather.getUpdateTime(), LoadSkinInfo.textKeyEscape("$w_cd_time", sent.get(0)));
	}

	@Test
	public void updateAllRefreshesEveryEnabledWidget() {
		save("101");
		WeathForecastUtil.saveMyWidget("widget42", true);
		WeathForecastUtil.saveMyWidget("widget41", true);
		List<String> refreshed = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(WeatherAppWidget42_2.REFRESH42);
		filter.addAction(WeatherAppWidget41_2.REFRESH41);
		MApp.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.add(intent.getAction());
			}
		}, filter);
		// Starts the service with UPDATEALL after both widget flags are saved on, then waits for
		// both widget refresh broadcasts.
		MApp.app.startService(new Intent(WeatherService.UPDATEALL).setClass(MApp.app, WeatherService.class));
		Host.runServices();
		assertTrue(Host.waitFor(() -> refreshed.contains(WeatherAppWidget42_2.REFRESH42)
				&& refreshed.contains(WeatherAppWidget41_2.REFRESH41), 20000));
	}
}
