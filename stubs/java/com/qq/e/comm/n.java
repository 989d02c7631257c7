// Stand-in for the Tencent ad SDK's page-message handler interface n (com.qq.e.comm), which cannot be
// had from Maven Central. AdActionHandler, AdReceiveHandler and PopupCloseHandler implement it.
package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

public interface n {
	void a(Uri uri, f ad, WebView webView);
}
