/*
 * Exercises the interstitial ad under Robolectric. Loading builds a shared ad view whose
 * page-message handlers, keyed by path, are called directly here, as a served page would call
 * them. Showing starts InterstitialAdActivity, and the listener hears of the received ad and of
 * back. The other cases check that loading stops when DownloadService is disabled, and that the
 * ad-action dialog passes on links and a title that hold & without breaking them.
 */
package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cn.zenritix.host.Host;
import com.qq.e.comm.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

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

		// A second show must start no second activity; the null from the second
		// getNextStartedActivity below proves the repeat was dropped.
		ad.show();
		ad.show();
		ShadowActivity shadow = shadowOf(activity);
		Intent shown = shadow.getNextStartedActivity();
		assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://ad.example/1", shown.getStringExtra("apurl"));
		assertNull(shadow.getNextStartedActivity());
		// Back in the shown activity calls InterstitialAd.onBack, and that call is what adds
		// "back" after "receive".
		Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get().onBackPressed();
		assertEquals(Arrays.asList("receive", "back"), events);

		// The popup locks the host activity to portrait while it shows; closing it clears
		// popupWindow and sets the orientation back to unspecified.
		ad.showAsPopupWindown();
		assertTrue(ad.popupWindow.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ad.closePopupWindow();
		assertNull(ad.popupWindow);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	@Test
	public void withoutTheDownloadServiceLoadingAnAdDoesNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With DownloadService disabled, the component lookup made by loadAd fails, so no ad view
		// is built.
		activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, DownloadService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		ReflectionHelpers.setStaticField(InterstitialAd.class, "adView", null); // no ad made yet in this process
		new InterstitialAd(activity, "app", "position").loadAd();
		assertNull(InterstitialAd.getAdView());
	}

	/** The ad's download and detail links and its title reach their handlers whole. */
	@Test
	public void theAdDialogPassesLinksWithParametersAndTheTitleWhole() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		c ad = new c(activity);
		List<Uri> opened = new ArrayList<Uri>();
		// These handlers record the links the dialog sends on, instead of opening them.
		ad.p().put("/appdownload", (uri, f, web) -> opened.add(uri));
		ad.p().put("/choosebroswer", (uri, f, web) -> opened.add(uri));
		String download = "http://dl.example/app.apk?id=7&ch=ad", detail = "http://ad.example/d?id=7&from=ad";
		// Uri.Builder encodes each value, so the & and = inside the urls and the title stay within
		// their own parameters.
		new AdActionHandler().a(new Uri.Builder().scheme("gdtmsg").authority("e.qq.com").path("/adaction")
				.appendQueryParameter("title", "Tom & Jerry").appendQueryParameter("detailurl", detail)
				.appendQueryParameter("downloadurl", download).build(), ad, null);
		// Item 0 of the dialog sends the download link and item 1 the detail link, which is why
		// opened holds them in that order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Getting the whole download url back, ch=ad included, shows that its inner & was not
		// split off into a parameter of the sent link.
		assertEquals(download, opened.get(0).getQueryParameter("url"));
		assertEquals("Tom & Jerry", opened.get(0).getQueryParameter("apptitle"));
		assertEquals(detail, opened.get(1).getQueryParameter("url"));
	}
}
