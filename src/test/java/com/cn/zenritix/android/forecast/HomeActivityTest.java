/*
 * Checks HomeActivity's per-city pager: the icons, texts and colours built from stored weather,
 * its two dialogs, the refresh toasts, a city added later, and a swipe onto a page whose data is
 * stale. setUp sets the default time zone so that local time is noon, for example +9 at 03:00 UTC,
 * and stores two cities through Tabs. open saves the city name before the tabs open on the home
 * page, so the pager starts on that city. image and background read the resource ids behind
 * drawables through Robolectric shadows.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.AirIndexDialog;
import com.cn.zenritix.forecast.view.WarningDialog;
import com.cn.zenritix.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * The zone is captured when the test instance is built, before setUp changes the default, so
	 * tearDown can restore it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Activity home;
	private ViewPager pager;

	@Before
	public void setUp() {
		// Local noon, whatever the hour: daytime, and far from midnight.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
		Host.start();
		// Cities 101 (北京) and 102 (上海) are stored in that order, which makes them pager pages 0
		// and 1.
		Tabs.store("101", "102");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private void open(String city) {
		// The saved name decides which page is current when the tabs open, so it is saved before
		// Tabs.open.
		WeathForecastUtil.saveCityName(city);
		home = Tabs.show(Tabs.open(), R.id.btn_main_home, TabActivity.PAGE_HOME);
		pager = (ViewPager) home.findViewById(R.id.vp_home_cityInfo);
	}

	private static int image(View page, int id) {
		View view = page.findViewById(id);
		// A view that is not VISIBLE reads as 0, so a hidden image compares equal to 0, not to its
		// last drawable.
		return view.getVisibility() == View.VISIBLE ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 0;
	}

	private static int background(View page, int id) {
		return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachCityHasItsPageAndTheSavedCityIsShown() {
		open("上海");
		assertEquals("上海", Tabs.text(home, R.id.tv_home_cityName));
		// Page 1 is 上海, the second stored city.
		assertEquals(1, pager.getCurrentItem());
		// The ISO weekday runs from 1 for Monday to 7 for Sunday, and it is the key into
		// MApp.weekMap.
		int week = LocalDate.now().getDayOfWeek().getValue();

		View shanghai = Tabs.page(pager, 1);
		assertEquals(0, image(shanghai, R.id.iv_home_tenTemp));
		assertEquals(R.drawable.m8, image(shanghai, R.id.iv_home_bitTemp));
		assertEquals("阴", Tabs.text(shanghai, R.id.tv_home_weatherType));
		assertEquals(Tabs.today("MM/dd"), Tabs.text(shanghai, R.id.tv_home_date));
		assertEquals("湿度80%", Tabs.text(shanghai, R.id.tv_home_humidity));
		assertEquals("东风2级", Tabs.text(shanghai, R.id.tv_home_windInfo));
		assertEquals("10℃/5℃", Tabs.text(shanghai, R.id.tv_home_tempRange));
		View row0 = shanghai.findViewById(R.id.lv_home_weather_item0);
		View row3 = shanghai.findViewById(R.id.lv_home_weather_item3);
		assertEquals(MApp.weekMap.get(week), Tabs.text(row0, R.id.tv_home_weatherInfo_item_weekName));
		assertEquals("10℃/5℃", Tabs.text(row0, R.id.tv_home_weatherInfo_item_temp));
		assertEquals(R.drawable.cloudy4_m, image(row0, R.id.iv_home_weatherInfo_item_type));
		// Row 3 is three days after today, wrapped into 1 to 7. A Friday (5) gives (7 % 7) + 1 =
		// 1, Monday.
		assertEquals(MApp.weekMap.get((week + 2) % 7 + 1), Tabs.text(row3, R.id.tv_home_weatherInfo_item_weekName));
		assertEquals("9℃/2℃", Tabs.text(row3, R.id.tv_home_weatherInfo_item_temp));
		// Daytime: the day colour of 阴, not the night one.
		assertEquals(0xFFFFFFFF, ((TextView) row0.findViewById(R.id.tv_home_weatherInfo_item_temp)).getCurrentTextColor());
		assertEquals("大风预警", Tabs.text(shanghai, R.id.tv_home_warning));
		assertEquals(R.drawable.yellow, background(shanghai, R.id.tv_home_warning));
		assertEquals(View.VISIBLE, shanghai.findViewById(R.id.lv_home_airInfo).getVisibility());
		assertEquals("良", Tabs.text(shanghai, R.id.tv_home_airlevel));
		assertEquals(R.drawable.pm_color_1, background(shanghai, R.id.iv_city_info_pm));

		View beijing = Tabs.page(pager, 0);
		// 北京's data yields the negative-temperature image on its page, unlike 上海's, where that
		// image is hidden.
		assertEquals(R.drawable.main_temp_negative, image(beijing, R.id.iv_home_tenTemp));
		assertEquals(R.drawable.m3, image(beijing, R.id.iv_home_bitTemp));
		assertEquals("晴", Tabs.text(beijing, R.id.tv_home_weatherType));
		assertEquals("寒潮预警", Tabs.text(beijing, R.id.tv_home_warning));
		assertEquals(R.drawable.blue, background(beijing, R.id.tv_home_warning));
		assertEquals(R.drawable.sunny_m, image(beijing.findViewById(R.id.lv_home_weather_item0), R.id.iv_home_weatherInfo_item_type));
	}

	@Test
	public void tappingTheWarningAndTheAirPanelOpensTheirDialogs() {
		open("北京");
		View page = Tabs.page(pager, 0);
		page.findViewById(R.id.tv_home_warning).performClick();
		// getLatestDialog returns the last dialog shown; the warning is dismissed before the air
		// panel is tapped.
		WarningDialog warning = (WarningDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("寒潮蓝色预警", Tabs.text(warning.getWindow().getDecorView(), R.id.tv_main_warning_title));
		warning.dismiss();

		page.findViewById(R.id.lv_home_airInfo).performClick();
		AirIndexDialog air = (AirIndexDialog) ShadowDialog.getLatestDialog();
		assertTrue(air.isShowing());
		assertEquals("北京", Tabs.text(air.getWindow().getDecorView(), R.id.tv_air_index_info_city_name));
		assertEquals("75", Tabs.text(air.getWindow().getDecorView(), R.id.tv_air_index_num));
	}

	@Test
	public void aDayWithoutTypeShowsTheUnknownIconAndNoAirHidesThePanel() {
		// The type is cleared in the store before the tabs open.
		WeatherManager.getInstance().getDataShare().find("101").getForecastList().get(0).setDayWeatherType(null);
		open("上海");
		// Refreshing 上海 rebuilds both pages from recycled views.
		WeatherManager.getInstance().getDataShare().find("101").getWeather().setAirIndex(null);
		// The air index of 101 is cleared after the pages are built, so only the rebuild that
		// follows the successful refresh can hide 北京's air panel.
		home.findViewById(R.id.btn_home_refresh).performClick();
		assertTrue(Tabs.toasted("上海更新成功"));
		Tabs.idle();
		View beijing = Tabs.page(pager, 0);
		assertEquals(R.drawable.gw_weather_42_unknown_w,
				image(beijing.findViewById(R.id.lv_home_weather_item0), R.id.iv_home_weatherInfo_item_type));
		// With no air index the panel is GONE, not merely invisible.
		assertEquals(View.GONE, beijing.findViewById(R.id.lv_home_airInfo).getVisibility());
	}

	@Test
	public void aCityAddedToTheStoreGetsItsPage() {
		open("上海");
		Tabs.addGuangzhou();
		// Adding a third city after the tabs are open grows the adapter from 2 to 3 pages.
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void refreshToastsTheResult() throws Exception {
		open("北京");
		View refresh = home.findViewById(R.id.btn_home_refresh);
		Tabs.refreshToasts(refresh, "北京更新成功");
	}

	@Test
	public void swipingToAStalePageRequestsItAndMakesItTheSavedCity() {
		open("北京");
		List<String> changes = new ArrayList<String>();
		// Registered on the application to record the identityID extra of every CHANGE_WEATHER
		// broadcast.
		MApp.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changes.add(intent.getStringExtra("identityID"));
			}
		}, new IntentFilter(BroadcastUtil.CHANGE_WEATHER));
		// A date far in the past marks 上海's stored data (102) as stale.
		WeatherManager.getInstance().getDataShare().find("102").getWeather().setGregorianCalendar("2000/01/01");

		// Moving to page 1 saves 上海 as the city name and, because its data is stale, requests it;
		// afterwards its date is today's in yyyy/MM/dd.
		pager.setCurrentItem(1);
		Tabs.idle();
		assertEquals("上海", WeathForecastUtil.readCityName());
		assertEquals("上海", Tabs.text(home, R.id.tv_home_cityName));
		// The broadcast sent on the change carries HomeActivity.TAG as its identityID.
		assertTrue(changes.contains(HomeActivity.TAG));
		assertTrue(Tabs.toasted("上海更新成功"));
		assertEquals(Tabs.today("yyyy/MM/dd"),
				WeatherManager.getInstance().getDataShare().find("102").getWeather().getGregorianCalendar());
	}

	@Test
	public void changeCityOpensTheSearch() {
		open("北京");
		home.findViewById(R.id.btn_home_changeCity).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(MApp.app).getNextStartedActivity().getComponent().getClassName());
	}
}
