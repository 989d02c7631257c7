/*
 * Draws a rainy background: a full-size night-rain scene, then four raindrop bitmaps of different
 * sizes stamped at random points. initAttribute must run before draws, since it builds the scene
 * and the drop list that draws uses. No drop positions carry over between frames; every frame
 * scatters all drops afresh. destory hands cleanup to the scene and to each drop view.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RainDynamicBackground extends DynamicBackground {

	private List<RoleView> roleViews = new ArrayList<RoleView>();

	private Resources resources;
	private Random random = new Random();
	private RainScene rainScene;
	private int width;
	private int height;

	public RainDynamicBackground(Resources resources) {
		this.resources = resources;
	}

	public void draws(Canvas c) {
		rainScene.draw(c);
		final int size = roleViews.size();

		// Each of the four drop views is moved and drawn ten times per frame, so four bitmaps
		// yield 40 drops.
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < size; i++) {
				// nextFloat is in [0, 1), so with width 1080 a draw of 0.5 puts the drop's x at
				// 540.
				float x = random.nextFloat() * width;
				float y = random.nextFloat() * height;
				RoleView e = roleViews.get(i);
				e.setPoint(x, y);
				e.draws(c);
			}
		}
	}

	public void initAttribute(int w, int h) {
		super.initAttribute(w, h);
		this.width = w;
		this.height = h;
		// Clearing keeps a repeated call, such as after a size change, from piling up extra drop
		// views.
		roleViews.clear();
		RainRoleView l = new RainRoleView(resources, R.drawable.raindrop_l);
		l.initAttribute(w, h);
		roleViews.add(l);

		RainRoleView l1 = new RainRoleView(resources, R.drawable.raindrop_m);
		l1.initAttribute(w, h);
		roleViews.add(l1);

		RainRoleView l2 = new RainRoleView(resources, R.drawable.raindrop_s);
		l2.initAttribute(w, h);
		roleViews.add(l2);

		RainRoleView l3 = new RainRoleView(resources, R.drawable.raindrop_xl);
		l3.initAttribute(w, h);
		roleViews.add(l3);
		rainScene = new RainScene(resources);
		rainScene.initAttribute(w, h);
	}

	/**
	 * 销毁视图，为了避免内存溢出而出现<br>
	 * 当不想使用视图时候，请显示调用此方法来释放资源<br>
	 * 但是当出现大规模重新布局时候，除非视图不再被使用，否则请不要调用此方法
	 */
	public void destory() {
		super.destory();
		if (rainScene != null) {
			rainScene.destory();
		}

		for (RoleView v : roleViews) {
			v.destory();
		}
	}
}
