/*
 * Drives the calendar tab through TabActivity under Robolectric and checks what MyCalendarView
 * draws, how it changes month, what a tapped day opens, and the almanac XML assets. setUp builds
 * the tab host, clicks the calendar button, and pulls CalendarActivity and its grid out of the
 * host's LocalActivityManager, so every test starts on today's month with a laid-out grid. The
 * helpers share the page and grid fields. draw records the texts and colours painted through a
 * Canvas subclass. tap and fling build touch sequences and advance the main looper between events.
 * showMonth clicks the arrows until the wanted month shows. The last two tests parse almanac XML
 * with XMLHandlerHuangLi directly, with no activity.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.calendar.view.Cell;
import com.cn.zenritix.calendar.view.MyCalendarView;
import com.cn.zenritix.forecast.bean.HuangLi;
import com.cn.zenritix.forecast.util.ChineseCalendar;
import com.cn.zenritix.forecast.util.XMLHandlerHuangLi;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * English month names indexed by the zero-based java.util.Calendar month, as compared with the
	 * English month header.
	 */
	private static final String[] ENGLISH = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	private CalendarActivity page;
	/**
	 * Both are set in setUp; the locale test replaces grid with a new view, so cells() then reads
	 * that view's cells.
	 */
	private MyCalendarView grid;

	/** The calendar tab, opened in TabActivity as the user does. */
	@Before
	public void setUp() {
		Host.start();
		// setup() runs the activity through create, start, resume and visible, so the tab host has
		// a window before the calendar button is clicked.
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		tabs.findViewById(R.id.btn_main_calendar).performClick();
		Host.idle();
		// The hosted page is reachable only through the tab activity's private activityManager
		// field, read by reflection under that exact name.
		LocalActivityManager manager = ReflectionHelpers.getField(tabs, "activityManager");
		page = (CalendarActivity) manager.getActivity(TabActivity.PAGE_CALENDAR);
		grid = (MyCalendarView) page.findViewById(R.id.cv_calendar);
		// Without a size the grid would draw nothing useful and its cells would have no bounds for
		// tap to aim at.
		assertTrue(grid.getWidth() > 0 && grid.getHeight() > 0);
	}

	/** Texts drawn on the grid, each with its colour. */
	private static class Drawn extends Canvas {
		/**
		 * These are parallel lists: entry k of texts and entry k of colors come from the same
		 * drawText call, in drawing order.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> colors = new ArrayList<Integer>();

		Drawn(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Only this String overload is recorded, and super is not called, so the bitmap itself
			// stays blank.
			texts.add(text);
			colors.add(paint.getColor());
		}
	}

	/**
	 * Each call draws the whole grid onto a new bitmap of the grid's own size, so a call made
	 * after a month change records the new month.
	 */
	private Drawn draw() {
		Drawn canvas = new Drawn(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
		grid.draw(canvas);
		return canvas;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Cell[][] cells() {
		// The private mCells field holds rows of weeks and columns of weekdays, as the [i / 7][i %
		// 7] lookup in the first test assumes.
		return ReflectionHelpers.getField(grid, "mCells");
	}

	private void showMonth(int year, int month0) {
		// Months are compared as year * 12 + month0, so the order holds across year ends. Going
		// from June 2014 (24174) to January 2014 (24168) clicks lastMonth six times. Each click
		// has to move the grid one month toward the target for the loop to end.
		while (grid.getYear() * 12 + grid.getMonth() != year * 12 + month0) {
			page.findViewById(grid.getYear() * 12 + grid.getMonth() > year * 12 + month0
					? R.id.iv_calendar_lastMonth : R.id.iv_calendar_nextMonth).performClick();
		}
		Host.idle();
	}

	/** A touch of 80 ms on the cell of the given day (1-based month). */
	private void tap(int year, int month, int day) {
		// Every cell is scanned, including the days shown from neighbouring months. getMounth is
		// compared with the 1-based month, unlike the 0-based month0 used by showMonth.
		for (Cell[] row : cells()) {
			for (Cell cell : row) {
				if (cell.getCalendar().getYear() == year && cell.getCalendar().getMounth() == month
						&& cell.getCalendar().getDay() == day) {
					float x = cell.getBound().centerX(), y = cell.getBound().centerY();
					long down = SystemClock.uptimeMillis();
					grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
					// Advancing the main looper 80 ms between down and up keeps the gesture a
					// short tap. The up event reuses the down time, so both events belong to one
					// gesture.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
					grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
					Host.idle();
					return;
				}
			}
		}
		// This is reached when the date is not on the shown grid, for example when showMonth has
		// not moved to that month first.
		throw new AssertionError("no cell for " + year + "-" + month + "-" + day);
	}

	/** A horizontal drag of 300 px in 60 ms across the grid's middle, to the left when dx < 0. */
	private void fling(int dx) {
		// The drag starts half of dx on the other side of centre, so it is centred. For dx = -300
		// on a 540 px wide grid, x starts at 270 + 150 = 420.
		float x = grid.getWidth() / 2f - dx / 2f, y = grid.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// There are two moves and a final up, each a third of dx along and 20 ms apart, 60 ms in
		// all. In the example x goes 320, 220, 120.
		for (int i = 1; i <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 3f, y, 0));
		}
		Host.idle();
	}

	private void assertHeader(int year, int month0) {
		// The month is passed 0-based, and the Chinese header shows it 1-based, so month0 5
		// expects 6月. The grid's own year and month are checked as well as the three header texts.
		assertEquals(String.valueOf(year), text(page, R.id.tv_calendar_year));
		assertEquals((month0 + 1) + "月", text(page, R.id.tv_calendar_month_chinese));
		assertEquals(ENGLISH[month0], text(page, R.id.tv_calendar_month_englise));
		assertEquals(year, grid.getYear());
		assertEquals(month0, grid.getMonth());
	}

	@Test
	public void theTabShowsThisMonthWithLunarDays() {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR), month0 = today.get(Calendar.MONTH);
		assertHeader(year, month0);
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.set(year, month0, today.get(Calendar.DAY_OF_MONTH));
		assertEquals(lunar.getChineseDateString(), text(page, R.id.tv_calendar_the));

		Drawn drawn = draw();
		// There are 7 weekday headers, then 42 day numbers, then 42 lunar labels, all in draw
		// order. So text 7 + i is the number of cell i and text 49 + i is its lunar label.
		assertEquals(7 + 42 + 42, drawn.texts.size());
		assertEquals(Arrays.asList(page.getResources().getStringArray(R.array.week)), drawn.texts.subList(0, 7));
		Calendar day = Calendar.getInstance();
		day.set(year, month0, 1);
		// DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday on or before the 1st. A
		// 1st on a Wednesday (4) steps back 3 days.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK)); // back to Sunday
		for (int i = 0; i < 42; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			boolean inMonth = day.get(Calendar.MONTH) == month0;
			// Columns 0 and 6 are Sunday and Saturday. Days from neighbouring months take their
			// own colour even in those columns, so inMonth is tested first.
			int color = !inMonth ? 0xddcccccc : i % 7 == 0 || i % 7 == 6 ? 0xdddd0000 : 0xff000000;
			assertEquals("cell " + i, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), drawn.texts.get(7 + i));
			assertEquals("cell " + i, color, (int) drawn.colors.get(7 + i));
			lunar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			String month = lunar.getChinese(802);
			// On the first day of a lunar month (初一) the label is the last character of the month
			// name plus 月, not the day name.
			String shown = lunar.getChinese(803).equals("初一") ? month.substring(month.length() - 1) + "月"
					: lunar.getChinese(803);
			assertEquals("cell " + i, shown, drawn.texts.get(49 + i));
			// Only today's cell is compared with the bounds of the mDecoration drawable; cell i
			// sits at row i / 7, column i % 7.
			if (inMonth && day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
				Drawable mark = ReflectionHelpers.getField(grid, "mDecoration");
				assertEquals(cells()[i / 7][i % 7].getBound(), mark.getBounds());
			}
		}
	}

	@Test
	public void theArrowsAndAFlingMoveAMonth() {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		page.findViewById(R.id.iv_calendar_nextMonth).performClick();
		// month tracks the month the grid should show, starting from today's month with one click
		// applied.
		month.add(Calendar.MONTH, 1);
		assertHeader(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
		// Row 2 always lies inside the shown month, because row 0 holds the 1st. Its month
		// therefore shows that the cells moved, not only the header.
		assertEquals(month.get(Calendar.MONTH) + 1, cells()[2][0].getCalendar().getMounth());
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		// After a month change, the header's lunar date is that of the 1st of the new month.
		assertEquals(lunar.getChineseDateString(), text(page, R.id.tv_calendar_the));

		// A leftward drag advances one month, like the next arrow.
		fling(-300);
		month.add(Calendar.MONTH, 1);
		assertHeader(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
		assertEquals(month.get(Calendar.MONTH) + 1, cells()[2][0].getCalendar().getMounth());

		// A rightward drag and the back arrow move back two months, returning to the month setUp
		// showed.
		fling(300);
		page.findViewById(R.id.iv_calendar_lastMonth).performClick();
		month.add(Calendar.MONTH, -2);
		assertHeader(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
	}

	/** A grid made in a Monday-first locale and moved before its layout keeps the Sunday headers. */
	@Test
	public void aNewGridMovesBeforeLayoutAndStartsOnSundayInAMondayLocale() {
		Locale locale = Locale.getDefault();
		// Locale.GERMANY starts its weeks on Monday. The view is built under it to check that the
		// first cell is still a Sunday, and the default is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			grid = new MyCalendarView(page);
			// The month is moved before any layout, which is the case under test; layout
			// afterwards gives the grid a 540 x 600 size.
			grid.nextMonth();
			grid.layout(0, 0, 540, 600);
			Calendar first = Calendar.getInstance();
			// getMounth is 1-based, hence the minus one for java.util.Calendar.
			first.set(cells()[0][0].getCalendar().getYear(), cells()[0][0].getCalendar().getMounth() - 1,
					cells()[0][0].getCalendar().getDay());
			assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));
			first.set(2014, 5, 15);
			// Any day of June 2014 selects that month, and the first cell is day 1 because the
			// month starts on a Sunday.
			grid.setTimeInMillis(first.getTimeInMillis());
			assertEquals(2014, grid.getYear());
			assertEquals(5, grid.getMonth());
			assertEquals(1, cells()[0][0].getCalendar().getDay()); // 1 June 2014, a Sunday
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void tappingADayOpensItsAlmanacPage() {
		// January 2014 starts on a Wednesday (row 0, column 3) and its 31st is a Friday (row 4,
		// column 5). That gives the lunar label indexes 49 + 3 and 49 + 33.
		showMonth(2014, 0);
		Drawn drawn = draw();
		assertEquals("腊月", drawn.texts.get(49 + 3)); // 1 January 2014, a Wednesday
		assertEquals("正月", drawn.texts.get(49 + 4 * 7 + 5)); // 31 January 2014, a Friday
		tap(2014, 1, 31);
		assertEquals("甲午马年正月初一", text(page, R.id.tv_calendar_the));
		// The activity is started through the application, so the intent is read from MApp.app's
		// shadow. It carries the date as yyyy-MM-dd in the date extra.
		Intent intent = shadowOf(MApp.app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(ZodiacActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2014-01-31", intent.getStringExtra("date"));

		// The almanac page is built from the recorded intent, as a launch of it would be.
		Activity almanac = Robolectric.buildActivity(ZodiacActivity.class, intent).setup().get();
		assertEquals("2014-01-31", text(almanac, R.id.tv_huangli_title));
		assertEquals("2014年01月", text(almanac, R.id.tv_huangli_date));
		assertEquals("31", text(almanac, R.id.tv_huangli_day));
		assertEquals("星期五", text(almanac, R.id.tv_huangli_weekName));
		assertEquals("农历正月初一", text(almanac, R.id.tv_huangli_lasttime));
		assertEquals("甲午·乙丑·壬寅", text(almanac, R.id.tv_huangli_datetime));
		// These fields come from the day's almanac entry; only that each one is non-empty is
		// checked.
		for (int id : new int[] { R.id.tv_huangli_yi, R.id.tv_huangli_ji, R.id.tv_huangli_chong_about,
				R.id.tv_huangli_sa_about, R.id.tv_huangli_cheng_about, R.id.tv_huangli_zhengchong,
				R.id.tv_huangli_taisheng, R.id.tv_huangli_jieqi }) {
			assertTrue(text(almanac, id).length() > 0);
		}
		almanac.findViewById(R.id.iv_huangli_back).performClick();
		assertTrue(almanac.isFinishing());
	}

	@Test
	public void aDayOutside2010To2020OnlyToasts() {
		// June 2026 lies outside the years covered by the almanac assets, so the tap only toasts
		// and starts nothing.
		showMonth(2026, 5);
		tap(2026, 6, 15);
		assertEquals("查看农历详情，只支持2010年到2020年之间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(MApp.app).getNextStartedActivity());
	}

	/** Every day of 2010 to 2020 has its entry: 3 ganzhi and 8 fields, each solar term once a year. */
	@Test
	public void theAlmanacHoldsEveryDayFrom2010To2020() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		for (int year = 2010; year <= 2020; year++) {
			XMLHandlerHuangLi handler = new XMLHandlerHuangLi();
			// There is one asset per year, named almanac plus the year, each parsed with a new
			// handler so the map holds that year alone.
			try (InputStream in = MApp.app.getAssets().open("almanac" + year + ".xml")) {
				factory.newSAXParser().parse(in, handler);
			}
			Map<String, HuangLi> map = handler.get();
			Calendar day = Calendar.getInstance();
			day.set(year, 0, 1);
			Set<String> terms = new HashSet<String>();
			int days = 0;
			// The loop walks every date of the year, so days ends at 365 or 366; a map of the same
			// size has no extra keys.
			for (; day.get(Calendar.YEAR) == year; day.add(Calendar.DAY_OF_MONTH, 1), days++) {
				String key = String.format("%04d-%02d-%02d", year, day.get(Calendar.MONTH) + 1,
						day.get(Calendar.DAY_OF_MONTH));
				HuangLi entry = map.get(key);
				assertNotNull(key, entry);
				assertEquals(key, 3, entry.getLasttime().split("/").length);
				String[] fields = entry.getAbout().split(";");
				assertEquals(key, 8, fields.length);
				// The eighth field is a solar term name or 无. terms.add returns false on a repeat,
				// so a term twice in one year fails, and exactly 24 distinct terms are required.
				if (!fields[7].equals("无")) {
					assertTrue(key + " " + fields[7], terms.add(fields[7]));
				}
			}
			assertEquals(String.valueOf(year), days, map.size());
			assertEquals(String.valueOf(year), 24, terms.size());
			if (year == 2014) {
				// 2014-02-04 is a known 立春 day, checked for its three ganzhi and its last field.
				assertEquals("甲午/丙寅/丙午", map.get("2014-02-04").getLasttime());
				assertTrue(map.get("2014-02-04").getAbout().endsWith(";立春"));
			}
		}
	}

	@Test
	public void anIndentedAlmanacReadsTheSameValues() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLHandlerHuangLi handler = new XMLHandlerHuangLi();
		// The handler is expected to return the values without the newlines and indentation around
		// the elements.
		String xml = "<almanac>\n  <menu>\n    <date>2014-02-04</date>\n    <lasttime>甲午/丙寅/丙午</lasttime>\n"
				+ "    <about>a;b</about>\n  </menu>\n</almanac>";
		factory.newSAXParser().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		HuangLi day = handler.get().get("2014-02-04");
		assertEquals("甲午/丙寅/丙午", day.getLasttime());
		assertEquals("a;b", day.getAbout());
	}
}
