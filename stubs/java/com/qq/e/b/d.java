// Stand-in for the Tencent ad SDK's settings class d (com.qq.e.b), which cannot be had from Maven
// Central. b says whether InterstitialAd runs the start-up reporting; there is none here.
package com.qq.e.b;

public class d {

	public static boolean b = false;
}
