// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.speech), which cannot be had from
// Maven Central. SpeechSynthesizer reports its start-up here; code 0 means ready.
package com.iflytek.speech;

public interface InitListener {
	void onInit(ISpeechModule module, int code);
}
