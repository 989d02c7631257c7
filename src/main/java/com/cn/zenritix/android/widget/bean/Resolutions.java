/*
 * Pairs the screen resolutions and widget styles a skin supports.
 */
package com.cn.zenritix.android.widget.bean;

import java.util.List;

public class Resolutions {
	public List<SkinInfo.ScreenResolution> resolutionArray;
	public List<SkinInfo.SkinType> styleArray;
}
