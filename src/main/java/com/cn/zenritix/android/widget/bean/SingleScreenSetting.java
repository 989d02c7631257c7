/*
 * Holds one screen's layout: orientation, resolution, widget type, color-mask defaults, flags for
 * original images, and lists of text and picture items.
 */
package com.cn.zenritix.android.widget.bean;

import java.util.List;

public class SingleScreenSetting {

	public String orientation;
	public SkinInfo.ScreenResolution resolution;
	public SkinInfo.SkinType widgetType;
	public boolean useColorMask;
	public String defaultMaskColor;
	public String defaultMaskAlpha;
	public boolean useOrgBackground;
	public boolean useOrgWeahterIcon;
	public boolean useOrgNumberIcon;
	public List<DrawText> drawTexts;
	public List<DrawPicture> drawPictures;
}
