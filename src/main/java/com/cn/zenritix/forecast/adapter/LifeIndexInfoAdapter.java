/*
 * Feeds a list one row per LifeIndex and pairs each entry with the icon at the same index in a
 * parallel resource array. getView inflates a row once, keeps its views in a ViewHolder stored as
 * the row's tag, and on every bind sets icon, name and suitability text. A divider shows on all
 * rows but the last, and only the first row's icon is put in the pressed state.
 */
package com.cn.zenritix.forecast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.LifeIndex;

import java.util.List;

/**
 * 查询天气里面显示生活指数的适配器
 */
public class LifeIndexInfoAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    /**天气指数列表对象**/
    private List<LifeIndex> lifeIndexs;
    
    /**天气指数图片列表**/
    private int[] imageRes;
    
    /**
     * imageRes must have at least as many entries as lifeIndexs, since getView reads
     * imageRes[position] for every listed position.
     */
    public LifeIndexInfoAdapter(Context context, List<LifeIndex> lifeIndexs, int[] imageRes)
    {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lifeIndexs = lifeIndexs;
        this.imageRes = imageRes;
    }
    
    @Override
    public int getCount()
    {
        return lifeIndexs.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the LifeIndex.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.main_life_index_info_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.lifeIndexImage = (ImageView)convertView.findViewById(R.id.iv_life_info_item_logo);
            viewHolder.lifeIndexType = (TextView)convertView.findViewById(R.id.tv_life_info_item_type);
            viewHolder.lifeIndexLevel = (TextView)convertView.findViewById(R.id.tv_life_info_item_level);
            viewHolder.lifeIndexLine = convertView.findViewById(R.id.v_life_info_item_line);
            convertView.setTag(viewHolder);
        }
        
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        LifeIndex lifeIndex = lifeIndexs.get(position);
        viewHolder.lifeIndexImage.setImageResource(imageRes[position]);
        viewHolder.lifeIndexType.setText(lifeIndex.getIndexName());
        viewHolder.lifeIndexLevel.setText(lifeIndex.getSuitable());
        // With 4 entries, rows 0 to 2 show the divider and row 3 hides it; INVISIBLE keeps the
        // row's height unchanged.
        if (position < getCount() - 1)
        {
            viewHolder.lifeIndexLine.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.lifeIndexLine.setVisibility(View.INVISIBLE);
        }
        
        // Both states are set on every bind so a recycled view from row 0 does not stay pressed at
        // another position.
        if (position == 0){
        	viewHolder.lifeIndexImage.setPressed(true);
        }else
        {
        	viewHolder.lifeIndexImage.setPressed(false);
        }
        return convertView;
    }
    
    static class ViewHolder
    {
        ImageView lifeIndexImage;
        TextView lifeIndexType;
        TextView lifeIndexLevel;
        View lifeIndexLine;
    }
}
