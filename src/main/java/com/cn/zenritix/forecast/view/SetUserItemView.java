/*
 * Compound list-item view that inflates its layout into itself and exposes setters for the title
 * and content text. Its touch handling mirrors press state onto the state icon before normal
 * RelativeLayout handling runs.
 */
package com.cn.zenritix.forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zenritix.android.R;

/**
 * 用户设置项
 */
public class SetUserItemView extends RelativeLayout {

	private TextView title;
	private TextView content;
	private ImageView state;// 状态

	public SetUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors funnel into init, so the child views exist whichever constructor
		// the inflater or code uses.
		this.init(context);
	}

	public SetUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public SetUserItemView(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's views children of this RelativeLayout, so the
		// findViewById calls below search them.
		layoutInflater.inflate(R.layout.main_set_user_item, this, true);

		this.title = (TextView) findViewById(R.id.tv_set_user_item_title);
		this.content = (TextView) findViewById(R.id.tv_set_user_item_content);
		this.state = (ImageView) findViewById(R.id.iv_set_user_item_state);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setContent(String content) {
		this.content.setText(content);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only DOWN, UP and CANCEL change the state icon's pressed look. Other actions leave it as
		// it is.
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			this.state.setPressed(false);
		}else if(ev.getAction() == MotionEvent.ACTION_DOWN){
			this.state.setPressed(true);
		}
		// The result comes from the RelativeLayout handling, so the icon change neither consumes
		// nor blocks the event.
		return super.onTouchEvent(ev);
	}
}
