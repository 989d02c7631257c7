/*
 * Shows a splash layout and, after a delay of 2000 ms, opens TabActivity if the shared weather
 * data holds entries, or SearchActivity if it holds none. The delayed MyEntry task holds the
 * activity weakly, and onDestroy cancels it before it runs.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;

import java.lang.ref.WeakReference;

/**
 * 欢迎界面.
 */
public class EnterActivity extends Activity {
    private final Handler handler = new Handler();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter);
        // Runs on this activity's main thread after the delay.
        handler.postDelayed(new MyEntry(this), 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash destroyed before its delay (recreated, for example) opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling the superclass, while other keys get the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }
    
    /**
     * Static, so it keeps no outer reference. A pending post therefore keeps the activity
     * reachable only weakly.
     */
    private final static class MyEntry implements Runnable {
        private WeakReference<Activity> weakReference = null;
        
        public MyEntry(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }
        
        @Override
        public void run() {
            Activity activity = this.weakReference.get();
            if (activity != null) {
                Intent intent = new Intent();
                
                WeatherDataShare dataShare = WeatherManager.getInstance().getDataShare();
                // An empty data share sends the user to search first.
                if (dataShare.size() > 0) {
                    intent.setClass(activity, TabActivity.class);
                }
                else {
                    intent.setClass(activity, SearchActivity.class);
                }
                
                activity.startActivity(intent);
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                activity.finish();
            }
        }
    }
}
