// Stand-in for the Tencent ad SDK's GdtBrowserActivity (com.qq.e.ads), which cannot be had from Maven
// Central. Only has to exist (InterstitialAd looks it up); no ad page is ever opened in it.
package com.qq.e.ads;

import android.app.Activity;

public class GdtBrowserActivity extends Activity {
}
