/*
 * Shows a month calendar with the year, a Chinese date line and the month in Chinese and English
 * above it, and keeps those labels in step with the view. Swipes go from the calendar view's touch
 * listener into a GestureDetector and reach onFling, which moves the view a month. The arrow
 * images do the same through onClick. A tapped day cell arrives in onTouch(Cell, ...), which works
 * out that cell's real year and month and opens ZodiacActivity for it. After each move, every path
 * reads the month back from calendarView before writing the labels.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.calendar.view.CalendarView;
import com.cn.zenritix.calendar.view.Cell;
import com.cn.zenritix.calendar.view.MyCalendarView;
import com.cn.zenritix.forecast.util.ChineseCalendar;
import com.cn.zenritix.forecast.util.Tools;

import java.util.Calendar;

/**
 * 日历界面
 */
public class CalendarActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener,
		CalendarView.onCalendarTouch, View.OnClickListener {
	/**
	 * Receives every touch the calendar view reports through onTouch(View, MotionEvent) and calls
	 * back into this activity's gesture methods.
	 */
	private GestureDetector mGestureDetector;
	private MyCalendarView calendarView;
	private ImageView lastMonth, nextMonth;
	private TextView calendarYear;
	private TextView calendarThe;
	private TextView monthChinese;
	private TextView monthEnglise;
	/**
	 * Indexed by the zero-based Calendar month, so index 0 is January.
	 */
	public  final String[] monthEnglishName = new String[] { "January",
			"February", "March", "April", "May", "June", "July", "August",
			"September", "October", "November", "December" };
	/**
	 * Inclusive year bounds for opening the detail screen from a tapped cell.
	 */
	private final static int dateMax = 2020;
	private final static int dateMin = 2010;
	/**
	 * Compared with the x distance between the two events of a fling, while the velocity limit is
	 * compared with the absolute velocityX.
	 */
	private float FLING_MIN_DISTANCE = 100;
	private float FLING_MIN_VELOCITY = 30;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_calendar);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling the superclass.
		return false;
	}

	/* 初始化控件 */
	private void init() {
		mGestureDetector = new GestureDetector(this);
		calendarView = (MyCalendarView) findViewById(R.id.cv_calendar);
		// Being long-clickable lets the view consume the down event itself, so later move and up
		// events keep reaching the touch listener even though onDown returns false.
		calendarView.setLongClickable(true);
		calendarView.setOnTouchListener(this);
		calendarView.setOnCalendarListener(this);
		lastMonth = (ImageView) findViewById(R.id.iv_calendar_lastMonth);
		lastMonth.setOnClickListener(this);
		nextMonth = (ImageView) findViewById(R.id.iv_calendar_nextMonth);
		nextMonth.setOnClickListener(this);
		calendarYear = (TextView) findViewById(R.id.tv_calendar_year);
		calendarThe = (TextView) findViewById(R.id.tv_calendar_the);
		monthChinese = (TextView) findViewById(R.id.tv_calendar_month_chinese);
		monthEnglise = (TextView) findViewById(R.id.tv_calendar_month_englise);
		// Fills the labels from the date the view starts on.
		Calendar calendar = calendarView.getDate();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		ChineseCalendar c = new ChineseCalendar();
		c.set(year, month, day);
		// Builds the Chinese date line from ChineseCalendar fields joined with 年 and 月. The same
		// expression is repeated in onFling, in onTouch(Cell, ...) and in onClick.
		String chineseDate = String.valueOf(c.getChinese(806))
				+ c.getChinese(807)
				+ c.getChinese(808) 
				+ "年" + c.getChinese(802)
				+ "月" + c.getChinese(803);
		calendarYear.setText(String.valueOf(calendarView.getYear()));
		calendarThe.setText(chineseDate);
		// Calendar months start at 0, so a month value of 2 shows as "3月".
		monthChinese.setText(new StringBuilder().append(
				calendarView.getMonth() + 1).append("月").toString());
		monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
	
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe from x=400 to x=250 is a difference of 150, which is over 100, so it moves
		// to the next month if the absolute x velocity is above 30. A move of 80 pixels either way
		// changes nothing.
		if (e1.getX() - e2.getX() > this.FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > this.FLING_MIN_VELOCITY) {
			/* 向左滑动，显示下月 */
			calendarView.nextMonth();
			Calendar calendar = calendarView.getDate();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			ChineseCalendar c = new ChineseCalendar();
			c.set(year, month, day);
			String chineseDate = String.valueOf(c.getChinese(806))
					+ c.getChinese(807)
					+ c.getChinese(808) 
					+ "年" + c.getChinese(802)
					+ "月" + c.getChinese(803);
			calendarYear.setText(String.valueOf(calendarView.getYear()));
			calendarThe.setText(chineseDate);
			monthChinese.setText(new StringBuilder().append(
					calendarView.getMonth() + 1).append("月").toString());
			monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
		} else if (e2.getX() - e1.getX() > this.FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > this.FLING_MIN_VELOCITY) {
			/* 向右滑动，显示上月 */
			calendarView.previousMonth();
			Calendar calendar = calendarView.getDate();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			ChineseCalendar c = new ChineseCalendar();
			c.set(year, month, day);
			String chineseDate = String.valueOf(c.getChinese(806))
					+ c.getChinese(807)
					+ c.getChinese(808) 
					+ "年" + c.getChinese(802)
					+ "月" + c.getChinese(803);
			calendarYear.setText(String.valueOf(calendarView.getYear()));
			calendarThe.setText(chineseDate);
			monthChinese.setText(new StringBuilder().append(
					calendarView.getMonth() + 1).append("月").toString());
			monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
		}
		// Returns false whether or not the month changed.
		return false;
	}

	//点击日历之间事件，跳转到相应的页面
	@Override
	public void onTouch(Cell cell, MonthDisplayHelper mHelper, int row, int low) {
		int dayofMouth = mHelper.getDayAt(row, low);
		int year ;
		int mouthOfYear;
		// Cells of the shown month take its year and month. Other cells in row 0 belong to the
		// previous month, and the rest belong to the next month.
		if (mHelper.isWithinCurrentMonth(row, low)) {
			year = mHelper.getYear();
			mouthOfYear = mHelper.getMonth();
		} else if (row == 0) {
			//点击左上角，即上月份，判断月份为一月
			if (mHelper.getMonth() == 0) {
				// In January 2015 a leading cell maps to December 2014, year 2014 and month 11.
				year = mHelper.getYear() - 1;
				mouthOfYear = 11;
			} else {
				year = mHelper.getYear();
				mouthOfYear = mHelper.getMonth() - 1;
			}

		}else {
			//点击底下，即下个月份，判断月份为12月
			if (mHelper.getMonth() == 11) {
				year = mHelper.getYear() + 1;
				mouthOfYear = 0;
			} else {
				year = mHelper.getYear();
				mouthOfYear = mHelper.getMonth() + 1;
			}
		}
      //根据公历的年份、月份和日期获得该天的农历日期对象
		ChineseCalendar c = new ChineseCalendar();
		c.set(year, mouthOfYear, dayofMouth);

		String chineseDate = String.valueOf(c.getChinese(806))
				+ c.getChinese(807)
				+ c.getChinese(808) 
				+ "年" + c.getChinese(802)
				+ "月" + c.getChinese(803);
		// The year and month labels come from calendarView, not from the tapped cell, so a tap on
		// a neighbouring month's cell shows that cell's Chinese date under the shown month's name.
		calendarYear.setText(String.valueOf(calendarView.getYear()));
		calendarThe.setText(chineseDate);
		monthChinese.setText(new StringBuilder().append(
				calendarView.getMonth() + 1).append("月").toString());
		monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
		// A tap on 2021-01-03 from December 2020 gives year 2021, which is out of range, so only
		// the toast appears.
		if (year >= CalendarActivity.dateMin
				&& year <= CalendarActivity.dateMax) {
			String yearStr = Tools.pad(year, 4);
			String monthStr = Tools.pad((mouthOfYear + 1), 2);
			String dayStr = Tools.pad(dayofMouth, 2);
			Intent intent = new Intent();
			intent.setClass(this, ZodiacActivity.class);
			Bundle bundle = new Bundle();
			// Sent as year-month-day joined by hyphens, each part passed through Tools.pad with
			// widths 4, 2 and 2, and the month shifted to start at 1.
			bundle.putString("date", yearStr + "-" + monthStr + "-" + dayStr);
			intent.putExtras(bundle);
			// Clears any activities above an existing ZodiacActivity in the task when starting it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Toast.makeText(
					CalendarActivity.this,
					"查看农历详情，只支持2010年到2020年之间",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		int ID = view.getId();
		ChineseCalendar c = new ChineseCalendar();
		switch (ID) {
			case R.id.iv_calendar_lastMonth:
				calendarView.previousMonth();
				// Set after the month changes, so it uses the newly shown month.
				c.set(calendarView.getYear(), calendarView.getMonth(), 1);
				
				calendarYear.setText(String.valueOf(calendarView.getYear()));
				monthChinese.setText(new StringBuilder().append(
						calendarView.getMonth() + 1).append("月").toString());
				monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
				break;
			case R.id.iv_calendar_nextMonth:
				calendarView.nextMonth();
				c.set(calendarView.getYear(), calendarView.getMonth(), 1);
				calendarYear.setText(String.valueOf(calendarView.getYear()));
				monthChinese.setText(new StringBuilder().append(
						calendarView.getMonth() + 1).append("月").toString());
				monthEnglise.setText(monthEnglishName[calendarView.getMonth()]);
				break;
		}
		// The lunar line follows the month now shown, from its first day.
		calendarThe.setText(String.valueOf(c.getChinese(806)) + c.getChinese(807) + c.getChinese(808)
				+ "年" + c.getChinese(802) + "月" + c.getChinese(803));
	}

}
