/*
 * A title-less dialog with a transparent window that shows a grid of interval strings, tracks
 * which one is selected, and reports that choice to the OK or cancel callback. Callers set the
 * strings with setIntervalArrays, may preselect one with setSelectItem, and register callbacks. A
 * grid tap updates the selection and the pressed highlight, and the buttons read that selection.
 * Every constructor repeats the same window, layout and listener setup.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.TimeIntervalAdapter;

/** 
 * @ClassName: IntervalDialog
 * @Description: 小时选择
 *  
 */
public class IntervalDialog extends Dialog {

	private GridView gridView;
	private TimeIntervalAdapter timeIntervalAdapter;

	/**
	 * This is the index into intervals of the current choice, and it resets to 0 whenever a new
	 * array is set.
	 */
	private int selectItem;
	private String[] intervals;

	private ImageView ok;
	private ImageView cancle;

	private OnClickOkListener onClickOkListener;
	private OnClickCancleListener onClickCancleListener;

	public IntervalDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.main_set_time_interval);

		gridView = (GridView) findViewById(R.id.gv_set_time_interval_info);
		// The listener fields are assigned in field initializers, which run before the constructor
		// body, so they are non-null here.
		gridView.setOnItemClickListener(itemClickListener);

		ok = (ImageView) findViewById(R.id.iv_set_time_interval_ok);
		ok.setOnClickListener(onClickListener);

		cancle = (ImageView) findViewById(R.id.iv_set_time_interval_cancle);
		cancle.setOnClickListener(onClickListener);
	}

	public IntervalDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.main_set_time_interval);

		gridView = (GridView) findViewById(R.id.gv_set_time_interval_info);
		gridView.setOnItemClickListener(itemClickListener);

		ok = (ImageView) findViewById(R.id.iv_set_time_interval_ok);
		ok.setOnClickListener(onClickListener);

		cancle = (ImageView) findViewById(R.id.iv_set_time_interval_cancle);
		cancle.setOnClickListener(onClickListener);
	}

	public IntervalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.main_set_time_interval);

		gridView = (GridView) findViewById(R.id.gv_set_time_interval_info);
		gridView.setOnItemClickListener(itemClickListener);

		ok = (ImageView) findViewById(R.id.iv_set_time_interval_ok);
		ok.setOnClickListener(onClickListener);

		cancle = (ImageView) findViewById(R.id.iv_set_time_interval_cancle);
		cancle.setOnClickListener(onClickListener);
	}

	/**
	 * This replaces the grid's adapter with one over the new array and resets the selection to the
	 * first item, without marking that item in the adapter.
	 */
	public void setIntervalArrays(String[] intervals) {
		this.intervals = intervals;
		this.selectItem = 0;
		this.timeIntervalAdapter = new TimeIntervalAdapter(this.intervals);
		gridView.setAdapter(timeIntervalAdapter);
	}

	/**
	 * It returns 0 until an array is set, which makes both button handlers skip their callbacks.
	 */
	public int size() {
		int size = 0;
		if (intervals != null) {
			size = intervals.length;
		}
		return size;
	}

	public void setSelectItem(int selectItem) {
		if (selectItem < 0 && selectItem >= size()) {
			throw new RuntimeException("下标越界.");
		}
		// The grid gets a fresh adapter over the same intervals, and the highlight is set on that
		// adapter after it is attached.
		this.selectItem = selectItem;
		
		timeIntervalAdapter = new TimeIntervalAdapter(intervals);
		gridView.setAdapter(timeIntervalAdapter);
		timeIntervalAdapter.setSelect(selectItem);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectItem = position;
			// Out-of-range taps clamp to the last item, or to 0 when the list is empty. Example:
			// with 5 intervals, position 7 becomes 4; with none, size() - 1 is -1, which is raised
			// to 0.
			if (selectItem >= size()) {
				selectItem = size() - 1;
				if (selectItem < 0) {
					selectItem = 0;
				}
			}
			// Only the tapped child keeps the pressed state. getChildAt counts visible children,
			// so child i shows the position i places after the first visible one.
			int len = gridView.getChildCount();
			for (int i = 0; i < len; i++) {
				// 设置每个item的按下状态
				if(i + gridView.getFirstVisiblePosition() == position){
					gridView.getChildAt(i).setPressed(true);
				}else{
					gridView.getChildAt(i).setPressed(false);
				}

			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			// Each button reports only when its listener is set and the index lies inside the
			// array; neither one dismisses the dialog in this handler.
			case R.id.iv_set_time_interval_ok:
				if (onClickOkListener != null && selectItem >= 0
						&& selectItem < size()) {
					onClickOkListener.click(selectItem,intervals[selectItem]);
				}
				break;
			case R.id.iv_set_time_interval_cancle:
				if (onClickCancleListener != null && selectItem >= 0
						&& selectItem < size()) {
					// Cancel also passes the current index and string, the same values OK would
					// send.
					onClickCancleListener.click(selectItem,intervals[selectItem]);
				}
				break;
			default:
				break;
			}
		}
	};

	public void setOnClickOkListener(OnClickOkListener clickOkListener) {
		this.onClickOkListener = clickOkListener;
	}

	public void setOnClickCancleListener(
			OnClickCancleListener clickCancleListener) {
		this.onClickCancleListener = clickCancleListener;
	}

	/**
	 * After removal, taps on that button do nothing.
	 */
	public void removeOnClickOkListener() {
		this.onClickOkListener = null;
	}

	public void removeOnClickCancleListener() {
		this.onClickCancleListener = null;
	}

	/**
	 * 确定按钮点击接口
	 */
	public interface OnClickOkListener {
		/**
		 * @param position
		 * @param interval
		 */
		public void click(int position, String interval);
	}

	/**
	 * 取消按钮点击接口
	 */
	public interface OnClickCancleListener {
		public void click(int position, String interval);
	}
}
