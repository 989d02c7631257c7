/*
 * Draws one sand particle image at the role's position. initRoleAttribute decodes the resource and
 * takes the role's size from it. draws decodes the image again if destory recycled it, so the role
 * keeps working after a release.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DustRole extends RoleView {
    private Bitmap bitmap;
    private Paint mPaint = new Paint();
    private Resources resources;
    private int imageRes;

    public DustRole(Resources resources, int imageRes) {
        this.resources = resources;
        this.imageRes = imageRes;
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    public void draws(Canvas canvas) {
        // A recycled or missing bitmap is decoded again here instead of being drawn, since drawing
        // a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(resources, imageRes);
        }
        canvas.drawBitmap(bitmap, getX(), getY(), mPaint);
    }

    public void destory() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected RoleAttribute initRoleAttribute(int width, int height) {
        // The existing bitmap is reused if it is still valid; its natural size becomes the role's
        // size.
        if(bitmap == null || bitmap.isRecycled()){
            bitmap = BitmapFactory.decodeResource(resources, imageRes);
        }
        return new RoleAttribute(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

}
