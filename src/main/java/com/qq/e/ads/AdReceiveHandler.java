/*
 * Marks the interstitial ad as received and keeps the apurl query value on the owning
 * InterstitialAd for show. It then notifies the shared listener if one is set.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

final class AdReceiveHandler implements com.qq.e.comm.n {

	final InterstitialAd ad;

	AdReceiveHandler(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void a(Uri uri, com.qq.e.comm.f adContext, WebView view) {
		InterstitialAd.adReceived = true;
		ad.apUrl = uri.getQueryParameter("apurl");
		if (InterstitialAd.listener != null) {
			InterstitialAd.listener.onAdReceive();
		}
	}
}
