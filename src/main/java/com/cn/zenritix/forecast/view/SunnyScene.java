/*
 * Shows a full-screen sky by loading the fine-day drawable once, stretching it to the given size
 * and drawing it each frame. destory detaches and drops the drawable, so a later
 * initSceneAttribute loads it again.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

public class SunnyScene extends SceneView {

	private Drawable drawable;
	public Resources resources;

	public SunnyScene(Resources resources) {
		this.resources = resources;
	}

	@Override
	
	protected Attribute initSceneAttribute(int width, int height) {
		// Loaded only once, so a later call with a new size keeps the old bounds.
		if (drawable == null) {
			drawable = resources.getDrawable(R.drawable.bg0_fine_day);
			Rect rect = new Rect(0, 0, width, height);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null)
			drawable.draw(canvas);
	}

	@Override
	public void destory() {
		if (drawable != null)
			drawable.setCallback(null);
		drawable = null;

	}
}
