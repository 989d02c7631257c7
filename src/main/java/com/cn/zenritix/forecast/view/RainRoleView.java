/*
 * Draws one raindrop bitmap with its top-left at the role's point. The bitmap is decoded in
 * initRoleAttribute, which reports its pixel size as the role's extent, so nothing is drawn before
 * that call.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RainRoleView extends RoleView {

	private Resources resources;
	private int imageRes;
	private Bitmap bitmap;

	private Paint mPaint = new Paint();

	public RainRoleView(Resources resources, int imageRes) {
		this.resources = resources;
		this.imageRes = imageRes;
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public void draws(Canvas c) {
		if (bitmap != null) {
			if(bitmap.isRecycled()){
				//如果被回收,重新加载
				bitmap = BitmapFactory.decodeResource(resources, imageRes);
			}
			// The float position is cut to whole pixels before drawing.
			c.drawBitmap(bitmap, (int) getX(), (int) getY(), mPaint);
		}
	}

	@Override
	protected RoleAttribute initRoleAttribute(int w, int h) {
		bitmap = BitmapFactory.decodeResource(resources, imageRes);
		return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void destory(){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		// With the reference null, draws skips drawing instead of reloading, because it reloads
		// only a recycled bitmap it still holds.
		bitmap = null;
	}
}
