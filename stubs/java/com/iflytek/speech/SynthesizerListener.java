// Stand-in for the iFlytek speech SDK's SynthesizerListener (com.iflytek.speech), which cannot be had
// from Maven Central. Callers extend the nested Stub and override all six callbacks.
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {
	void onBufferProgress(int percent) throws RemoteException;

	void onCompleted(int error) throws RemoteException;

	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakProgress(int percent) throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
