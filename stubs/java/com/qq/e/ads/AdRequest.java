// Stand-in for the Tencent ad SDK's AdRequest (com.qq.e.ads), which cannot be had from Maven Central.
// Only holds the refresh interval; the stand-in serves no ad.
package com.qq.e.ads;

public class AdRequest {

	int refresh;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}
}
