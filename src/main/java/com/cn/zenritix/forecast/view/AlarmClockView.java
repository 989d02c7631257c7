/*
 * Compound view for picking an hour and minute with four up/down buttons. Only the constructor
 * taking an AttributeSet inflates the layout, creates the Calendar and wires the buttons; the
 * other two leave those fields null. Single clicks and held repeats both step one shared Calendar,
 * so minute steps carry into the hour and hours wrap past midnight. Only single clicks notify
 * timeChangedListener; setHout and setMinute change the time without notifying it.
 */
package com.cn.zenritix.forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn.zenritix.android.R;

import java.util.Calendar;

/**
 * 自定义闹钟设置view
 */
public class AlarmClockView extends FrameLayout {

	/**
	 * Holds the chosen time. Only HOUR_OF_DAY and MINUTE are read, so the date that shifts when a
	 * step crosses midnight has no effect.
	 */
	private Calendar calendar;
	private TextView tvHout;
	private TextView tvMinute;
	private RepeatingImageButton btnHourUp;
	private RepeatingImageButton btnHoutDown;
	private RepeatingImageButton btnMinuteUp;
	private RepeatingImageButton btnMinuteDown;
	/**
	 * Null when no listener is set; it is then skipped.
	 */
	private TimeChangedListener timeChangedListener;

	/** 时间修改监听器 */
	public interface TimeChangedListener {
		public void onTimeChanged(int hout, int minute);
	}

	public AlarmClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts at the current time, but the TextViews are not filled here, so they do not show
		// it until a press or a setHout/setMinute call.
		calendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.naozhong, this, true);
		btnHourUp = (RepeatingImageButton) findViewById(R.id.btn_hour_up);
		btnHourUp.setOnClickListener(clickListener);
		btnHourUp.setRepeatListener(repeatListener, 100);
		btnHoutDown = (RepeatingImageButton) findViewById(R.id.btn_hout_down);
		btnHoutDown.setOnClickListener(clickListener);
		btnHoutDown.setRepeatListener(repeatListener, 100);
		btnMinuteUp = (RepeatingImageButton) findViewById(R.id.btn_minute_up);
		btnMinuteUp.setOnClickListener(clickListener);
		btnMinuteUp.setRepeatListener(repeatListener, 100);
		btnMinuteDown = (RepeatingImageButton) findViewById(R.id.btn_minute_down);
		btnMinuteDown.setOnClickListener(clickListener);
		btnMinuteDown.setRepeatListener(repeatListener, 100);
		tvHout = (TextView) findViewById(R.id.tv_hout_num);
		tvMinute = (TextView) findViewById(R.id.tv_minute_num);
	}

	public AlarmClockView(Context context) {
		super(context);
	}

	/**
	 * 监听器
	 * 
	 * @param timeChangedListener
	 */
	public void setOnTimeChangedListener(TimeChangedListener timeChangedListener) {
		this.timeChangedListener = timeChangedListener;
	}

	/**
	 * 删除监听器
	 */
	public void removeOnTimeChangedListener() {
		this.timeChangedListener = null;
	}

	/**
	 * Each press steps one unit with Calendar.add and rewrites both fields, because a minute step
	 * can carry into the hour: 10:59 plus one minute shows hour "11" and minute "0", with no zero
	 * padding. The listener is then called with the new values.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			case R.id.btn_hour_up:
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			case R.id.btn_hout_down:
				calendar.add(Calendar.HOUR_OF_DAY, -1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			case R.id.btn_minute_up:
				calendar.add(Calendar.MINUTE, 1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			case R.id.btn_minute_down:
				calendar.add(Calendar.MINUTE, -1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			// An unknown id changes nothing, but the listener below is still called with the
			// unchanged time.
			default:
				break;
			}
			if (timeChangedListener != null) {
				timeChangedListener.onTimeChanged(getHour(), getMinute());
			}

		}
	};
	/**
	 * Runs while a button is held; it refreshes the TextView of the changed field, and the hour too
	 * when the minute carries into it, and never calls timeChangedListener.
	 */
	private RepeatingImageButton.RepeatListener repeatListener = new RepeatingImageButton.RepeatListener() {

		@Override
		public void onRepeat(View view, long duration, int repeatcount) {
			int ID = view.getId();
			switch (ID) {
			case R.id.btn_hour_up:
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				break;
			case R.id.btn_hout_down:
				calendar.add(Calendar.HOUR_OF_DAY, -1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				break;
			case R.id.btn_minute_up:
				calendar.add(Calendar.MINUTE, 1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			case R.id.btn_minute_down:
				calendar.add(Calendar.MINUTE, -1);
				tvHout.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
				tvMinute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
				break;
			default:
				break;
			}
		}
	};

	/** 设定小时 */
	public void setHout(int hout) {
		// The range is checked here so that an out-of-range value is rejected with an exception
		// instead of being passed to the Calendar.
		if (hout >= 24 || hout < 0) {
			throw new RuntimeException("设置时间出现问题。小时范围在0~23");
		}
		// Only the hour field is replaced; the minute and the listener are left untouched.
		calendar.set(Calendar.HOUR_OF_DAY, hout);
		tvHout.setText(String.valueOf(hout));
	}

	/** 设定分钟 */
	public void setMinute(int minute) {
		if (minute >= 60 || minute < 0) {
			throw new RuntimeException("设置时间出现问题。分钟范围在0~59");
		}
		calendar.set(Calendar.MINUTE, minute);
		tvMinute.setText(String.valueOf(minute));
	}

	/** 获取到设置的小时 */
	public int getHour() {
		// Always 0 to 23, whatever the clicks added, because the Calendar normalises after add.
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** 获取到设置的分钟 */
	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

}
