/*
 * Draws one thunderstorm frame: the single scene is painted first as the backdrop, then four
 * raindrop roles of different sizes are drawn on top at random positions. initAttribute must run
 * before draws, because it records the size used for placement and rebuilds both lists. destory
 * releases every scene and role but leaves them in the lists, so the next initAttribute call
 * clears and rebuilds them.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 雷雨动态背景
 */
public class ThundershowerDynamicBackground extends DynamicBackground {
	private int width;
	private int height;
	private List<SceneView> sceneViews = new ArrayList<SceneView>();
	private List<RoleView> roleViews = new ArrayList<RoleView>();
	private Resources resources;

	public ThundershowerDynamicBackground(Resources resources) {
		this.resources = resources;

	}

	@Override
	public void draws(Canvas canvas) {
		int size = sceneViews.size();
		for (int i = 0; i < size; i++) {
			SceneView sceneView = sceneViews.get(i);
			sceneView.draw(canvas);
		}
		size = roleViews.size();
		// A new Random per frame gives fresh positions every time; ten passes over four roles draw
		// 40 drops per frame.
		Random random = new Random();
		for (int n = 0; n < 10; n++) {
			for (int i = 0; i < size; i++) {

				// x falls in [0, width) and y in [0, height); both fields are 0 until
				// initAttribute runs, which puts every drop at the origin.
				float x = random.nextFloat() * width;
				float y = random.nextFloat() * height;
				RoleView r = roleViews.get(i);
				r.setPoint(x, y);
				r.draws(canvas);
			}
		}

	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;
		// Clearing first stops repeated initAttribute calls from adding duplicate raindrop roles.
		roleViews.clear();
		RainRoleView rainRoleView = new RainRoleView(resources,
				R.drawable.raindrop_l);
		rainRoleView.initAttribute(width, height);
		roleViews.add(rainRoleView );
		RainRoleView rainRoleView1 = new RainRoleView(resources,
				R.drawable.raindrop_m);
		rainRoleView1.initAttribute(width, height);
		roleViews.add(rainRoleView1);
		RainRoleView rainRoleView2 = new RainRoleView(resources,
				R.drawable.raindrop_s);
		rainRoleView2.initAttribute(width, height);
		roleViews.add(rainRoleView2);
		RainRoleView rainRoleView3 = new RainRoleView(resources,
				R.drawable.raindrop_xl);
		rainRoleView3.initAttribute(width, height);
		roleViews.add(rainRoleView3);

		sceneViews.clear();

		ThunderShowerScene thunderShowerScene = new ThunderShowerScene(
				resources);
		thunderShowerScene.initAttribute(width, height);
		sceneViews.add(thunderShowerScene);

	}

	@Override
	public void destory() {
		super.destory();
		for (SceneView s : sceneViews) {
			s.destory();
		}
		for (RoleView r : roleViews) {
			r.destory();
		}
	}


}
