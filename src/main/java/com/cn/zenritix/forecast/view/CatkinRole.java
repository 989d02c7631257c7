/*
 * Draws one drawable resource as a bitmap at its role's position. initRoleAttribute decodes the
 * unscaled image and reports its natural size. draws rebuilds a bitmap scaled to the role's
 * current size whenever the two differ.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.forecast.util.Tools;

public class CatkinRole extends RoleView{
	private Paint mPaint;
	private Bitmap bitmap;
	private Resources resources;
	private int imageRes;

	public CatkinRole(Resources resources,int res) {
		super();
		this.resources=resources;
		this.imageRes=res;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}
	
	@Override
	public void draws(Canvas canvas) {
		// The bitmap is rebuilt when it is missing or recycled, or when the role was resized. The
		// old one is recycled first so two copies are not held at once.
		if(bitmap==null||bitmap.isRecycled()||(int)getWidth()!=bitmap.getWidth()||(int)getHeight()!=bitmap.getHeight()){
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
				bitmap=null;
			}
			bitmap=Tools.customBitmap(resources, imageRes, (int)getWidth(),(int)getHeight());
			// Syncs the role's size to the bitmap's, so the check above matches on later frames
			// and the bitmap is reused.
			setSize(bitmap.getWidth(), bitmap.getHeight());
		}
		canvas.drawBitmap(bitmap, getX(), getY(), mPaint);
	}
	
	@Override
	public void destory() {
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
		// The field is cleared so that a later draws or initRoleAttribute decodes the image again.
		bitmap=null;
	}
	@Override
	protected RoleView.RoleAttribute initRoleAttribute(int width, int height) {
		if(bitmap==null||bitmap.isRecycled()){
			bitmap=BitmapFactory.decodeResource(resources, imageRes);
		}
		return new RoleView.RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	
}
