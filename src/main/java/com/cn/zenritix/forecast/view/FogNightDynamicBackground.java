/*
 * Night fog: a full-size backdrop and one fog sprite drawn twice per frame, at two thirds and
 * three quarters of the height, sliding right at 3 and 2 px per frame. initAttribute must run
 * first to build both and store the size.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

public class FogNightDynamicBackground extends DynamicBackground {

	private FogRole fogRole;
	private FogScene fogScene;
	private float roleX;
	private int width;
	private int height;
	private Resources resources;
	private float roleX2;

	public FogNightDynamicBackground(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		// draw background
		fogScene.draw(canvas);

		// The wrap check runs before drawing here, so a copy at or past the right edge is moved to
		// minus the sprite width and drawn there in that same frame.
		if (roleX >= width) {
			roleX = -fogRole.getWidth();
		}

		fogRole.setPoint(roleX, height / 3.0f * 2.0f);
		fogRole.draws(canvas);
		roleX += 3;

		if (roleX2 >= width) {
			roleX2 = -fogRole.getWidth();
		}

		fogRole.setPoint(roleX2, height / 4.0f * 3.0f);
		fogRole.draws(canvas);
		roleX2 += 2;

	}

	@Override
	public void initAttribute(int width, int height) {
		super.initAttribute(width, height);
		this.width = width;
		this.height = height;

		fogScene = new FogScene(resources, R.drawable.bg18_fog_night);
		fogScene.initAttribute(width, height);

		fogRole = new FogRole(resources, R.drawable.fog);
		fogRole.initAttribute(width, height);
		roleX2 = -fogRole.getWidth();
	}

	@Override
	public void destory() {
		super.destory();

		if (fogScene != null) {
			fogScene.destory();
		}

		if (fogRole != null) {
			fogRole.destory();
		}

	}

}
