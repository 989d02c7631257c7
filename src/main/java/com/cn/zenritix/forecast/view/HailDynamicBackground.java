/*
 * Hail backdrop with two sets of 30 hailstones, each set drawn with one shared HailRole whose
 * point is moved before every draw. initAttribute must run before draws: it stores the view size,
 * builds the roles and scene, and scatters every point at random over the view. Each frame updates
 * a point, wraps it, then draws it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import java.util.Random;

/** 
 * @ClassName: HailDynamicBackground
 *  
 */
public class HailDynamicBackground extends DynamicBackground {

	private HailRole hailRole1;
	private HailRole hailRole2;

	private HailScene hailScene;

	/**
	 * Rows are stones; column 0 is x and column 1 is y, in pixels.
	 */
	private float[][] hailPoints1 = new float[30][2];

	private float[][] hailPoints2 = new float[30][2];

	private int width;
	private int height;
	private Resources resources;
	
	public HailDynamicBackground(Resources resources){
		this.resources = resources;
	}
	
	@Override
	public void draws(Canvas canvas) {
		// draw background
		hailScene.draw(canvas);

		// draw role
		for (int i = 0; i < hailPoints1.length; i++) {

			// calc point
			hailPoints1[i][0] = hailPoints1[i][0] + (float) width / (i) + 5;
			// The step depends on the index. For width 1080 and i = 10, x grows by 108 + 5 = 113
			// and y by 10 + 5 = 15, so higher indices drift less sideways and fall faster. The
			// second set adds 2 instead of 5.
			hailPoints1[i][1] = hailPoints1[i][1] + (i) + 5;

			// Each axis wraps on its own to minus the sprite size, putting the stone just outside
			// the left or top edge.
			if (hailPoints1[i][0] >= width) {
				hailPoints1[i][0] = -hailRole1.getWidth();
			}

			if (hailPoints1[i][1] >= height) {
				hailPoints1[i][1] = -hailRole1.getHeight();
			}

			// set point
			hailRole1.setPoint(hailPoints1[i][0], hailPoints1[i][1]);
			hailRole1.draws(canvas);
		}

		for (int i = 0; i < hailPoints2.length; i++) {

			// calc point
			hailPoints2[i][0] = hailPoints2[i][0] + (float) width / (i) + 2;
			hailPoints2[i][1] = hailPoints2[i][1] + (i) + 2;

			if (hailPoints2[i][0] >= width) {
				hailPoints2[i][0] = -hailRole2.getWidth();
			}

			if (hailPoints2[i][1] >= height) {
				hailPoints2[i][1] = -hailRole2.getHeight();
			}

			// set point
			hailRole2.setPoint(hailPoints2[i][0], hailPoints2[i][1]);
			hailRole2.draws(canvas);
		}

	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;

		hailRole1 = new HailRole(resources);
		hailRole1.initAttribute(width, height);

		hailRole2 = new HailRole(resources);
		hailRole2.initAttribute(width, height);

		hailScene = new HailScene(resources);
		hailScene.initAttribute(width, height);

		Random random = new Random();
		for (int i = 0; i < hailPoints1.length; i++) {
			float x = random.nextFloat() * width;
			float y = random.nextFloat() * height;
			hailPoints1[i][0] = x;
			hailPoints1[i][1] = y;
		}

		for (int i = 0; i < hailPoints2.length; i++) {
			float x = random.nextFloat() * width;
			float y = random.nextFloat() * height;
			hailPoints2[i][0] = x;
			hailPoints2[i][1] = y;
		}
	}

	@Override
	public void destory() {
		super.destory();
		if (hailRole1 != null) {
			hailRole1.destory();
		}

		if (hailRole2 != null) {
			hailRole2.destory();
		}

		if (hailScene != null) {
			hailScene.destory();
		}
	}

}
