/*
 * initAttribute asks the subclass for its Attribute through initSceneAttribute and stores the
 * result. Subclasses supply the drawing and the teardown. Each call to initAttribute replaces the
 * stored attribute.
 */
package com.cn.zenritix.forecast.view;

import android.graphics.Canvas;

/**
 * 场景基类
 */
public abstract class SceneView {

	/**
	 * 场景属性
	 */
	private Attribute attribute;

	/**
	 * 初始化
	 */
	public void initAttribute(int windowWidth, int windowHeight) {
		// The subclass decides the bounds; CloudyNightScene, for example, always returns the full
		// window from the origin.
		this.attribute = initSceneAttribute(windowWidth, windowHeight);
	}

	/**
	 * 销毁
	 */
	public abstract void destory();

	/**
	 * 画
	 */
	public abstract void draw(Canvas canvas);

	/**
	 * 初始化场景属性
	 */
	protected abstract Attribute initSceneAttribute(int windowWidth, int windowHeight);

	/**
	 * 场景属性
	 */
	public static class Attribute {

		private float x;// X位置
		private float y;// Y位置
		private float width;// 宽度
		private float height;// 高度

		/**
		 * The values are stored as given; nothing here checks or clamps them.
		 */
		public Attribute(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

	}

}
