/*
 * Animates an overcast sky: a background scene, three cloud layers and seven catkins drifting
 * rightwards. initAttribute stores the size and creates every role and the scene, so it must run
 * before draws. Each frame advances an x offset per object and wraps it at the right edge. Catkins
 * share two role views and follow curved heights computed from x. destory releases every role and
 * the scene.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

/**
 * OvercastDynamicBackground阴天
 */
public class OvercastDynamicBackground extends DynamicBackground {
	private CatkinRole catkinRole1;
	private CatkinRole catkinRole2;
	private OvercastScene overcastScene;
	private Resources resources;
	private CloudyRole cloudyRole1;
	private CloudyRole cloudyRole2;
	private CloudyRole cloudyRole3;
	private float catkinX1;
	private float catkinX2;
	private float catkinX3;
	private float catkinX4;
	private float catkinX5;
	private float catkinX6;
	private float catkinX7;
	/**
	 * View size saved by initAttribute, used by draws for wrapping and by the getY paths for
	 * heights.
	 */
	private int width;
	private int height;
	private float cloudX1;
	private float cloudX1Second;
	private float cloudX2;
	private float cloudX3;

	public OvercastDynamicBackground(Resources resources) {
		super();
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		overcastScene.draw(canvas);
		if(cloudX1 >= width){
			// Restarting at -width gives each cloud a travel range of twice the view width before
			// it wraps again.
			cloudX1 = -width;
		}
		cloudX1 += 10;
		cloudyRole1.setSize(cloudyRole1.getWidth(), height / 2f);
		cloudyRole1.setPoint(cloudX1, 0);
		cloudyRole1.draws(canvas);
		if(cloudX1Second >= width){
			cloudX1Second = -width;
		}
		cloudX1Second += 10;
		cloudyRole1.setPoint(cloudX1Second, 0);
		cloudyRole1.draws(canvas);
		if(cloudX2 >= width){
			cloudX2 = -width;
		}
		cloudX2 += 6;
		cloudyRole2.setPoint(cloudX2,  height / 4f);
		cloudyRole2.draws(canvas);
		if(cloudX3 >= width){
			cloudX3 = -width;
		}
		cloudX3 += 4;
		cloudyRole3.setPoint(cloudX3, height / 3f);
		cloudyRole3.draws(canvas);
		// Catkins reuse two role views, repositioned for each draw; each follows one of the getY
		// paths and restarts once it passes the right edge.
		if (catkinX1 >= width) {
			catkinX1 = 0;
		}
		float y = getY3(catkinX1);
		catkinRole1.setPoint(catkinX1, y);
		catkinRole1.draws(canvas);
		catkinX1 = catkinX1 + 20;
		if (catkinX2 >= width) {
			catkinX2 = 0;
		}
		y = getY2(catkinX2);
		catkinRole1.setPoint(catkinX2, y);
		catkinRole1.draws(canvas);
		catkinX2 = catkinX2 + 10;
		// Unlike the others, this catkin is not drawn on the frame it reaches the edge and
		// restarts at a quarter of the width.
		if (catkinX3 < width) {
			y = getY1(catkinX3);
			catkinRole1.setPoint(catkinX3, y);
			catkinRole1.draws(canvas);
			catkinX3 = catkinX3 + 19;
		} else {
			catkinX3 = width / 4;
		}
		
		if (catkinX4 >= width) {
			catkinX4 = 0;
		}
		y = getY4(catkinX4);
		catkinRole2.setPoint(catkinX4, y);
		catkinRole2.draws(canvas);
		catkinX4 = catkinX4 + 16;
		if (catkinX5 >= width) {
			catkinX5 = 0;
		}
		y = getY3(catkinX5);
		catkinRole2.setPoint(catkinX5, y);
		catkinRole2.draws(canvas);
		catkinX5 = catkinX5 + 14;
		if (catkinX6 >= width) {
			catkinX6 = -width / 3;
		}
		y = getY2(catkinX6);
		catkinRole2.setPoint(catkinX6, y);
		catkinRole2.draws(canvas);
		catkinX6 = catkinX6 + 10;
		if (catkinX7 >= width) {
			catkinX7 = -width / 4;
		}
		y = getY4(catkinX7);
		catkinRole2.setPoint(catkinX7, y);
		catkinRole2.draws(canvas);
		catkinX7 = catkinX7 + 8;
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;
		catkinRole1 = new CatkinRole(resources, R.drawable.catkin_1);
		catkinRole1.initAttribute(width, height);
		catkinRole2 = new CatkinRole(resources, R.drawable.catkin_2);
		catkinRole2.initAttribute(width, height);
		overcastScene = new OvercastScene(resources);
		overcastScene.initAttribute(width, height);
		cloudyRole1 = new CloudyRole(resources, R.drawable.overcast_cloud1);
		cloudyRole1.initAttribute(width, height);
		cloudyRole2 = new CloudyRole(resources, R.drawable.overcast_cloud2);
		cloudyRole2.initAttribute(width, height);
		cloudyRole3 = new CloudyRole(resources, R.drawable.overcast_cloud3);
		cloudyRole3.initAttribute(width, height);
		// cloudX1 starts at 0 and this copy at -width, so the two copies of the first cloud stay
		// one view width apart, half of their 2*width cycle.
		cloudX1Second = -width;
	}

