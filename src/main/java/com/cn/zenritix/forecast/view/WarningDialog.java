/*
 * Shows a warning's type and text in a titleless dialog with a transparent window; every
 * constructor runs init, so the two text views exist before setWarningInfo is called.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.WarningInfo;

/**
 * 预警信息弹窗Dialog
 */
public class WarningDialog extends Dialog {

	private TextView title, content;

	public WarningDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();

	}

	public WarningDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public WarningDialog(Context context) {
		super(context);
		init();
	}

	private void init() {

		// 设置透明背景,这里还可设置主题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.main_home_warning_dialog);
		title = (TextView) findViewById(R.id.tv_main_warning_title);
		content = (TextView) findViewById(R.id.tv_main_warning_content);
	}

	/**
	 * 设置预警详情
	 * @param warningInfo 预警信息
	 */
	public void setWarningInfo(WarningInfo warningInfo) {
		// A null argument leaves the previously shown texts unchanged.
		if (warningInfo != null) {
			String warn = warningInfo.getType();
			String info = warningInfo.getInfo();
			// The concatenation shows a null type as the text "null" instead of throwing.
			title.setText("" + warn);
			// The leading spaces indent the first line of the content.
			content .setText("         " +info);
		}
	}

}
