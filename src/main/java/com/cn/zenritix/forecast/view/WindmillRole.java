/*
 * Draws a windmill from three bitmaps: a pole, a blade and a hub. checkBitmap decodes any missing
 * bitmap, shrinks the blade to at most half the width, rescales the pole so the whole fits the
 * height, and returns the final size as the role attribute. draws reloads the bitmaps through
 * checkBitmap after destory has recycled them, then draws the pole, the rotated blade and the hub
 * relative to getX and getY.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.util.Tools;

/**
 * 风车角色
 */
public class WindmillRole extends RoleView {
	private int width, height;
	private Bitmap leaf, rod, point;
	private Paint mPaint = new Paint();
	private Matrix matrix = new Matrix();
	private int rotate;
	private Resources resources;

	public WindmillRole(Resources resources) {
		this.resources = resources;
		mPaint.setAntiAlias(true); // 设置抗锯齿
		mPaint.setFilterBitmap(true); // 设置过滤，否则图片显示边框
	}

	@Override
	public void draws(Canvas canvas) {
		// checkBitmap reloads every missing bitmap at once, so after the first reload the later
		// checks pass.
		if (leaf == null || leaf.isRecycled()) {
			checkBitmap(width, height);
		}
		if (rod == null || rod.isRecycled()) {
			checkBitmap(width, height);
		}
		if (point == null || point.isRecycled()) {
			checkBitmap(width, height);
		}
		
		// 画杆
		canvas.drawBitmap(
				rod,
				getX() + leaf.getWidth() / 2 - rod.getWidth() / 2,
				getY() + leaf.getHeight() / 2 - rod.getHeight() / 36,
				mPaint);
		 
		// 画叶子

		if (getRotate() != rotate) {
			// Both branches build the same transform, because rotate equals getRotate() in the
			// else case: rotate about the blade centre, then move it to the draw position.
			matrix.reset();
			// 以叶片中心为旋转中心旋转
			matrix.postRotate(getRotate(), leaf.getWidth() / 2,
					leaf.getHeight() / 2);
			matrix.postTranslate(getX() - rod.getWidth()
					/ 2, getY());

		} else {
			matrix.reset();
			// 以叶片中心为旋转中心旋转
			matrix.postRotate(rotate, leaf.getWidth() / 2,
					leaf.getHeight() / 2);
			matrix.postTranslate(getX() - rod.getWidth()
					/ 2, getY());
		}
		// rotate only remembers the last angle drawn.
		rotate = getRotate();

		canvas.drawBitmap(leaf, matrix, mPaint);

		// 画原点
		canvas.drawBitmap(point, getX()
				+ leaf.getWidth() / 2 - point.getWidth(), getY()
				+ leaf.getHeight() / 2 - rod.getHeight() / 36, mPaint);

	
	}

	@Override
	public void destory() {
		// After recycling, the fields are set to null so the next draws triggers a reload.
		if (leaf != null && !leaf.isRecycled())
			leaf.recycle();
		if (rod != null && !rod.isRecycled())
			rod.recycle();
		if (point != null && !point.isRecycled())
			point.recycle();
		leaf = null;
		rod = null;
		point = null;

	}

	@Override
	protected RoleAttribute initRoleAttribute(int width, int height) {
		this.width = width;
		this.height = height;
		return checkBitmap(width, height);
	}

	private RoleAttribute checkBitmap(float width, float height) {
		if (leaf == null || leaf.isRecycled()) {
			leaf = BitmapFactory.decodeResource(resources,
					R.drawable.na_windmill);
		}
		if (rod == null || rod.isRecycled()) {
			rod = BitmapFactory.decodeResource(resources, R.drawable.na_pillar);
		}
		if (point == null || point.isRecycled()) {
			point = BitmapFactory.decodeResource(resources,
					R.drawable.na_point);
		}
		// 主要计算风车长宽
		float h = rod.getHeight() / 36f * 35f + (leaf.getHeight()) / 2f
				- rod.getHeight() / 36;
		// Pre-scale size; e.g. a 360 px pole and a 200 px blade give h = 350 + 100 - 10 = 440.
		float w = leaf.getWidth() - rod.getWidth() / 2;

		// The blade is limited to half the width, and a height that reaches three quarters of the
		// view is cut to two thirds, e.g. 600 gives a limit of 400.
		if (width / 2f <= w) {
			w = width / 2f;
		}
		if (height / 4 * 3f <= h) {
			h = height / 3 * 2f;
		}
		// 先改变叶片
		leaf = Tools.customBitmap(leaf, w, w);
		// 进行杆子缩放
		float scaleY = (h - (leaf.getHeight()) / 2f - rod.getHeight() / 36)
				/ (rod.getHeight() / 36f * 35f);
		float scaleX = scaleY;

		// The old pole is recycled before a scaled copy is decoded from the resource.
		if (rod != null && !rod.isRecycled()) {
			rod.recycle();
		}
		rod = Tools.scaleBitmap(resources, R.drawable.na_pillar, scaleX, scaleY);
		// Recomputed from the scaled bitmaps, so the returned size matches the pixels actually
		// drawn.
		h = rod.getHeight() / 36f * 35f + (leaf.getHeight()) / 2f
				- rod.getHeight() / 36;
		w = leaf.getWidth() - rod.getWidth() / 2;

		RoleAttribute roleAttribute = new RoleAttribute(0, 0, w, h);

		return roleAttribute;
	}

}
