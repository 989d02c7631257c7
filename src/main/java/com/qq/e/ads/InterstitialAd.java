/*
 * Loads one interstitial ad into a web view and shows it either as a separate activity or as a
 * popup over the given activity. The constructor checks that the required activities and service
 * resolve, and only then creates the ad view. loadAd then renders the ad HTML and registers
 * AdReceiveHandler, which records apurl and calls the listener; after that, show or
 * showAsPopupWindown can display the ad. The ad view, web view, listener and the received and
 * showing flags are static, so all instances share them. The showing flag blocks a second display
 * until onBack, closePopupWindow or PopupCloseHandler clears it.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qq.e.comm.DownloadService;

public class InterstitialAd {

	private static x adView;
	private static com.qq.e.comm.d webView;
	private Context context;
	static boolean adReceived = false;
	String apUrl;
	PopupWindow popupWindow;

	static boolean showing = false;
	static InterstitialAdListener listener;
	/**
	 * Holds the orientation the activity requested before the popup locked it. closePopupWindow
	 * and PopupCloseHandler restore this value.
	 */
	int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * 构造函数。
	 * @param context      传入当前的上下文
	 * @param appId        传入有效的appId
	 * @param adPositionId 传入有效的广告位ID
	 */
	public InterstitialAd(Context context, String appId, String adPositionId) {
		this.context = context;
		try {
			// The com.qq.e.a.a calls run only when com.qq.e.b.d.b is true. An Error thrown by them
			// is logged and construction goes on.
			if(com.qq.e.b.d.b){
				com.qq.e.a.a.a();
				com.qq.e.a.a.a(context, appId);
				com.qq.e.a.a.a();
				com.qq.e.a.a.a("adinit", "inters");
			}
        } catch (Error e) {
            Log.e("gdt_mob_log", e.getMessage());
        }

		try {
			Intent intent = new Intent();
			intent.setClass(context, InterstitialAdActivity.class);
			ResolveInfo info = context.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
			// Each missing component is reported through com.qq.e.comm.a.a with its own code: 307,
			// 306 or 305. The constructor then returns without creating adView, so loadAd does
			// nothing unless an earlier instance already set the shared adView.
			if (info == null) {
				com.qq.e.comm.a.a(307);
				return;
			}
			intent.setClass(context, GdtBrowserActivity.class);
			info = context.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				com.qq.e.comm.a.a(306);
				return;
			}
			intent.setClass(context, DownloadService.class);
			info = context.getPackageManager().resolveService(intent,PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				com.qq.e.comm.a.a(305);
				return;
			}
			AdSize size = new AdSize(300, 250, "inte");// 300x250
			adView = new x(context, size, adPositionId);
		} catch (Exception e) {
			Log.e("gdt_mob_log", e.getMessage());
		}
	}

	/**
	 * 返回插屏广告视图
	 */
	protected static x getAdView() {
		return adView;
	}

	public static WebView getAdWebView() {
		return webView;
	}

	/**
	 * 重置展示状态，并通知监听器返回事件
	 */
	public static void onBack() {
		showing = false;
		if (listener != null)
			listener.onBack();
	}

	/**
	 * 关闭PopupWindow窗口
	 */
	public void closePopupWindow() {
		showing = false;
		// Requires the constructor's context to be an Activity. The orientation is restored even
		// when no popup is open.
		Activity activity = (Activity) context;
		activity.setRequestedOrientation(originalOrientation);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			activity.setRequestedOrientation(originalOrientation);
		}
	}

	/**
	 * 加载广告。
	 */
	public void loadAd() {
		// Needs adView from a constructor that passed every component check; without it there is
		// nothing to load.
		if (adView == null) {
			return;
		}
		// adView.a supplies the HTML that is loaded below. A new web view replaces the shared one
		// on each call, and the receive handler is registered before the load begins.
		String str = adView.a(new AdRequest());
		webView = new com.qq.e.comm.d(adView);
		adView.p().put("/receiveAdImg", new AdReceiveHandler(this));
		webView.loadDataWithBaseURL("http://e.qq.com/", str, "text/html", "utf-8", null);
	}

	/**
	 * @param listner 广告监听器，收到广告后回调onAdReceive()。
	 * 在对话框出现情况下，请调用show()方法显示
	 * 在需要展现为popupwindow的情况下，请调用showAsPopupWindown()方法显示
	 */
	public void setAdListener(InterstitialAdListener listner) {
		InterstitialAd.listener = listner;
	}

	/**
	 * web view的形式展现为对话框（Activity）
	 */
	public synchronized void show() {
		// The showing check, together with synchronized, keeps two displays from starting at once.
		// The flag is reset if starting the activity fails.
		if (showing)
			return;
		try {
			showing = true;
			Intent intent = new Intent();
			intent.setClass(context, InterstitialAdActivity.class);
			intent.putExtra("apurl", apUrl);
			context.startActivity(intent);
		} catch (Exception e) {
			showing = false;
			Log.e("gdt_mob_log", e.getMessage());
		}
	}

	/**
	 * webview的形式展现为Popupwindow
	 */
	public synchronized void showAsPopupWindown() {
		if (showing)
			return;
		try {
			showing = true;
			popupWindow = new PopupWindow(context.getApplicationContext());
			popupWindow.setHeight(x.e);
			popupWindow.setWidth(x.d);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WebView webview = getAdWebView();
			// A view can have only one parent, so the shared web view is detached from any earlier
			// container before it becomes the popup content.
			if (webview.getParent() != null)
				((ViewGroup) webview.getParent()).removeView(webview);
			popupWindow.setContentView(webview);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(false);

			Activity activity = (Activity)context;
			originalOrientation = activity.getRequestedOrientation();
			// 未指定方向时，把屏幕锁定在当前方向
			if(originalOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
				int currentOrient = activity.getWindowManager().getDefaultDisplay().getRotation();
				int ori = activity.getResources().getConfiguration().orientation;
				if(ori == Configuration.ORIENTATION_PORTRAIT){
					if(currentOrient != Surface.ROTATION_0 && currentOrient != Surface.ROTATION_270){//倒屏
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}else{
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}else if(ori == Configuration.ORIENTATION_LANDSCAPE){
					if(currentOrient != Surface.ROTATION_0 && currentOrient != Surface.ROTATION_90){//反向横屏
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}else{
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}else{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			//自动展开
			webview.loadUrl("javascript:GDTInterstitialAd.expandAd('" + toJsStringContent(apUrl) + "');");
			// Registers the close path the page calls to dismiss the popup. The handler keeps this
			// activity so it can restore the orientation.
			adView.p().put("/closeInterstitialAd", new PopupCloseHandler(this, activity));
		} catch (Exception e) {
			// Any failure clears showing so that a later call can try again. This includes a null
			// web view when loadAd has not run, and a context that is not an Activity.
			showing = false;
			Log.e("gdt_mob_log", e.getMessage());
		}
	}

	private static String toJsStringContent(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| ".:/?=&_-".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
