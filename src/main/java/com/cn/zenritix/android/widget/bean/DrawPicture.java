/*
 * Mutable holder describing one picture to draw: its content type, file name, position, size and a
 * scaling flag.
 */
package com.cn.zenritix.android.widget.bean;

public class DrawPicture {
    public SkinInfo.BitmapContentType type;
    public String fileName;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean needScale;
}
