/*
 * Animates a sunny background: it draws the sky scene, then a kite placed on a small circle that
 * it advances one degree per frame. initAttribute must run before draws, since it creates both the
 * scene and the kite, and destory releases both.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

public class SunnyDynamicBackground extends DynamicBackground {
	private SunnyScene sunnyScene;
	private KiteRoleView kiteRoleView;
	private int width;
	private int height;
	private int angle = 0;
	private Resources resources;

	public SunnyDynamicBackground(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {

		sunnyScene.draw(canvas);
		// Example: width 1080 and height 1920 give center (540, 640) and radius 10 by integer
		// division; at angle 90 the kite sits at (550, 640).
		float x0 = width / 2;
		float y0 = height / 3;
		float R = width / 100;
		double sinA = Math.sin(Math.toRadians(angle));
		double cosA = Math.cos(Math.toRadians(angle));
		float x = x0 + (float) (R * sinA);
		float y = y0 + (float) (R * cosA);
		kiteRoleView.setPoint(x, y);
		kiteRoleView.draws(canvas);

		// 角度+1
		angle = angle + 1;
		// Keeps angle within 0..359, so it never grows without bound.
		angle = angle % (360);
	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;
		this.sunnyScene = new SunnyScene(resources);
		this.kiteRoleView = new KiteRoleView(resources);
		sunnyScene.initAttribute(width, height);
		kiteRoleView.initAttribute(width, height);
	}

	@Override
	public void destory() {
		super.destory();
		if (sunnyScene != null)
			sunnyScene.destory();
		if (kiteRoleView != null)
			kiteRoleView.destory();

	}
}
