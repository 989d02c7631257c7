/*
 * Places the 2x1, 4x1 and 4x2 weather widgets through Host and reads the views that Robolectric's
 * AppWidgetManager shadow builds from their RemoteViews. The tests check the city, temperature
 * digits, date, clock digits and icons, the icon tap that cycles cities, refresh progress, the
 * no-city prompt, and skin drawing. Weather comes from WeatherServiceTest's save and serveTemp
 * helpers, and time comes from Host.setLocalTime and the minute alarm. Several checks rebuild the
 * widget first, so they test what the launcher keeps after an update and not only the latest view.
 */
package com.cn.zenritix.forecast.widget;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.EnterActivity;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.android.widget.bean.SkinConfigUtil;
import com.cn.zenritix.forecast.bean.DateTimeBean;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.android.widget.bean.SkinInfo;
import com.cn.zenritix.forecast.manager.SkinInstall;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static com.cn.zenritix.forecast.service.WeatherServiceTest.save;
import static com.cn.zenritix.forecast.service.WeatherServiceTest.serveTemp;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/**
	 * Every helper looks the view up again, so each read sees the views applied most recently, not
	 * a view kept from earlier.
	 */
	private static View view(int widget) {
		return shadowOf(AppWidgetManager.getInstance(MApp.app)).getViewFor(widget);
	}

	private static String text(int widget, int id) {
		return ((TextView) view(widget).findViewById(id)).getText().toString();
	}

	private static int visibility(int widget, int id) {
		return view(widget).findViewById(id).getVisibility();
	}

	private static int icon(int widget, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from. Icons are therefore
		// compared by resource id, such as the values in MApp.weather_map.
		return shadowOf(((ImageView) view(widget).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The digits and minus the shown image views spell, left to right. */
	private static String digits(int widget, int... ids) {
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			ImageView image = view(widget).findViewById(id);
			// Hidden or empty digit views are skipped, so a two-character temperature only fills
			// some of the slots.
			if (image.getVisibility() == View.VISIBLE && image.getDrawable() != null) {
				String name = MApp.app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
				// An entry name containing minus adds "-". Otherwise the regex keeps the digit
				// between num and _w, so a name ending in num3_w adds 3.
				shown.append(name.contains("minus") ? "-" : name.replaceAll(".*num(\\d)_w", "$1"));
			}
		}
		return shown.toString();
	}

	/** The launcher builds the widget again from the views it was last given, as after a rotation. */
	private static void rebuild(int widget) {
		shadowOf(AppWidgetManager.getInstance(MApp.app)).reconstructWidgetViewAsIfPhoneWasRotated(widget);
	}

	/** How many of this process's open file descriptors point at the file. */
	private static long openHandles(File file) throws IOException {
		// The real path is compared because the links under /proc/self/fd hold resolved paths.
		// This relies on a Linux /proc.
		Path target = file.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (IOException gone) {
					return false;
				}
			}).count();
		}
	}

	private static void tap(int widget, int id) {
		// The click is followed through in order: main-looper work, then the services it started,
		// then whatever those services posted back.
		view(widget).findViewById(id).performClick();
		Host.idle();
		Host.runServices();
		Host.idle();
	}

	@Test
	public void placedWidgetsShowTheWeatherAndTheTimeEachMinute() {
		// City 101 supplies the data the assertions expect: 北京 at -3, 5°/-6° and 北风.
		save("101");
		// 17:59 is one minute before 18:00, where the later checks expect the night icon in place
		// of the day icon.
		Host.setLocalTime(17, 59);
		int w21 = Host.placeWidget(WeatherAppWidget21_2.class, R.layout.appwidget_weather21);
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		int day = MApp.weather_map.get("晴");
		assertEquals("北京", text(w21, R.id.text_city));
		// -3 is spelled by the minus image and the 3 image, and the remaining slot is hidden or
		// empty.
		assertEquals("-3", digits(w21, R.id.image_temp_num_1, R.id.image_temp_num_2, R.id.image_temp_num_3));
		assertEquals(day, icon(w21, R.id.image_weather_type));

		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertEquals("北京", text(w41, R.id.text_city));
		assertEquals("-3", digits(w41, R.id.image_temp_num_1, R.id.image_temp_num_2, R.id.image_temp_num_3));
		assertEquals("5°/-6°,北风", text(w41, R.id.text_temp_low_high));
		assertEquals(today, text(w41, R.id.text_today_weekday));
		assertEquals("1759", digits(w41, R.id.image_hour_num_1, R.id.image_hour_num_2, R.id.image_minute_num_1, R.id.image_minute_num_2));
		assertEquals(day, icon(w41, R.id.image_weather_type));

		assertEquals("北京", text(w42, R.id.city));
		assertEquals("-3", digits(w42, R.id.widget_temp_num_1, R.id.widget_temp_num_2, R.id.widget_temp_num_3));
		assertEquals("5°/-6°", text(w42, R.id.weather_temp_low_high));
		assertEquals("北风", text(w42, R.id.wind));
		assertEquals(today, text(w42, R.id.today));
		assertEquals("1759", digits(w42, R.id.widget_hour_num_1, R.id.widget_hour_num_2, R.id.widget_min_num_1, R.id.widget_min_num_2));
		assertEquals(day, icon(w42, R.id.img_weather_type));

		Host.setLocalTime(18, 0);
		// Fires the minute alarm the widgets armed, with the clock already at 18:00. The 4x1 and
		// 4x2 clocks must then read 1800, and all three widgets must switch to the "晴n" icon.
		Host.fireAlarmsDueBy(Host.alarm(WeathForecastUtil.MINUTE_BROADCAST).getTriggerAtMs());
		Host.idle();
		int night = MApp.weather_map.get("晴n");
		assertEquals(night, icon(w21, R.id.image_weather_type));
		assertEquals("1800", digits(w41, R.id.image_hour_num_1, R.id.image_hour_num_2, R.id.image_minute_num_1, R.id.image_minute_num_2));
		assertEquals(night, icon(w41, R.id.image_weather_type));
		assertEquals("1800", digits(w42, R.id.widget_hour_num_1, R.id.widget_hour_num_2, R.id.widget_min_num_1, R.id.widget_min_num_2));
		assertEquals(night, icon(w42, R.id.img_weather_type));
	}

	@Test
	public void tappingTheIconMovesToTheNextCity() {
		save("101");
		save("102");
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		String first = text(w42, R.id.city);
		// With two cities saved, one tap moves to the other city and a second tap returns to the
		// first. The test therefore holds whichever city is shown first.
		tap(w42, R.id.img_weather_type);
		String second = text(w42, R.id.city);
		assertNotEquals(first, second);
		// The temperature must follow the city shown: -3 for 北京 and 8 for the other saved city.
		assertEquals("北京".equals(second) ? "-3" : "8", digits(w42, R.id.widget_temp_num_1, R.id.widget_temp_num_2, R.id.widget_temp_num_3));
		tap(w42, R.id.img_weather_type);
		assertEquals(first, text(w42, R.id.city));
	}

	@Test
	public void newWeatherAndANewCityKeepTheIconsTap() {
		save("101");
		save("102");
		int w21 = Host.placeWidget(WeatherAppWidget21_2.class, R.layout.appwidget_weather21);
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		NowWeather weather = new NowWeather();
		weather.setCityName("北京");
		weather.setNowTemp("-3");
		// Each widget size gets its own update action carrying a NowWeather extra, as new weather
		// would arrive.
		for (String update : new String[] { WeatherAppWidget21_2.UPDATE21, WeatherAppWidget41_2.UPDATE41, WeatherAppWidget42_2.UPDATE42 }) {
			MApp.app.sendBroadcast(new Intent(update).putExtra("weather", weather));
		}
		Host.idle();
		int[][] icons = { { w21, R.id.image_weather_type, R.id.text_city }, { w41, R.id.image_weather_type, R.id.text_city },
				{ w42, R.id.img_weather_type, R.id.city } };
		for (int[] icon : icons) {
			// rebuild replays the last views handed to the launcher. If the weather update or the
			// city change had sent views without the icon's click, the tap would do nothing and
			// the city would stay the same.
			rebuild(icon[0]);
			tap(icon[0], icon[1]);
			String city = text(icon[0], icon[2]);
			rebuild(icon[0]);
			tap(icon[0], icon[1]);
			assertNotEquals(city, text(icon[0], icon[2]));
		}
	}

	@Test
	public void theRefreshTapAndTheTimeKeepTheWeatherShown() {
		save("101");
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		view(w41).findViewById(R.id.image_refresh).performClick();
		view(w42).findViewById(R.id.weather_refresh).performClick();
		// The refresh taps and this time broadcast each send the widgets new views. After a
		// rebuild the city must still be shown, so none of those views may drop it.
		MApp.app.sendBroadcast(new Intent(WeatherAppWidget42_2.UPDATETIME42).putExtra("time", new DateTimeBean(9, 5, 2024, 2, 3, true)));
		Host.idle();
		rebuild(w41);
		rebuild(w42);
		assertEquals("北京", text(w41, R.id.text_city));
		assertEquals("北京", text(w42, R.id.city));
	}

	@Test
	public void withNoCityTheWidgetsSaySoAndTheIconOpensTheSearch() {
		int w21 = Host.placeWidget(WeatherAppWidget21_2.class, R.layout.appwidget_weather21);
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		// Each size shows the no-city prompt in a different view: the city field for 2x1, the
		// low/high field for 4x1 and the description for 4x2.
		assertEquals("你还没有选择城市", text(w21, R.id.text_city));
		assertEquals("你还没有选择城市", text(w41, R.id.text_temp_low_high));
		assertEquals("你还没有选择城市", text(w42, R.id.weather_desp));
		tap(w42, R.id.img_weather_type);
		// With no city saved, the icon tap must open EnterActivity in place of cycling cities.
		assertEquals(EnterActivity.class.getName(),
				shadowOf(MApp.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRefreshButtonShowsProgressThenTheNewData() throws Exception {
		save("101");
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		// serveTemp changes what the server returns for city 101. A temperature of 12 after the
		// refresh shows that new data was fetched and not reused.
		serveTemp("101", "12");
		view(w41).findViewById(R.id.image_refresh).performClick();
		Host.idle();
		// Right after the tap the progress view replaces the refresh button. Once the data arrives
		// the progress view must be hidden again.
		assertEquals(View.VISIBLE, visibility(w41, R.id.progress_refresh));
		assertEquals(View.GONE, visibility(w41, R.id.image_refresh));
		// waitFor keeps idling and running services until the digits read 12, and gives up after
		// 20 s.
		assertTrue(Host.waitFor(() -> "12".equals(digits(w41, R.id.image_temp_num_1, R.id.image_temp_num_2, R.id.image_temp_num_3)), 20000));
		assertEquals(View.GONE, visibility(w41, R.id.progress_refresh));

		serveTemp("101", "15");
		view(w42).findViewById(R.id.weather_refresh).performClick();
		Host.idle();
		// The 4x2 widget follows the same sequence with 15: progress while loading, then the
		// refresh button back.
		assertEquals(View.VISIBLE, visibility(w42, R.id.progress));
		assertTrue(Host.waitFor(() -> "15".equals(digits(w42, R.id.widget_temp_num_1, R.id.widget_temp_num_2, R.id.widget_temp_num_3)), 20000));
		assertEquals(View.GONE, visibility(w42, R.id.progress));
		assertEquals(View.VISIBLE, visibility(w42, R.id.weather_refresh));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aChosenSkinDrawsThe4x1And4x2Widgets() throws Exception {
		save("101");
		// The time is taken before and after drawing, because a minute may pass while the skin is
		// installed. Either value is accepted.
		String before = new SimpleDateFormat("HHmm").format(new Date());
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		int w42 = Host.placeWidget(WeatherAppWidget42_2.class, R.layout.appwidget_weather42);
		SkinInstall.ZipRequest request = new SkinInstall.ZipRequest();
		request.zipFile = new File(Host.DATA, "skins/bluesky.zip");
		// Installing from the zip, then handling the broadcasts and services that follow, is what
		// switches the widgets to the skin's drawn background.
		new SkinInstall().processingData(request);
		Host.idle();
		Host.runServices();
		Host.idle();
		for (int widget : new int[] { w41, w42 }) {
			assertEquals(View.VISIBLE, visibility(widget, R.id.iv_bg));
			// A skinned widget shows iv_bg and hides tv_widgetTop.
			assertEquals(View.GONE, visibility(widget, R.id.tv_widgetTop));
		}
		Bitmap drawn41 = ((BitmapDrawable) ((ImageView) view(w41).findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
		Bitmap drawn42 = ((BitmapDrawable) ((ImageView) view(w42).findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
		// Heights of the drawn backgrounds in this configuration: 150 px for 4x1 and 337 px for
		// 4x2.
		assertEquals(150, drawn41.getHeight());
		assertEquals(337, drawn42.getHeight());
		// the skin's digit n<d>.png is solid blue 255 - 20 * d, drawn at x 20, 52, 98, 130 (30 wide)
		StringBuilder time = new StringBuilder();
		for (int x : new int[] { 35, 67, 113, 145 }) {
			// A pixel at x = 35 is the middle of the 30-px digit drawn at 20. For a digit 7 the
			// blue is 255 - 140 = 115, and (255 - 115) / 20 = 7. Rounding absorbs small blending
			// differences.
			time.append(Math.round((255 - Color.blue(drawn42.getPixel(x, 44))) / 20f));
		}
		String after = new SimpleDateFormat("HHmm").format(new Date());
		assertTrue(time + " drawn at " + before, time.toString().equals(before) || time.toString().equals(after));
		for (String size : new String[] { "skin_4x1", "skin_4x2" }) {
			File cache = new File(MApp.app.getFilesDir(), "skin/" + size);
			// Each size keeps its own cache folder holding the skin's config and background. The
			// config must carry the skin's name.
			assertEquals("蓝天", SkinConfigUtil.loadSkinConfig(new File(cache, "config.properties")).getProperty("Name"));
			assertTrue(new File(cache, "bg.png").isFile());
		}
		// No descriptor may still point at the zip once the install is done, so every stream
		// opened on it must have been closed.
		assertEquals(0, openHandles(request.zipFile));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w600dp-h1024dp-mdpi")
	public void on600x1024AFull4x1SkinIsDrawnEvenWithACommentBeforeItsSettings() throws Exception {
		save("101");
		int w41 = Host.placeWidget(WeatherAppWidget41_2.class, R.layout.appwidget_weather41);
		// the served skin again, its setting.xml opening with a comment
		File zip = new File(Host.DATA, "skins/noted.zip");
		// Copies every entry of bluesky.zip into noted.zip, writing a comment line before
		// setting.xml's own bytes. The result is the same skin with a comment opening its
		// settings.
		try (ZipFile from = new ZipFile(new File(Host.DATA, "skins/bluesky.zip"));
				ZipOutputStream to = new ZipOutputStream(new FileOutputStream(zip))) {
			for (ZipEntry entry : Collections.list(from.entries())) {
				to.putNextEntry(new ZipEntry(entry.getName()));
				if (entry.getName().equals("setting.xml")) {
					to.write("<!-- 蓝天 -->\n".getBytes(UTF_8));
				}
				from.getInputStream(entry).transferTo(to);
			}
		}
		SkinInstall.ZipRequest request = new SkinInstall.ZipRequest();
		request.zipFile = zip;
		new SkinInstall().processingData(request);
		Host.idle();
		Host.runServices();
		Host.idle();
		assertEquals(View.VISIBLE, visibility(w41, R.id.iv_bg));
		Bitmap drawn = ((BitmapDrawable) ((ImageView) view(w41).findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
		// the skin's 4x1 background is 98 px high here
		assertNotEquals(0, Color.alpha(drawn.getPixel(10, 97)));
	}

	@Test
	public void aSkinConfigThatCannotBeWrittenIsNotReportedSaved() {
		File config = new File(MApp.app.getFilesDir(), "skin/skin_4x1/config.properties");
		// mkdirs turns config.properties itself into a directory, so writing the file must fail
		// and saveSkinConfig must return false.
		assertTrue(config.mkdirs());
		SkinInfo info = new SkinInfo();
		info.skinName = info.skinAuthor = info.skinDescription = info.skinVersion = "蓝天";
		assertFalse(SkinConfigUtil.saveSkinConfig(config, info, "bluesky."));
	}
}
