package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

	static String today(String pattern) {
		return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
	}
}
