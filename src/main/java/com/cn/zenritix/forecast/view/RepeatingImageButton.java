package com.cn.zenritix.forecast.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

/**
 * 连续按钮: a tap is an ordinary click; holding it past the long-press timeout calls the
 * RepeatListener every interval until it is released, and then no click follows.
 */
public class RepeatingImageButton extends ImageButton {

	private RepeatListener repeatListener;
	private long interval = 500;
	private long startTime;
	private int repeatCount;

	/** 连续按下监听器 */
	public interface RepeatListener {
		void onRepeat(View v, long duration, int repeatcount);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		this.repeatListener = l;
		this.interval = interval;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(repeater);
			startTime = SystemClock.uptimeMillis();
			repeatCount = 0;
			postDelayed(repeater, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(repeater);
			if (repeatCount > 0) {
				// Held: the release ends the repeats and is handed on as a cancel, so no click.
				repeatCount = 0;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (repeatListener != null) {
				repeatListener.onRepeat(RepeatingImageButton.this, SystemClock.uptimeMillis() - startTime, repeatCount);
			}
			repeatCount++;
			postDelayed(this, interval);
		}
	};
}