	@Override
	public void destory() {
		super.destory();
		if(catkinRole1 != null){
		   catkinRole1.destory();
		}
		if(catkinRole2 != null){
			catkinRole2.destory();
		}
		if(overcastScene != null){
			overcastScene.destory();
		}
		if(cloudyRole1 != null){
			cloudyRole1.destory();
		}
		if(cloudyRole2 != null){
			cloudyRole2.destory();
		}
		if(cloudyRole3 != null){
			cloudyRole3.destory();
		}
	}

	// quadratic Bezier curve through three control heights
	private float getY1(float x) {
		float p1Y;
		float p2Y;
		float p3Y;
		// Control heights switch at a quarter of the width. With height 800, the left part uses
		// 720, 630 and 660, and the right part uses 660, 590 and 600, with t = x / width.
		if(x < width / 4f)
		{
			p1Y = (height / 10f) * 9;
			p2Y = (height / 80f) * 63;
			p3Y = (height / 40f) * 33;
		}else
		{
			p1Y = (height / 40f) * 33;
			p2Y = (height / 80f) * 59;
			p3Y = (height / 4f) * 3;
		}
		float t = (x % width) / width;
		float py = (1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t
				* p3Y;
		return py;
	}

	// sine wave, x taken as degrees
	private float getY2(float x) {
		// x is treated as degrees, so y swings 3/40 of the height around 33/40 of it, repeating
		// every 360 px; with height 800 that is 660 ± 60.
		float fudu = 3.1415927F * x / 180f;
		float y = (float)Math.sin(fudu) * (height / 40f) * 3 + (height/40) * 33;
		return y;
	}

	private float getY3(float x) {
		/**
		 * (33/40)h
		 */
		float p1Y = (height / 40f) * 33;
		/**
		 * 0.75h
		 */
		float p2Y = (height / 4f) * 3;
		/**
		 * 0.9h
		 */
		float p3Y = (height / 10) * 9;
		// t maps x into 0..1 of the width. With height 800 and x at half the width, 0.25*660 +
		// 0.5*600 + 0.25*720 = 645.
		float t = (x % width) / width;
		float py = (1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t
				* p3Y;
		return py;
	}

	private float getY4(float x) {
		/**
		 * 0.9h
		 */
		float p1Y = (height / 10f) * 9;
		/**
		 * 0.75h
		 */
		float p2Y = (height / 4f) * 3;
		/**
		 * 0.9h
		 */
		float p3Y = (height / 10f) * 9;
		// The path starts and ends at 0.9h and rises toward 0.75h midway. With height 800 it gives
		// 720 at the ends and 660 at t = 0.5.
		float t = (x % width) / width;
		float py = (1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t
				* p3Y;
		return py;
	}

}
