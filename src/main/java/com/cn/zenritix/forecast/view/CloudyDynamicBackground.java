/*
 * Draws an animated cloudy backdrop: a CloudyScene, then six cloud layers, each drawn twice per
 * frame at two x positions. Every draws call moves each copy right by its layer's step, and a copy
 * that reaches the right edge jumps back to just off the left edge. initAttribute must run before
 * draws, because it creates the roles and stores width and height. destory releases the scene and
 * every layer.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

public class CloudyDynamicBackground extends DynamicBackground {
	private Resources resources;
	private CloudyRole c0, c1,c2,c3,c4,c5;
	private CloudyScene cloudyScene;

	private int width, height;
	/**
	 * Left x of each layer's first copy, which starts fully off-screen left.
	 */
	private float c0_num0_x, c1_num0_x,c2_num0_x,c3_num0_x,c4_num0_x,c5_num0_x;
	/**
	 * Left x of each layer's second copy. Apart from c0's, these start at 0 by default, at the
	 * left edge.
	 */
	private float c0_num1_x, c1_num1_x,c2_num1_x,c3_num1_x,c4_num1_x,c5_num1_x;
	
	/**
	 * Pixels moved per draws call. For example, c1 advances 4 px per frame and c3 only 1.
	 */
	private final int c0_step=2,c1_step=4,c2_step=3,c3_step=1,c4_step=3,c5_step=1;

	public CloudyDynamicBackground(Resources resources) {
		super();
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		cloudyScene.draw(canvas);
		// Layers c0 to c4 are resized every frame to full width and a quarter of the height, then
		// bottom-aligned.
		c0.setSize(width, height / 4);
		c0.setY(height - c0.getHeight());
		//c0_num0 draw
		if (c0_num0_x >= width) {
			c0_num0_x = -c0.getWidth();
			c0.setX(c0_num0_x);
		} else {
			c0_num0_x=c0_num0_x+c0_step;
			c0.setX(c0_num0_x);
		}
		c0.draws(canvas);
		//c0_num1 draw
		if (c0_num1_x >= width) {
			c0_num1_x = -c0.getWidth();
			c0.setX(c0_num1_x);
		} else {
			c0_num1_x = c0_num1_x+c0_step;
			c0.setX(c0_num1_x);
		}
		c0.draws(canvas);

		// Layers are drawn in the order c0, c2, c1, c3, c4, c5, so each later layer paints over
		// the earlier ones.
		c2.setSize(width, height / 4);
		c2.setY(height - c2.getHeight());
		//c2_num0 draw
		if (c2_num0_x >= width) {
			c2_num0_x = -c2.getWidth();
			c2.setX(c2_num0_x);
		} else {
			c2_num0_x=c2_num0_x+c2_step;
			c2.setX(c2_num0_x);
		}
		c2.draws(canvas);
		//c2_num1 draw
		if (c2_num1_x >= width) {
			c2_num1_x = -c2.getWidth();
			c2.setX(c2_num1_x);
		} else {
			c2_num1_x=c2_num1_x+c2_step;
			c2.setX(c2_num1_x);
		}
		c2.draws(canvas);

		c1.setSize(width, height / 4);
		c1.setY(height - c1.getHeight());
		//c1_num0 draw
		if (c1_num0_x >= width) {
			c1.setX(-c1.getWidth());
			c1_num0_x=-c1.getWidth();
		} else {
			c1_num0_x=c1_num0_x+c1_step;
			c1.setX(c1_num0_x);
		}
		c1.draws(canvas);
		//c1_num1 draw
		if (c1_num1_x >= width) {
			c1.setX(-c1.getWidth());
			c1_num1_x=-c1.getWidth();
		} else {
			c1_num1_x=c1_num1_x+c1_step;
			c1.setX(c1_num1_x);
		}
		c1.draws(canvas);

		c3.setSize(width, height / 4);
		c3.setY(height - c3.getHeight());
		//c3_num0 draw
		if (c3_num0_x >= width) {
			c3.setX(-c3.getWidth());
			c3_num0_x=-c3.getWidth();
		} else {
			c3_num0_x=c3_num0_x+c3_step;
			c3.setX(c3_num0_x);
		}
		
		c3.draws(canvas);
		//c3_num1 draw
		if (c3_num1_x >= width) {
			c3.setX(-c3.getWidth());
			c3_num1_x=-c3.getWidth();
		} else {
			c3_num1_x=c3_num1_x+c3_step;
			c3.setX(c3_num1_x);
		}
		
		c3.draws(canvas);

		c4.setSize(width, height / 4);
		c4.setY(height - c4.getHeight());
		//c4_num0 draw
		if (c4_num0_x >= width) {
			c4.setX(-c4.getWidth());
			c4_num0_x=-c4.getWidth();
		} else {
			c4_num0_x=c4_num0_x+c4_step;
			c4.setX(c4_num0_x);
		}
		c4.draws(canvas);
		//c4_num1 draw
		if (c4_num1_x >= width) {
			c4.setX(-c4.getWidth());
			c4_num1_x=-c4.getWidth();
		} else {
			c4_num1_x=c4_num1_x+c4_step;
			c4.setX(c4_num1_x);
		}
		c4.draws(canvas);

		// c5 keeps the size from its initAttribute and sits 30 px lower, so its bottom 30 px
		// extend past the bottom edge.
		c5.setY(height - c5.getHeight()+30);
		//c5_num0 draw
		if (c5_num0_x >= width) {
			c5.setX(-c5.getWidth());
			c5_num0_x=-c5.getWidth();
		} else {
			c5_num0_x=c5_num0_x+c5_step;
			c5.setX(c5_num0_x);
		}
		c5.draws(canvas);
		//c5_num1 draw
		if (c5_num1_x >= width) {
			c5.setX(-c5.getWidth());
			c5_num1_x=-c5.getWidth();
		} else {
			c5_num1_x=c5_num1_x+c5_step;
			c5.setX(c5_num1_x);
		}
		c5.draws(canvas);
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;
		//////c0
		c0 = new CloudyRole(resources, R.drawable.cloud_shadow);
		c0.initAttribute(width, height);
		//////c1
		c1 = new CloudyRole(resources, R.drawable.cloudy_cloud1);
		c1.initAttribute(width, height);
		//////c2
		c2 = new CloudyRole(resources, R.drawable.cloudy_cloud2);
		c2.initAttribute(width, height);
		//////c3
		c3 = new CloudyRole(resources, R.drawable.cloudy_cloud3);
		c3.initAttribute(width, height);
		//////c4
		c4 = new CloudyRole(resources, R.drawable.cloudy_cloud4);
		c4.initAttribute(width, height);
		//////c5
		c5 = new CloudyRole(resources, R.drawable.cloudy_cloud5);
		c5.initAttribute(width, height);
		
		cloudyScene = new CloudyScene(resources);
		cloudyScene.initAttribute(width, height);
		
		// These widths come from each role's initAttribute, before draws resizes the layers.
		c2_num0_x = -c2.getWidth();
		
		c1_num0_x = -c1.getWidth();
		c0_num0_x = -c0.getWidth();
		// Offsets c0's second copy so that its right side touches the right edge on the first
		// frame.
		c0_num1_x = width - c0.getWidth();
		
		c3_num0_x=-c3.getWidth();
		c4_num0_x=-c4.getWidth();
		c5_num0_x=-c5.getWidth();
	}
	
	@Override
	public void destory() {
		super.destory();
		if(cloudyScene!=null){
			cloudyScene.destory();
		}
		if(c0!=null){
			c0.destory();
		}
		if(c1!=null){
			c1.destory();
		}
		if(c2!=null){
			c2.destory();
		}
		if(c3!=null){
			c3.destory();
		}
		if(c4!=null){
			c4.destory();
		}
		if(c5!=null){
			c5.destory();
		}
	}

}
