/*
 * Mutable holder describing one text item to draw: its content type, text key, font, size, colour,
 * position and alignment, plus shadow colour, size, offsets and blur, and a flag for using a
 * shadow.
 */
package com.cn.zenritix.android.widget.bean;

public class DrawText {
    public SkinInfo.TextContentType type;
    public String textKey;
    public String font;
    public int size;
    public String color;
    public float x;
    public float y;
    public SkinInfo.AlignType align;
    public boolean useShadow;
    public String shadowColor;
    public int shadowSize;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public int shadowBlurSize;
}
