// Stand-in for the Tencent ad SDK's InterstitialAdActivity (com.qq.e.ads), which cannot be had from
// Maven Central. Shows InterstitialAd's web view (an empty page here); back reports
// InterstitialAd.onBack() and closes.
package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class InterstitialAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView view = InterstitialAd.getAdWebView();
		if (view != null) {
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			setContentView(view);
		}
	}

	@Override
	public void onBackPressed() {
		InterstitialAd.onBack();
		super.onBackPressed();
	}
}
