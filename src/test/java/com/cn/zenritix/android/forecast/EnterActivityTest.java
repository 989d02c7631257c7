/*
 * Checks where EnterActivity goes after its splash delay: the search screen on a first run, and
 * the tab host once a city's weather is stored. afterSplash advances the main looper 1900 ms and
 * confirms nothing has started. It then advances 200 ms more and returns the class name of the
 * started activity.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** The screen the splash hands over to, after checking it waits its 2 seconds. */
	private static String afterSplash() {
		Activity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		// Splitting 2100 ms at 1900 brackets the 2 second delay. Before the split no activity is
		// started and the splash is not finishing; after it, both have happened.
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(enter).getNextStartedActivity());
		assertFalse(enter.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertTrue(enter.isFinishing());
		return shadowOf(enter).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theFirstRunOpensTheSearchScreen() {
		assertEquals(SearchActivity.class.getName(), afterSplash());
	}

	@Test
	public void aSavedCityOpensTheTabs() {
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID("101");
		WeatherManager.getInstance().updateWeatherByCityID(request);
		// The update completes asynchronously, so the test polls up to 20 seconds until city 101
		// is the only stored entry, the state read as a saved city.
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().size() == 1, 20000));
		assertEquals(TabActivity.class.getName(), afterSplash());
	}
}
