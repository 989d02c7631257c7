/*
 * Closes the popup that showAsPopupWindown opened, when the ad page calls its close path. It
 * clears the shared showing flag, restores the orientation saved before the lock, and dismisses
 * the popup.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

final class PopupCloseHandler implements com.qq.e.comm.n {
	private final Activity activity;
	final InterstitialAd ad;

	PopupCloseHandler(InterstitialAd ad, Activity activity) {
		this.ad = ad;
		this.activity = activity;
	}

	@Override
	public final void a(Uri uri, com.qq.e.comm.f adContext, WebView webView) {
		InterstitialAd.showing = false;
		this.activity.setRequestedOrientation(ad.originalOrientation);
		ad.popupWindow.dismiss();
		ad.popupWindow = null;
	}
}
