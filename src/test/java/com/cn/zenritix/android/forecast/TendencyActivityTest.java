/*
 * Robolectric tests of the trend tab, run with native graphics so the trend view really draws into
 * a bitmap. setUp stores 北京 (101) and 上海 (102) through real requests. open saves the selected
 * city, shows the tendency tab and keeps its activity and pager in fields, so it must run before
 * trend or pager is used.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TendencyActivityTest {
	private Activity trend;
	private ViewPager pager;

	@Before
	public void setUp() {
		Host.start();
		Tabs.store("101", "102");
	}

	private void open(String city) {
		WeathForecastUtil.saveCityName(city);
		trend = Tabs.show(Tabs.open(), R.id.btn_main_tendency, TabActivity.PAGE_TENDENCY);
		pager = (ViewPager) trend.findViewById(R.id.vp_tendency_cityInfo);
	}

	/**
	 * Draws a page's trend view into a bitmap of its laid-out size; the view must already have
	 * non-zero width and height or createBitmap throws.
	 */
	private static Bitmap drawn(View page) {
		View view = page.findViewById(R.id.v_trend);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void eachCityHasItsTrendAndGrid() {
		open("上海");
		assertEquals("上海-趋势", Tabs.text(trend, R.id.tv_tendency_title));
		assertEquals("上海", Tabs.text(trend, R.id.tv_tendency_cityName));
		Bitmap shanghai = drawn(Tabs.page(pager, 1));
		// A blank bitmap of the same size is the baseline: 上海's trend must draw something, and
		// must differ from 北京's drawing on page 0.
		assertFalse(shanghai.sameAs(Bitmap.createBitmap(shanghai.getWidth(), shanghai.getHeight(), Bitmap.Config.ARGB_8888)));
		assertFalse(shanghai.sameAs(drawn(Tabs.page(pager, 0))));

		GridView grid = (GridView) Tabs.page(pager, 1).findViewById(R.id.gv_tendency_info_gridView);
		// Six day items are expected; the first is today, named with the full weekday form indexed
		// Monday first.
		assertEquals(6, grid.getAdapter().getCount());
		View day = grid.getChildAt(0);
		String[] weeks = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };
		assertEquals(weeks[LocalDate.now().getDayOfWeek().getValue() - 1], Tabs.text(day, R.id.tv_tendency_item_weekName));
		assertEquals("5℃/10℃", Tabs.text(day, R.id.tv_tendency_item_temp));
		assertEquals(R.drawable.cloudy4, shadowOf(((ImageView) day.findViewById(R.id.iv_tendency_item_image))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void refreshToastsTheResult() throws Exception {
		open("北京");
		View refresh = trend.findViewById(R.id.iv_tendency_update);
		Tabs.refreshToasts(refresh, "成功更新北京");
	}

	@Test
	public void swipingToAStalePageRequestsItAndMakesItTheSavedCity() {
		open("北京");
		// Back-dating 上海's stored date makes its page stale, so selecting it should request it
		// again; the toast and today's date now stored confirm the request ran.
		WeatherManager.getInstance().getDataShare().find("102").getWeather().setGregorianCalendar("2000/01/01");
		pager.setCurrentItem(1);
		Tabs.idle();
		assertEquals("上海", WeathForecastUtil.readCityName());
		assertEquals("上海-趋势", Tabs.text(trend, R.id.tv_tendency_title));
		assertTrue(Tabs.toasted("成功更新上海"));
		assertEquals(Tabs.today("yyyy/MM/dd"),
				WeatherManager.getInstance().getDataShare().find("102").getWeather().getGregorianCalendar());
	}

	@Test
	public void aCityAddedToTheStoreGetsItsPage() {
		open("上海");
		Tabs.addGuangzhou();
		// Adding a city to the store, with no other call, should grow the pager's adapter from two
		// pages to three.
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void changeCityOpensTheSearch() {
		open("北京");
		trend.findViewById(R.id.iv_tendency_changeCity).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(MApp.app).getNextStartedActivity().getComponent().getClassName());
	}
}
