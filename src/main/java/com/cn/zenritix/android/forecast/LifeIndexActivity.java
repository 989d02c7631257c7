/*
 * Shows the weather life indices for each saved city as pages of a ViewPager, one page per entry
 * copied from the shared WeatherDataShare list. onResume copies that list, turns to the page whose
 * city name matches the saved one, and registers a receiver that onPause unregisters. The receiver
 * recopies the list after update, add or remove broadcasts and shows toasts for refreshes this
 * screen requested. Selecting a page saves its city name, updates the title, requests a refresh
 * when the stored weather date is not today, and broadcasts the change. The page adapter reuses
 * detached page views from a pool.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.LifeIndexInfoAdapter;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.LifeIndex;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.db.MOJICityDAO;
import com.cn.zenritix.forecast.db.MOJICityVO;
import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class LifeIndexActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**
	 * Also sent as the identity in change-weather broadcasts, so the receiver can skip the ones
	 * this screen sent itself.
	 */
	public static final String TAG = LifeIndexActivity.class.getSimpleName();
	
	/**
	 * Local copy of the data share list and the source of the adapter's page count; it is cleared
	 * in onPause and refilled in onResume and by the receiver.
	 */
	private List<ForecastInformation> forecastInformations = new ArrayList<ForecastInformation>();
	/**
	 * Position in forecastInformations of the city shown in the title; the refresh button uses it,
	 * and the receiver shifts it when a city is removed.
	 */
	private int index;
	private ViewPager viewPager;
	private TextView cityNameView;
	private TextView updateTimeView;
	private ImageView btnChangeCity;
	private ImageView btnRefresh;
	
	private Toast toast;
	
	private PagerAdapter pagerAdapter;
	/**
	 * Pool of page views that destroyItem detaches and instantiateItem takes back; onPause empties
	 * it.
	 */
	private List<View> views = new LinkedList<View>();
	private LayoutInflater mInflater;
	
	/**
	 * Passed unchanged to the grid adapter of every page.
	 */
	private  final int[] imageRes = new int[]{
			R.drawable.btn_make_drawable,R.drawable.btn_car_drawable,R.drawable.btn_dress_drawable,
			R.drawable.btn_rays_drawable,R.drawable.btn_sport_drawable
	};
	
	private AdView bannerAD;
	private RelativeLayout bannerContainer;
	
	/**
	 * Attached to every refresh this screen starts; the receiver shows toasts only for result
	 * broadcasts that carry this ID.
	 */
	private static final int REQUESTID = 100002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_life_index);

		// Must run before onResume, which relies on viewPager and pagerAdapter being set.
		init();
	}


	@Override
	protected void onResume() {
		super.onResume();

		WeatherDataShare dataShare = WeatherManager.getInstance().getDataShare();
		List<ForecastInformation> list = dataShare.toArrayList();
		// A null or empty shared list keeps the current contents, which onPause has already
		// cleared, so the pager then has no pages.
		if(list != null && list.size() > 0){
			forecastInformations.clear();
			forecastInformations.addAll(list);
		}
		
		boolean isFound = false;

		String saveCityName = WeathForecastUtil.readCityName();
		
		for(int i=0;i<forecastInformations.size();i++){
			ForecastInformation f = forecastInformations.get(i);
			if(f.getCityName().equals(saveCityName)){
				isFound = true;
				index = i;
				viewPager.setCurrentItem(i);
				break;
			}
		}
		
		// With no city matching the saved name, the first page is shown.
		if(!isFound){
			index = 0;
			viewPager.setCurrentItem(0);
		}
		
		initTitle();
		
		this.addBroadcastReceiver();
		
		// Because getItemPosition returns POSITION_NONE, this makes the pager discard and rebuild
		// every page from the fresh list.
		pagerAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so broadcasts arrive only while the screen is
		// in front; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		this.removeBroadcastReceiver();
		
		forecastInformations.clear();
		// Drops the recycled page views; later pages are inflated again.
		views.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		forecastInformations = null;
		views = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false without calling the superclass, so the Activity's default key handling is
		// not run here.
		return false;
	}

	private void init(){
		bannerContainer = (RelativeLayout) this
				.findViewById(R.id.bannercontainer);

		// A single Toast serves every message here; each setText replaces the previous text.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		cityNameView = (TextView) this.findViewById(R.id.tv_lifeIndex_cityName);
		updateTimeView = (TextView) this.findViewById(R.id.tv_lifeIndex_updateTime);
		btnChangeCity = (ImageView) this.findViewById(R.id.btn_lifeIndex_changeCity);
		btnChangeCity.setOnClickListener(this);
		btnRefresh = (ImageView) this.findViewById(R.id.btn_lifeIndex_refresh);
		btnRefresh.setOnClickListener(this);
		
		viewPager = (ViewPager) this.findViewById(R.id.vp_lifeIndex_info);
		pagerAdapter = new LifeIndexAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		showBannerAD();
	}
	
	private void showBannerAD() {

		bannerAD = new AdView(this, AdSize.BANNER, "YOUR_APP_ID",
				"YOUR_POSITION_ID");

		bannerContainer.removeAllViews();
		bannerContainer.addView(bannerAD);

		AdRequest adr = new AdRequest();
		adr.setRefresh(30);
		bannerAD.fetchAd(adr);
	} 
	
	/**
	 * Repeats the saved-city search from onResume and also writes the title and update time; if
	 * nothing matches, the title keeps its old text.
	 */
	private void initTitle(){
		boolean isFound = false;

		String saveCityName = WeathForecastUtil.readCityName();
		
		for(int i=0;i<forecastInformations.size();i++){
			ForecastInformation f = forecastInformations.get(i);
			if(f.getCityName().equals(saveCityName)){
				index = i;
				viewPager.setCurrentItem(i);
				isFound = true;
				cityNameView.setText(f.getCityName());
				updateTimeView.setText(f.getWeather().getUpdateTime());
				break;
			}
		}
		
		if(!isFound){
			index = 0;
			viewPager.setCurrentItem(0);
		}		
	}

	/**
	 * Listens for the three update results, the page-change broadcast and the data share's
	 * add/update and remove actions.
	 */
	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR");

		intentFilter.addAction("com.cn.zenritix.forecast.util.CHANGE_WEATHER");
		
		intentFilter.addAction(WeatherDataShare.ADD_OR_UPDATE_DATA);
		intentFilter.addAction(WeatherDataShare.REMOVE_DATA);

		this.registerReceiver(updateWeatherReceiver, intentFilter);
	}

	private void removeBroadcastReceiver() {
		this.unregisterReceiver(updateWeatherReceiver);
	}

	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			String action = intent.getAction();

			if (action == null)
				return;

			if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS")) {// 更新成功
				String cityID = intent.getExtras().getString("cityID");
				// Broadcasts without a requestID default to 0 and so count as not requested from
				// this screen.
				boolean isUserRequest = intent.getIntExtra("requestID", 0)==REQUESTID;			
				if(isUserRequest){
					//主动更新的天气
					MOJICityDAO dao = new MOJICityDAO(DBManager.getInstance());
					MOJICityVO vo = dao.findCityByID(cityID);
					if(vo !=null){
						toast.setText("成功更新"+vo.getCityName());
						toast.show();
					}
				}
				
				// 重新复制List
				WeatherManager weatherManager = WeatherManager.getInstance();
				WeatherDataShare dataShare = weatherManager.getDataShare();
				List<ForecastInformation> list = dataShare.toArrayList();
				if (list != null && list.size() > 0) {
					forecastInformations.clear();
					forecastInformations.addAll(list);
					
					// The title shows whichever entry now sits at index in the fresh list.
					ForecastInformation f = forecastInformations.get(index);
					cityNameView.setText(f.getCityName());
					updateTimeView.setText(f.getWeather().getUpdateTime());
					
				}
				viewPager.getAdapter().notifyDataSetChanged();
			} else if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT")) {// 连接超时
				String cityID = intent.getExtras().getString("cityID");
				boolean isUserRequest = intent.getIntExtra("requestID", 0)==REQUESTID;
				if(isUserRequest){
					//主动更新的天气
					MOJICityDAO dao = new MOJICityDAO(DBManager.getInstance());
					MOJICityVO vo = dao.findCityByID(cityID);
					if(vo !=null){
						toast.setText("更新"+vo.getCityName()+"连接超时");
						toast.show();
					}
				}
			} else if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR")) {// 数据格式错误
				String cityID = intent.getExtras().getString("cityID");
				boolean isUserRequest = intent.getIntExtra("requestID", 0)==REQUESTID;
				if(isUserRequest){
					//主动更新的天气
					MOJICityDAO dao = new MOJICityDAO(DBManager.getInstance());
					MOJICityVO vo = dao.findCityByID(cityID);
					if(vo !=null){
						toast.setText("更新"+vo.getCityName()+"服务器异常.");
						toast.show();
					}
				}
			} else if (action.equals("com.cn.zenritix.forecast.util.CHANGE_WEATHER") ) {// 更改Title
				
				String identityID = intent.getStringExtra("identityID");
				
				// Skips the broadcast sent by this screen's own onPageSelected, which has already
				// moved the pager.
				if(!TAG.equals(identityID)){
					String saveCityName = WeathForecastUtil.readCityName();							
					// 切换到已保存的城市
					for(int i=0;i<forecastInformations.size();i++){
						ForecastInformation f = forecastInformations.get(i);
						if(f.getCityName().equals(saveCityName)){
							// The loop has no break, so if several cities match, the last one
							// wins; false turns to the page without a scrolling animation.
							viewPager.setCurrentItem(i,false);
							index = i;
						}
					}
				}
				
			} else if (action.equals(WeatherDataShare.ADD_OR_UPDATE_DATA) || action.equals(WeatherDataShare.REMOVE_DATA)) {// 城市数据变动
				//重新复制List
				WeatherManager weatherManager = WeatherManager.getInstance();
				WeatherDataShare dataShare = weatherManager.getDataShare();
				List<ForecastInformation> list = dataShare.toArrayList();
				
				// Only a removal carries the city ID; an add or update has none and moves no page.
				String cityID = intent.getStringExtra("cityID");
				// Stays -1 when the intent has no cityID or no local entry has that ID, so index
				// is not shifted.
				int pos = -1;
				for(int i=0;i<forecastInformations.size();i++){
					ForecastInformation f = forecastInformations.get(i);
					if(f.getCityId().equals(cityID)){
						pos = i;
						break;
					}
				}
				
				// If city 1 is removed while index is 3, index becomes 2 and the same city stays
				// shown; if index is 0, it stays 0.
				if(pos >=0 && index>=pos && index > 0){
					//变动的城市在当前城市之前或就是当前城市
					index --;
				} 
				
				if(list != null && list.size() > 0){
					forecastInformations.clear();
					forecastInformations.addAll(list);
					
					// Keeps index within the new list, for example index 2 with two cities left
					// becomes 0.
					index = index % list.size();
					
					ForecastInformation f = forecastInformations.get(index);
					cityNameView.setText(f.getCityName());
					updateTimeView.setText(f.getWeather().getUpdateTime());
				}
				
				viewPager.getAdapter().notifyDataSetChanged();
				// Called after notifyDataSetChanged so the pager already holds the new page count
				// when it moves to index.
				viewPager.setCurrentItem(index);
				
			}

		}
	};

	
	@Override
	public void onClick(View v) {
		int ID = v.getId();

		switch (ID) {
		case R.id.btn_lifeIndex_changeCity:
			Intent i = new Intent();
			i.setClass(this, SearchActivity.class);
			startActivity(i);
			break;
		case R.id.btn_lifeIndex_refresh:{
			// Guards against an empty list, for example before onResume has filled it, so get is
			// never called out of range.
			if(index<forecastInformations.size()){
				ForecastInformation f = forecastInformations.get(index);
				toast.setText("正在更新"+f.getCityName());
				toast.show();
				
				WeatherManager.Request request = new WeatherManager.Request();
				request.setCityID(f.getCityId());
				request.setRequestID(REQUESTID);
				WeatherManager.getInstance().updateWeatherByCityID(request);
			}
		}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pos, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int pos) {
		// The chosen page's entry; selecting it requests a refresh, saves the city and updates the
		// title.
		ForecastInformation forecastInformation = forecastInformations.get(pos);
		if(forecastInformation != null){
			
			//判断是否需要刷新数据
	  		Weather weather = forecastInformation.getWeather();
	  		if(weather != null){
	  			String updateDate = weather.getGregorianCalendar();
	  			
	  			if(updateDate != null){
	  				// Strips slashes so the stored date can be compared with the year and two
	  				// padded month and day parts joined below.
	  				updateDate = updateDate.replace("/", "");
	  				
	  			    Calendar calendar = Calendar.getInstance();
		  			int year = calendar.get(Calendar.YEAR);
		  			int month = calendar.get(Calendar.MONTH)+1;
		  			int day = calendar.get(Calendar.DATE);
		  			
		  			String monthStr = Tools.pad(month, 2);
		  			String dayStr = Tools.pad(day, 2);
		  			
		  			String date = (year)+monthStr+dayStr;
		
		  			// Any difference from today's joined date string, including a different
		  			// format, triggers a refresh tagged with REQUESTID.
		  			if(date.compareToIgnoreCase(updateDate) != 0){
		  				//刷新数据
		  				toast.setText("正在更新"+weather.getCityName());
						toast.show();
						
						WeatherManager.Request request = new WeatherManager.Request();
						request.setCityID(weather.getCityID());
						request.setRequestID(REQUESTID);
						WeatherManager.getInstance().updateWeatherByCityID(request);
		  			}
	  			}
	  		}

			// Saving the name is what lets onResume and other screens return to this city.
			WeathForecastUtil.saveCityName(forecastInformation.getCityName());
			
			cityNameView.setText(forecastInformation.getCityName());
			updateTimeView.setText(forecastInformation.getWeather().getUpdateTime());
			
			index = pos;
			
			// Tells other screens the selected city changed; TAG lets this screen's receiver
			// ignore its own broadcast.
			BroadcastUtil.sendBroadcastChangeWeather(this, TAG);
		}
	}
	
	private class LifeIndexAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return forecastInformations.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			View v;
			// Takes a view from the pool when there is one; otherwise it inflates a new page and
			// stores its child views in a ViewHolder tag.
			if(views.isEmpty()){
				v = mInflater.inflate(R.layout.main_life_city_info, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.sunriseTime = (TextView) v.findViewById(R.id.tv_lifeIndex_sunriseTime);
				viewHolder.sunsetTime = (TextView) v.findViewById(R.id.tv_lifeIndex_sunsetTime);
				viewHolder.lifeIndexGridView = (GridView) v.findViewById(R.id.gv_lifeIndex_lifeIndexGridView);
				viewHolder.lifeIndexTitle = (TextView) v.findViewById(R.id.tv_lifeIndex_lifeIndexTitle);
				viewHolder.lifeIndexContent = (TextView) v.findViewById(R.id.tv_lifeIndex_lifeIndexContent);
				v.setTag(viewHolder);
			}else{
				v = views.remove(0);
			}
			
			final ViewHolder viewHolder = (ViewHolder) v.getTag();
			// Outside this range, the recycled or new view is added without being filled with a
			// city's data.
			if(pos >=0 && pos< forecastInformations.size()){
				ForecastInformation forecastInformation = forecastInformations.get(pos);
				Weather weather = forecastInformation.getWeather();
				final List<LifeIndex> lifeIndexs = weather.getLifeIndexs();
				viewHolder.sunriseTime.setText("日出:"+weather.getSunriseTime());
				viewHolder.sunsetTime.setText("日落:"+weather.getSunsetTime());
				
				// Each page gets a new grid adapter over that city's life index list.
				LifeIndexInfoAdapter lifeIndexAdapter = new LifeIndexInfoAdapter(LifeIndexActivity.this, lifeIndexs, imageRes);
				viewHolder.lifeIndexGridView.setAdapter(lifeIndexAdapter);
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						viewHolder.lifeIndexTitle.setText(lifeIndexs.get(position).getIndexName());
						viewHolder.lifeIndexContent.setText(lifeIndexs.get(position).getInfo());
						// Marks the tapped grid child as pressed and clears the others, so one
						// icon stays highlighted while its text is shown.
						int len = parent.getChildCount();
						ImageView itemImage = null;
						for(int i=0;i<len;i++){
							itemImage = (ImageView) parent.getChildAt(i).findViewById(R.id.iv_life_info_item_logo);
							if(i == position){
								itemImage.setPressed(true);
							}else{
								itemImage.setPressed(false);
							}
						}
					}
				};
				viewHolder.lifeIndexGridView.setOnItemClickListener(onItemClickListener);
				
				// Before any tap, the first index's name and text fill the detail area; an empty
				// list leaves whatever a recycled view last showed.
				if(!lifeIndexs.isEmpty()){
					viewHolder.lifeIndexTitle.setText(lifeIndexs.get(0).getIndexName());
					viewHolder.lifeIndexContent.setText(lifeIndexs.get(0).getInfo());
				}
			}
			
			container.addView(v);
			return v;
		}
		
	    @Override
	    public void destroyItem(ViewGroup container, int pos, Object object) {
	    	View view = (View) object;
	        ((ViewPager) container).removeView(view);	
	        
	        // Returns the detached page to the pool for the next instantiateItem.
	        views.add(view);
	    }

		@Override
		public int getItemPosition(Object object) {
			// Makes every page count as changed, so notifyDataSetChanged destroys and recreates
			// all of them.
			return POSITION_NONE;
		}
		
		/**
		 * Caches a page's child views so a recycled page skips the findViewById lookups.
		 */
		class ViewHolder {
			TextView sunriseTime;
			TextView sunsetTime;
			GridView lifeIndexGridView;
			TextView lifeIndexTitle;
			TextView lifeIndexContent;
		}
	}
}
