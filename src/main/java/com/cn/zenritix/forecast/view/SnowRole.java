/*
 * Snowflake sprite that decodes its bitmap resource on demand and draws it with its top-left
 * corner at the stored point. Its size comes from the decoded bitmap. destory recycles the bitmap,
 * and the next draws or initAttribute call decodes it again.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 雪花
 */
public class SnowRole extends RoleView {

	private Resources resources;
	private int imageRes;
	private Bitmap bitmap;
	private Paint mPaint = new Paint();

	public SnowRole(Resources resources, int imageRes) {
		this.resources = resources;
		this.imageRes = imageRes;
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public void draws(Canvas canvas) {
		// Re-decodes after destory has recycled the bitmap, so the sprite can still be drawn after
		// teardown.
		if ((bitmap == null) || (bitmap.isRecycled())) {
			bitmap = BitmapFactory.decodeResource(this.resources, this.imageRes);
		}
		canvas.drawBitmap(bitmap, getX(), getY(), mPaint);
	}

	@Override
	public void destory() {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	protected RoleAttribute initRoleAttribute(int windowWidth, int windowHeight) {
		if ((bitmap == null) || (bitmap.isRecycled())) {
			bitmap = BitmapFactory.decodeResource(this.resources, this.imageRes);
		}

		// Starts at the origin, and callers place the sprite later with setPoint.
		return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

}
