/*
 * Keeps no state of its own; onCreate must call setContentView before findViewById, or the back
 * view lookup finds nothing and setting its listener throws.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cn.zenritix.android.R;

/**
 * Shows cy_about_layout (the text about_context); the back button finishes it.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cy_about_layout);
		View view = findViewById(R.id.iv_about_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
}
