/*
 * Keeps no state of its own; setContentView must run before findViewById, or the back view lookup
 * finds nothing and setting its listener throws.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cn.zenritix.android.R;

/**
 * Shows help_layout (the text help_context); the back button finishes it.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		View view = findViewById(R.id.iv_help_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}
}
