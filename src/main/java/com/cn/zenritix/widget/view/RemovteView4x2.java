/*
 * Wires the click targets of a four-button 4x2 widget layout, in the same way as the 4x1 variant
 * but with its own action strings and request codes. setHotArea binds one broadcast PendingIntent
 * to each button view through RemoteViews.setOnClickPendingIntent. getType returns ST_4x2 so
 * callers can tell this layout from the others.
 */
package com.cn.zenritix.widget.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.widget.bean.SkinInfo;

/** 
 * @ClassName RemovteView4x2
 * @Description 4X2的小部件
 */
public class RemovteView4x2 extends AbstractWidgetRemoteViews{
    /**
     * Public so a receiver can match them. They are distinct from the 4x1 actions, so a tap on one
     * widget is never taken for a tap on the other.
     */
    public static final String BUTTON1_BROADCAST1 = "com.cn.zenritix.widget.view.RemoteView4x2.button1";
    public static final String BUTTON1_BROADCAST2 = "com.cn.zenritix.widget.view.RemoteView4x2.button2";
    public static final String BUTTON1_BROADCAST3 = "com.cn.zenritix.widget.view.RemoteView4x2.button3";
    public static final String BUTTON1_BROADCAST4 = "com.cn.zenritix.widget.view.RemoteView4x2.button4";
	
	public RemovteView4x2(Context context) {
		super(context);
	}

	@Override
	protected void setHotArea(Context mContext, RemoteViews views) {    
        Intent button1Intent1 = new Intent();  
        button1Intent1.setAction(BUTTON1_BROADCAST1);  
        // Each request code is computed as 123 * 10000 + n, so buttons 1 to 4 get 1230011 to
        // 1230014. These never collide with the 4x1 widget's 1230001 to 1230004.
        PendingIntent button1PendingIntent1 = PendingIntent.getBroadcast(mContext, 123 * 10000 + 11, button1Intent1, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton1, button1PendingIntent1);  
        
        Intent button1Intent2 = new Intent();  
        button1Intent2.setAction(BUTTON1_BROADCAST2);  
        PendingIntent button1PendingIntent2 = PendingIntent.getBroadcast(mContext, 123 * 10000 + 12, button1Intent2, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton2, button1PendingIntent2);  
        
        Intent button1Intent3 = new Intent();  
        button1Intent3.setAction(BUTTON1_BROADCAST3);  
        PendingIntent button1PendingIntent3 = PendingIntent.getBroadcast(mContext, 123 * 10000 + 13, button1Intent3, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton3, button1PendingIntent3);  
        
        Intent button1Intent4 = new Intent();  
        button1Intent4.setAction(BUTTON1_BROADCAST4);  
        PendingIntent button1PendingIntent4 = PendingIntent.getBroadcast(mContext, 123 * 10000 + 14, button1Intent4, PendingIntent.FLAG_UPDATE_CURRENT);  
        views.setOnClickPendingIntent(R.id.v_widgetButton4, button1PendingIntent4);  
    }  

	@Override
	public SkinInfo.SkinType getType() {
		return SkinInfo.SkinType.ST_4x2;
	}
}
