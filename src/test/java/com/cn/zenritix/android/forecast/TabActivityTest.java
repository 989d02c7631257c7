/*
 * Robolectric tests of the tabbed main screen. Each test starts the host, stores cities through
 * real weather requests via Tabs, opens TabActivity and drives it with clicks and key events. It
 * then checks the intents, toasts and activities that result. The share test reads the chooser
 * intent the click started and compares its text with weekday names worked out from today. The
 * back-key test advances the main looper's clock past and then within a two-second window.
 * Tabs.idle follows each click so posted work and layout finish before views are read.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
	/**
	 * Weekday names indexed Monday first, to line up with DayOfWeek.getValue() minus one.
	 */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	@Before
	public void setUp() {
		Host.start();
	}

	private static String week(int day) {
		// Maps an offset from today to its weekday name; for example, if today plus day is a
		// Wednesday, getValue() gives 3 and index 2 is read.
		return WEEK[LocalDate.now().plusDays(day).getDayOfWeek().getValue() - 1];
	}

	/** Taps the share icon on Home's page at position and gives the text handed to the share sheet. */
	private static String share(Activity home, int position) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_cityInfo);
		// The page is selected and the looper idled first, so the pager has laid out that page
		// before Tabs.page searches its children.
		pager.setCurrentItem(position);
		Tabs.idle();
		Tabs.page(pager, position).findViewById(R.id.iv_home_share).performClick();
		Tabs.idle();
		// getNextStartedActivity consumes the recorded intent; null means the click started
		// nothing, which the five-day test relies on.
		Intent chooser = shadowOf(MApp.app).getNextStartedActivity();
		if (chooser == null) {
			return null;
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT, and the shared text
		// is read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Expected ending of a share text: a fixed tag, today's month and day, then the stored
	 * weather's update time, so it follows whatever the store holds for cityID.
	 */
	private static String tail(String cityID) {
		return "@出游天气，" + Tabs.today("MM月dd日")
				+ WeatherManager.getInstance().getDataShare().find(cityID).getWeather().getUpdateTime();
	}

	@Test
	public void homesShareIconSharesTheCitysThreeDays() {
		// The assertions below expect 北京 (101) on page 0 and 上海 (102) on page 1, matching the
		// order the cities are stored.
		Tabs.store("101", "102");
		WeathForecastUtil.saveCityName("北京");
		Activity home = Tabs.show(Tabs.open(), R.id.btn_main_home, TabActivity.PAGE_HOME);
		assertEquals("北京，" + week(0) + "-6~5度，晴转多云；" + week(1) + "-5~4度，多云转阴；" + week(2)
				+ "-7~1度，阴转小雪；" + tail("101"), share(home, 0));
		assertEquals("上海，" + week(0) + "5~10度，阴转小雨；" + week(1) + "4~9度，小雨；" + week(2)
				+ "3~8度，小雨转阴；" + tail("102"), share(home, 1));
	}

	@Test
	public void aCityWithFewerThanFiveDaysIsNotShared() throws Exception {
		// City 104 is served with only four day lines, so its forecast has fewer than five days;
		// sharing its page is expected to start no chooser, hence null.
		Files.write(new File(Host.DATA, "weather/104.properties").toPath(), ("name=深圳\nnow=晴,20,南风,2,60\n"
				+ "sun=06:50,17:50\nday1=晴,晴,25,18,南风,2\nday2=晴,晴,25,18,南风,2\nday3=晴,晴,25,18,南风,2\n"
				+ "day4=晴,晴,25,18,南风,2\n").getBytes(StandardCharsets.UTF_8));
		Tabs.store("101", "104");
		WeathForecastUtil.saveCityName("深圳");
		Activity home = Tabs.show(Tabs.open(), R.id.btn_main_home, TabActivity.PAGE_HOME);
		assertNull(share(home, 1));
	}

	@Test
	public void theUserCentreRowOpensTheUserCentre() {
		Activity set = Tabs.show(Tabs.open(), R.id.btn_main_set, TabActivity.PAGE_SET);
		set.findViewById(R.id.rl_set_user_shareCenter).performClick();
		Tabs.idle();
		// The user centre row is expected to open the system sync settings screen.
		assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(MApp.app).getNextStartedActivity().getAction());
	}

	@Test
	public void theRadioButtonsSwitchTheTabs() {
		TabActivity tab = Tabs.open();
		TabHost host = (TabHost) tab.findViewById(R.id.tabhostID);
		// The tab host's LocalActivityManager is a private field, read by reflection to see which
		// activity each click made current.
		LocalActivityManager manager = ReflectionHelpers.getField(tab, "activityManager");
		int[] buttons = { R.id.btn_main_tendency, R.id.btn_main_lifeindex, R.id.btn_main_calendar, R.id.btn_main_set,
				R.id.btn_main_home };
		Class<?>[] screens = { TendencyActivity.class, LifeIndexActivity.class, CalendarActivity.class,
				SetActivity.class, HomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Tabs.show(tab, buttons[i], null);
			assertEquals(screens[i], manager.getCurrentActivity().getClass());
			// Also checks that the TabHost is displaying that activity's decor view, not merely
			// that the activity was started.
			assertEquals(manager.getCurrentActivity().getWindow().getDecorView(),
					host.getCurrentView());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		TabActivity tab = Tabs.open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tab.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2100 ms the two-second window has passed, so the second press must toast again
		// instead of finishing.
		shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
		ShadowToast.reset();
		tab.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		// A third press 1500 ms after the second falls inside the window, so this one finishes the
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		tab.dispatchKeyEvent(back);
		assertTrue(tab.isFinishing());
	}
}
