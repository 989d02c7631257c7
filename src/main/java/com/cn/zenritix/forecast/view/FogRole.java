/*
 * A drifting fog sprite that decodes its image at natural size to set its starting size. At draw
 * time it rebuilds the bitmap through Tools.customBitmap whenever the bitmap is missing, recycled,
 * or no longer matches the role's size, then paints it at the role's point.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.forecast.util.Tools;

/** 
 * @ClassName: FogRole
 *  
 */
public class FogRole extends RoleView {

	private Bitmap bitmap;
	private int imageRes;
	private Paint mPaint = new Paint();
	private Resources resources;
	
	public FogRole(Resources resources,int imageRes){
		this.resources = resources;
		this.imageRes = imageRes;
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}
	
	@Override
	public void draws(Canvas canvas) {
		// Float sizes are truncated before comparing with the bitmap's pixels; after a rebuild,
		// the role's size is set from the result, so the two match for the next frame's check.
		if(bitmap == null || bitmap.isRecycled() || (int)getWidth() != bitmap.getWidth() || (int)getHeight() != bitmap.getHeight()){
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap = Tools.customBitmap(resources, imageRes, (int)getWidth(), (int)getHeight());
			setSize(bitmap.getWidth(), bitmap.getHeight());
		}
		canvas.drawBitmap(bitmap, getX(), getY(), mPaint);
	}

	@Override
	public void destory() {
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	protected RoleAttribute initRoleAttribute(int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(resources, imageRes);
		} 
		return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

}
