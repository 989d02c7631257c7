/*
 * Lists the saved cities for the settings screen, followed by one trailing add-city row, using two
 * view types so the list recycles each kind only into rows of that kind. City rows show the name,
 * the first forecast's high and low temperature, and a drawable chosen by matching the day's
 * weather type against MApp.weatherName_map. The add row is inflated with its holder and then left
 * as it is on every bind.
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
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.util.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * setting界面cityview中list的适配器
 */
public class SetCityInfoAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    
    private List<ForecastInformation> forecastInformations;
    
    private final int BTN_CITY_INFO = 0;
    
    private final int BTN_CITY_ADD = 1;
    
    /**
     * A null list is refused at once; an empty one is allowed and yields only the add row.
     */
    public SetCityInfoAdapter(Context context, List<ForecastInformation> forecastInformations)
    {
        if (forecastInformations == null)
        {
            throw new NullPointerException("设置栏目城市列表为空引用");
        }
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.forecastInformations = forecastInformations;
    }
    
    @Override
    public int getCount()
    {
        // One extra row for the add button, e.g. 3 cities give 4 rows, with the add row at
        // position 3.
        return forecastInformations.size() + 1;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the ForecastInformation.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType returns, BTN_CITY_INFO and
        // BTN_CITY_ADD.
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        return position == getCount() - 1 ? BTN_CITY_ADD : BTN_CITY_INFO;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A recycled convertView already has this position's type, because the list keeps a
            // separate pool per view type, so only new views pass through this switch.
            int viewType = getItemViewType(position);
            switch (viewType)
            {
                case BTN_CITY_INFO:
                    convertView = mInflater.inflate(R.layout.main_set_city_item_info, null);
                    ViewHolder viewHoder = new ViewHolder();
                    viewHoder.weatherImage = (ImageView)convertView.findViewById(R.id.iv_set_item_weatherType);
                    viewHoder.cityName = (TextView)convertView.findViewById(R.id.tv_set_item_cityName);
                    viewHoder.tempRange = (TextView)convertView.findViewById(R.id.tv_set_item_tempRange);
                    convertView.setTag(viewHoder);
                    break;
                case BTN_CITY_ADD:
                    convertView = mInflater.inflate(R.layout.main_set_city_item_add, null);
                    viewHoder = new ViewHolder();
                    viewHoder.addImage = convertView.findViewById(R.id.iv_set_city_add);
                    convertView.setTag(viewHoder);
                    break;
                default:
                    break;
            }
        }
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case BTN_CITY_INFO:
                ViewHolder viewHolder = (ViewHolder)convertView.getTag();
                // The add row never reaches this branch, so position is always a valid index into
                // forecastInformations here.
                viewHolder.cityName.setText(forecastInformations.get(position).getCityName());
                
                List<DetailedForecast> list = forecastInformations.get(position).getForecastList();
                if (null != list && !list.isEmpty())
                {
                    // High comes first, e.g. high 20 and low 12 give "20℃ / 12℃".
                    viewHolder.tempRange.setText(list.get(0).getHeightTemp()
                        + "\u2103 / " + list.get(0).getLowTemp() + "\u2103");
                    
                    
                    DetailedForecast detailedForecast = list.get(0);
                    
                	if (detailedForecast != null) {
                		String weatherType = detailedForecast.getDayWeatherType();
                		
                		String imageName = null;
                		
                		// Lookup order is exact key first, then the first key, in the map's
                		// iteration order, that occurs inside the weather type, then the fallback
                		// name; e.g. a type "AB" with no key "AB" but a key "B" takes B's value.
                		if(weatherType != null){
                			imageName = MApp.weatherName_map.get(weatherType);
                		}
                		if(imageName == null && weatherType != null){
                			Set<Map.Entry<String, String>> weatherNameSet = MApp.weatherName_map.entrySet();
                			
                			Iterator<Map.Entry<String, String>> i = weatherNameSet.iterator();
                			
                			if(i != null){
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
                		// The chosen name is resolved to an id through Tools.getResID with the
                		// drawable type and this app's package, read from the parent's context.
                		int imageRes = Tools.getResID(imageName,
                				"drawable", parent.getContext().getPackageName(),
                				parent.getContext());
                		viewHolder.weatherImage.setImageResource(imageRes);
                	}
                }
                else
                {
                    // A reused row keeps nothing of the city it showed before.
                    viewHolder.tempRange.setText("");
                    viewHolder.weatherImage.setImageDrawable(null);
                }
                break;
            case BTN_CITY_ADD:
            default:
                break;
        }
        
        return convertView;
    }
    
    static class ViewHolder
    {
        ImageView weatherImage;
        TextView cityName;
        TextView tempRange;
        
        View addImage;
    }
}
