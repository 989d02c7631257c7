/*
 * Exercises the speech package download that is started from SpeechDialog, against files served
 * from Host.DATA. An unmounted card, a file blocking the speech folder and a missing package must
 * each end with nothing saved and no install. A package sent without its length must still be
 * saved byte for byte and handed to an activity.
 */
package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SpeechDownLoadDialogTest {
	/** Makes the stand-in send the apk without its Content-Length (see StandInServer). */
	private final File noLength = new File(Host.DATA, "speech/SpeechService.apk.nolength");
	private Activity activity;

	@Before
	public void setUp() {
		Host.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Removes the marker so the no-length mode cannot leak into the next test.
		noLength.delete();
	}

	/** Taps download in the speech prompt and waits until the download's three tries are over. */
	private SpeechDownLoadDialog download() {
		SpeechDialog prompt = new SpeechDialog(activity);
		prompt.show();
		prompt.findViewById(R.id.btn_speech_down).performClick();
		SpeechDownLoadDialog dialog = (SpeechDownLoadDialog) ShadowDialog.getLatestDialog();
		// The download runs off the main thread. waitFor keeps idling the main looper and running
		// services until isRun turns false, and fails after 20 s.
		assertTrue(Host.waitFor(() -> !dialog.isRun(), 20000));
		// One more idle lets the toasts and view changes posted at the end reach the main thread
		// before the caller checks them.
		Host.idle();
		return dialog;
	}

	@Test
	public void aFailedDownloadSavesAndInstallsNothing() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "sg_weather/speech/SpeechService.apk");

		// With the card unmounted the download must stop with its no-SD-card toast. The state is
		// set back to mounted before the next case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		download();
		assertEquals("不存在SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// A file where the speech folder belongs: every try fails, and the dialog offers a new start.
		File folder = saved.getParentFile();
		folder.getParentFile().mkdirs();
		// A plain file at the folder's path keeps the folder from being created, so saving the
		// package cannot succeed.
		folder.createNewFile();
		SpeechDownLoadDialog dialog = download();
		assertEquals("下载超时", ShadowToast.getTextOfLatestToast());
		assertEquals("下载超时,请重新下载", ((TextView) dialog.findViewById(R.id.tv_download_tip)).getText().toString());
		assertEquals("开始下载", ((TextView) dialog.findViewById(R.id.iv_download_cancle)).getText().toString());
		assertFalse(saved.exists());

		// A missing file (404) ends after three tries with nothing saved.
		folder.delete();
		// Deleting the served package leaves nothing to send. The toasts are reset so that the
		// null check below sees only this run's toasts.
		new File(Host.DATA, "speech/SpeechService.apk").delete();
		ShadowToast.reset();
		download();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());
		// No started activity means that no install was requested.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aPackageSentWithoutItsLengthIsSavedAndInstalled() throws Exception {
		// Creating the marker is the only setup. The package itself comes from the fresh data copy
		// that Host.start makes.
		noLength.createNewFile();
		download();
		File saved = new File(Environment.getExternalStorageDirectory(), "sg_weather/speech/SpeechService.apk");
		// The saved copy must equal the served file byte for byte. A download that depended on a
		// declared length would fail here.
		assertArrayEquals(Files.readAllBytes(new File(Host.DATA, "speech/SpeechService.apk").toPath()), Files.readAllBytes(saved.toPath()));
		// The install request is the next started activity, and its data must be the file Uri of
		// the saved package.
		assertEquals(Uri.fromFile(saved), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}
}
