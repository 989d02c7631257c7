// Stand-in for the Tencent ad SDK's DownloadService (com.qq.e.comm), which cannot be had from Maven
// Central. Only has to exist (InterstitialAd looks it up); it downloads nothing.
package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
