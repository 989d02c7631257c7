package com.cn.zenritix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.EnterActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a phone does, with Robolectric as the phone: MApp and the launcher
 * activity come from the manifest, the splash passes, and the screen that shows is printed and
 * drawn to target/screen.png. Given a city name (-Dcity=…), it is typed into the search box and
 * searched, and the screen that follows is printed and drawn to target/screen-city.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws IOException {
		Host.start();
		Activity screen = show(Robolectric.buildActivity(EnterActivity.class).setup().get());
		String city = System.getProperty("city", "");
		if (city.length() > 0) {
			Activity search = screen;
			((TextView) search.findViewById(R.id.at_search_edit)).setText(city);
			search.findViewById(R.id.btn_search).performClick();
			Host.waitFor(() -> search.isFinishing(), 20000);
			screen = show(search);
		}
		print(screen, "target/screen" + (city.length() > 0 ? "-city" : "") + ".png");
	}

	/** Lets the screen's delayed work run, then builds the activity it started, if any. */
	private static Activity show(Activity from) {
		shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return from;
		}
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity activity = controller.setup().get();
		Host.waitFor(() -> false, 1000);
		return activity;
	}

	private static void print(Activity activity, String png) throws IOException {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== drawn to " + png);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
