// Stand-in for the Tencent ad SDK's ad WebView d (com.qq.e.comm), which cannot be had from Maven
// Central. A plain WebView in the ad's Context; no ad service exists here.
package com.qq.e.comm;

import android.webkit.WebView;

import com.qq.e.ads.x;

public class d extends WebView {

	public d(x ad) {
		super(ad.n());
	}
}
