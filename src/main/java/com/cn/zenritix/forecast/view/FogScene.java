/*
 * Full-screen fog backdrop: the drawable named by imageRes is loaded and stretched to the view on
 * the first init, then drawn each frame until destory drops it, after which draw does nothing.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** 
 * @ClassName: FogScene
 *  
 */
public class FogScene extends SceneView {

	private Resources resources;
	private Drawable drawable;
	private int imageRes;
	
	public FogScene(Resources resources,int imageRes){
		this.resources = resources;
		this.imageRes = imageRes;
	}
	
	@Override
	protected Attribute initSceneAttribute(int width, int height) {
		// Only the first call sets bounds; a later size keeps the old bounds, though the returned
		// attribute reports the new size.
		if(drawable == null){
			drawable = resources.getDrawable(imageRes);
			Rect rect = new Rect(0, 0, width, height);
			drawable.setBounds(rect);
			drawable.setFilterBitmap(true);
		}
		return new Attribute(0, 0, width, height);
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
			drawable.setCallback(null);
		}
		drawable = null;
	}

}
