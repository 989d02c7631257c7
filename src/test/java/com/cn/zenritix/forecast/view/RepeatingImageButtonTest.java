/*
 * Drives the hour-up button of an AlarmClockView with touch events and steps the paused main
 * looper. It checks that a short tap raises the hour by one and that a held press keeps repeating.
 * Time passes only through idleFor, so the repeat timing follows the looper clock and not real
 * time.
 */
package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RepeatingImageButtonTest {

	@Before
	public void setUp() {
		Host.start();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Both down and up are sent at (5, 5) so that they land inside the button. Each event is
		// recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTapStepsOnceAndHoldingRepeatsUntilRelease() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlarmClockView clock = new AlarmClockView(activity, null);
		activity.setContentView(clock);
		// Starting at 10 makes the expected hour texts 11 and then 14.
		clock.setHout(10);
		View up = clock.findViewById(R.id.btn_hour_up);
		TextView hour = (TextView) clock.findViewById(R.id.tv_hout_num);

		touch(up, MotionEvent.ACTION_DOWN);
		// 50 ms is far below the long-press timeout, so the press counts as a plain tap.
		idleFor(50);
		touch(up, MotionEvent.ACTION_UP);
		idleFor(1000);
		assertEquals("11", hour.getText().toString());

		// Repeats at the long-press timeout, then every 100 ms: three by +250 ms; no click follows.
		touch(up, MotionEvent.ACTION_DOWN);
		idleFor(ViewConfiguration.getLongPressTimeout() + 250);
		touch(up, MotionEvent.ACTION_UP);
		idleFor(1000);
		// 10 plus one for the tap plus three repeats during the hold gives 14. A click on release
		// would make it 15.
		assertEquals("14", hour.getText().toString());
	}
}
