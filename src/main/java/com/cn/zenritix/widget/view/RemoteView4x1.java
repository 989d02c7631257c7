/*
 * Wires the four buttons of a 4x1 home-screen widget layout, on top of AbstractWidgetRemoteViews.
 * setHotArea gives each button view a broadcast PendingIntent carrying one of the public action
 * strings below, so a receiver listening for those actions can tell which button was tapped.
 * getType reports the ST_4x1 skin type so callers can tell this layout from the others.
 */
package com.cn.zenritix.widget.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.widget.bean.SkinInfo;

/** 
 * @ClassName RemoteView4x1
 * @Description 4X1的小部件
 */
public class RemoteView4x1 extends AbstractWidgetRemoteViews{
    /**
     * Public so a broadcast receiver can match them. They differ from the 4x2 widget's actions
     * only in the class segment, which keeps clicks from the two widgets apart.
     */
    public static final String BUTTON1_BROADCAST1 = "com.cn.zenritix.widget.view.RemoteView4x1.button1";
    public static final String BUTTON1_BROADCAST2 = "com.cn.zenritix.widget.view.RemoteView4x1.button2";
    public static final String BUTTON1_BROADCAST3 = "com.cn.zenritix.widget.view.RemoteView4x1.button3";
    public static final String BUTTON1_BROADCAST4 = "com.cn.zenritix.widget.view.RemoteView4x1.button4";

	public RemoteView4x1(Context context) {
		super(context);
	}

	@Override
	protected void setHotArea(Context mContext, RemoteViews views) {  
        Intent button1Intent1 = new Intent();  
        button1Intent1.setAction(BUTTON1_BROADCAST1);  
        // Request codes 1230001 to 1230004 are distinct per button and do not overlap the 4x2
        // widget's codes. FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same
        // action and code instead of adding another.
        PendingIntent button1PendingIntent1 = PendingIntent.getBroadcast(mContext, 1230001, button1Intent1, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton1, button1PendingIntent1);  
        
        Intent button1Intent2 = new Intent();  
        button1Intent2.setAction(BUTTON1_BROADCAST2);  
        PendingIntent button1PendingIntent2 = PendingIntent.getBroadcast(mContext, 1230002, button1Intent2, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton2, button1PendingIntent2);  
        
        Intent button1Intent3 = new Intent();  
        button1Intent3.setAction(BUTTON1_BROADCAST3);  
        PendingIntent button1PendingIntent3 = PendingIntent.getBroadcast(mContext, 1230003, button1Intent3, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton3, button1PendingIntent3);  
        
        Intent button1Intent4 = new Intent();  
        button1Intent4.setAction(BUTTON1_BROADCAST4);  
        PendingIntent button1PendingIntent4 = PendingIntent.getBroadcast(mContext, 1230004, button1Intent4, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton4, button1PendingIntent4);  
    }  

	@Override
	public SkinInfo.SkinType getType() {
		return SkinInfo.SkinType.ST_4x1;
	}
}
