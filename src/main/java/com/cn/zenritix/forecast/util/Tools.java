package com.cn.zenritix.forecast.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for dates, resources, screen sizes, text sizes and bitmaps.
 */
public class Tools {

	/**
	 * Pads value with leading zeros to at least width digits; a longer value is never cut.
	 */
	public static String pad(int value, int width) {
		return String.format(Locale.US, "%0" + width + "d", value);
	}

	/**
	 * Re-formats value from fromPattern to toPattern. Null for a null or unparseable value.
	 */
	public static String formatDateTime(String value, String fromPattern, String toPattern) {
		if (value == null)
			return null;
		try {
			Date date = new SimpleDateFormat(fromPattern).parse(value);
			return new SimpleDateFormat(toPattern).format(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The resource identifier, 0 when there is none.
	 */
	public static int getResID(String name, String defType, String defPackage, Context context) {
		return context.getResources().getIdentifier(name, defType, defPackage);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Screen width in px.
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen height in px.
	 */
	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Width in px of the visible part of the activity's window.
	 */
	public static int getLookWidth(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.width();
	}

	/**
	 * Height in px of the visible part of the activity's window.
	 */
	public static int getLookHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}

	public static float textWidth(String text, Paint paint) {
		return paint.measureText(text);
	}

	public static float textHeight(String text, Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	/**
	 * Scales bitmap by sx horizontally and sy vertically.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleBitmap(Resources resources, int resId, float sx, float sy) {
		return scaleBitmap(BitmapFactory.decodeResource(resources, resId), sx, sy);
	}

	/**
	 * The drawable resId scaled to exactly width x height px.
	 */
	public static Bitmap customBitmap(Resources resources, int resId, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resId), width, height, true);
	}

	public static Bitmap customBitmap(Bitmap bitmap, float width, float height) {
		return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
	}
}
