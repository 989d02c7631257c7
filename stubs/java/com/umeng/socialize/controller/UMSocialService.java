// Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller), which cannot
// be had from Maven Central. No share or account service exists here. openShare hands the share
// content to the system's share sheet: a chooser (Intent.ACTION_CHOOSER) whose Intent.EXTRA_INTENT is
// ACTION_SEND, type text/plain, with the content as Intent.EXTRA_TEXT. openUserCenter opens the
// device's own accounts screen (Settings.ACTION_SYNC_SETTINGS).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class UMSocialService {

	private final Config config = new Config();
	private String shareContent;

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void openUserCenter(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
	}

	/** What getConfig() gives: holds the Sina sign-in handler. */
	public static class Config {
		private UMSsoHandler sinaSsoHandler;

		public void setSinaSsoHandler(UMSsoHandler handler) {
			sinaSsoHandler = handler;
		}

		public UMSsoHandler getSinaSsoHandler() {
			return sinaSsoHandler;
		}
	}
}
