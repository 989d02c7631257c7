// Stand-in for the Tencent ad SDK's InterstitialAdListener (com.qq.e.ads), which cannot be had from
// Maven Central. InterstitialAd calls it when an ad arrives and when the shown ad is left.
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onAdReceive();

	void onBack();
}
