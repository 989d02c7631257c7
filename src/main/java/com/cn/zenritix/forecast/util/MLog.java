/*
 * Wraps android.util.Log error, verbose and warning output behind one global switch: stop()
 * silences every later call until start() is called. Tag and message go through String.valueOf, so
 * null prints as "null".
 */
package com.cn.zenritix.forecast.util;

import android.util.Log;

public class MLog {

	private static boolean isRuning = true;

	public synchronized static void stop() {
		isRuning = false;
	}

	public synchronized static void start() {
		isRuning = true;
	}
	
	private synchronized static boolean isRuning() {
		return isRuning;
	}

	public static void e(Object tag, Object msg) {
		if (isRuning()) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void v(Object tag, Object msg) {
		if (isRuning()) {
			Log.v(String.valueOf(tag), String.valueOf(msg));
		}
	}
	
	public static void w(Object tag, Object msg) {
		if (isRuning()) {
			Log.w(String.valueOf(tag), String.valueOf(msg));
		}
	}

}
