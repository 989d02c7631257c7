/*
 * initRoleAttribute loads the star bitmap. setPostscale records a new scale and counts a pending
 * change. draws rebuilds the bitmap when it was recycled or a change is pending, and consumes one
 * change per rebuild. destory recycles the bitmap and nulls it, and draws then draws nothing until
 * initRoleAttribute loads it again. changeNum is touched only through synchronized methods.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.util.Tools;

/**
 * 星空闪闪的效果,我默认为是只有一颗星星在闪。 要多颗，就只要改 draws() 函数中的x,y 坐标即可
 * 
 */
public class StarRoleView extends RoleView {

	private Bitmap bitmap;
	private float scaleWidth = 1;
	private float scaleHeight = 1;
	private int changeNum = 0;
	private Paint mPaint;
	private Resources resources;

	public StarRoleView(Resources resources) {
		this.resources = resources;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	public void draws(Canvas canvas) {
		if (bitmap == null)
			return;

		// Example: two setPostscale calls before a draw leave changeNum at 2, so the next two
		// draws each decode again, both at the latest scale.
		if (bitmap.isRecycled() || getChangeNum() > 0) {// 当bitmap被回收或者变化的值
			// 大于0的时候重新初始化
			bitmap = initBitmap();
			minusChange();
		}
		// The int cast drops any fraction of the position, so 12.7 draws at 12.
		canvas.drawBitmap(bitmap, (int) getX(), (int) getY(),
				mPaint);
	}

	@Override
	public void destory() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
	}

	@Override
	protected RoleAttribute initRoleAttribute(int width, int height) {
		// The bitmap is reloaded when it is null or still live. A recycled non-null bitmap is left
		// alone here, and draws rebuilds it.
		if (bitmap == null || !bitmap.isRecycled()) {
			if (bitmap != null && !bitmap.isRecycled())// 如果非空且要求重置，先回收，因为不知道缩放的情况
				bitmap.recycle();
			bitmap = initBitmap();
			// The fresh bitmap already uses the current scale, so one pending change is consumed.
			minusChange();

		}

		return new RoleAttribute(0, 0, width, height);

	}

	public void setPostscale(float postScaleWidth, float postScaleHeight) {
		scaleWidth = postScaleWidth;
		scaleHeight = postScaleHeight;
		addChange();
	}
	private synchronized void addChange() {
		changeNum++;
	}
	private synchronized void minusChange() {
		if (changeNum > 0)
			changeNum--;
	}
	private synchronized int getChangeNum() {
		return changeNum;
	}
	private Bitmap initBitmap() {
		Bitmap temp;
		// Only a scale of exactly 1 on both axes decodes the plain resource; setPostscale(0.5f,
		// 0.5f), for example, halves both sides through Tools.scaleBitmap.
		if (scaleWidth == 1 && scaleHeight == 1)
			temp = BitmapFactory.decodeResource(resources, R.drawable.star_flicker);
		else
			temp = Tools.scaleBitmap(resources, R.drawable.star_flicker, scaleWidth,
					scaleHeight);
		return temp;
	}
}
