/*
 * Draws a kite bitmap at the role's current position. initRoleAttribute decodes the bitmap from
 * resources, and draws decodes it again if destory has recycled it. destory frees the bitmap and
 * clears the field, so the next draw reloads it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.android.R;

public class KiteRoleView extends RoleView {
	private Resources resources;
	private Bitmap bitmap;
	private Paint mPaint = new Paint();

	public KiteRoleView(Resources resources) {
		super();
		this.resources = resources;
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public void draws(Canvas canvas) {
		// the bitmap may have been recycled by destory()
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.kite);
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
		this.bitmap = BitmapFactory.decodeResource(resources, R.drawable.kite);
		// The role spans the full given width and height, starting at 0,0.
		return new RoleAttribute(0, 0, width, height);
	}

}
