/*
 * Checks SearchActivity. A typed name that is found gets saved and updated, a pick through the
 * province, district and city list leads to the same update, and an unknown name or a failed
 * update only toasts. When no city was stored before, the activity finishes and starts
 * TabActivity. When one already was, it finishes without starting anything.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity activity;

	@Before
	public void setUp() {
		Host.start();
	}

	private void open() {
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private void search(String name) {
		((TextView) activity.findViewById(R.id.at_search_edit)).setText(name);
		activity.findViewById(R.id.btn_search).performClick();
	}

	@Test
	public void theFirstCitySearchedIsSavedAndOpensTheTabs() {
		open();
		search("北京");
		// The update toast appears at once, while finishing follows the asynchronous update,
		// polled for up to 20 seconds.
		assertEquals("正在更新北京", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> activity.isFinishing(), 20000));
		assertEquals("北京", WeathForecastUtil.readCityName());
		assertEquals("北京", WeatherManager.getInstance().getDataShare().find("101").getCityName());
		assertEquals(TabActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCityIsPickedFromTheProvinceDistrictCityList() {
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID("101");
		WeatherManager.getInstance().updateWeatherByCityID(request);
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().size() == 1, 20000));
		open();
		ListView list = (ListView) activity.findViewById(R.id.lv_search_list);
		assertEquals(3, list.getAdapter().getCount());
		// Tapping 广东 replaces the list with its next level, whose first item is 广州. 广州 is then
		// tapped at each of the two remaining levels.
		shadowOf(list).clickFirstItemContainingText("广东");
		assertEquals("广州", list.getAdapter().getItem(0));
		shadowOf(list).clickFirstItemContainingText("广州");
		shadowOf(list).clickFirstItemContainingText("广州");
		assertEquals("正在更新广州", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> activity.isFinishing(), 20000));
		assertEquals("广州", WeathForecastUtil.readCityName());
		assertEquals(2, WeatherManager.getInstance().getDataShare().size());
		// A city was already stored, so the activity finishes without opening the tabs.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anUnknownNameOrAFailedUpdateIsAToast() {
		open();
		search("火星");
		// A name the city list cannot match toasts at once and starts no update.
		assertEquals("没有找到城市火星", ShadowToast.getTextOfLatestToast());
		// Deleting 广州's data file (103) under Host.DATA makes its update fail. The activity then
		// stays open and no city name is saved.
		assertTrue(new File(Host.DATA, "weather/103.properties").delete());
		search("广州");
		assertTrue(Host.waitFor(() -> "更新广州连接超时".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertFalse(activity.isFinishing());
		assertNull(WeathForecastUtil.readCityName());
	}
}
