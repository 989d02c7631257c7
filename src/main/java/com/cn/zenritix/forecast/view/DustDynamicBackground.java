/*
 * Animates a sandstorm. initAttribute scatters 105 random particle positions over a middle band of
 * the screen and creates three sand sprites. draws paints the background and then each particle
 * with a sprite chosen by index modulo 3. Particles whose sprite index is even drift left and the
 * others drift right, 2 px per frame, and each wraps just beyond the opposite edge. initAttribute
 * must run before draws.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DustDynamicBackground extends DynamicBackground {
    private DustScene dustScene;
    private List<DustRole> dustRoles = new ArrayList<DustRole>();

    /**
     * One {x, y} pair per particle; only x changes after setup.
     */
    private float[][] point;
    private int widht;
    private Resources resources;

    public DustDynamicBackground(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void draws(Canvas canvas) {
        dustScene.draw(canvas);
        int len = point.length;
        DustRole dustRole;
        for (int i = 0; i < len; i++) {
            // Sprites are reused round-robin: particle 4 gets index 1 (sand_m), which is odd, so
            // it moves right.
            int index = i % dustRoles.size();
            dustRole = dustRoles.get(index);
            dustRole.setPoint(point[i][0], point[i][1]);
            dustRole.draws(canvas);
            if (index % 2 == 0) {
                point[i][0] += -2;
                // A left-mover that is fully past the left edge restarts one sprite width beyond
                // the right edge.
                if (point[i][0] <= -dustRole.getWidth()) {
                    point[i][0] = widht + dustRole.getWidth();
                }
            } else {
                point[i][0] += 2;
                if (point[i][0] >= widht) {
                    point[i][0] = -dustRole.getWidth();
                }
            }
        }
    }

    @Override
    public void initAttribute(int width, int height) {
        super.initAttribute(width, height);
        widht = width;
        dustScene = new DustScene(resources);
        dustScene.initAttribute(width, height);

        // Clearing first keeps a repeated initialisation from stacking extra sprites.
        dustRoles.clear();
        DustRole dustRole = new DustRole(resources, R.drawable.sand_l);
        dustRole.initAttribute(width, height);
        dustRoles.add(dustRole);
        dustRole = new DustRole(resources, R.drawable.sand_m);
        dustRole.initAttribute(width, height);
        dustRoles.add(dustRole);
        dustRole = new DustRole(resources, R.drawable.sand_l);
        dustRole.initAttribute(width, height);
        dustRoles.add(dustRole);

        Random random = new Random();
        point = new float[105][2];
        float x;
        float y;
        for (int i = 0; i < point.length; i++) {
            x = random.nextFloat() * width;
            // The y band runs from height/3 to height/3 + 11/24 of the height; for a height of
            // 2400 that is 800 to 1900.
            y = (random.nextFloat() * height / 24F * 11) + (height / 3F);
            point[i][0] = x;
            point[i][1] = y;
        }
    }

    @Override
    public void destory() {
        super.destory();
        if (dustScene != null)
            dustScene.destory();
        // Every sprite releases its bitmap; the particle array is left in place.
        for (int i = 0; i < dustRoles.size(); i++) {
            dustRoles.get(i).destory();
        }
    }

}
