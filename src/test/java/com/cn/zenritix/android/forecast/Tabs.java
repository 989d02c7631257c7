package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.google.gson.Gson;
import com.cn.zenritix.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

/** What the tab tests share: cities stored by real requests, and the tabs as TabActivity hosts them. */
final class Tabs {

	static void store(String... ids) {
		for (String id : ids) {
			WeatherManager.Request request = new WeatherManager.Request();
			request.setCityID(id);
			WeatherManager.getInstance().updateWeatherByCityID(request);
			assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().find(id) != null, 20000));
		}
	}

	static TabActivity open() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		idle();
		return tab;
	}

	/** Clicks the tab's radio button and gives the activity the tab shows. */
	static Activity show(TabActivity tab, int button, String tag) {
		tab.findViewById(button).performClick();
		idle();
		return ((LocalActivityManager) ReflectionHelpers.getField(tab, "activityManager")).getActivity(tag);
	}

	/** Lets posted work and a layout pass run. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
	}

	/** The pager's page at position. */
	static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForChild",
					ClassParameter.from(View.class, child));
			if (info != null && (Integer) ReflectionHelpers.getField(info, "position") == position) {
				return child;
			}
		}
		throw new AssertionError("no page " + position);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean toasted(String text) {
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/**
	 * Refreshing 北京 toasts success, then the server error for a malformed document, then the
	 * timeout once the server has no data for it.
	 */
	static void refreshToasts(View refresh, String success) throws IOException {
		refresh.performClick();
		assertTrue(toasted(success));

		File city = new File(Host.DATA, "weather/101.properties");
		Files.write(city.toPath(), "name=北京\nnow=晴,1<,北风,1,1\nsun=07:00,17:00\nday1=晴,晴,3,1,北风,1\n"
				.getBytes(StandardCharsets.UTF_8));
		refresh.performClick();
		assertTrue(toasted("更新北京服务器异常."));

		city.delete();
		refresh.performClick();
		assertTrue(toasted("更新北京连接超时"));
	}

	/** Adds 广州 (103, a copy of 上海's weather) to the store, as an update from elsewhere would. */
	static void addGuangzhou() {
		WeatherDataShare share = WeatherManager.getInstance().getDataShare();
		ForecastInformation guangzhou = new Gson().fromJson(new Gson().toJson(share.find("102")), ForecastInformation.class);
		guangzhou.setCityId("103");
		guangzhou.setCityName("广州");
		share.addOrUpdateWeather(guangzhou);
		idle();
	}

	static String today(String pattern) {
		return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
	}
}
