package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.widget.TabHost;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	@Before
	public void setUp() {
		Host.start();
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID("101");
		WeatherManager.getInstance().updateWeatherByCityID(request);
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().size() == 1, 20000));
		WeathForecastUtil.saveCityName("北京");
	}

	@Test
	public void eachRadioButtonShowsItsTab() {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		Host.idle();
		LocalActivityManager manager = ReflectionHelpers.getField(tabs, "activityManager");
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabhostID);
		Object[][] expected = {
				{ R.id.btn_main_tendency, TendencyActivity.class, R.id.tv_tendency_cityName },
				{ R.id.btn_main_lifeindex, LifeIndexActivity.class, R.id.tv_lifeIndex_cityName },
				{ R.id.btn_main_calendar, CalendarActivity.class, R.id.cv_calendar },
				{ R.id.btn_main_set, SetActivity.class, R.id.gv_set_cityGridView },
				{ R.id.btn_main_home, HomeActivity.class, R.id.tv_home_cityName } };
		for (Object[] tab : expected) {
			tabs.findViewById((Integer) tab[0]).performClick();
			Host.idle();
			assertEquals(tab[1], manager.getCurrentActivity().getClass());
			assertTrue(tabHost.getCurrentView().findViewById((Integer) tab[2]).isShown());
		}
		assertEquals("北京", ((TextView) tabHost.getCurrentView().findViewById(R.id.tv_home_cityName)).getText()
				.toString());
	}
}
