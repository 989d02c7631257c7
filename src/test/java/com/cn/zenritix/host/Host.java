package com.cn.zenritix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.cn.zenritix.forecast.manager.AirIndexManager;
import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.manager.SkinDataShare;
import com.cn.zenritix.forecast.manager.TransactionManager;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.server.StandInServer;

/**
 * What a phone's system does that Robolectric does not by itself: the stand-in server is up,
 * external storage is mounted, the framework's clock is the wall clock, started services run,
 * and due alarms fire. The launcher and the
 * tests share it.
 */
public class Host {
	/** The stand-in server's data folder: a fresh copy of stubs/data that tests may change. */
	public static final File DATA = new File("target/server-data");

	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static final TimeZone ZONE = TimeZone.getDefault();

	public static void start() {
		newProcess();
		TimeZone.setDefault(ZONE);
		copyData();
		try {
			StandInServer.start(DATA);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		services.clear();
		runServices();
	}

	/**
	 * Robolectric keeps the app's classes loaded between tests, where a phone would start a new
	 * process: the singletons that hold the previous app's database and data are let go.
	 */
	private static void newProcess() {
		DBManager old = ReflectionHelpers.getStaticField(DBManager.class, "manager");
		if (old != null) {
			try {
				old.destory();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Class<?> c : new Class<?>[] { DBManager.class, WeatherDataShare.class, SkinDataShare.class }) {
			ReflectionHelpers.setStaticField(c, c == DBManager.class ? "manager"
					: c == WeatherDataShare.class ? "dataShare" : "skinDataShare", null);
		}
		ReflectionHelpers.setStaticField(WeatherManager.class, "weatherManager", null);
		ReflectionHelpers.setStaticField(AirIndexManager.class, "airIndexManager", null);
		ReflectionHelpers.setStaticField(TransactionManager.class, "manager", null);
	}

	private static void copyData() {
		Path from = new File("stubs/data").toPath();
		if (DATA.exists()) {
			try (Stream<Path> old = Files.walk(DATA.toPath())) {
				old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = DATA.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs each service that was started since the last call, as the system would. */
	public static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Service> c = (Class<? extends Service>) Class.forName(name);
					service = Robolectric.buildService(c, intent).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, services.size());
		}
	}

	/**
	 * Sets the phone's local time of day to hour:minute:05 through its time zone, as the JVM's
	 * clock itself cannot be moved. The zone's id (GMT+hh:mm:ss) is one java.time resolves too.
	 */
	public static void setLocalTime(int hour, int minute) {
		int day = 24 * 60 * 60;
		int offset = (int) Math.floorMod((hour * 60 + minute) * 60L + 5 - System.currentTimeMillis() / 1000, day);
		ZoneOffset zone = ZoneOffset.ofTotalSeconds(offset > day / 2 ? offset - day : offset);
		TimeZone.setDefault(new SimpleTimeZone(zone.getTotalSeconds() * 1000, ZoneId.ofOffset("GMT", zone).getId()));
	}

	/** The scheduled alarm whose intent has the given action, or null. */
	public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires every alarm due by the given wall-clock time, then runs what it started. */
	public static void fireAlarmsDueBy(long time) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
				alarms.getScheduledAlarms())) {
			if (alarm.getTriggerAtMs() <= time) {
				alarms.fireAlarm(alarm);
			}
		}
		idle();
		runServices();
	}

	/**
	 * Places a widget on the home screen as a launcher would: the first of its kind enables the
	 * provider, then the new widget is updated. Returns the widget's id.
	 */
	public static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		boolean first = manager.getAppWidgetIds(new ComponentName(app, provider)).length == 0;
		int id = shadowOf(manager).createWidget(provider, layout);
		if (first) {
			shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app,
					new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		}
		idle();
		runServices();
		idle();
		return id;
	}

	/** Lets the main thread handle what is due, including broadcasts sent from worker threads. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds (work on other threads comes back there). */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			runServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		} while (System.currentTimeMillis() < end);
		return condition.getAsBoolean();
	}
}
