/*
 * Reads title, detailurl and downloadurl from an ad action URI. When com.qq.e.b.e.b accepts both
 * the title and the detail URL, it stores them and opens a dialog whose choice
 * DialogOptionListener carries out.
 */
package com.qq.e.ads;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;

public final class AdActionHandler implements com.qq.e.comm.n {

	c adContext;
	String url;
	String title;
	String downloadUrl;

	@Override
	public final void a(Uri uri, com.qq.e.comm.f ad, WebView webView) {
		title = uri.getQueryParameter("title");
		String detailUrl = uri.getQueryParameter("detailurl");
		String appUrl = uri.getQueryParameter("downloadurl");
		if (com.qq.e.b.e.b(title) && com.qq.e.b.e.b(detailUrl)) {
			url = detailUrl;
			downloadUrl = appUrl;
			adContext = (c) ad;
			// Below 8 the list has no download entry, which moves the detail option to index 0.
			// DialogOptionListener repeats this same test when it maps the indices.
			String[] items = com.qq.e.b.b.a < 8 ? new String[] { "详情", "取消" }
			: new String[] { "下载", "详情", "取消" };
			new AlertDialog.Builder(ad.n()).setTitle(title).setItems(items, new DialogOptionListener(this)).show();
		}
	}
}
