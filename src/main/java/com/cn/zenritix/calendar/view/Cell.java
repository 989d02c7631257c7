/*
 * Holds one day slot's rect, paint and _calendar, and draws the day number centred in the rect
 * using offsets measured once in the constructor. The cell classes in CalendarView only set the
 * colour, and MyCalendarView rewrites the vertical offset each frame through setPaintY.
 */
package com.cn.zenritix.calendar.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 小月格, 可画上各种图片
 * **/
public class Cell {

	/**绘图区域*/
	private Rect mBound;

	/**绘图类*/
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	
	/**日历包装*/
	private CalendarView._calendar calendar;

	private float dx;

	private float dy;

	
	public Cell(CalendarView._calendar calendar,Rect rect,float textsize,boolean bold){
		this(calendar,rect,null,textsize,bold);
	}

	public Cell(CalendarView._calendar calendar,Rect rect, Paint paint,float textsize,boolean bold){
		this.calendar = calendar;
		this.mBound = rect;
		// A null paint keeps the default anti-aliased one; bold is only switched on here, never
		// off.
		if(paint!=null){
			this.mPaint = paint;
		}
		
		if (bold) {
			mPaint.setFakeBoldText(bold);
		}
		
		mPaint.setTextSize(textsize);
		
		// dx is half the number's width and dy is half the text height from ascent to descent; a
		// width of 30, ascent -20 and descent 5 give dx 15 and dy 12.5, so the baseline sits 12.5
		// px below centre. setPaint does not recompute them.
		dx = mPaint.measureText(String.valueOf(calendar.getDay()))/2;
		dy = (-mPaint.ascent()+mPaint.descent())/2;
	}
	
	/**获取画布标尺x*/
	public float getPaintX() {
		return dx;
	}

	/**设置画布标尺x*/
	public void setPaintX(float dx) {
		this.dx = dx;
	}

	/**获取画布标尺y*/
	public float getPaintY() {
		return dy;
	}

	/**设置y*/
	public void setPaintY(float dy) {
		this.dy = dy;
	}

	/**设置画笔*/
	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	/**获取画笔*/
	public Paint getPaint() {
		return mPaint;
	}
	
	/**画小日历*/
	protected void draw(Canvas canvas) {
		canvas.drawText(String.valueOf(calendar.getDay()), mBound.centerX()-dx, mBound.centerY()+dy, mPaint);
	}

	/**获取日历包装*/
	public CalendarView._calendar getCalendar() {
		return calendar;
	}

	/**该点是否在边界之内*/
	public boolean hitTest(int x, int y) {
		if (mBound.contains(x, y))
			return true;
		else
			return false;
	}

	/**获取边界*/
	public Rect getBound() {
		return mBound;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(String.valueOf(calendar.getDay())).append("(").append(mBound.toString()).append(")").toString();
	}
	
}
