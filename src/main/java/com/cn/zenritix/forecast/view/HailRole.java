/*
 * A hailstone sprite painted from one fixed image resource; the bitmap is decoded lazily and kept
 * until destory recycles it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.android.R;

public class HailRole extends RoleView {

	private Bitmap bitmap;
	private Paint mPaint = new Paint();
	private Resources resources;

	public HailRole(Resources resources) {
		this.resources = resources;
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public void draws(Canvas canvas) {
		// Decoding again here lets the role still draw after destory, or after its bitmap was
		// recycled, instead of handing a recycled bitmap to the canvas.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(resources,
					R.drawable.haily_l);
		}
		canvas.drawBitmap(bitmap, getX(), getY(), mPaint);
	}

	@Override
	public void destory() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	protected RoleAttribute initRoleAttribute(int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(resources,
					R.drawable.haily_l);
		}
		// The role's size is the image's natural pixel size, placed at (0, 0).
		return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

}
