/*
 * Shows one row per image resource in menuImages, each row a single ImageView filled by position.
 */
package com.cn.zenritix.forecast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.zenritix.android.R;

/**
 * 设置栏目显示listview的适配器
 */
public class SetMenuInfoAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    
    /**设置栏目图片**/
    private int[] menuImages;
    
    /**
     * A null array is rejected here, so getCount and getView can index it without checks.
     */
    public SetMenuInfoAdapter(Context context, int[] menuImages)
    {
        if (menuImages == null)
        {
            throw new NullPointerException("设置菜单存在空应用");
        }
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuImages = menuImages;
    }
    
    @Override
    public int getCount()
    {
        return menuImages.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * No view holder is kept, so the ImageView is looked up again on every bind, and reused rows
     * only get the new image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.main_set_menu_item, null);
        }
        ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_set_menu_item);
        // menuImages[position] is in range for every position, because getCount returns the array
        // length.
        imageView.setImageResource(menuImages[position]);
        return convertView;
    }
    
}
