/*
 * Draws one cloud image as a sprite. initRoleAttribute decodes the resource at its natural size to
 * set the role's first size. draws rescales the bitmap whenever the role's size no longer matches
 * it, then paints it at the role's position with an anti-aliased, filtered paint.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.zenritix.forecast.util.Tools;

public class CloudyRole extends RoleView {
    private Bitmap bitmap;
    private Resources resources;
    private Paint mPaint = new Paint();
    private int imageRes;

    public CloudyRole(Resources resources, int imageRes) {
        this.resources = resources;
        this.imageRes = imageRes;
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    public void draws(Canvas canvas) {
        // The bitmap is rebuilt when it is missing, recycled, or a different size from the role in
        // whole pixels; the old bitmap is recycled first.
        if (bitmap == null || bitmap.isRecycled() || (int) getWidth() != bitmap.getWidth() || (int) getHeight() != bitmap.getHeight()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = Tools.customBitmap(resources, imageRes, (int) getWidth(), (int) getHeight());
            // Copying the actual bitmap size back into the role makes the next frame's size check
            // pass, so no rebuild happens on every frame.
            setSize(bitmap.getWidth(), bitmap.getHeight());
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
        // The decoded bitmap's natural dimensions become the role's first size.
        bitmap = BitmapFactory.decodeResource(resources, imageRes);
        return new RoleAttribute(0, 0,
                bitmap.getWidth(), bitmap.getHeight());
    }

}
