// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.speech), which cannot be had from
// Maven Central. No speech engine is installed here: queryAvailableEngines() is empty unless a test
// calls setEnginePresent(true) (test-facing; not part of the SDK).
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {

	private static final SpeechUtility utility = new SpeechUtility();
	static boolean enginePresent = false;

	public static SpeechUtility getUtility(Context context) {
		return utility;
	}

	/** Test-facing: says whether a speech engine counts as installed. */
	public static void setEnginePresent(boolean present) {
		enginePresent = present;
	}

	public void setAppid(String appid) {
	}

	public String[] queryAvailableEngines() {
		return enginePresent ? new String[] { "local" } : new String[0];
	}
}
