/*
 * Paints a fog scene: a full-size backdrop, then three cloud sprites drifting right, each drawn
 * twice per frame at two x positions one sprite width apart. initAttribute must run before draws,
 * since it builds the sprites and scene, stores the size that draws uses for rows and wrapping,
 * and picks random start positions. destory releases the scene and each sprite.
 */
package com.cn.zenritix.forecast.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.cn.zenritix.android.R;

import java.util.Random;

/** 
 * @ClassName: FogDynamicBackground
 * @Description: 雾动画
 *  
 */
public class FogDynamicBackground extends DynamicBackground {

    /**
     * Each sprite object serves both copies of its cloud, so its point is set again right before
     * each draw.
     */
    private FogRole fogRole1;
    private FogRole fogRole2;
    private FogRole fogRole3;
    private FogScene fogScene;
    private float role1Pos;
    private float role2Pos;
    private float role3Pos;

    private float role1Pos2;
    private float role2Pos2;
    private float role3Pos2;

    private int width;
    private int height;

    private Resources resources;

    public FogDynamicBackground(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void initAttribute(int width, int height) {
        super.initAttribute(width, height);
        this.width = width;
        this.height = height;

        // Sprites 1 and 2 share an image but are separate objects, each with its own position and
        // bitmap.
        fogRole1 = new FogRole(resources, R.drawable.fog_cloud_1);
        fogRole1.initAttribute(width, height);

        fogRole2 = new FogRole(resources, R.drawable.fog_cloud_1);
        fogRole2.initAttribute(width, height);

        fogRole3 = new FogRole(resources, R.drawable.fog_cloud_2);
        fogRole3.initAttribute(width, height);

        fogScene = new FogScene(resources, R.drawable.bg_fog_day);
        fogScene.initAttribute(width, height);

        Random random = new Random();
        role1Pos = random.nextFloat() * width;
        role2Pos = random.nextFloat() * width;
        role3Pos = random.nextFloat() * width;

        // The trailing copy starts one sprite width to the left. Example: a sprite 400 px wide and
        // role1Pos 900 give role1Pos2 500, so the two copies touch edge to edge.
        role1Pos2 = (-fogRole1.getWidth()) + role1Pos;
        role2Pos2 = (-fogRole2.getWidth()) + role2Pos;
        role3Pos2 = (-fogRole3.getWidth()) + role3Pos;
    }

    @Override
    public void draws(Canvas canvas) {
        // draw backgruond
        fogScene.draw(canvas);

        // calc point
        fogRole1.setPoint(role1Pos, height / 6);
        // Rows use integer division: height / 6 here, then height / 5 and height / 4, with speeds
        // of 6, 4 and 2 px per frame.
        fogRole1.draws(canvas);

        role1Pos += 6;
        // Once a copy's left edge reaches the right side, it jumps to minus its width, just off
        // the left edge, and slides back in; any overshoot past width is dropped.
        if (role1Pos >= width) {
            role1Pos = -fogRole1.getWidth();
        }

        fogRole1.setPoint(role1Pos2, height / 6);
        fogRole1.draws(canvas);

        role1Pos2 += 6;
        if (role1Pos2 >= width) {
            role1Pos2 = -fogRole1.getWidth();
        }

        fogRole2.setPoint(role2Pos, height / 5);
        fogRole2.draws(canvas);

        role2Pos += 4;
        if (role2Pos >= width) {
            role2Pos = -fogRole2.getWidth();
        }

        fogRole2.setPoint(role2Pos2, height / 5);
        fogRole2.draws(canvas);

        role2Pos2 += 4;
        if (role2Pos2 >= width) {
            role2Pos2 = -fogRole2.getWidth();
        }

        fogRole3.setPoint(role3Pos, height / 4);
        fogRole3.draws(canvas);

        role3Pos += 2;
        if (role3Pos >= width) {
            role3Pos = -fogRole3.getWidth();
        }

        fogRole3.setPoint(role3Pos2, height / 4);
        fogRole3.draws(canvas);

        role3Pos2 += 2;
        if (role3Pos2 >= width) {
            role3Pos2 = -fogRole3.getWidth();
        }
    }

    @Override
    public void destory() {
        super.destory();
        if (fogRole1 != null) {
            fogRole1.destory();
        }
        if (fogRole2 != null) {
            fogRole2.destory();
        }
        if (fogRole3 != null) {
            fogRole3.destory();
        }
        if (fogScene != null) {
            fogScene.destory();
        }
    }
}
