/*
 * Drives the settings page of TabActivity under Robolectric: the city grid, the menu tabs, the
 * update-schedule dialogs, the animation switch, the help and about rows, and the online and local
 * skin lists. Most tests start Host and store cities through WeatherManager so the grid has data.
 * They then open the settings tab with the main button and take SetActivity from the tab's
 * LocalActivityManager. Input arrives as clicks, item clicks or touch sequences whose timing is
 * advanced on the paused main looper. Results are read from views, WeathForecastUtil's saved
 * values, toasts, broadcasts, scheduled alarms and files on external storage, with skin sizes
 * compared against the zip under Host.DATA.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.SetCityInfoAdapter;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.db.SkinConfigVO;
import com.cn.zenritix.forecast.manager.DownLoadFile;
import com.cn.zenritix.forecast.manager.DownLoadSkinFile;
import com.cn.zenritix.forecast.manager.DownLoadToBitmap;
import com.cn.zenritix.forecast.manager.SkinDataShare;
import com.cn.zenritix.forecast.manager.SkinInstall;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.IntervalDialog;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	/**
	 * Download length, progress maximum and size label are all compared with this file's length;
	 * one test moves it away and back to make the online list come up empty.
	 */
	private static final File ZIP = new File(Host.DATA, "skins/bluesky.zip");
	/**
	 * Kept from openSettings so a test can pause and resume the activity and reach its private
	 * fields by reflection.
	 */
	private ActivityController<TabActivity> controller;
	private TabActivity tab;

	@Before
	public void setUp() {
		Host.start();
	}

	/** Stores the cities as a search would, the first one current. */
	private void cities(String... ids) {
		for (String id : ids) {
			load(id);
		}
		WeathForecastUtil.saveCityName(WeatherManager.getInstance().getDataShare().find(ids[0]).getCityName());
	}

	private static void load(String id) {
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID(id);
		WeatherManager.getInstance().updateWeatherByCityID(request);
		// The assert fails if Host.waitFor reports that the city never appeared within its 20000
		// limit, so a failed load stops the test here rather than in a later view check.
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().find(id) != null, 20000));
	}

	/** TabActivity with its settings tab chosen, as the user gets there. */
	private SetActivity openSettings() {
		controller = Robolectric.buildActivity(TabActivity.class).setup();
		tab = controller.get();
		// The click only asks the tab to switch; idling lets the settings page be created before
		// it is fetched.
		tab.findViewById(R.id.btn_main_set).performClick();
		Host.idle();
		// The tab keeps its page activities in a private field, so reflection is the way the test
		// reaches SetActivity.
		LocalActivityManager activities = ReflectionHelpers.getField(tab, "activityManager");
		return (SetActivity) activities.getActivity(TabActivity.PAGE_SET);
	}

	private static int resOf(ImageView view) {
		// Gives the resource id Robolectric recorded when the drawable was created, so a drawable
		// not made from a resource gives 0.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	private static boolean broadcast(String action) {
		// Scans every broadcast recorded so far, not only the latest; clearing the list first, as
		// one test does, limits it to later sends.
		for (Intent intent : broadcasts()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** A finger down and up at once: one step. */
	private static void tap(View view) {
		// Both events use the same point and time source, so the view sees a tap with no movement;
		// idling then runs whatever the click posted.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Host.idle();
	}

	/** A finger held until the button has repeated the given number of times. */
	private static void hold(View view, int repeats) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Advances the paused main looper instead of sleeping. The first repeat is expected at the
		// long-press timeout and each later one 100 ms apart, and the extra 50 ms lifts the finger
		// between two repeats. For repeats 3 that is timeout + 250 ms: past the repeats at
		// timeout, +100 and +200, but before +300.
		shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + (repeats - 1) * 100 + 50,
				TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Host.idle();
	}

	private static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// Point 5,5 falls inside any laid-out button; metaState 0 means no modifier keys.
		return MotionEvent.obtain(now, now, action, 5, 5, 0);
	}

	/** The timed-update alarm, or null. */
	private static ShadowAlarmManager.ScheduledAlarm updateAlarm() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Matches on the action of the intent inside the alarm's PendingIntent, so other
			// alarms are ignored; the first match is returned.
			if (WeathForecastUtil.UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void menuItemsSwitchTheTabAndMarkTheChosenItem() {
		cities("101");
		SetActivity set = openSettings();
		TabHost tabs = (TabHost) set.findViewById(R.id.tb_main_set);
		View city = set.findViewById(R.id.ic_main_set_city);
		View user = set.findViewById(R.id.ic_main_set_user_set);
		View theme = set.findViewById(R.id.ic_main_set_user_theme);
		// The city tab is the one shown when the page opens.
		assertEquals("city_set", tabs.getCurrentTabTag());

		theme.performClick();
		assertEquals("theme_set", tabs.getCurrentTabTag());
		// Only the theme tab shows the theme list; moving to the user tab hides it again.
		assertEquals(View.VISIBLE, set.findViewById(R.id.lv_set_theme).getVisibility());
		assertEquals(R.drawable.btn_set_menu_item_theme_press, resOf((ImageView) theme.findViewById(R.id.iv_set_menu_item)));
		// The chosen item gets the pressed icon and the pressed column background, and the items
		// left go back to their plain icon and background.
		assertEquals(R.drawable.bg_set_column_item_press, shadowOf(theme.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_set_menu_item_city, resOf((ImageView) city.findViewById(R.id.iv_set_menu_item)));

		user.performClick();
		assertEquals("user_set", tabs.getCurrentTabTag());
		assertEquals(View.GONE, set.findViewById(R.id.lv_set_theme).getVisibility());
		assertEquals(R.drawable.btn_set_menu_item_user_press, resOf((ImageView) user.findViewById(R.id.iv_set_menu_item)));
		assertEquals(R.drawable.btn_set_menu_item_theme, resOf((ImageView) theme.findViewById(R.id.iv_set_menu_item)));
		assertEquals(R.drawable.bg_set_column_item, shadowOf(theme.getBackground()).getCreatedFromResId());

		city.performClick();
		assertEquals("city_set", tabs.getCurrentTabTag());
		assertEquals(R.drawable.btn_set_menu_item_city_press, resOf((ImageView) city.findViewById(R.id.iv_set_menu_item)));
		assertEquals(R.drawable.btn_set_menu_item_user, resOf((ImageView) user.findViewById(R.id.iv_set_menu_item)));
	}

	@Test
	public void tappingACitySelectsItAndThePlusCellOpensTheSearch() {
		cities("101", "102");
		SetActivity set = openSettings();
		AbsListView grid = (AbsListView) set.findViewById(R.id.gv_set_cityGridView);
		// Two cities plus the trailing plus cell that opens the search.
		assertEquals(3, grid.getCount());
		View row = grid.getChildAt(1);
		DetailedForecast day = WeatherManager.getInstance().getDataShare().find("102").getForecastList().get(0);
		assertEquals("上海", text(row, R.id.tv_set_item_cityName));
		// The range is the first forecast day's high, then its low, each followed by ℃ and joined
		// by a slash.
		assertEquals(day.getHeightTemp() + "℃ / " + day.getLowTemp() + "℃", text(row, R.id.tv_set_item_tempRange));
		assertTrue(resOf((ImageView) row.findViewById(R.id.iv_set_item_weatherType)) != 0);

		// The click saves the city as current; the check takes the last broadcast, so
		// change-weather must be the final intent the click sends.
		grid.performItemClick(row, 1, 1);
		assertEquals("上海", WeathForecastUtil.readCityName());
		assertEquals("选择了上海", ShadowToast.getTextOfLatestToast());
		Intent sent = broadcasts().get(broadcasts().size() - 1);
		assertEquals(BroadcastUtil.CHANGE_WEATHER, sent.getAction());

		// Position 2 is the plus cell, which starts SearchActivity instead of selecting a city.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		// Back from the search with a new city: it shows, and the "+" cell after it.
		controller.pause();
		load("103");
		controller.resume();
		Host.idle();
		// Three cities now, with the plus cell moved to the last position.
		assertEquals(4, grid.getCount());
		assertEquals("广州", text(grid.getChildAt(2), R.id.tv_set_item_cityName));
		assertNotNull(grid.getChildAt(3).findViewById(R.id.iv_set_city_add));
	}

	@Test
	public void aCityWithoutForecastsKeepsNothingOfTheRowsFormerCity() {
		Context context = RuntimeEnvironment.getApplication();
		DetailedForecast day = new DetailedForecast();
		day.setDayWeatherType("晴");
		day.setHeightTemp("5");
		day.setLowTemp("-6");
		ForecastInformation beijing = new ForecastInformation(), shanghai = new ForecastInformation();
		beijing.setCityName("北京");
		beijing.setForecastList(Arrays.asList(day));
		shanghai.setCityName("上海");
		GridView grid = new GridView(context);
		SetCityInfoAdapter adapter = new SetCityInfoAdapter(context, Arrays.asList(beijing, shanghai));
		// The row built for the first city is passed back as convertView for the second. The
		// adapter has to clear the temperature and icon the first city set, because the second has
		// no forecast list.
		View row = adapter.getView(1, adapter.getView(0, null, grid), grid);
		assertEquals("上海", text(row, R.id.tv_set_item_cityName));
		assertEquals("", text(row, R.id.tv_set_item_tempRange));
		assertNull(((ImageView) row.findViewById(R.id.iv_set_item_weatherType)).getDrawable());
	}

	/** A finger held on the grid's cell until the long press, then lifted. */
	private static void longPress(AbsListView grid, int position) {
		View cell = grid.getChildAt(position);
		// The cell's centre in grid coordinates, so the grid routes the touch to that child.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waiting the tap timeout, then the long-press timeout, plus 100 ms, lets the grid mark
		// the press and then fire its long click before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout()
				+ ViewConfiguration.getTapTimeout() + 100, TimeUnit.MILLISECONDS);
		// The up keeps the gesture's down time so it closes the same touch sequence.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	private static void confirm(String message) {
		// The newest alert dialog is the delete confirmation; pressing its positive button and
		// idling runs the deletion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void aLongPressDeletesACityButNeverTheLastOne() {
		cities("101", "102", "103");
		SetActivity set = openSettings();
		AbsListView grid = (AbsListView) set.findViewById(R.id.gv_set_cityGridView);

		// Another city: deleted, and the current one stays (lifting the finger selects nothing).
		longPress(grid, 2);
		confirm("您确定要删除该城市吗？");
		assertNull(WeatherManager.getInstance().getDataShare().find("103"));
		assertEquals("北京", WeathForecastUtil.readCityName());
		assertNull(ShadowToast.getTextOfLatestToast());
		// Two cities left plus the plus cell.
		assertEquals(3, grid.getCount());

		// The city just chosen: deleted, and the next one becomes current.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		longPress(grid, 1);
		confirm("您确定要删除该城市吗？");
		assertNull(WeatherManager.getInstance().getDataShare().find("102"));
		assertEquals("北京", WeathForecastUtil.readCityName());
		assertEquals(2, grid.getCount());

		// Only 北京 remains. The confirmation still appears, but the deletion is refused with a
		// toast, and the grid keeps the city and the plus cell.
		longPress(grid, 0);
		confirm("您确定要删除该城市吗？");
		assertEquals("这已经是最后一个城市", ShadowToast.getTextOfLatestToast());
		assertNotNull(WeatherManager.getInstance().getDataShare().find("101"));
		assertEquals(2, grid.getCount());
	}

	@Test
	public void theAutoUpdateSwitchSetsOrRemovesTheTimedUpdate() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		ImageView toggle = (ImageView) set.findViewById(R.id.iv_set_user_auto_update_switch);

		// The switch starts on, so the first click turns it off and removes the alarm.
		toggle.performClick();
		assertEquals(WeathForecastUtil.OFF, WeathForecastUtil.readState());
		assertEquals(R.drawable.btn_auto_update_close, resOf(toggle));
		assertNull(updateAlarm());

		toggle.performClick();
		assertEquals(WeathForecastUtil.ON, WeathForecastUtil.readState());
		assertEquals(R.drawable.btn_auto_update_open, resOf(toggle));
		// The default schedule: 08:00 to 18:00 every 3 hours.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(updateAlarm().getTriggerAtMs());
		// The trigger must lie ahead of now, on the hour, at 8, 11, 14 or 17: the hours 8 + 3k
		// that stay below 18.
		assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
		assertEquals(0, at.get(Calendar.MINUTE));
		assertTrue((at.get(Calendar.HOUR_OF_DAY) - 8) % 3 == 0 && at.get(Calendar.HOUR_OF_DAY) < 18);
	}

	@Test
	public void theStartTimeIsStepped_saved_orRefused() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		set.findViewById(R.id.rl_set_user_start_update).performClick();
		// The row click opens the time dialog, which is then the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View up = dialog.findViewById(R.id.btn_hour_up);
		// The title shows the saved start, 08:00 by default, and follows each step.
		assertEquals("08:00", text(dialog.getWindow().getDecorView(), R.id.tv_set_time_title));

		tap(up);
		assertEquals("9", text(dialog.getWindow().getDecorView(), R.id.tv_hout_num));
		assertEquals("09:00", text(dialog.getWindow().getDecorView(), R.id.tv_set_time_title));
		// From 9, three repeats give 12.
		hold(up, 3);
		assertEquals("12", text(dialog.getWindow().getDecorView(), R.id.tv_hout_num));
		tap(dialog.findViewById(R.id.btn_minute_up));
		// OK saves the time as digits without the colon, so 12:01 is stored as 1201. It also
		// reschedules the alarm, whose minute becomes 1.
		dialog.findViewById(R.id.iv_set_time_ok).performClick();
		assertEquals("1201", WeathForecastUtil.readStartTime());
		assertEquals("12:01", text(set.findViewById(R.id.rl_set_user_start_update), R.id.tv_set_user_item_content));
		assertFalse(dialog.isShowing());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(updateAlarm().getTriggerAtMs());
		assertEquals(1, at.get(Calendar.MINUTE));

		// 16:01 plus the 3-hour interval is past the 18:00 end; 18:01 is past the end itself.
		set.findViewById(R.id.rl_set_user_start_update).performClick();
		hold(up, 3);
		tap(up);
		assertEquals("至少保证第一次更新时间小于更新结束时间", ShadowToast.getTextOfLatestToast());
		// After a refused step the title is back at the saved 12:01.
		assertEquals("12:01", text(dialog.getWindow().getDecorView(), R.id.tv_set_time_title));
		hold(up, 5);
		tap(up);
		assertEquals("开始更新时间不能大于或等于更新结束时间", ShadowToast.getTextOfLatestToast());
		// The hour shows 12 again, and cancel leaves the saved start untouched.
		assertEquals("12", text(dialog.getWindow().getDecorView(), R.id.tv_hout_num));
		dialog.findViewById(R.id.iv_set_time_cancle).performClick();
		assertEquals("1201", WeathForecastUtil.readStartTime());
	}

	@Test
	public void theEndTimeIsSavedOrRefused() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		set.findViewById(R.id.rl_set_user_end_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View down = dialog.findViewById(R.id.btn_hout_down);

		// From the default end of 18:00, nine repeats reach 09:00 and the tap tries 08:00, the
		// start itself. The refusal puts the title back at 18:00.
		hold(down, 9);
		tap(down);
		assertEquals("开始更新时间不能大于更新结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("18:00", text(dialog.getWindow().getDecorView(), R.id.tv_set_time_title));
		// Six repeats reach 12:00 and the tap tries 11:00. That equals the first update, 08:00 + 3
		// h, so it is refused too.
		hold(down, 6);
		tap(down);
		assertEquals("至少保证第一次更新时间小于更新结束时间", ShadowToast.getTextOfLatestToast());
		// Up from the restored 18:00 gives 19:00, which is accepted and saved as 1900.
		tap(dialog.findViewById(R.id.btn_hour_up));
		assertEquals("19:00", text(dialog.getWindow().getDecorView(), R.id.tv_set_time_title));
		dialog.findViewById(R.id.iv_set_time_ok).performClick();
		assertEquals("1900", WeathForecastUtil.readEndTime());
		assertEquals("19:00", text(set.findViewById(R.id.rl_set_user_end_update), R.id.tv_set_user_item_content));
	}

	@Test
	public void holdingTheMinuteDownPastTheHourShowsTheHourBefore() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		set.findViewById(R.id.rl_set_user_end_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One minute-down repeat from 18:00 yields 17:59: the minute wraps and the hour drops by
		// one.
		hold(dialog.findViewById(R.id.btn_minute_down), 1);
		assertEquals("17", text(dialog.getWindow().getDecorView(), R.id.tv_hout_num));
		assertEquals("59", text(dialog.getWindow().getDecorView(), R.id.tv_minute_num));
	}

	/** A list of every hour does not fit on the screen; a tap marks the tapped row. */
	@Test
	public void anIntervalListLongerThanTheScreenMarksTheTappedRow() {
		// Built directly on SetActivity as its context, fed its own 24 entries instead of the
		// page's list.
		IntervalDialog dialog = new IntervalDialog(openSettings());
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = (i + 1) + "小时";
		}
		dialog.setIntervalArrays(hours);
		dialog.show();
		Host.idle();
		AbsListView grid = (AbsListView) dialog.findViewById(R.id.gv_set_time_interval_info);
		// Fewer children than items shows the list is not fully laid out; positions still equal
		// child indexes because the grid sits at its top.
		assertTrue(grid.getChildCount() < hours.length);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Only the tapped row is marked pressed; the first row is not.
		assertTrue(grid.getChildAt(1).isPressed());
		assertFalse(grid.getChildAt(0).isPressed());
	}

	@Test
	public void theIntervalIsSavedOrRefused() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		set.findViewById(R.id.rl_set_user_interval_update).performClick();
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AbsListView grid = (AbsListView) dialog.findViewById(R.id.gv_set_time_interval_info);
		// Six choices, and row 2 is marked because it holds the default interval of 3 hours.
		assertEquals(6, grid.getCount());
		assertTrue(grid.getChildAt(2).findViewById(R.id.iv_set_time_interval_select_state).isPressed());

		// Row 5's interval exceeds the 10 hours from 08:00 to 18:00. OK is refused, nothing is
		// saved and the dialog stays open.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		dialog.findViewById(R.id.iv_set_time_interval_ok).performClick();
		assertEquals("时间间隔大于开始和结束时间差", ShadowToast.getTextOfLatestToast());
		assertEquals(3, WeathForecastUtil.readInterval());
		assertTrue(dialog.isShowing());

		// Row 4 is 8 hours, which fits in the 10-hour span, so it is saved, shown in the row, and
		// the dialog closes.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		dialog.findViewById(R.id.iv_set_time_interval_ok).performClick();
		assertEquals(8, WeathForecastUtil.readInterval());
		assertEquals("8小时", text(set.findViewById(R.id.rl_set_user_interval_update), R.id.tv_set_user_item_content));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theAnimationSwitchTurnsTheBackgroundOffAndOn() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		ImageView toggle = (ImageView) set.findViewById(R.id.iv_set_user_dynamic_background_switch);
		// The tab's surface view holds the private animation flag the switch has to reach.
		Object surface = ReflectionHelpers.getField(tab, "weatherSurfaceView");
		assertTrue((Boolean) ReflectionHelpers.getField(surface, "dynamicState"));

		// Turning off saves the state, shows the same closed icon as the update switch, and sends
		// the dynamic-change broadcast. That broadcast stops the surface animation once the looper
		// idles.
		toggle.performClick();
		Host.idle();
		assertEquals(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF, WeathForecastUtil.readDynamicbackgroundState());
		assertEquals(R.drawable.btn_auto_update_close, resOf(toggle));
		assertTrue(broadcast(WeathForecastUtil.DYNAMIC_CHANGE_BROADCAST));
		assertFalse((Boolean) ReflectionHelpers.getField(surface, "dynamicState"));

		toggle.performClick();
		Host.idle();
		assertEquals(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON, WeathForecastUtil.readDynamicbackgroundState());
		assertTrue((Boolean) ReflectionHelpers.getField(surface, "dynamicState"));
	}

	@Test
	public void helpAndAboutRowsOpenTheirPages() {
		cities("101");
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_set).performClick();
		// getNextStartedActivity consumes each start it returns, so the second check sees only the
		// about page.
		set.findViewById(R.id.rl_set_user_help).performClick();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.rl_set_user_about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The settings' theme tab with the online list loaded. */
	private AbsListView onlineSkins(SetActivity set) {
		set.findViewById(R.id.ic_main_set_user_theme).performClick();
		AbsListView list = (AbsListView) set.findViewById(R.id.lv_set_theme_list);
		// Exactly one row is awaited, the single skin the served list holds.
		assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 20000));
		return list;
	}

	private static File sd(String path) {
		// Skin files go under the sg_weather folder of external storage.
		return new File(Environment.getExternalStorageDirectory(), "sg_weather/" + path);
	}

	@Test
	public void theOnlineListShowsTheServedSkins() {
		cities("101");
		SetActivity set = openSettings();
		View row = onlineSkins(set).getChildAt(0);
		assertEquals("蓝天", text(row, R.id.tv_set_theme_skinName));
		assertEquals("出游天气", text(row, R.id.tv_set_theme_skinAuthor));
		// The label rounds bytes up to whole KB: 1025 bytes gives (1025 + 1023) / 1024 = 2KB, and
		// 1024 bytes gives 1KB.
		assertEquals((ZIP.length() + 1023) / 1024 + "KB", text(row, R.id.tv_set_theme_skinSize));
		// The refresh button is shown only when the list failed to load.
		assertEquals(View.GONE, set.findViewById(R.id.btn_set_theme_update).getVisibility());
		// The logo arrives after the row, and it is also kept as a png under temp/skinImage.
		assertTrue(Host.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_set_theme_image)).getDrawable() != null, 20000));
		assertTrue(sd("temp/skinImage/bluesky.png").isFile());
		assertEquals(R.drawable.btn_set_theme_down_drawable, resOf((ImageView) row.findViewById(R.id.iv_set_theme_explorer)));
	}

	@Test
	public void aSkinIsDownloadedInstalledAndSavedForTheWidgets() {
		cities("101");
		SetActivity set = openSettings();
		View row = onlineSkins(set).getChildAt(0);
		ImageView button = (ImageView) row.findViewById(R.id.iv_set_theme_explorer);
		List<SkinConfigVO> before = SkinDataShare.getInstance().toArrayList();

		// The first click downloads: one toast on start and one on success, after which the stored
		// zip must match the served length.
		button.performClick();
		assertEquals("正在下载蓝天", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals(ZIP.length(), sd("skindownload/bluesky.zip").length());
		// Extra main-looper time lets the last progress update reach the row's bar, which ends
		// full at the zip length.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		ProgressBar progress = (ProgressBar) row.findViewById(R.id.pb_rectangleProgressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(ZIP.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
		// After download, the button shows the explorer icon and the skin record is stored in a
		// list that held no skin before.
		assertEquals(R.drawable.btn_set_theme_explorer_drawable, resOf(button));
		assertEquals("蓝天", SkinDataShare.getInstance().toArrayList().get(0).getSkinName());
		assertTrue(before.isEmpty());

		// The second click installs: the widget skin name is saved, setting.xml is unpacked, and a
		// minute broadcast follows.
		button.performClick();
		assertEquals("安装蓝天", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> "bluesky.".equals(WeathForecastUtil.readWidgetSkin()), 20000));
		assertTrue(sd("skinoutput/bluesky./setting.xml").isFile());
		assertTrue(Host.waitFor(() -> broadcast(WeathForecastUtil.MINUTE_BROADCAST), 20000));

		// Once unpacked (and the row unlocked by the install's report), the button applies the skin at once.
		// A click on the row while it is still locked does nothing.
		WeathForecastUtil.saveWidgetSkin("DEFAULT_SKIN");
		assertTrue(Host.waitFor(() -> {
			button.performClick();
			return "正在加载蓝天".equals(ShadowToast.getTextOfLatestToast());
		}, 20000));
		assertEquals("bluesky.", WeathForecastUtil.readWidgetSkin());
	}

	@Test
	public void theSkinDownloadsSucceedWithoutAContentLength() throws Exception {
		// The stand-in sends its speech package chunked, without a length: a complete download all the same.
		new File(Host.DATA, "speech/SpeechService.apk.nolength").createNewFile();
		String url = "http://res.voicecloud.cn/SpeechService/SpeechService.apk";
		DownLoadSkinFile.DownLoadRequest zip = new DownLoadSkinFile.DownLoadRequest();
		zip.url = url;
		zip.savePath = sd("skindownload");
		DownLoadSkinFile.DownLoadResult saved = (DownLoadSkinFile.DownLoadResult) new DownLoadSkinFile().processingData(zip);
		assertEquals(DownLoadSkinFile.DownLoadResult.SUCCESS, saved.downState);
		// The saved file is named after the URL's last path segment, inside the request's
		// savePath.
		assertEquals(sd("skindownload/SpeechService.apk"), saved.saveFile);
		assertTrue(saved.saveFile.isFile());

		DownLoadFile.DownLoadRequest logo = new DownLoadFile.DownLoadRequest();
		logo.url = url;
		logo.savePath = sd("temp/skinImage");
		assertEquals(DownLoadFile.DownLoadResult.SUCCESS, ((DownLoadFile.DownLoadResult) new DownLoadFile().processingData(logo)).downState);
		assertEquals(DownLoadToBitmap.DownLoadResult.SUCCESS, ((DownLoadToBitmap.DownLoadResult) new DownLoadToBitmap().processingData(url)).downState);
	}

	@Test
	public void aLocalSkinIsAppliedAndTheDefaultRestored() throws Exception {
		cities("101");
		// A skin downloaded before: its record and its zip.
		SkinConfigVO skin = new SkinConfigVO();
		skin.setId(7);
		skin.setSkinName("蓝天");
		skin.setSkinAuthor("出游天气");
		skin.setSkinSize(5);
		skin.setDescription("");
		skin.setSkinVersion("1.0");
		skin.setSkinEngineVersion("5.0");
		skin.setSkinUrl("http://api.weather-skins.example:8383/api/weather/skin/file/bluesky.zip");
		skin.setLogoUrl("http://api.weather-skins.example:8383/api/weather/skin/logo/bluesky.png");
		SkinDataShare.getInstance().addOrUpdateSkin(skin);
		sd("skindownload").mkdirs();
		// REPLACE_EXISTING lets the copy succeed even if a zip is already at the download path.
		Files.copy(ZIP.toPath(), sd("skindownload/bluesky.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);

		SetActivity set = openSettings();
		// Loading the online list first brings up the theme tab, and the local button then shows
		// the local list.
		onlineSkins(set);
		set.findViewById(R.id.iv_local_theme).performClick();
		Host.idle();
		AbsListView list = (AbsListView) set.findViewById(R.id.lv_set_localtheme_list);
		// The default skin comes first, then the stored skin.
		assertEquals(2, list.getChildCount());
		assertEquals("默认", text(list.getChildAt(0), R.id.tv_set_theme_skinName));
		assertEquals("蓝天", text(list.getChildAt(1), R.id.tv_set_theme_skinName));

		ImageView apply = (ImageView) list.getChildAt(1).findViewById(R.id.iv_set_theme_explorer);
		apply.performClick();
		// With the zip present, applying unpacks it; the completion toast ends the wait.
		assertTrue(Host.waitFor(() -> "安装完成".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals("bluesky.", WeathForecastUtil.readWidgetSkin());
		assertTrue(sd("skinoutput/bluesky./setting.xml").isFile());

		// The default row applies at once and restores DEFAULT_SKIN.
		list.getChildAt(0).findViewById(R.id.iv_set_theme_explorer).performClick();
		assertEquals("默认皮肤应用成功", ShadowToast.getTextOfLatestToast());
		assertEquals("DEFAULT_SKIN", WeathForecastUtil.readWidgetSkin());

		// Unpacked, the skin applies even when its zip is gone.
		sd("skindownload/bluesky.zip").delete();
		// Clearing the recorded broadcasts means the minute-broadcast check below sees only this
		// apply.
		broadcasts().clear();
		apply.performClick();
		assertEquals("安装蓝天", ShadowToast.getTextOfLatestToast());
		assertEquals("bluesky.", WeathForecastUtil.readWidgetSkin());
		assertTrue(broadcast(WeathForecastUtil.MINUTE_BROADCAST));
	}

	@Test
	public void withTheSkinServerDownTheListStaysEmptyUntilARefresh() throws Exception {
		cities("101");
		File away = new File(Host.DATA, "bluesky.zip");
		// With the zip moved out, the online list stays empty and the refresh button comes up
		// visible and enabled.
		Files.move(ZIP.toPath(), away.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SetActivity set = openSettings();
		set.findViewById(R.id.ic_main_set_user_theme).performClick();
		View refresh = set.findViewById(R.id.btn_set_theme_update);
		assertTrue(Host.waitFor(() -> refresh.getVisibility() == View.VISIBLE && refresh.isEnabled(), 20000));
		assertEquals(0, ((AbsListView) set.findViewById(R.id.lv_set_theme_list)).getCount());

		Files.move(away.toPath(), ZIP.toPath());
		// A refresh disables the button while it loads; once the skin row appears, the button is
		// hidden.
		refresh.performClick();
		assertFalse(refresh.isEnabled());
		onlineSkins(set);
		assertEquals(View.GONE, refresh.getVisibility());
	}

	@Test
	public void withoutExternalStorageNoSkinIsDownloaded() {
		cities("101");
		SetActivity set = openSettings();
		View row = onlineSkins(set).getChildAt(0);
		// Storage is removed only after the list shows, so just the download click meets the
		// missing card: a toast, and no file written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		row.findViewById(R.id.iv_set_theme_explorer).performClick();
		assertEquals("不存在SD卡", ShadowToast.getTextOfLatestToast());
		assertFalse(sd("skindownload/bluesky.zip").exists());
	}

	@Test
	public void anInstallThatFindsNoExternalStorageStillReportsItsRow() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SkinInstall.ZipRequest request = new SkinInstall.ZipRequest();
		request.zipFile = ZIP;
		request.position = 3;
		// The request's position comes back even though nothing could be installed, so the row is
		// still reported; the widget skin stays at the default.
		assertEquals(3, new SkinInstall().processingData(request));
		assertEquals("DEFAULT_SKIN", WeathForecastUtil.readWidgetSkin());
	}
}
