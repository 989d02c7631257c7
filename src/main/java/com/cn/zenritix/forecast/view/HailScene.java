/*
 * Full-screen backdrop for the hail effect: one drawable, loaded and stretched to the view on the
 * first init, drawn each frame, and released by destory, after which draw does nothing.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

public class HailScene extends SceneView {

	private Resources resources;
	private Drawable drawable;

	public HailScene(Resources resources) {
		this.resources = resources;
	}

	@Override
	protected Attribute initSceneAttribute(int width, int height) {
		// Only the first call sets bounds; a later size change leaves them as they were.
		if (drawable == null) {
			drawable = resources.getDrawable(R.drawable.bg_rain);
			Rect rect = new Rect(0, 0, width, height);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public void destory() {
		if (drawable != null) {
			drawable.setCallback(null);
		}
		drawable = null;
	}

}
