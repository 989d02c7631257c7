/*
 * Base lifecycle for animated backgrounds: the flag starts as destroyed, initAttribute clears it
 * and destory sets it; volatile makes each change visible to a drawing thread.
 */
package com.cn.zenritix.forecast.view;

import android.graphics.Canvas;

public abstract class DynamicBackground {
    private volatile boolean destory = true;

    public abstract void draws(Canvas canvas);

    public void initAttribute(int width, int height) {
        destory = false;
    }

    public void destory() {
        destory = true;
    }

    public boolean isDestory() {
        return destory;
    }
}
