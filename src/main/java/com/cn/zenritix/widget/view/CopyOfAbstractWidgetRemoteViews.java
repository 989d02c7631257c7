/*
 * Builds the RemoteViews for a 4x1 or 4x2 home-screen weather widget by drawing a skin's images
 * and texts into bitmaps; a subclass supplies the size through getType and the click areas through
 * setHotArea. The constructor measures the window once, picks a resolution bucket, and derives the
 * scale factors and the pixel size of every buffer bitmap from it. Loading from a skin directory
 * parses setting.xml, chooses one SingleScreenSetting for the type and bucket, and writes
 * config.properties with the directory name as "Identifying". It then renders background, time and
 * other layers to PNG files under the app's files directory and stacks them into the image shown
 * in iv_bg. Later calls compare the directory name with "Identifying" to reuse the saved layers or
 * the setting kept in a static field.
 */
package com.cn.zenritix.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.android.widget.bean.DrawPicture;
import com.cn.zenritix.android.widget.bean.DrawText;
import com.cn.zenritix.android.widget.bean.LoadSkinInfo;
import com.cn.zenritix.android.widget.bean.SingleScreenSetting;
import com.cn.zenritix.android.widget.bean.SkinConfigUtil;
import com.cn.zenritix.android.widget.bean.SkinInfo;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.util.Tools;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Abstract base for the widget renderers: the two static settings fields are shared by every
 * instance of every subclass in the process, one per widget size, so a 4x1 and a 4x2 widget never
 * overwrite each other's cached layout.
 */
public abstract class CopyOfAbstractWidgetRemoteViews
{
	private static final String TAG = CopyOfAbstractWidgetRemoteViews.class.getSimpleName();

	/* 配置文件名称 */
	private final static String SG_LAYOUT_NAME = "setting.xml";

	/* 目前已经加载的布局中的4X1 */
	private static SingleScreenSetting singleScreenSetting4X1;

	/* 目前已经加载的布局中的4X2 */
	private static SingleScreenSetting singleScreenSetting4X2;

	/*
	 * 截图后，后台图片保存的名称
	 */
	private final static String SG_SKIN_CACHE_BG = "bg.png";

	/*
	 * 截图后，关于其他图片保存的名称
	 */
	private final static String SG_SKIN_CACHE_OTHER = "other.png";

	/*
	 * 截图后，关于时间图片保存的名称
	 */
	private final static String SG_SKIN_CACHE_TIME = "time.png";

	/*
	 * 4X1截图跟皮肤配置存放的位置
	 */
	private final static String SG_SKIN_CACHE_4x1 = "skin" + File.separator + "skin_4x1";

	/*
	 * 4X2截图跟皮肤配置存放的位置
	 */
	private final static String SG_SKIN_CACHE_4X2 = "skin" + File.separator + "skin_4x2";

	/*
	 * 皮肤配置信息
	 */
	private final static String SG_SKIN_CACHE_CONFIG = "config.properties";
	
	/*
	 * 缩放比例
	 */
	private float scale_width;
	
	/* 缩放比例 */
	private float scale_height;
	
	/* 屏幕参数 */
	private ScreenConfig screenConfig;
	
	/**
	 * Bucket picked once by the constructor; createRemovteViewsWidthSDCard matches skin settings
	 * against it by identity.
	 */
	private SkinInfo.ScreenResolution screenResolution;

	/**
	 * All four fields come from the current window size, so an instance keeps the values measured
	 * when it was built even if the window size later changes.
	 */
	public CopyOfAbstractWidgetRemoteViews(Context context)
	{
		scale_width = getWidthGlobalsSale(context);
		scale_height = getHeightGlobalsSale(context);
		// getSkinScreenConfig calls the abstract getType while this constructor is still running,
		// so a subclass's getType runs before the subclass's own field initialisers and must not
		// rely on them.
		screenConfig = getSkinScreenConfig(context);
		screenResolution = localScreenResolution(context);
	}

	/**
	 * Pixel size of every buffer bitmap: width is the bucket's nominal width, height is a fixed
	 * value per bucket and skin type.
	 */
	private static class ScreenConfig
	{
		private float width;

		/**
		 * Stays 0 when the skin type is neither ST_4x2 nor ST_4x1, because the nested switches set
		 * it only for those two.
		 */
		private float height;
	}

