/*
 * Checks which dynamic background TabActivity's surface view holds and when its animation runs.
 * Weather reaches the activity as WeatherManager updates. A receiver registered in setUp collects
 * UPDATE_SUCCESS broadcasts, and each request waits for the first one before going on. Day, night
 * and change-weather broadcasts are sent on the app with the main looper idled so the receivers
 * run. Results come from the surface view's private fields, read by reflection.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.WeatherSurfaceView;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class TabActivityBackgroundTest {
	/**
	 * Filled by the receiver from setUp and cleared by request before each load, so index 0 is
	 * that load's broadcast.
	 */
	private final List<Intent> updates = new ArrayList<Intent>();
	private TabActivity tab;

	@Before
	public void setUp() {
		Host.start();
		MApp.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates.add(intent);
			}
		}, new IntentFilter(WeatherManager.UPDATE_SUCCESS));
	}

	/** Serves city 105 with the given weather now and requests it. */
	private void weather(String type) throws Exception {
		// Writes city 105's weather under Host.DATA with the given type as both current and
		// first-day weather, so the next request for 105 reports it.
		Files.write(new File(Host.DATA, "weather/105.properties").toPath(), ("name=雾城\nnow=" + type
				+ ",5,北风,2,60\nsun=06:30,18:10\nday1=" + type + "," + type + ",8,2,北风,2\n")
						.getBytes(StandardCharsets.UTF_8));
		request("105");
	}

	private void request(String cityID) {
		updates.clear();
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID(cityID);
		WeatherManager.getInstance().updateWeatherByCityID(request);
		// The first broadcast after clearing must be a success; if none arrives in time, or it is
		// another action, the test fails here.
		assertTrue(Host.waitFor(() -> !updates.isEmpty(), 20000));
		assertEquals(WeatherManager.UPDATE_SUCCESS, updates.get(0).getAction());
	}

	private void send(String action) {
		MApp.app.sendBroadcast(new Intent(action));
		Host.idle();
	}

	private WeatherSurfaceView surface() {
		return ReflectionHelpers.getField(tab, "weatherSurfaceView");
	}

	/** The background last handed to the surface view (its render thread does not run here). */
	private String held() {
		// Backgrounds are queued for the render thread, and the last one queued is the current
		// one. Its class name minus DynamicBackground names it: FogDynamicBackground gives Fog. An
		// empty queue would throw here.
		Queue<?> queue = ReflectionHelpers.getField(surface(), "dynamicBackgrounds");
		Object[] all = queue.toArray();
		return all[all.length - 1].getClass().getSimpleName().replace("DynamicBackground", "");
	}

	private boolean animating() {
		return ReflectionHelpers.<Boolean>getField(surface(), "dynamicState");
	}

	@Test
	public void theBackgroundFollowsTheCitysWeatherAndTheTimeOfDay() throws Exception {
		request("101");
		weather("雾");
		// The current city is saved by name, so only updates and changes for 雾城 move the
		// background.
		WeathForecastUtil.saveCityName("雾城");
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		Host.idle();

		send(WeathForecastUtil.DAYTYPE);
		assertEquals("Fog", held());
		send(WeathForecastUtil.RIGHTTYPE);
		assertEquals("FogNight", held());

		weather("多云");
		// New weather for the current city is applied in the night mode left by the last
		// broadcast.
		assertEquals("CloudyNight", held());
		send(WeathForecastUtil.DAYTYPE);
		assertEquals("Cloudy", held());
		request("101"); // another city's update leaves it
		assertEquals("Cloudy", held());

		WeathForecastUtil.saveCityName("北京");
		// The change-weather broadcast makes the tab reload the background from 北京's stored
		// weather.
		BroadcastUtil.sendBroadcastChangeWeather(MApp.app, "test");
		Host.idle();
		assertEquals("Sunny", held());
		send(WeathForecastUtil.RIGHTTYPE);
		assertEquals("NightClear", held());

		// At night a type without a night entry takes its day entry, an unknown type the windmill.
		WeathForecastUtil.saveCityName("雾城");
		BroadcastUtil.sendBroadcastChangeWeather(MApp.app, "test");
		Host.idle();
		assertEquals("CloudyNight", held());
		weather("小雪");
		assertEquals("Snow", held());
		weather("龙卷风");
		assertEquals("Windmill", held());
	}

	@Test
	public void settingsLowMemoryAndAnOutOfMemoryCrashTurnTheAnimationOff() {
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// The animation is on when the activity starts.
		assertTrue(animating());
		tab.findViewById(R.id.btn_main_set).performClick();
		Host.idle();
		LocalActivityManager manager = ReflectionHelpers.getField(tab, "activityManager");
		SetActivity set = (SetActivity) manager.getActivity(TabActivity.PAGE_SET);
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		set.findViewById(R.id.iv_set_user_dynamic_background_switch).performClick();
		Host.idle();
		assertFalse(animating());
		set.findViewById(R.id.iv_set_user_dynamic_background_switch).performClick();
		Host.idle();
		assertTrue(animating());

		// Low memory alone turns the animation off.
		MApp.app.onLowMemory();
		Host.idle();
		assertFalse(animating());

		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler saves the animation as off only for a crash whose cause is an
		// OutOfMemoryError; an IllegalStateException leaves it on.
		crash.uncaughtException(Thread.currentThread(), new IllegalStateException());
		assertEquals(WeathForecastUtil.ON, WeathForecastUtil.readDynamicbackgroundState());
		crash.uncaughtException(Thread.currentThread(), new RuntimeException(new OutOfMemoryError()));
		assertEquals(WeathForecastUtil.OFF, WeathForecastUtil.readDynamicbackgroundState());
		// A new TabActivity reads the saved off state and starts without animation.
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		assertFalse(animating());
	}
}
