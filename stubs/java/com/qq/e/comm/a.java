// Stand-in for the Tencent ad SDK's error reporter a (com.qq.e.comm), which cannot be had from Maven
// Central. InterstitialAd reports a missing component's code (305-307) here; it is logged.
package com.qq.e.comm;

import android.util.Log;

public class a {

	public static void a(int code) {
		Log.e("gdt_mob_log", "error code " + code);
	}
}
