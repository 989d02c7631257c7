/*
 * Paints the windmill backdrop drawable stretched over the whole view. It is loaded and sized only
 * when absent, so after destory the next initSceneAttribute loads it again at the current size.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

/**
 * 风车场景
 */
public class WindmillScene extends SceneView{
	private Drawable drawable;
	private Resources resources;

	public WindmillScene(Resources resources) {
		this.resources=resources;
	}
	
	@Override
	protected Attribute initSceneAttribute(int width, int height) {
		// If the drawable already exists, its bounds are not updated when the size changes.
		if (drawable == null) {
			drawable = resources
			.getDrawable(R.drawable.bg_na);
			Rect rect = new Rect(0, 0, width, height);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing before initialisation or after destory does nothing.
		if (drawable != null)
			drawable.draw(canvas);
	}

	@Override
	public void destory() {
		if (drawable != null) {
			// Clearing the callback detaches the drawable from whatever it would otherwise
			// invalidate.
			drawable.setCallback(null);
		}
		drawable = null;

	}

}
