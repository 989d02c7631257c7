/*
 * Fills the view with the clear-night background drawable. initSceneAttribute loads it once and
 * bounds it to the full width and height, so draw should follow that call. destory detaches the
 * drawable's callback and drops it, so a later init reloads it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

public class NightClearScene extends SceneView {
	private Drawable drawable;
	public Resources resources;

	public NightClearScene(Resources resources) {
		this.resources = resources;
	}

	@Override
	protected Attribute initSceneAttribute(int width, int height) {
		if (drawable == null) {
			drawable = resources.getDrawable(R.drawable.bg0_fine_night);
			Rect rect = new Rect(0, 0, width, height);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public void destory() {
		if(drawable != null){
			drawable.setCallback(null);
		}
		drawable = null;
	}

}
