/*
 * Full-window background drawable for the snow effect. It is loaded and bounded to the window size
 * on the first init, drawn on each frame when present, and detached on destory.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

/**
 * 下雪背景
 */
public class SnowScene extends SceneView {

	private Resources resources;
	private Drawable drawable;

	public SnowScene(Resources resources) {
		this.resources = resources;
	}

	@Override
	protected Attribute initSceneAttribute(int windowWidth, int windowHeight) {
		// Only the first init, or the first after destory, loads the drawable and sets its bounds.
		// A later call with another window size keeps the old bounds.
		if (this.drawable == null) {
			this.drawable = this.resources.getDrawable(R.drawable.bg14_day_snow);
			Rect rect = new Rect(0, 0, windowWidth, windowHeight);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}

		return new Attribute(0, 0, windowWidth, windowHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		// Draws nothing before init or after destory.
		if (this.drawable != null) {
			this.drawable.draw(canvas);
		}
	}

	@Override
	public void destory() {
		if (this.drawable != null) {
			// Clears the drawable's callback so it no longer refers back to a host.
			this.drawable.setCallback(null);
		}
		this.drawable = null;
	}

}
