/*
 * Fills the weather trend list with one row per DetailedForecast, showing a weather icon, a
 * weekday name and the low/high temperature. Rows are inflated once and their views kept in a
 * ViewHolder tag. The icon name comes from the day weather type through MApp.weatherName_map:
 * first an exact key, then the first key found inside the type, and finally a fallback name.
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
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.util.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询天气显示天气走势的适配器
 */
public class TendencyInfoAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    
    private List<DetailedForecast> detailedForecastList;
    
    /**
     * Index 0 is Monday and index 6 Sunday, matching week values 1 to 7 after getView subtracts
     * one.
     */
    private final String[] weekNames = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};
    
    public TendencyInfoAdapter(Context context, List<DetailedForecast> detailedForecastList)
    {
        super();
        // Both arguments are required; either one being null throws at once.
        if (context == null || detailedForecastList == null)
        {
            throw new NullPointerException();
        }
        this.detailedForecastList = detailedForecastList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount()
    {
        return detailedForecastList.size();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.main_tendency_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tendencyImage = (ImageView)convertView.findViewById(R.id.iv_tendency_item_image);
            viewHolder.tendencyWeekName = (TextView)convertView.findViewById(R.id.tv_tendency_item_weekName);
            viewHolder.tendencyTemp = (TextView)convertView.findViewById(R.id.tv_tendency_item_temp);
            convertView.setTag(viewHolder);
        }
        
        DetailedForecast detailed = detailedForecastList.get(position);
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        
        String weatherType = detailed.getDayWeatherType();
        
		String imageName = null;
		
		// A null weather type skips both lookups and goes straight to the fallback name.
		if(weatherType != null){
			imageName = MApp.weatherName_map.get(weatherType);
		}
		if(imageName == null && weatherType != null){
			Set<Map.Entry<String, String>> weatherNameSet = MApp.weatherName_map.entrySet();
			
			Iterator<Map.Entry<String, String>> i = weatherNameSet.iterator();
			
			if(i != null){
				// When several keys occur in the type, the map's iteration order decides, since
				// the first hit wins.
				while(i.hasNext()){
					Map.Entry<String, String> e = i.next();
        			String key = e.getKey();
        			if (key != null && weatherType.indexOf(key) != -1) {
        				imageName = e.getValue();
        				break;
        			} 
				}
			}
		}
		if(imageName ==null){
			imageName = "gw_weather_42_unknown_w";
		}
		
		// The icon name becomes a drawable id through Tools.getResID with this app's package, read
		// from the parent's context.
		int imageRes = Tools.getResID(imageName,
				"drawable", parent.getContext().getPackageName(),
				parent.getContext());
		
        viewHolder.tendencyImage.setImageResource(imageRes);
        
        // getWeek must be a decimal string from "1" to "7": "1" gives index 0 and 星期一, "7" gives
        // index 6 and 星期天; other text throws NumberFormatException.
        int index = Integer.parseInt(detailed.getWeek()) - 1;
        viewHolder.tendencyWeekName.setText(weekNames[index]);
        // Low comes first here, e.g. low 12 and high 20 give "12℃/20℃".
        viewHolder.tendencyTemp.setText(detailed.getLowTemp() + "\u2103" + "/" + detailed.getHeightTemp() + "\u2103");
        
        return convertView;
    }
    
    static class ViewHolder
    {
        ImageView tendencyImage;
        TextView tendencyWeekName;
        TextView tendencyTemp;
    }
}
