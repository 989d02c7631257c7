// Stand-in for the Tencent ad SDK's banner AdView (com.qq.e.ads), which cannot be had from Maven
// Central. No ad service exists here: the banner is an empty View and fetchAd loads nothing.
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String appId, String positionId) {
		super(activity);
	}

	public void fetchAd(AdRequest request) {
	}

	/** Without an ad the banner takes no height (a bare View would fill its wrap_content parent). */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
