/*
 * Animated snow background that draws a full-window SnowScene and then five snowflake sprites,
 * each once per horizontal band: 25 bands × 5 sprites = 125 flakes per frame. initAttribute must
 * run before draws, because it builds the scene, the sprites, the random band endpoints and one y
 * position per flake. Each draws call moves every flake down 3 pixels and sends it back above the
 * top once it passes the bottom. A flake's x follows a quadratic curve between its band's two
 * endpoints, driven by how far down the window it is. destory releases the scene and the sprite
 * bitmaps.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 下雪背景
 */
public class SnowDynamicBackground extends DynamicBackground {

	/**
	 * Each row holds a start and an end x, both random in [0, windowWidth).
	 */
	private float[][] xRanges = new float[25][2]; // 存储X区间的数组
	/**
	 * One entry per (band, sprite) pair, read in draws through the running counter j.
	 */
	private float[] yPositions; // 存储y位置
	private SnowScene snowScene; // 雪的背景
	private List<SnowRole> snowRoles = new ArrayList<SnowRole>();
	private Random random = new Random();
	private int height;
	private Resources resources;

	/**
	 * 构造子
	 */
	public SnowDynamicBackground(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void draws(Canvas canvas) {
		float x;
		// j walks yPositions band by band and sprite by sprite within a band, matching the size
		// initAttribute gives it, so it ends at 125.
		int j = 0;
		this.snowScene.draw(canvas);
		for (int i = 0, len = xRanges.length; i < len; i++) {
			for (SnowRole snowRole : this.snowRoles) {
				// 画图像
				x = getX3(this.yPositions[j], xRanges[i][0], xRanges[i][1]); // 取得X值
				// The same sprite object is repositioned and drawn 25 times per frame, so one
				// bitmap serves many flakes.
				snowRole.setPoint(x, this.yPositions[j]);
				snowRole.draws(canvas);

				this.yPositions[j] += 3;
				if (this.yPositions[j] > this.height) {
					// Restarting at minus the sprite height puts the flake just above the top
					// edge, so it slides in rather than popping into view.
					this.yPositions[j] = -snowRole.getHeight();
				}
				j++;
			}
		}

	}

	@Override
	public void initAttribute(int windowWidth, int windowHeight) {
		super.initAttribute(windowWidth, windowHeight);
		this.height = windowHeight;

		this.snowScene = new SnowScene(this.resources);
		this.snowScene.initAttribute(windowWidth, windowHeight);
		// Clearing stops a repeated init from appending a second set of sprites, which would also
		// enlarge yPositions.
		this.snowRoles.clear();

		// 雪精灵
		SnowRole snowRole = new SnowRole(resources, R.drawable.snowflake_l);
		snowRole.initAttribute(windowWidth, windowHeight);
		this.snowRoles.add(snowRole);
		snowRole = new SnowRole(resources, R.drawable.snowflake_m);
		snowRole.initAttribute(windowWidth, windowHeight);
		this.snowRoles.add(snowRole);
		snowRole = new SnowRole(resources, R.drawable.snowflake_s);
		snowRole.initAttribute(windowWidth, windowHeight);
		this.snowRoles.add(snowRole);
		snowRole = new SnowRole(resources, R.drawable.snowflake_xl);
		snowRole.initAttribute(windowWidth, windowHeight);
		this.snowRoles.add(snowRole);
		snowRole = new SnowRole(resources, R.drawable.snowflake_xxl);
		snowRole.initAttribute(windowWidth, windowHeight);
		this.snowRoles.add(snowRole);

		// 生成随机坐标范围
		for (int i = 0, len = this.xRanges.length; i < len; i++) {
			xRanges[i][0] = random.nextFloat() * windowWidth; // 随机生成
			xRanges[i][1] = random.nextFloat() * windowWidth; // 随机生成
		}
		// 随机生成高度
		this.yPositions = new float[this.snowRoles.size() * this.xRanges.length];
		for (int i = 0, len = this.yPositions.length; i < len; i++) {
			this.yPositions[i] = random.nextFloat() * windowHeight;
		}
	}

	@Override
	public void destory() {
		super.destory();
		if (this.snowScene != null) {
			this.snowScene.destory();
		}

		for (SnowRole snowRole : this.snowRoles) {
			snowRole.destory();
		}

	}

	/**
	 * 二次函数
	 */
	private float getX3(float y, float start, float end) {
		// The multiplier is 1 unless start is a whole multiple of 10. In that case it is 2, or -2
		// when the curve runs leftward.
		int temp = 1;
		if ((start % 10) == 0) {
			temp = 2;
			if (end < start) {
				temp = -temp;
			}
		}
		float x3 = start;
		// Control point of the curve. With start=103 and end=203: x2 = 50 + 103 = 153, so at t=0.5
		// x = 0.25·103 + 0.5·153 + 0.25·203 = 153.
		float x2 = Math.abs((end - start) / 2) + (temp * start); // 中间点
		float x1 = end;
		// For y from 0 up to height, t runs from 0 (x = start) towards 1 (x = end). A negative y
		// after wrap-around stays negative under Java's %, giving a slightly negative t.
		y = y % this.height;
		float t = (y / this.height);
		float x = (1 - t) * (1 - t) * x3 + 2 * t * (1 - t) * x2 + t * t * x1;
		return x;
	}

}
