// Stand-in for the Tencent ad SDK's interstitial ad class x (com.qq.e.ads), which cannot be had from
// Maven Central. No ad service exists here: a(AdRequest) gives an empty page. d and e are the popup
// width and height InterstitialAd uses, taken from the last AdSize given.
package com.qq.e.ads;

import android.content.Context;

public class x extends c {

	public static int d;
	public static int e;

	public x(Context context, AdSize size, String positionId) {
		super(context);
		d = size.width;
		e = size.height;
	}

	public String a(AdRequest request) {
		return "<html><body></body></html>";
	}
}
