/*
 * Ice rain: a backdrop, 24 raindrops cycling through four drop images, and 12 hailstones from two
 * hail sprites, all falling straight down with a fixed x. initAttribute must run before draws; it
 * resets the sprite lists, builds them, and scatters every point at random over the view. Each
 * frame draws a point where it is, then moves it down and wraps it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IceRainDynamicBackground extends DynamicBackground {

	/**
	 * One row per drop, holding x then y. The length is six per sprite, so the sprite index i %
	 * size always falls within the list.
	 */
	private float[][] rainPoint;

	private float[][] hailPoint;

	private IceRainScene iceRainScene;

	private List<RainRoleView> rainRoleViews = new ArrayList<RainRoleView>();

	private List<HailRole> hailRoles = new ArrayList<HailRole>();

	private int height;

	private Resources resources;

	public IceRainDynamicBackground(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		// draw background
		iceRainScene.draw(canvas);

		// draw drop
		for (int i = 0; i < rainPoint.length; i++) {
			float x = rainPoint[i][0];
			float y = rainPoint[i][1];
			// Drops take sprites in turn: drop 5 uses sprite 1, which is raindrop_m.
			int idx = i % rainRoleViews.size();
			RainRoleView rainRoleView = rainRoleViews.get(idx);
			rainRoleView.setPoint(x, y);
			rainRoleView.draws(canvas);

			// With 24 drops, the fall speed is 30 - i % 12: drops 0 and 12 move 30 px a frame, and
			// drops 11 and 23 move 19.
			rainPoint[i][1] += (30 - i % (rainPoint.length / 2));
			// Past the bottom, a drop jumps to minus its sprite height, just above the top, and
			// keeps its x.
			if (rainPoint[i][1] >= height) {
				rainPoint[i][1] = -rainRoleView.getHeight();
			}
		}

		// draw hail
		for (int i = 0; i < hailPoint.length; i++) {
			float x = hailPoint[i][0];
			float y = hailPoint[i][1];
			int idx = i % hailRoles.size();
			HailRole hailRole = hailRoles.get(idx);
			hailRole.setPoint(x, y);
			hailRole.draws(canvas);

			// Hail falls 40 px per frame, faster than any raindrop.
			hailPoint[i][1] += 40;
			if (hailPoint[i][1] >= height) {
				hailPoint[i][1] = -hailRole.getHeight();
			}
		}
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		// Clearing first keeps a second initAttribute from appending a second set of sprites.
		rainRoleViews.clear();
		hailRoles.clear();
		this.height = height;
		iceRainScene = new IceRainScene(resources);
		iceRainScene.initAttribute(width, height);

		RainRoleView rainRoleView1 = new RainRoleView(resources,
				R.drawable.raindrop_l);
		rainRoleView1.initAttribute(width, height);
		rainRoleViews.add(rainRoleView1);

		RainRoleView rainRoleView2 = new RainRoleView(resources,
				R.drawable.raindrop_m);
		rainRoleView2.initAttribute(width, height);
		rainRoleViews.add(rainRoleView2);

		RainRoleView rainRoleView3 = new RainRoleView(resources,
				R.drawable.raindrop_s);
		rainRoleView3.initAttribute(width, height);
		rainRoleViews.add(rainRoleView3);

		RainRoleView rainRoleView4 = new RainRoleView(resources,
				R.drawable.raindrop_xl);
		rainRoleView4.initAttribute(width, height);
		rainRoleViews.add(rainRoleView4);

		HailRole hailRole1 = new HailRole(resources);
		hailRole1.initAttribute(width, height);
		hailRoles.add(hailRole1);

		HailRole hailRole2 = new HailRole(resources);
		hailRole2.initAttribute(width, height);
		hailRoles.add(hailRole2);

		rainPoint = new float[rainRoleViews.size() * 6][2];
		hailPoint = new float[hailRoles.size() * 6][2];

		Random random = new Random();
		for (int i = 0; i < rainPoint.length; i++) {
			float x = random.nextFloat() * width;
			float y = random.nextFloat() * height;
			rainPoint[i][0] = x;
			rainPoint[i][1] = y;
		}

		for (int i = 0; i < hailPoint.length; i++) {
			float x = random.nextFloat() * width;
			float y = random.nextFloat() * height;
			hailPoint[i][0] = x;
			hailPoint[i][1] = y;
		}
	}

	@Override
	public void destory() {
		super.destory();
		for (int i = 0; i < rainRoleViews.size(); i++) {
			rainRoleViews.get(i).destory();
		}

		for (int i = 0; i < hailRoles.size(); i++) {
			hailRoles.get(i).destory();
		}
	}

}
