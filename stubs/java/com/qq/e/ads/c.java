// Stand-in for the Tencent ad SDK's ad context class c (com.qq.e.ads), which cannot be had from Maven
// Central. Gives the Context the ad lives in and the map of page-message handlers, keyed by path
// (e.g. "/receiveAdImg"), that InterstitialAd and the handlers beside it put and get.
package com.qq.e.ads;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class c implements com.qq.e.comm.f {

	private final Context context;
	private final Map<String, com.qq.e.comm.n> handlers = new HashMap<String, com.qq.e.comm.n>();

	public c(Context context) {
		this.context = context;
	}

	@Override
	public Context n() {
		return context;
	}

	public Map<String, com.qq.e.comm.n> p() {
		return handlers;
	}
}
