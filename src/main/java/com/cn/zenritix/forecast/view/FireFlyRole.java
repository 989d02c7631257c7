/*
 * Draws a firefly sprite with an adjustable opacity. initRoleAttribute decodes the firefly image
 * to size the role. setAlpha changes the shared paint, so the new opacity applies to every later
 * draws call until it is changed again; draws decodes the image again if destory recycled it.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.android.R;

public class FireFlyRole extends RoleView {
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private Resources resources;

    public FireFlyRole(Resources resources) {
        this.resources = resources;
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    public void setAlpha(int alpha) {
        // Values follow Paint's 0 to 255 alpha range, where 0 is fully transparent.
        paint.setAlpha(alpha);
    }

    public void draws(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.firefly);
        }
        canvas.drawBitmap(bitmap, getX(), getY(), paint);
    }

    public void destory() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected RoleAttribute initRoleAttribute(int width, int height) {
        // Decodes the image at its natural size, and that size becomes the role's width and
        // height.
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.firefly);
        return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

}
