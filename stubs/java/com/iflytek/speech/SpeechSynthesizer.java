// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.speech), which cannot be had
// from Maven Central. Nothing is voiced. With an engine present (SpeechUtility.setEnginePresent),
// init reports 0 and startSpeaking reports begin and completion at once and returns 0; otherwise
// init and startSpeaking report -1. getLastSpoken() (test-facing; not part of the SDK) gives the
// last text passed to startSpeaking.
package com.iflytek.speech;

import android.content.Context;
import android.os.RemoteException;

public class SpeechSynthesizer implements ISpeechModule {

	private static String lastSpoken;

	public SpeechSynthesizer(Context context, InitListener listener) {
		if (listener != null) {
			listener.onInit(this, SpeechUtility.enginePresent ? 0 : -1);
		}
	}

	/** Test-facing: the last text passed to startSpeaking. */
	public static String getLastSpoken() {
		return lastSpoken;
	}

	public void setParameter(String key, String value) {
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		lastSpoken = text;
		if (!SpeechUtility.enginePresent) {
			return -1;
		}
		try {
			listener.onSpeakBegin();
			listener.onCompleted(0);
		} catch (RemoteException e) {
		}
		return 0;
	}

	public void stopSpeaking(SynthesizerListener listener) {
	}

	public void destory() {
	}
}
