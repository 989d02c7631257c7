/*
 * Draws one weekday name centred in its rect, using integer offsets measured once when the cell is
 * built; CalendarView sets its colour and boldness afterwards through mPaint.
 */
package com.cn.zenritix.calendar.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 周格, 可画上各种图片
 * **/
public class WeekCell {

	private Rect mBound;
	private String weekName;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	private int dx;
	private int dy;

	public WeekCell(String weekName,Rect bound,float textSize){
		this.weekName = weekName;
		this.mBound = bound;
		this.mPaint.setTextSize(textSize);
		// The cast applies before the division, so a width of 25.6 becomes 25 and then 12 by
		// integer division.
		dx = (int) mPaint.measureText(weekName)/2;
		dy = (int) (-mPaint.ascent() + mPaint.descent())/2;
	}
	
	public Rect getBound(){
		return mBound;
	}
	
	public String getWeekName(){
		return weekName;
	}
	
	public boolean hitTest(int x,int y){
		return mBound.contains(x, y);
	}
	
	/**画周*/
	public void draw(Canvas canvs){
		canvs.drawText(weekName, mBound.centerX()-dx, mBound.centerY()+dy, mPaint);
	}
}
