package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void anInterstitialShowsOnceReportsBackAndRestoresTheOrientation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> events = new ArrayList<String>();
		InterstitialAd ad = new InterstitialAd(activity, "app", "position");
		ad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdReceive() {
				events.add("receive");
			}

			@Override
			public void onBack() {
				events.add("back");
			}
		});
		ad.loadAd();
		// The ad page reports its ad, as a served page would.
		InterstitialAd.getAdView().p().get("/receiveAdImg").a(Uri.parse("gdtmsg://e.qq.com/receiveAdImg?apurl=http://ad.example/1"),
				InterstitialAd.getAdView(), InterstitialAd.getAdWebView());

		ad.show();
		ad.show();
		ShadowActivity shadow = shadowOf(activity);
		Intent shown = shadow.getNextStartedActivity();
		assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://ad.example/1", shown.getStringExtra("apurl"));
		assertNull(shadow.getNextStartedActivity());
		Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get().onBackPressed();
		assertEquals(Arrays.asList("receive", "back"), events);

		ad.showAsPopupWindown();
		assertTrue(ad.popupWindow.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ad.closePopupWindow();
		assertNull(ad.popupWindow);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}
}
