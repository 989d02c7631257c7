/*
 * Base class for drawable sprites whose position, size and rotation live in one RoleAttribute
 * owned by each instance. Subclasses supply their starting bounds through initRoleAttribute, and
 * initAttribute copies those values into the owned object. Because of that copy, the object
 * returned by getRoleAttribute stays the same across re-initialisation. Subclasses also supply
 * drawing and teardown, while hitTest checks a point against the stored rectangle.
 */
package com.cn.zenritix.forecast.view;

import android.graphics.Canvas;

/**
 * 精灵基类
 */
public abstract class RoleView {

	/**
	 * 精灵属性
	 */
	private RoleAttribute roleAttribute = new RoleAttribute();

	public void setPoint(float x, float y) {
		roleAttribute.setX(x);
		roleAttribute.setY(y);
	}

	public void setSize(float width, float height) {
		roleAttribute.setWidth(width);
		roleAttribute.setHeight(height);
	}

	public final float getX() {
		return roleAttribute.getX();
	}

	public final void setX(float x) {
		roleAttribute.setX(x);
	}

	public final float getY() {
		return roleAttribute.getY();
	}

	public final void setY(float y) {
		roleAttribute.setY(y);
	}

	public final float getWidth() {
		return roleAttribute.getWidth();
	}

	public final void setWidth(float width) {
		roleAttribute.setWidth(width);
	}

	public final float getHeight() {
		return roleAttribute.getHeight();
	}

	public final void setHeight(float height) {
		roleAttribute.setHeight(height);
	}

	public final int getRotate() {
		return roleAttribute.getRotate();
	}

	public final void setRotate(int rotate) {
		roleAttribute.setRotate(rotate);
	}

	public RoleAttribute getRoleAttribute() {
		return roleAttribute;
	}

	/**
	 * 点击测试
	 */
	public boolean hitTest(float x, float y) {
		// Both edges are inclusive and rotation is ignored. For example, x=10 and width=20 accept
		// any x from 10 to 30.
		boolean flag = false;
		float startX = roleAttribute.getX();
		float endX = roleAttribute.getX() + roleAttribute.getWidth();
		float startY = roleAttribute.getY();
		float endY = roleAttribute.getY() + roleAttribute.getHeight();
		if ((x >= startX && x <= endX) && (y >= startY && y <= endY)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 初始化
	 */
	public void initAttribute(int windowWidth, int windowHeight) {
		// Copies values into the existing attribute object rather than replacing it, so any caller
		// still holding getRoleAttribute's result sees the new bounds.
		this.roleAttribute.setAttribute(initRoleAttribute(windowWidth, windowHeight));
	}

	/**
	 * 销毁
	 */
	public abstract void destory();

	/**
	 * 画
	 */
	public abstract void draws(Canvas canvas);

	/**
	 * 初始化精灵属性
	 */
	protected abstract RoleAttribute initRoleAttribute(int windowWidth, int windowHeight);

	/**
	 * 精灵属性
	 */
	public static class RoleAttribute {

		/**
		 * 位置
		 */
		private float x;// X位置
		private float y;// Y位置
		/**
		 * 大小
		 */
		private float width;// 宽度
		private float height;// 高度

		/**
		 * Left at 0 by both constructors.
		 */
		private int rotate;// 角度 方向

		/**
		 * 构造子
		 */
		public RoleAttribute() {
		}

		public RoleAttribute(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		/**
		 * Copies only position and size, so this object's rotate keeps its current value.
		 */
		public void setAttribute(RoleAttribute roleAttribute) {
			this.x = roleAttribute.x;
			this.y = roleAttribute.y;
			this.width = roleAttribute.width;
			this.height = roleAttribute.height;
		}

		public int getRotate() {
			return rotate;
		}

		public void setRotate(int rotate) {
			this.rotate = rotate;
		}

		public final float getX() {
			return x;
		}

		public final void setX(float x) {
			this.x = x;
		}

		public final float getY() {
			return y;
		}

		public final void setY(float y) {
			this.y = y;
		}

		public final float getWidth() {
			return width;
		}

		public final void setWidth(float width) {
			this.width = width;
		}

		public final float getHeight() {
			return height;
		}

		public final void setHeight(float height) {
			this.height = height;
		}

	}

}
