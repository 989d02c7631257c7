/*
 * Animates a windmill: the scene is drawn first, then the windmill role is pinned to the
 * bottom-right corner and its blades turn 2 degrees per frame. initAttribute builds a new scene
 * and role and must run before draws.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * 风车动态背景
 */
public class WindmillDynamicBackground extends DynamicBackground {
	private int width;
	private int height;
	private WindmillRole windmillRole;
	private WindmillScene windmillScene;
	private Resources resources;
	private int rotate;

	public WindmillDynamicBackground(Resources resources) {
		this.resources = resources;

	}

	@Override
	public void draws(Canvas canvas) {
		windmillScene.draw(canvas);
		windmillRole.setPoint(width - windmillRole.getWidth(), height
				- windmillRole.getHeight());
		windmillRole.setRotate(rotate);
		windmillRole.draws(canvas);

		rotate += 2;
		// The angle wraps at 360, e.g. 358 + 2 becomes 0, so one full turn takes 180 frames.
		rotate %= 360;
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;
		windmillScene = new WindmillScene(resources);
		windmillScene.initAttribute(width, height);
		windmillRole = new WindmillRole(resources);
		windmillRole.initAttribute(width, height);
	}

	@Override
	public void destory() {
		super.destory();
		// Only the role's bitmaps are released; the scene is replaced on the next initAttribute.
		if (windmillRole != null)
			windmillRole.destory();
	}
}
