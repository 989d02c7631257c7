/*
 * Shows one AirIndex reading for a city in a dialog with no title and a transparent window
 * background. init inflates the layout and caches the six TextViews, and setAirIndex formats the
 * reading into them.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.AirIndex;
import com.cn.zenritix.forecast.util.AirIndexTools;

public class AirIndexDialog extends Dialog {
	private TextView cityName, pm2, pm10, airIndexNum, health, release;

	public AirIndexDialog(Context context, int theme) {
		super(context,theme);
		init(context);
	}
	public AirIndexDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	public AirIndexDialog(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		// The window feature must be requested before setContentView on the next lines, or Android
		// throws when the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题  
		// Colour 0 is fully transparent, so only the layout itself is visible around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.air_index_info);
		cityName = (TextView)findViewById(R.id.tv_air_index_info_city_name);
		pm2 = (TextView) findViewById(R.id.tv_air_index_pm2);
		pm10 = (TextView) findViewById(R.id.tv_air_index_pm10);
		airIndexNum = (TextView) findViewById(R.id.tv_air_index_num);
		health = (TextView) findViewById(R.id.tv_air_index_health);
		release = (TextView) findViewById(R.id.tv_air_index_release);
	}
	public void setAirIndex(AirIndex airIndex,String city) {
		try {
			cityName.setText(city+"");
			String pm2Str = airIndex.getPm2();
			if (pm2Str != null&&!pm2Str.equals("")) {
				// PM values are scaled by 1000 before the "ug/m³" suffix; for example "0.5"
				// becomes 500.0 and shows as "500.0ug/m³".
				float k = Float.parseFloat(pm2Str);
				k = 1000 * k;
				pm2.setText(k + "ug/m³");
			} else {
				pm2.setText("无");
			}
			String pm10Str = airIndex.getPm10();
			if (pm10Str != null&&!pm10Str.equals("")) {
				float k = Float.parseFloat(pm10Str);
				k = 1000 * k;
				pm10.setText(k + "ug/m³");
			} else {
				pm10.setText("无");
			}
			// When the index is null, the index, release time and health views keep their previous
			// text. A non-numeric index throws on parseInt after the index and release views are
			// already set.
			String pollutionIndex = airIndex.getPollutionIndex();
			if (pollutionIndex != null) {
				airIndexNum.setText(pollutionIndex + "");
				release.setText(airIndex.getReleaseTime() + "");
				String s1 = AirIndexTools.airLevel(Integer.parseInt(airIndex
						.getPollutionIndex()));
				health.setText(s1 + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
