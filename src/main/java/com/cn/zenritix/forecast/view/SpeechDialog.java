/*
 * Untitled, transparent-background dialog that offers to download speech data. The download button
 * shows a SpeechDownLoadDialog and starts its download, and both buttons then cancel this prompt.
 * While that download runs, show() displays the download dialog instead of this prompt. The
 * download dialog is created at the end of init, and the click listener only reaches it on a
 * click, after construction.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cn.zenritix.android.R;

public class SpeechDialog extends Dialog {

	private TextView download;// 下载
	private TextView cancle;// 取消

	private SpeechDownLoadDialog speechDownLoadDialog;// 下载对话框

	public SpeechDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.init(context);
	}

	public SpeechDialog(Context context, int theme) {
		super(context, theme);
		this.init(context);
	}

	public SpeechDialog(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		// 不显示标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setContentView(R.layout.main_home_speech_dialog);
		// 设置按钮点击事件
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ID = v.getId();
				switch (ID) {
				case R.id.btn_speech_down: {
					// When the download dialog is already showing, it is neither shown again nor
					// restarted. In every case this prompt then closes.
					if (!speechDownLoadDialog.isShowing()) {
						speechDownLoadDialog.show();
						speechDownLoadDialog.startDownLoad();// 开始下载
					}
					// cancel() also fires any OnCancelListener passed to the first constructor.
					cancel();
				} break;
				case R.id.btn_speech_cancle: {
					cancel();
				} break;
				}

			}
		};

		this.download = (TextView)this.findViewById(R.id.btn_speech_down);
		this.download.setOnClickListener(click);
		this.cancle = (TextView)this.findViewById(R.id.btn_speech_cancle);
		this.cancle.setOnClickListener(click);
		// 初始化
		this.speechDownLoadDialog = new SpeechDownLoadDialog(context);
	}

	@Override
	public void show() {
		// Checked on every call, so reopening the prompt while a download runs shows the download
		// dialog instead.
		if (this.isDownLoadIng()) {
			this.speechDownLoadDialog.show();
		} else {
			super.show();
		}
	}

	/**
	 * 是否下载中
	 */
	public boolean isDownLoadIng() {
		// The running state is the download dialog's own isRun result.
		return this.speechDownLoadDialog.isRun();
	}
}
