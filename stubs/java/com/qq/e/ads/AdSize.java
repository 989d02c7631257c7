// Stand-in for the Tencent ad SDK's AdSize (com.qq.e.ads), which cannot be had from Maven Central.
// Holds the requested width and height; the stand-in serves no ad.
package com.qq.e.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50, "banner");

	final int width;
	final int height;
	final String type;

	public AdSize(int width, int height, String type) {
		this.width = width;
		this.height = height;
		this.type = type;
	}
}
