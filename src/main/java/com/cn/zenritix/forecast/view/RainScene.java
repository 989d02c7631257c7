/*
 * Supplies the night-rain background drawable stretched over a w by h area. The drawable is loaded
 * and sized only on the first initSceneAttribute call for an instance; draw and destory both
 * tolerate its absence.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

public class RainScene extends SceneView {

	private Resources resources;

	private Drawable drawable;

	public RainScene(Resources resources) {
		this.resources = resources;
	}

	@Override
	protected Attribute initSceneAttribute(int w, int h) {
		if(drawable == null){
			drawable = resources.getDrawable(R.drawable.bg_rain_night);
			Rect bounds = new Rect(0, 0, w, h);
			drawable.setBounds(bounds);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		if(drawable != null){
			drawable.draw(canvas);
		}
	}

	@Override
	public void destory() {
		if(drawable != null){
			// Dropping the callback unlinks the drawable from any view it would ask to redraw;
			// nulling it then makes draw a no-op.
			drawable.setCallback(null);
		}
		drawable = null;
	}
}
