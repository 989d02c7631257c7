/*
 * Animates a clear night sky: a background scene with 50 stars at random points in the upper two
 * thirds of the view. initAttribute must run before draws, because it creates the scene, the
 * points and five star views. Every point shares one of those views, chosen by index modulo five,
 * and each draw repositions and rescales it. A frame counter cycles from 0 to 29, and in its last
 * ten frames the larger stars pulse.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * NightClearDynamicBackground夜间晴天
 */
public class NightClearDynamicBackground extends DynamicBackground {
	private List<StarRoleView> starRoleViews = new ArrayList<StarRoleView>();
	private int interval = 0;
	private NightClearScene nightClearScene;
	private float point[][] = new float[50][2];
	private Resources resources;
	private Random random = new Random();
	public NightClearDynamicBackground(Resources resources) {
		super();
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		nightClearScene.draw(canvas);
		if(interval < 20){
			for (int i = 0; i < point.length; i++) {
				int size = starRoleViews.size();
				if (size > 0) {
					StarRoleView starRoleView = starRoleViews.get(i
							% size);
					starRoleView.setPoint(point[i][0], point[i][1]);
					// Scale is (view index + 1) squared, with 1 raised to 25, so indices 0 to 4
					// give 25, 4, 9, 16 and 25, and each star is drawn at 1/scale.
					float scale = (((i % size) + 1) * ((i % size) + 1));
					if (scale == 1) {
						scale = 25;
					}
					starRoleView.setPostscale(1 / scale, 1 / scale);
					starRoleView.draws(canvas);
				}
			}
		}else{
			// during the last frames of each cycle the larger stars twinkle
			for (int i = 0; i < point.length; i++) {
				int size = starRoleViews.size();
				if (size > 0) {
					StarRoleView starRoleView = starRoleViews.get(i
							% size);
					starRoleView.setPoint(point[i][0], point[i][1]);
					float scale = (((i % size) + 1) * ((i % size) + 1));
					if (scale == 1) {
						scale = 25;
					}
					// Only scales of 9 and up change here. For interval 20 to 25 the scale gains 5
					// down to 0, and for 26 to 29 it gains 1 up to 4, so 16 runs 21, 20, and so on
					// down to 16, then 17 up to 20.
					if (scale >= 5) {
						int temp = 30 - interval;
						if (temp < 5) {
							scale = scale + 5 - temp;
						} else {
							scale = scale -5 + temp;
						}
					}
					starRoleView.setPostscale(1 / scale, 1 / scale);
					starRoleView.draws(canvas);
				}
			}
		}
		interval ++;
		interval = interval % 30;
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		for (int i = 0; i < point.length; i++) {
			float x = random.nextFloat() * width;
			float y = random.nextFloat() * (2 * height / 3f);
			point[i][0] = x;
			point[i][1] = y;
		}
		nightClearScene = new NightClearScene(resources);
		nightClearScene.initAttribute(width, height);
		starRoleViews.clear();
		for (int i = 0; i < 5; i++) {
			StarRoleView starRoleView = new StarRoleView(resources);
			starRoleView.initAttribute(width, height);
			starRoleViews.add(starRoleView);
		}
	}

	@Override
	public void destory() {
		super.destory();
		if(nightClearScene != null){
			nightClearScene.destory();
		}
		for (StarRoleView s : starRoleViews) {
			s.destory();
		}
		starRoleViews.clear();
	}

}
