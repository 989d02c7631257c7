/*
 * Checks the speech icon on the home page in both branches. With an engine present, the weather
 * sentence is spoken. Without one, a prompt leads to downloading the engine package and starting
 * its installer. setUp loads city 101 and waits until it is in the store, because the spoken
 * sentence is built from it. tearDown clears the engine flag so it does not carry into other
 * tests.
 */
package com.cn.zenritix.android.forecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.view.SpeechDialog;
import com.cn.zenritix.forecast.view.SpeechDownLoadDialog;
import com.cn.zenritix.host.Host;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeSpeechTest {

	@Before
	public void setUp() {
		Host.start();
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID("101");
		WeatherManager.getInstance().updateWeatherByCityID(request);
		// The update completes asynchronously, so the test polls for up to 20 seconds.
		assertTrue(Host.waitFor(() -> WeatherManager.getInstance().getDataShare().find("101") != null, 20000));
	}

	@After
	public void tearDown() {
		SpeechUtility.setEnginePresent(false);
	}

	/** Taps the speech icon on Home as TabActivity hosts it. */
	private void tapSpeech() {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		LocalActivityManager manager = ReflectionHelpers.getField(tabs, "activityManager");
		// HomeActivity is read from the host's private activityManager, and pending main-thread
		// work runs before the icon is clicked.
		HomeActivity home = (HomeActivity) manager.getActivity(TabActivity.PAGE_HOME);
		Host.idle();
		home.findViewById(R.id.iv_home_speech).performClick();
	}

	@Test
	public void withAnEngineTheWeatherIsSpoken() {
		// The flag is set before the tap, because the click decides which branch to take.
		SpeechUtility.setEnginePresent(true);
		tapSpeech();
		// The sentence is assembled from 北京's stored forecast: conditions, -6 to 5 degrees and the
		// wind.
		assertEquals("出游天气为您播报,北京今天白天到夜间  晴,温度-6到5摄氏度,北风3级", SpeechSynthesizer.getLastSpoken());
	}

	@Test
	public void withoutAnEngineTheEngineIsDownloadedAndInstalled() throws Exception {
		tapSpeech();
		SpeechDialog prompt = (SpeechDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_speech_down).performClick();
		SpeechDownLoadDialog download = (SpeechDownLoadDialog) ShadowDialog.getLatestDialog();
		// Pressing download closes the prompt and shows the download dialog in its place.
		assertFalse(prompt.isShowing());
		assertTrue(download.isShowing());
		// isRun becomes false when the download ends; Host.idle then runs the work the download
		// posted back to the main thread.
		assertTrue(Host.waitFor(() -> !download.isRun(), 20000));
		Host.idle();

		File saved = new File(Environment.getExternalStorageDirectory(), "sg_weather/speech/SpeechService.apk");
		// The saved package must match the served file byte for byte, and no .temp file may remain
		// beside it.
		assertArrayEquals(Files.readAllBytes(new File(Host.DATA, "speech/SpeechService.apk").toPath()),
				Files.readAllBytes(saved.toPath()));
		assertFalse(new File(saved.getPath() + ".temp").exists());
		assertFalse(download.isShowing());
		// The installer is started through the application as a VIEW intent on the saved file's
		// Uri with the package archive MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
