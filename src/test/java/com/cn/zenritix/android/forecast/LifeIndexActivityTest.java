/*
 * Checks LifeIndexActivity's per-city pages: sunrise and sunset, the five-index grid with the
 * advice for the selected index, the banner, the refresh toasts and city changes. setUp stores
 * cities 101 and 102. open saves the city name before the tabs open on the life page, so the pager
 * starts on that city.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.host.Host;
import com.qq.e.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LifeIndexActivityTest {
	private Activity life;
	private ViewPager pager;

	@Before
	public void setUp() {
		Host.start();
		Tabs.store("101", "102");
	}

	private void open(String city) {
		WeathForecastUtil.saveCityName(city);
		life = Tabs.show(Tabs.open(), R.id.btn_main_lifeindex, TabActivity.PAGE_LIFE);
		pager = (ViewPager) life.findViewById(R.id.vp_lifeIndex_info);
	}

	@Test
	public void eachCityHasItsSunTimesAndIndexesAndTheBanner() {
		open("上海");
		assertEquals("上海", Tabs.text(life, R.id.tv_lifeIndex_cityName));
		// Page 1 is 上海, the second stored city; page 0 is 北京, with its own sunrise time.
		View shanghai = Tabs.page(pager, 1);
		assertEquals("日出:06:48", Tabs.text(shanghai, R.id.tv_lifeIndex_sunriseTime));
		assertEquals("日落:16:54", Tabs.text(shanghai, R.id.tv_lifeIndex_sunsetTime));
		GridView grid = (GridView) shanghai.findViewById(R.id.gv_lifeIndex_lifeIndexGridView);
		// All five index items are laid out as children, so they can be read by position.
		assertEquals(5, grid.getChildCount());
		assertEquals("洗车指数", Tabs.text(grid.getChildAt(1), R.id.tv_life_info_item_type));
		assertEquals("不宜", Tabs.text(grid.getChildAt(1), R.id.tv_life_info_item_level));
		assertEquals("化妆指数", Tabs.text(shanghai, R.id.tv_lifeIndex_lifeIndexTitle));
		assertEquals("空气湿润，请选用滋润型化妆品。", Tabs.text(shanghai, R.id.tv_lifeIndex_lifeIndexContent));
		assertEquals("日出:07:32", Tabs.text(Tabs.page(pager, 0), R.id.tv_lifeIndex_sunriseTime));
		// The banner container's first child must be the ad view once the page is shown.
		assertTrue(((ViewGroup) life.findViewById(R.id.bannercontainer)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void tappingAnIndexShowsItsAdviceAndPressesOnlyItsIcon() {
		open("北京");
		View page = Tabs.page(pager, 0);
		GridView grid = (GridView) page.findViewById(R.id.gv_lifeIndex_lifeIndexGridView);
		// Clicking position 2 with id 2 selects the third index, which replaces the title and
		// advice below the grid.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("穿衣指数", Tabs.text(page, R.id.tv_lifeIndex_lifeIndexTitle));
		assertEquals("建议穿棉衣、羽绒服。", Tabs.text(page, R.id.tv_lifeIndex_lifeIndexContent));
		// Exactly one logo is pressed afterwards: item 2's is pressed and the other four are not.
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 2, grid.getChildAt(i).findViewById(R.id.iv_life_info_item_logo).isPressed());
		}
	}

	@Test
	public void refreshToastsTheResult() {
		open("上海");
		View refresh = life.findViewById(R.id.btn_lifeIndex_refresh);
		refresh.performClick();
		assertTrue(Tabs.toasted("成功更新上海"));
		// The first refresh succeeds. Deleting 上海's weather file (102) under Host.DATA then makes
		// the next update end in the timeout toast.
		new File(Host.DATA, "weather/102.properties").delete();
		refresh.performClick();
		assertTrue(Tabs.toasted("更新上海连接超时"));
	}

	@Test
	public void aCityAddedToTheStoreGetsItsPage() {
		open("上海");
		// A third city added after the tabs are open grows the adapter from 2 to 3 pages.
		Tabs.addGuangzhou();
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void changeCityOpensTheSearch() {
		open("北京");
		life.findViewById(R.id.btn_lifeIndex_changeCity).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(MApp.app).getNextStartedActivity().getComponent().getClassName());
	}
}
