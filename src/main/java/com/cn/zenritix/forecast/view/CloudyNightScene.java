/*
 * Provides the cloudy night background: initSceneAttribute loads the image once and stretches it
 * to the given width and height, draw paints it, and destory detaches and drops it, so the next
 * initialisation loads it again.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cn.zenritix.android.R;

public class CloudyNightScene extends SceneView {
    private Resources resources;
    public CloudyNightScene(Resources resources) {
        this.resources = resources;
    }

    protected Attribute initSceneAttribute(int width, int height) {
        // The null test skips reloading, so a size change after the first load does not change the
        // bounds until destory has run.
        if (drawable == null) {
            drawable = resources.getDrawable(R.drawable.bg1_cloudy_night);
            Rect rect = new Rect(0, 0, width, height);
            drawable.setBounds(rect);
            drawable.setFilterBitmap(true);
        }

        return new Attribute(0, 0, width, height);
    }

    private Drawable drawable;

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    public void destory() {
        // Clearing the callback detaches the drawable from whatever view was registered for its
        // invalidation.
        if (drawable != null)
            drawable.setCallback(null);
        drawable = null;
    }

}