	/**
	 * Tests the buckets in a fixed order and returns the first one whose width and height are both
	 * at least the window's, so the order of the tests decides the result. A 480x854 window fails
	 * SR_480_800 because 854 is over 800 and lands in SR_480_854; a 720x1280 window fails
	 * SR_720_1184 and lands in SR_720_1280.
	 */
	private SkinInfo.ScreenResolution localScreenResolution(Context context)
	{
		int width = Tools.getWindowWidth(context);
		int height = Tools.getWindowHeight(context);
		SkinInfo.ScreenResolution screenResolution = null;
		// Each test is inclusive in both dimensions; the earlier, smaller buckets must stay first
		// or a small window would be assigned a larger bucket.
		if (inScope(width, height, SkinInfo.ScreenResolution.SR_240_320))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_240_320;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_240_400))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_240_400;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_320_480))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_320_480;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_360_640))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_360_640;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_480_800))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_480_800;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_480_854))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_480_854;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_540_960))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_540_960;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_600_1024))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_600_1024;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_640_960))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_640_960;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_720_1184))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_720_1184;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_720_1280))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_720_1280;
		}
		else if (inScope(width, height, SkinInfo.ScreenResolution.SR_800_1280))
		{
			screenResolution = SkinInfo.ScreenResolution.SR_800_1280;
		}
		else
		{
			// Reached when the window exceeds every listed bucket in width or height; the scale
			// methods then use no scaling.
			screenResolution = SkinInfo.ScreenResolution.SR_OTHER;
		}
		return screenResolution;
	}
	
	
	/**
	 * Looks the bucket up again rather than reading the field, because the constructor calls it
	 * before the field is assigned. For example SR_480_800 with ST_4x2 gives a height of 321, with
	 * ST_4x1 a height of 150.
	 */
	private ScreenConfig getSkinScreenConfig(Context context)
	{
		SkinInfo.ScreenResolution screenResolution = localScreenResolution(context);
		Log.v(TAG, "测试获得的分辨率:" + screenResolution.getResolutionName());
		SkinInfo.SkinType skinType = getType();
		ScreenConfig screenConfig = new ScreenConfig();
		screenConfig.width = screenResolution.getWidth();
		// SR_OTHER and the default branch both use 321 and 150, the same heights as SR_480_800.
		switch (screenResolution)
		{
			case SR_240_320:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 125;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 60;
						break;
					}
				}
				break;
			}
			case SR_320_480:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 194;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 98;
						break;
					}
				}
				break;
			}
			case SR_480_800:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 321;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 150;
						break;
					}
				}
				break;
			}
			case SR_480_854:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 342;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 150;
						break;
					}
				}
				break;
			}
			case SR_360_640:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 194;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 98;
						break;
					}
				}
				break;
			}
			case SR_240_400:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 160;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 75;
						break;
					}
				}
				break;
			}
			case SR_OTHER:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 321;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 150;
						break;
					}
				}
				break;
			}
			case SR_640_960:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 350;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 170;
						break;
					}
				}
				break;
			}
			case SR_540_960:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 337;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 150;
						break;
					}
				}
				break;
			}
			case SR_800_1280:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 420;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 230;
						break;
					}
				}
				break;
			}
			case SR_720_1280:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 400;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 230;
						break;
					}
				}
				break;
			}
			case SR_720_1184:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 350;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 170;
						break;
					}
				}
				break;
			}
			case SR_600_1024:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 320;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 160;
						break;
					}
				}
				break;
			}
			// Reached only by bucket constants that have no case above.
			default:
			{
				switch (skinType)
				{
					case ST_4x2:
					{
						screenConfig.height = 321;
						break;
					}
					case ST_4x1:
					{
						screenConfig.height = 150;
						break;
					}
				}
				break;
			}
		}
		return screenConfig;
	}

	/*
	 * 获得扩大或者缩小的比例,宽度
	 */
	private float getWidthGlobalsSale(Context context)
	{
		// Ratio of the real window width to the bucket's nominal width; since the chosen bucket
		// contains the window, the ratio is at most 1. For a bucket whose getWidth() is 480 and a
		// 432-pixel-wide window the factor is 0.9, and every skin x position and picture width is
		// multiplied by it.
		float wideWidth = Tools.getWindowWidth(context);
		SkinInfo.ScreenResolution screenResolution = localScreenResolution(context);
		float scale;
		// A window larger than every bucket is drawn at the skin's authored coordinates without
		// scaling.
		if (screenResolution == SkinInfo.ScreenResolution.SR_OTHER)
		{
			scale = 1.0f;
		}
		else
		{
			float resolutionWidth = screenResolution.getWidth();
			// Guards the division against a zero or negative nominal width.
			if (resolutionWidth > 0)
			{
				scale = wideWidth / resolutionWidth;
				// Only a zero-width window gives 0 here; 1 is used so positions and sizes do not
				// collapse to zero.
				if (scale == 0)
				{
					scale = 1.0f;
				}
			}
			else
			{
				scale = 1.0f;
			}
		}
		return scale;
	}

	/*
	 * 获得扩大或者缩小的比例,高度
	 */
	private float getHeightGlobalsSale(Context context)
	{
		// Same calculation as the width factor but for height; y positions and picture heights use
		// this factor, so horizontal and vertical scaling can differ.
		float wideHeight = Tools.getWindowHeight(context);
		SkinInfo.ScreenResolution screenResolution = localScreenResolution(context);
		float scale;
		if (screenResolution == SkinInfo.ScreenResolution.SR_OTHER)
		{
			scale = 1.0f;
		}
		else
		{
			float resolutionHeight = screenResolution.getHeight();
			if (resolutionHeight > 0)
			{
				scale = wideHeight / resolutionHeight;
				if (scale == 0)
				{
					scale = 1.0f;
				}
			}
			else
			{
				scale = 1.0f;
			}
		}
		return scale;
	}
	
	

	/**
	 * 缓存配置与皮肤一致且已加载布局时快速绘制，否则从SD卡重新加载
	 */
	public RemoteViews updateRemovteViews(Context context, File filePath, NowWeather nowWeather)
	{
		// Picks the static setting cached for this skin type; it is null until
		// createRemovteViewsWidthSDCard has run in this process.
		SingleScreenSetting singleScreenSetting = null;
		RemoteViews rv = null;
		// The fast path needs all of these at once: the skin directory exists, the saved config
		// exists, its "Identifying" value equals the directory name, and a setting is cached in
		// memory. After a process restart the static field is null, so the directory is parsed
		// again even when the config matches.
		if (filePath != null && filePath.exists())
		{
			File configFile = null;
			switch (getType())
			{
				case ST_4x2:
				{
					configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
					singleScreenSetting = singleScreenSetting4X2;
					break;
				}
				case ST_4x1:
				{
					configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
					singleScreenSetting = singleScreenSetting4X1;
					break;
				}
			}
			if (configFile != null && configFile.exists())
			{
				Properties skinConfig = SkinConfigUtil.loadSkinConfig(configFile);
				if (skinConfig != null)
				{
					String identifying = skinConfig.getProperty("Identifying");
					if (filePath.getName().equals(identifying))
					{
						if (singleScreenSetting != null)
						{
							Log.v(TAG, "updateRemovteViewsTime + 快速绘制");
							// Skips only the setting.xml parse; every picture is still read again
							// from the skin directory and the time and weather layers are redrawn
							// with the current values.
							rv = createRemoteViewsWidthSingle(context, filePath, singleScreenSetting, nowWeather);
							return rv;
						}
					}
				}
			}
		}
		Log.v(TAG, "updateRemovteViewsTime + 没有发现缓存或者资源缺失，重新从SD卡中获得.");
		// Also reached when filePath is null or missing; createRemovteViewsWidthSDCard then
		// returns the error view.
		rv = createRemovteViewsWidthSDCard(context, filePath, nowWeather);
		return rv;
	}

	/**
	 * Unlike updateRemovteViews, a matching "Identifying" value here only stacks the PNG layers
	 * already saved, without reading the skin directory, so the time and weather shown are those
	 * of the last render. Returns null when filePath is null, or when it does not match and is not
	 * a directory.
	 */
	public RemoteViews createRemovteViews(Context context, File filePath, NowWeather nowWeather)
	{
		RemoteViews rv = null;
		if (filePath != null)
		{
			File configFile = null;
			switch (getType())
			{
				case ST_4x2:
				{
					configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
					break;
				}
				case ST_4x1:
				{
					configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
					break;
				}
			}
			if (configFile != null)
			{
				Properties skinConfig = SkinConfigUtil.loadSkinConfig(configFile);
				if (skinConfig != null)
				{
					String identifying = skinConfig.getProperty("Identifying");
					// A missing "Identifying" property gives null, equals is then false, and the
					// skin is loaded from the directory.
					if (filePath.getName().equals(identifying))
					{
						Log.v("test", "使用缓存");
						rv = createRemovteViewWidthCache(context, nowWeather);
						return rv;
					}
				}
			}
			if (filePath.isDirectory())
			{
				rv = createRemovteViewsWidthSDCard(context, filePath, nowWeather);
			}
		}
		return rv;
	}

	/*
	 * 确定范围
	 */
	private boolean inScope(int width, int height, SkinInfo.ScreenResolution screenResolution)
	{
		boolean flag = false;
		int sc_width = screenResolution.getWidth();
		int sc_height = screenResolution.getHeight();
		// Both dimensions must fit, and equal values count as fitting: a 480x800 window is inside
		// SR_480_800, while 480x801 is not.
		if (width <= sc_width && height <= sc_height)
		{
			flag = true;
		}
		return flag;
	}

	/*
	 * 创建一个统一配置的的bitmap
	 */
	private Bitmap createBuffBitmap(Context context)
	{
		// Sizes are truncated to int. ARGB_4444 stores each pixel in 2 bytes, half of ARGB_8888,
		// at the cost of colour depth. Each call allocates a new bitmap; one render makes three
		// here and a fourth for the final composite.
		Bitmap tempBitmap = Bitmap.createBitmap((int)screenConfig.width, (int)screenConfig.height, Bitmap.Config.ARGB_4444);
		Log.v(TAG, "BuffBitmap-WIDTH:" + tempBitmap.getWidth());
		Log.v(TAG, "BuffBitmap-HEIGHT:" + tempBitmap.getHeight());
		return tempBitmap;
	}

	/*
	 * 绘制图片
	 */
	private void drawPictureBitmap(Context context, Canvas canvas, File deFaultFilePath, String defaultFileName, DrawPicture drawPicture, Paint picture_paint)
	{
		// Draws one skin picture: uses the entry's fileName, or defaultFileName when that is null
		// or empty, and resizes the image so it appears at the authored width and height times the
		// scale factors. It is drawn at the scaled position and then recycled.
		String fileName = drawPicture.fileName;
		float p_width = drawPicture.width;
		float p_height = drawPicture.height;
		float p_x = drawPicture.x * scale_width;
		float p_y = drawPicture.y * scale_height;
		// Up to five decode attempts; the loop stops at the first attempt that yields a usable
		// bitmap.
		int loopNum = 5;
		File pictureFile;
		if (fileName == null || fileName.equals(""))
		{
			pictureFile = new File(deFaultFilePath, defaultFileName);
		}
		else
		{
			pictureFile = new File(deFaultFilePath, fileName);
		}
		// A missing file is skipped silently and leaves the canvas unchanged.
		if (pictureFile != null && pictureFile.exists())
		{
			Bitmap bg;
			do
			{
				Bitmap tempBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
				SoftReference<Bitmap> sfbg = new SoftReference<Bitmap>(tempBitmap);
				bg = sfbg.get();
				if (bg != null && !bg.isRecycled())
				{
					// Example: authored width 100, scale_width 0.9 and a decoded image 200 pixels
					// wide give 0.45, so the image is drawn 90 pixels wide.
					float temp_scale_width = (scale_width * p_width) / bg.getWidth();
					float temp_scale_height = (scale_height * p_height) / bg.getHeight();
					// Only when both factors are exactly 1 is the decoded bitmap drawn as it is,
					// without a call to Tools.scaleBitmap.
					if (temp_scale_width != 1.0f || temp_scale_height != 1.0f)
					{
						bg = Tools.scaleBitmap(bg, temp_scale_width, temp_scale_height);
						SoftReference<Bitmap> sfbg1 = new SoftReference<Bitmap>(bg);
						bg = sfbg1.get();
					}

					if (bg != null && !bg.isRecycled())
					{
						break;
					}
				}
			} while (--loopNum > 0);
			// When every attempt failed, nothing is drawn.
			if (bg != null && !bg.isRecycled())
			{
				canvas.drawBitmap(bg, p_x, p_y, picture_paint);
				// Drawing onto a bitmap-backed Canvas writes the pixels into the target at once,
				// so the source can be released right after.
				bg.recycle();
			}
		}
	}

	/*
	 * 绘制文字
	 */
	private void drawText(Canvas canvas, DrawText drawText, Paint paint, NowWeather nowWeather)
	{
		// 设置颜色
		String fontColor = drawText.color;
		// Reads the colour as six hex digits for red, green and blue, always fully opaque. Shorter
		// strings are padded on the left with zeros: "ABC" becomes "000ABC", giving red 0x00,
		// green 0x0A and blue 0xBC. Longer strings keep their last six characters, so "#336699"
		// becomes "336699". A non-hex character makes parseInt throw NumberFormatException. An
		// entry without a colour keeps whatever colour the shared Paint last had.
		if (fontColor != null && !fontColor.equals(""))
		{
			int len = fontColor.length();
			if (len < 6)
			{
				StringBuilder sb = new StringBuilder();
				for (; len < 6; len++)
				{
					sb.append("0");
				}
				sb.append(fontColor);
				fontColor = sb.toString();
			}
			else if (fontColor.length() > 6)
			{
				fontColor = fontColor.substring(fontColor.length() - 6, fontColor.length());
			}
			String redStr = fontColor.substring(0, 2);
			String greenStr = fontColor.substring(2, 4);
			String blueStr = fontColor.substring(4, 6);
			paint.setColor(Color.argb(255, Integer.parseInt(redStr, 16), Integer.parseInt(greenStr, 16), Integer.parseInt(blueStr, 16)));
		}
		// 字号的大小
		float size = drawText.size;
		// Text size, position and drawing are all inside this check, so an entry without an
		// alignment draws nothing.
		SkinInfo.AlignType alignType = drawText.align;
		if (alignType != null)
		{
			Paint.Align align = alignType.getAlign();
			if (align != null)
			{
				paint.setTextAlign(align);
			}
			// Uses the larger of the two factors so text does not shrink more than the
			// less-reduced axis: with factors 0.9 and 0.95, size 20 becomes 19.
			size = (scale_width > scale_height ? scale_width : scale_height) * size;
			paint.setTextSize(size);

			String textKey = drawText.textKey;
			if (textKey != null)
			{
				float x = drawText.x * scale_width;
				float y = drawText.y * scale_height;
				// The drawn string comes from LoadSkinInfo.textKeyEscape for this key and the
				// current weather. By Canvas.drawText rules, y is the text baseline and x is read
				// according to the alignment set above.
				canvas.drawText(LoadSkinInfo.textKeyEscape(textKey, nowWeather), x, y, paint);
			}
		}
	}
	/**
	 * Draws a saved layer file at the origin without scaling; the layers were saved at the buffer
	 * size, so they line up with the new buffer. The counter drops only on failed decodes, so at
	 * most loopNum attempts are made and the loop stops after the first success.
	 */
	private void drawBitmapFile(Canvas canvas, File bitmapFile, int loopNum, Paint bitmapPaint)
	{
		while (loopNum > 0)
		{
			Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
			SoftReference<Bitmap> sbg = new SoftReference<Bitmap>(bitmap);
			bitmap = sbg.get();
			if (bitmap != null && !bitmap.isRecycled())
			{
				canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
				// The pixels are already copied into the canvas's bitmap, so the decoded file
				// image can be freed.
				if (!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				Log.v(TAG, "绘制" + bitmapFile.getAbsolutePath() + "成功");
				break;
			}
			else
			{
				loopNum--;
			}
		}
	}
	/*
	 * 创建一个错误的RemoteView对象
	 */
	private RemoteViews createRemoteViewError(Context context)
	{
		// Shows the layout's tv_widgetTop view and hides the image; it sets no click areas, and
		// returns null when the type is neither 4x2 nor 4x1.
		RemoteViews rv = null;
		switch (getType())
		{
			case ST_4x2:
			{
				rv = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x2);
				break;
			}
			case ST_4x1:
			{
				rv = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x1);
				break;
			}
		}
		if (rv != null)
		{
			rv.setViewVisibility(R.id.tv_widgetTop, View.VISIBLE);
			rv.setViewVisibility(R.id.iv_bg, View.GONE);
		}
		return rv;
	}

	/**
	 * 创建一个RemovteViews的snapshot对象
	 * 
	 */
	private RemoteViews createRemovteViewWidthCache(Context context, NowWeather nowWeather)
	{
		// Stacks the saved layers onto one new buffer in a fixed order: background first, then
		// other, then time, so the time is on top. A missing layer file is skipped. The buffer is
		// handed to the RemoteViews and not recycled, because the RemoteViews keeps the bitmap to
		// send it to the launcher.
		SkinInfo.SkinType skinType = getType();
		RemoteViews rv = null;
		File fileOut = null;
		switch (skinType)
		{
			case ST_4x2:
			{
				fileOut = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2);
				rv = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x2);
				break;
			}
			case ST_4x1:
			{
				fileOut = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1);
				rv = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x1);
				break;
			}
		}
		if (fileOut != null)
		{
			File bg = new File(fileOut, SG_SKIN_CACHE_BG);
			File time = new File(fileOut, SG_SKIN_CACHE_TIME);
			File other = new File(fileOut, SG_SKIN_CACHE_OTHER);
			// 依次叠加缓存的背景、其他部分和时间图片
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			Bitmap buffBitmap;
			Canvas canvas;
			buffBitmap = createBuffBitmap(context);
			canvas = new Canvas(buffBitmap);
			if (bg.exists())
			{
				drawBitmapFile(canvas, bg, 5, paint);
			}
			if (other.exists())
			{
				drawBitmapFile(canvas, other, 5, paint);
			}
			
			if (time.exists())
			{
				drawBitmapFile(canvas, time, 5, paint);
			}
			
			if (rv != null)
			{
				rv.setImageViewBitmap(R.id.iv_bg, buffBitmap);
				rv.setViewVisibility(R.id.tv_widgetTop, View.GONE);
				rv.setViewVisibility(R.id.iv_bg, View.VISIBLE);
				// Click areas are attached only here, so every successful path gets them through
				// this method.
				setHotArea(context, rv);
			}
		}
		return rv;
	}

	/**
	 * Maps 0 to 9 to "n<digit>.png", for example 7 to "n7.png"; any value of 10 or more gives the
	 * colon image, and a negative value throws.
	 */
	private String getTimePictureName(int num)
	{
		String pictureName;
		if (num < 0)
		{
			throw new RuntimeException("getTimePictureName指定数字小于0");
		}
		else if (num < 10)
		{
			pictureName = "n" + num + ".png";
		}
		else
		{
			pictureName = "colon_b.png";
		}
		return pictureName;
	}

	/**
	 * 拾取文件夹的资源图片加载到桌面小部件上面去
	 */
	private RemoteViews createRemovteViewsWidthSDCard(Context context, File filePath, NowWeather nowWeather)
	{
		// Full load: parse setting.xml, pick a setting for this type and bucket, save the
		// identifying config, clear the old layer files, remember the setting statically and
		// render. Any failure along the way ends with the error view, except the unsuitable-skin
		// case, which returns null after a Toast.
		RemoteViews rv = null;
		if (filePath != null && filePath.exists())
		{
			SkinInfo.SkinType skinType = getType();
			File setingFile = new File(filePath, SG_LAYOUT_NAME);
			if (setingFile.isFile())
			{
				SkinInfo skinInfo = LoadSkinInfo.loadSkinInfo(setingFile);
				if (skinInfo != null)
				{
					List<SingleScreenSetting> settings = skinInfo.screenSettings;
					if (settings != null && settings.size() > 0)
					{
						// Settings must match both the widget type and the bucket picked in the
						// constructor, compared by identity.
						List<SingleScreenSetting> singleScreenSettings = new ArrayList<SingleScreenSetting>();
						Log.v(TAG, "当时的分辨率" + screenResolution.getResolutionName());
						File timeFile, otherFile, bgFile;
						switch (skinType)
						{
							case ST_4x2:
							{
								for (SingleScreenSetting screenSetting : settings)
								{
									if (screenSetting.widgetType == SkinInfo.SkinType.ST_4x2 && screenSetting.resolution == screenResolution)
									{
										singleScreenSettings.add(screenSetting);
									}
								}
								if (singleScreenSettings.isEmpty())
								{
									// Fallback search: walks resolutionTypeList cyclically,
									// starting after the entry at the current bucket's index and
									// visiting every other entry once, and stops at the first
									// resolution that has a matching setting. With 13 entries and
									// index 11 it tries 12, then 0, 1 and so on up to 10.
									int size = SkinInfo.ScreenResolution.resolutionTypeList.size();
									int index = screenResolution.getIndex();
									int loopNum = size - 1;
									while (singleScreenSettings.isEmpty() && loopNum-- > 0)
									{
										index = (index + 1) % size;
										SkinInfo.ScreenResolution tempResolution = SkinInfo.ScreenResolution.resolutionTypeList.get(index);
										for (SingleScreenSetting screenSetting : settings)
										{
											if (screenSetting.widgetType == SkinInfo.SkinType.ST_4x2 && screenSetting.resolution == tempResolution)
											{
												singleScreenSettings.add(screenSetting);
											}
										}
									}
									if (singleScreenSettings.isEmpty())
									{
										Log.w(TAG, "配置文件不符合该版本.");
										Toast.makeText(context, "该皮肤不适合4X2规格", Toast.LENGTH_SHORT).show();
										// Returns before the config is saved and before any layer
										// file is deleted, so the previous skin's cache stays in
										// place.
										return null;
									}
								}
								bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_BG);
								otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_OTHER);
								timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_TIME);
								File configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
								// The directory name is recorded as "Identifying" before
								// rendering. From then on, createRemovteViews treats the saved
								// layers as belonging to this skin.
								SkinConfigUtil.saveSkinConfig(configFile, skinInfo, filePath.getName());
								break;
							}
							case ST_4x1:
							{
								for (SingleScreenSetting screenSetting : settings)
								{
									if (screenSetting.widgetType == SkinInfo.SkinType.ST_4x1 && screenSetting.resolution == screenResolution)
									{
										singleScreenSettings.add(screenSetting);
									}
								}
								if (singleScreenSettings.isEmpty())
								{
									int size = SkinInfo.ScreenResolution.resolutionTypeList.size();
									int index = screenResolution.getIndex();
									int loopNum = size - 1;
									while (singleScreenSettings.isEmpty() && loopNum-- > 0)
									{
										index = (index + 1) % size;
										SkinInfo.ScreenResolution tempResolution = SkinInfo.ScreenResolution.resolutionTypeList.get(index);
										for (SingleScreenSetting screenSetting : settings)
										{
											if (screenSetting.widgetType == SkinInfo.SkinType.ST_4x1 && screenSetting.resolution == tempResolution)
											{
												singleScreenSettings.add(screenSetting);
											}
										}
									}
									if (singleScreenSettings.isEmpty())
									{
										Log.w(TAG, "配置文件不符合该版本.");
										Toast.makeText(context, "该皮肤不适合4X1规格", Toast.LENGTH_SHORT).show();
										return null;
									}
								}
								bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_BG);
								otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_OTHER);
								timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_TIME);
								File configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
								SkinConfigUtil.saveSkinConfig(configFile, skinInfo, filePath.getName());
								break;
							}
							default:
							{
								// Only 4x1 and 4x2 are rendered; any other type throws.
								throw new RuntimeException("只支持皮肤4X1和4X2规格.");
							}
						}
						if (singleScreenSettings != null && singleScreenSettings.size() > 0)
						{
							// The old layers are removed first because a skin without a background
							// entry never writes bg.png; without the delete, the previous skin's
							// background would still be composited.
							bgFile.delete();
							otherFile.delete();
							timeFile.delete();
							// Only the first matching setting is used, even when several match.
							SingleScreenSetting screenSetting = singleScreenSettings.get(0);
							if (screenSetting != null)
							{
								switch (getType())
								{
									case ST_4x2:
									{
										// Kept for the fast path in updateRemovteViews.
										singleScreenSetting4X2 = screenSetting;
										break;
									}
									case ST_4x1:
									{
										singleScreenSetting4X1 = screenSetting;
										break;
									}
								}
								rv = createRemoteViewsWidthSingle(context, filePath, screenSetting, nowWeather);
							}
						}
					}
				}
			}
		}
		// Covers a missing directory, a missing or unparsable setting.xml, and an empty settings
		// list.
		if (rv == null)
		{
			rv = createRemoteViewError(context);
		}
		return rv;
	}

	/**
	 * Renders the three layers for one setting: each picture goes to the time, other or background
	 * buffer according to its type, then texts go onto the other buffer. Each buffer is saved as
	 * its PNG, and the composite is built from those files. The fileName assignments change the
	 * passed setting, which may be the static cached one, so a name set here stays in place for
	 * later renders whenever a later lookup yields null.
	 */
	private RemoteViews createRemoteViewsWidthSingle(Context context, File filePath, SingleScreenSetting screenSetting, NowWeather nowWeather)
	{
		Bitmap otherBuffBitmap = createBuffBitmap(context);
		Canvas otherCanvas = new Canvas(otherBuffBitmap);// 其他部分

		Bitmap bgBuffBitmap = createBuffBitmap(context);
		Canvas bgCanvas = new Canvas(bgBuffBitmap);// 背景部分
		
		Bitmap timeBuffBitmap = createBuffBitmap(context);
		Canvas timeCanvas = new Canvas(timeBuffBitmap); //时间部分
		
		File timeFile, otherFile, bgFile;
		switch (getType())
		{
			case ST_4x2:
			{
				timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_TIME);
				otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_OTHER);
				bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_BG);
				break;
			}
			case ST_4x1:
			{
				timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_TIME);
				otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_OTHER);
				bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_BG);
				break;
			}
			default:
			{
				throw new RuntimeException("目前只支持4x1和4x2规格.");
			}
		}
		
		//绘制图片
		List<DrawPicture> drawPictures = screenSetting.drawPictures;
		if (drawPictures != null && drawPictures.size() > 0)
		{
			Log.v(TAG, "scale_width:" + scale_width);
			Log.v(TAG, "scale_height:" + scale_height);
			Paint picture_paint = new Paint();
			picture_paint.setAntiAlias(true);
			picture_paint.setFilterBitmap(true);
			// One Time object is reused; each time-digit case reads the clock separately.
			Time bytime = new Time();
			for (DrawPicture drawPicture : drawPictures)
			{
				SkinInfo.BitmapContentType bitmapContentType = drawPicture.type;
				int hour, num, minute;
				String pictuteName;
				switch (bitmapContentType)
				{
					case CT_TIME_HOUR_TENS:
					{
						bytime.setToNow();
						hour = bytime.hour;
						// The padded hour is read character by character, the first for the tens
						// digit and the second for the units: at 14:37 the tens-of-hour picture is
						// n1.png and the units picture n4.png.
						String padHour = Tools.pad(hour, 2);
						num = Integer.parseInt(String.valueOf(padHour.charAt(0)));
						pictuteName = getTimePictureName(num);
						drawPicture.fileName = pictuteName;
						// Time digits go to the time layer, so they stay separate from the weather
						// layer.
						drawPictureBitmap(context, timeCanvas, filePath, "n0.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_HOUR_UNITS:
					{
						bytime.setToNow();
						hour = bytime.hour;
						String padHour = Tools.pad(hour, 2);
						num = Integer.parseInt(String.valueOf(padHour.charAt(1)));
						pictuteName = getTimePictureName(num);
						drawPicture.fileName = pictuteName;
						drawPictureBitmap(context, timeCanvas, filePath, "n9.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_MINUTE_TENS:
					{
						bytime.setToNow();
						minute = bytime.minute;
						String padMinute = Tools.pad(minute, 2);
						num = Integer.parseInt(String.valueOf(padMinute.charAt(0)));
						pictuteName = getTimePictureName(num);
						drawPicture.fileName = pictuteName;
						drawPictureBitmap(context, timeCanvas, filePath, "n5.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_MINUTE_UNITS:
					{
						bytime.setToNow();
						minute = bytime.minute;
						String padMinute = Tools.pad(minute, 2);
						num = Integer.parseInt(String.valueOf(padMinute.charAt(1)));
						pictuteName = getTimePictureName(num);
						drawPicture.fileName = pictuteName;
						drawPictureBitmap(context, timeCanvas, filePath, "n8.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_COLON:
					{
						// CT_TIME_COLON and CT_TIME_COLON_AUTO draw the same colon image.
						pictuteName = getTimePictureName(10);
						drawPicture.fileName = pictuteName;
						drawPictureBitmap(context, timeCanvas, filePath, "colon_b.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_COLON_AUTO:
					{
						pictuteName = getTimePictureName(10);
						drawPicture.fileName = pictuteName;
						drawPictureBitmap(context, timeCanvas, filePath, "colon_b.png", drawPicture, picture_paint);
						break;
					}
					case CT_TIME_AMPM:
					{
						// "day" selects w_amw.png and "right" selects w_pmw.png. Any other value,
						// or null, leaves fileName as it was, which falls back to w_amw.png when
						// empty. A null nowWeather throws here and in the weather cases.
						String dayType = nowWeather.getDayType();
						if(dayType != null)
						{
							if(dayType.equals("day"))
							{
								drawPicture.fileName = "w_amw.png";
							}
							else if(dayType.equals("right"))
							{
								drawPicture.fileName = "w_pmw.png";
							}
						}
						drawPictureBitmap(context, timeCanvas, filePath, "w_amw.png", drawPicture, picture_paint);
						break;
					}
					case CT_BACKGROUND:
					{
						switch (getType())
						{
							case ST_4x2:
							{
								// The background buffer is saved after each background entry, so
								// with several entries the file holds all of them drawn so far.
								drawPictureBitmap(context, bgCanvas, filePath, "widget_4x2_bkg.png", drawPicture, picture_paint);
								// The background layer is saved to its cache file after each
								// background entry, and released once all pictures are drawn.
								if (bgBuffBitmap != null && !bgBuffBitmap.isRecycled())
								{
									SkinConfigUtil.saveBitmap(bgBuffBitmap, bgFile);
								}
								break;
							}
							case ST_4x1:
							{
								drawPictureBitmap(context, bgCanvas, filePath, "widget_4x1_bkg.png", drawPicture, picture_paint);
								if (bgBuffBitmap != null && !bgBuffBitmap.isRecycled())
								{
									SkinConfigUtil.saveBitmap(bgBuffBitmap, bgFile);
								}
								break;
							}
						}
						
						break;
					}
					// Custom pictures use the file named in the skin, with w_amw.png only as the
					// fallback for an empty name.
					case CT_CUSTOM:
					{
						drawPictureBitmap(context, otherCanvas, filePath, "w_amw.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_CURRENT:
					{
						String weatherName = nowWeather.getWeatherType();
						// MApp.widgetWeatherName maps the weather type to a picture name; an
						// unknown type keeps the existing fileName.
						String weatherPictureName = MApp.widgetWeatherName.get(weatherName);
						if(weatherPictureName != null)
						{
							drawPicture.fileName = weatherPictureName;
							Log.v("name", weatherPictureName);
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					// Forecast 00_12 and 12_24 icons use the setting's own fileName unchanged.
					case CT_WEATHER_ICON_FORECAST_00_12:
					{
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_12_24:
					{
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_DAY_1:
					{
						String tempStr, tempWeatherName;
						// Forecast icons change only when at least five detailed forecasts exist;
						// DAY_1 to DAY_5 read entries 0 to 4 via getDayWeatherType. With fewer
						// forecasts the previous fileName is kept.
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(0).getDayWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
					
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_DAY_2:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(1).getDayWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_DAY_3:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(2).getDayWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_DAY_4:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(3).getDayWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_DAY_5:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(4).getDayWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w0.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_NIGHT_1:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							// Night icons read the same entries through getRightWeatherType and
							// fall back to w30.png instead of w0.png.
							tempStr = nowWeather.getDetailedForecasts().get(0).getRightWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w30.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_NIGHT_2:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(1).getRightWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w30.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_NIGHT_3:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(2).getRightWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w30.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_NIGHT_4:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(3).getRightWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w30.png", drawPicture, picture_paint);
						break;
					}
					case CT_WEATHER_ICON_FORECAST_NIGHT_5:
					{
						String tempStr, tempWeatherName;
						if (nowWeather.getDetailedForecasts() !=null && nowWeather.getDetailedForecasts().size() >= 5)
						{
							tempStr = nowWeather.getDetailedForecasts().get(4).getRightWeatherType();
							tempWeatherName = MApp.widgetWeatherName.get(tempStr);
							if(tempWeatherName != null)
							{
								drawPicture.fileName = tempWeatherName;
							}
						}
						drawPictureBitmap(context, otherCanvas, filePath, "w30.png", drawPicture, picture_paint);
						break;
					}
				}
			}
		}
		
		// The background was already saved inside the loop, so here it is only released; with no
		// background entry no bg.png exists, and the composite has no background.
		if (bgBuffBitmap != null && !bgBuffBitmap.isRecycled())
		{
			bgBuffBitmap.recycle();
		}
		
		if (timeBuffBitmap != null && !timeBuffBitmap.isRecycled())
		{
			// The time layer is saved before any text is drawn, since texts go only onto the other
			// layer.
			SkinConfigUtil.saveBitmap(timeBuffBitmap, timeFile);
			timeBuffBitmap.recycle();
		}
		
		//绘制文字
		List<DrawText> drawTexts = screenSetting.drawTexts;
		if(drawTexts != null)
		{
			Paint paint2 = new Paint();
			// One Paint serves every text entry, so colour, size and alignment carry over to the
			// next entry when that entry does not set them.
			paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint2.setAntiAlias(true);
			for (DrawText drawText : drawTexts)
			{
				drawText(otherCanvas, drawText, paint2, nowWeather);
			}
		}
		
		if (otherBuffBitmap != null && !otherBuffBitmap.isRecycled())
		{
			// Saved after both pictures and texts, so other.png holds weather icons, custom
			// pictures and all text.
			SkinConfigUtil.saveBitmap(otherBuffBitmap, otherFile);
			otherBuffBitmap.recycle();
		}
		// Reads back the three files just written and builds the displayed RemoteViews from them.
		return createRemovteViewWidthCache(context, nowWeather);
	}
	/**
	 * Subclass hook that attaches click areas to the finished RemoteViews; it is called only after
	 * the layers have been composited.
	 */
	protected abstract void setHotArea(Context context, RemoteViews rv);

	/**
	 * Called from the constructor and from every build path; values other than ST_4x1 and ST_4x2
	 * lead to exceptions or null views.
	 */
	public abstract SkinInfo.SkinType getType();
}
