/*
 * Animates a cloudy night backdrop one frame per draws call. initAttribute builds a full-screen
 * scene image, six firefly sprites and two cloud sprites sized to the given width and height, and
 * destory releases them. Each draws call paints the background first and every sprite over it,
 * then moves each sprite a fixed number of pixels and wraps it when it leaves its range. Fireflies
 * take their height from one of the curve helpers applied to their horizontal position.
 * initAttribute must run before draws, because draws dereferences the scene and roles without null
 * checks.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

public class CloudyNightDynamicBackground extends DynamicBackground {
    /**
     * Cached frame size, used for the wrap limits in draws and to scale every curve helper.
     */
    private int width;
    private int height;
    /**
     * Horizontal positions of the six fireflies, one per start field; they start at 0 and are
     * advanced in draws.
     */
    private float start0;
    private float start1;
    private float start2;
    private float start3;
    private float start4;
    private float start5;
    private Resources resources;

    public CloudyNightDynamicBackground(Resources resources) {
        this.resources = resources;
    }

    private FireFlyRole fireFlyRole0;
    private FireFlyRole fireFlyRole1;
    private FireFlyRole fireFlyRole2;
    private FireFlyRole fireFlyRole3;
    private FireFlyRole fireFlyRole4;
    private FireFlyRole fireFlyRole5;
    /**
     * Cloud x positions; cloudy1X and cloudy3X both place cloudyRole1, so that one sprite appears
     * twice per frame.
     */
    private float cloudy1X;
    private float cloudy3X;
    private float cloudy2X;

    public void initAttribute(int width, int height) {
        // The super call clears the destroyed flag that isDestory reports.
        super.initAttribute(width, height);
        this.width = width;
        this.height = height;
        cloudyNightScene = new CloudyNightScene(resources);
        cloudyNightScene.initAttribute(width, height);
        fireFlyRole0 = new FireFlyRole(resources);
        fireFlyRole0.initAttribute(width, height);
        fireFlyRole1 = new FireFlyRole(resources);
        fireFlyRole1.initAttribute(width, height);
        fireFlyRole2 = new FireFlyRole(resources);
        fireFlyRole2.initAttribute(width, height);
        fireFlyRole3 = new FireFlyRole(resources);
        fireFlyRole3.initAttribute(width, height);
        fireFlyRole4 = new FireFlyRole(resources);
        fireFlyRole4.initAttribute(width, height);
        fireFlyRole5 = new FireFlyRole(resources);
        fireFlyRole5.initAttribute(width, height);

        cloudyRole1 = new CloudyRole(resources, R.drawable.cloudy_cloud3);
        cloudyRole1.initAttribute(width, height);
        cloudyRole2 = new CloudyRole(resources, R.drawable.cloudy_cloud4);
        cloudyRole2.initAttribute(width, height);
    }

    public void destory() {
        // Each release is null-guarded, so this can run before initAttribute or twice in a row.
        super.destory();
        if (cloudyNightScene != null)
            cloudyNightScene.destory();
        if (fireFlyRole0 != null)
            fireFlyRole0.destory();
        if (fireFlyRole1 != null)
            fireFlyRole1.destory();
        if (fireFlyRole2 != null)
            fireFlyRole2.destory();
        if (fireFlyRole3 != null)
            fireFlyRole3.destory();
        if (fireFlyRole4 != null)
            fireFlyRole4.destory();
        if (fireFlyRole5 != null)
            fireFlyRole5.destory();
        if (cloudyRole1 != null)
            cloudyRole1.destory();
        if (cloudyRole2 != null)
            cloudyRole2.destory();
    }

    private CloudyNightScene cloudyNightScene;
    private CloudyRole cloudyRole1;
    private CloudyRole cloudyRole2;

    public void draws(Canvas canvas) {
        cloudyNightScene.draw(canvas);
        cloudyRole1.setPoint(cloudy1X, height / 4);
        cloudyRole1.draws(canvas);
        // Clouds move 5, 3 and 1 px per frame and restart at minus their own width, fully off the
        // left edge; with width 1080 and a 300 px cloud, x jumps from 1080 to -300.
        cloudy1X += 5;
        if (cloudy1X >= width) {
            cloudy1X = -cloudyRole1.getWidth();
        }

        // Second copy of cloudyRole1 at 7/20 of the height, e.g. 672 for a height of 1920.
        cloudyRole1.setPoint(cloudy3X, height / 20F * 7);
        cloudyRole1.draws(canvas);
        cloudy3X += 3;
        if (cloudy3X >= width) {
            cloudy3X = -cloudyRole1.getWidth();
        }

        cloudyRole2.setPoint(cloudy2X, height / 4);
        cloudyRole2.draws(canvas);
        cloudy2X += 1;
        if (cloudy2X >= width) {
            cloudy2X = -cloudyRole2.getWidth();
        }
        float y = getY1(start0);
        // Firefly 0 loops over the left three quarters: at 810 of a 1080 width it restarts at 0.
        if (start0 >= (width / 4F) * 3F)
            start0 = 0;
        fireFlyRole0.setPoint(start0, y);
        // start0 steps by 3 from 0, so this test passes every frame; alpha = start0*20 mod 255,
        // e.g. 30 gives 600 mod 255 = 90.
        if (start0 % 3 == 0) {
            fireFlyRole0.setAlpha((int) (start0 * 20 % 255));
        }
        start0 += 3;
        fireFlyRole0.draws(canvas);

        y = getY2(start1);
        fireFlyRole1.setPoint(start1, y);
        if (start1 >= width)
            start1 = 0;
        if (start1 % 2 == 0) {
            // Fireflies 1 to 3 take their alpha from start0, not from their own position.
            fireFlyRole1.setAlpha((int) (start0 * 20 % 255));
        }
        start1 += 2;
        fireFlyRole1.draws(canvas);

        y = getY3(start2);
        fireFlyRole2.setPoint(start2, y);
        // The modulo keeps firefly 2 inside the width before it advances.
        start2 = start2 % width;
        if (start2 % 3 == 0) {
            fireFlyRole2.setAlpha((int) (start0 * 20 % 255));
        }
        start2 += 2;
        fireFlyRole2.draws(canvas);

        y = getY4(start3);
        fireFlyRole3.setPoint(start3, y);
        start3 = start3 % width;
        if (start3 % 4 == 0) {
            fireFlyRole3.setAlpha((int) (start0 * 20 % 255));
        }
        start3 += 2;
        fireFlyRole3.draws(canvas);

        // Firefly 4 moves right to left and restarts at the right edge once x reaches 0 or less.
        if (start4 <= 0)
            start4 = width;
        y = getY3(start4);
        fireFlyRole4.setPoint(start4, y);
        if (start4 % 5 == 0) {
            fireFlyRole4.setAlpha((int) (start0 * 10 % 255));
        }
        start4 -= 2;
        fireFlyRole4.draws(canvas);

        // Firefly 5 stays in the middle half of the width; outside it, the sprite snaps to 3/4
        // width and is not drawn that frame, which includes the first frame, when start5 is 0.
        if (start5 < width / 4F || start5 > width / 4F * 3) {
            start5 = width / 4F * 3F;
        } else {
            y = getY4(start5);
            fireFlyRole5.setPoint(start5, y);
            if (start5 % 3 == 0) {
                fireFlyRole5.setAlpha((int) (start0 * 10 % 255));
            }
            start5 -= 1;
            fireFlyRole5.draws(canvas);
        }

    }

    // 贝塞尔曲线
    private float getY1(float x) {
        float dy;
        float p1Y, p2Y, p3Y;
        // Two quadratic segments split at a quarter of the width, with t = x / width; at x = 0, t
        // = 0 and y = 0.9 × height.
        if (x < width / 4F) {
            p1Y = height / 10F * 9;
            p2Y = height / 80F * 63;
            p3Y = height / 40F * 33;
            float t = (x % width) / width;
            dy = ((1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t * p3Y);
        } else {
            p1Y = height / 40F * 33;
            p2Y = height / 80F * 59;
            p3Y = height / 4F * 3;
            float t = (x % width) / width;
            dy = ((1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t * p3Y);
        }
        return dy;
    }

    private float getY2(float x) {
        // x is read as degrees, so the sine wave repeats every 360 px. height / 40 is integer
        // division: for a height of 1920 the baseline is 1584 and the amplitude 144, so x = 90
        // gives 1728.
        float fudu = (float) Math.PI * x / 180;
        float y = (float) Math.sin(fudu) * height / 40F * 3 + height / 40 * 33;
        return y;
    }

    private float getY3(float x) {
        // The curve runs from 0.825 × height toward a 0.75 × height control point and ends at
        // height / 10 × 9, which uses integer division. At t = 0.5 this gives about 0.806 ×
        // height.
        float p1Y, p2Y, p3Y;
        p1Y = height / 40F * 33;
        p2Y = height / 4F * 3;
        p3Y = height / 10 * 9;
        float t = (x % width) / width;
        float dy = ((1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t
                * p3Y);
        return dy;
    }

    private float getY4(float x) {
        float p1Y, p2Y, p3Y;
        p1Y = height / 10F * 9;
        p2Y = height / 4F * 3;
        p3Y = height / 40F * 33;
        // Doubling x makes t restart at half the width, so the curve runs twice across the screen.
        float t = ((x * 2) % width) / width;
        float dy = ((1 - t) * (1 - t) * p1Y + 2 * t * (1 - t) * p2Y + t * t
                * p3Y);
        return dy;
    }
}
