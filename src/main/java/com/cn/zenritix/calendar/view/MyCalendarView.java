/*
 * Extends the month grid with separator lines, a tap highlight and a lunar-date label under each
 * day number. drawTagBackGround runs first in each onDraw and sets every cell's vertical offset to
 * -1, so the numbers are drawn with their baseline 1 px above the cell centre. drawTag then reads
 * that -1 to place the label in the lower half, and sets it to -2 afterwards.
 */
package com.cn.zenritix.calendar.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.util.ChineseCalendar;

/**
 * 日历View
 * 可按日期划分，最大维度6*7，可显示农历
 * **/
public class MyCalendarView extends CalendarView {

	public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCalendarView(Context context) {
		super(context);
	}
	

	@Override
	protected void drawTag(Cell[][] mCells, MonthDisplayHelper mHelper,
			Canvas canvas) {
		
		float paintsize = getResources().getDimension(R.dimen.Text_size_nongli);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTextSize(paintsize);
		paint.setFakeBoldText(false);
		paint.setColor(0xdd777777);
		
		ChineseCalendar c = new ChineseCalendar();
		
		// Scales margins to the cell: the cell height is divided by the today image's height and
		// the 4-px gaps are multiplied by the result, e.g. a 116-px cell and a 100-px image give
		// 4.64 px.
		int imageHeight = BitmapFactory
				.decodeResource(getResources(), R.drawable.typeb_calendar_today).getHeight();
		
		for (Cell[] cells : mCells) {
			for (Cell cell : cells) {
				float cell_Height = cell.getBound().height();
				float height_scale = cell_Height/imageHeight;
				
				float font_nongli_Height = (-paint.ascent()+paint.descent());
				// Half the room left in the lower half after the number offset, the label and the
				// margin, used as the gap around the label; height 116, paint y -1, label height
				// 20 and scale 1.16 give (58 + 1 - 20 - 4.64) / 2 = 17.18.
				float allotLength = ((cell.getBound().height()/2.0f)- cell.getPaintY()-font_nongli_Height-4*height_scale)/2;
				
				// The stored 1-based month is lowered by one before it is passed to
				// ChineseCalendar.set.
				c.set(cell.getCalendar().getYear(), cell.getCalendar().getMounth()-1, cell.getCalendar().getDay());
				String chineseDateStr = c.getChineseDateString();
				
				// Shows the last two characters of the date string; on 初一, the first day of a
				// lunar month, the two characters before them are shown instead, so the string
				// needs at least four characters.
				String nongli_str = chineseDateStr.substring(chineseDateStr.length()-2, chineseDateStr.length());
				if(nongli_str.equals("初一")){
					nongli_str = chineseDateStr.substring(chineseDateStr.length()-4, chineseDateStr.length()-2);
				}
				
				float dx = cell.getBound().centerX()-paint.measureText(nongli_str)/2;
				float dy = cell.getBound().bottom-allotLength-paint.descent()-4*height_scale;
				
				canvas.drawText(nongli_str, dx, dy, paint);
				
				cell.setPaintY(-2);
			}
		}
	}

	@Override
	protected void drawTagBackGround(Cell[][] mCells, MonthDisplayHelper mHelper,Canvas canvas) {

		for(int x = 0; x < mCells.length;x++){
			Cell[] cells = mCells[x];
			
			for(int i = 0; i < cells.length;i ++){
				Cell cell = cells[i];
				
				// Every column but the last gets a vertical separator along its right edge, and
				// every row but the last a horizontal one along its bottom, each sized to the
				// image's intrinsic width or height.
				if(i != cells.length -1){
					Rect  _rect = new Rect(cell.getBound());
					Drawable _drawable = getResources().getDrawable(R.drawable.calendar_jig);
					
					int width = _drawable.getIntrinsicWidth();
					int mX = _rect.left + _rect.width() - width;
					
					_rect.set(mX, _rect.top, _rect.right, _rect.bottom);
					_drawable.setBounds(_rect);
					_drawable.draw(canvas);
				}
				
				if(x != mCells.length - 1){
					Rect  _rect = new Rect(cell.getBound());
					Drawable _drawable = getResources().getDrawable(R.drawable.calendar_cross);
					
					int height = _drawable.getIntrinsicHeight();
					int mY = _rect.bottom - height;
					
					_rect.set(_rect.left, mY, _rect.right, _rect.bottom);
					_drawable.setBounds(_rect);
					_drawable.draw(canvas);
				}
				
				cell.setPaintY(-1);
				
			}
		}
		
	}

	@Override
	protected void drawOnThouch(Cell cell, MonthDisplayHelper mHelper, Canvas canvas) {
		Rect tagrect = new Rect(cell.getBound());
		Drawable drawable = getResources().getDrawable(R.drawable.calendar_select);
		drawable.setBounds(tagrect);
		drawable.draw(canvas);
	}

}
