/*
 * Shows one swipeable page per city with its temperature trend and forecast grid, mirroring the
 * city list held by the shared WeatherManager data store. onResume copies that list in, selects
 * the page of the saved city name and registers a receiver. onPause unregisters it and empties the
 * local list and the view pool, so the two calls must stay paired. Selecting a page saves its city
 * name, broadcasts the change, and asks for a refresh when the weather date is not today. Update
 * results arrive as broadcasts, which reload the list, move index back into range and redraw
 * through the adapter.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.TendencyInfoAdapter;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.db.MOJICityDAO;
import com.cn.zenritix.forecast.db.MOJICityVO;
import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.TrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class TendencyActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	public static final String TAG = TendencyActivity.class.getSimpleName();
	private ImageView changeCity;
	private ImageView update;
	private TextView cityNameView;
	private TextView updateTimeView;
	
	private TextView tendencyTitle;
	
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	/**
	 * Local copy of the store's city list. The pager, the header and index all read it, and it is
	 * always replaced whole rather than edited.
	 */
	private List<ForecastInformation> forecastInformations = new ArrayList<ForecastInformation>();
	/**
	 * Pool of page views that destroyItem releases and instantiateItem reuses, so layouts are
	 * inflated only when the pool is empty.
	 */
	private List<View> views = new LinkedList<View>();
	private LayoutInflater mInflater;
	/**
	 * One Toast reused for every message; each message only swaps the text before show.
	 */
	private Toast toast;
	
	/**
	 * Position of the shown city in forecastInformations. Paths that reload the list reset it to a
	 * matched position, to a modulo of the new size, or to 0.
	 */
	private int index;
	
	
	/**
	 * Tag sent with this screen's refresh requests; only replies carrying it raise a toast, while
	 * the data reload runs for any reply.
	 */
	private int REQUESTID = 100003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tendency);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		WeatherDataShare dataShare = WeatherManager.getInstance().getDataShare();
		// An empty or null store leaves the local list as it was, which is empty after onPause.
		List<ForecastInformation> list = dataShare.toArrayList();
		if (list != null && list.size() > 0) {
			forecastInformations.clear();
			forecastInformations.addAll(list);
		}
		
		String saveCityName = WeathForecastUtil.readCityName();
		int i = 0;
		for (; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityName().equals(saveCityName)) {
				index = i;
				viewPager.setCurrentItem(i);
				tendencyTitle.setText(f.getCityName() + "-趋势");
				break ;
			}
		}
		// no saved city found: fall back to the first page
		if (i >= forecastInformations.size()) {
			index = 0;
			viewPager.setCurrentItem(0);
		}
		
		// Repeats the saved-city lookup, this time also filling the city name and update time,
		// which the loop above leaves unset.
		initTitle();
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// screen is in front.
		addBroadcastReceiver();
		// Rebuilds every page, because getItemPosition returns POSITION_NONE.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		removeBroadcastReceiver();
		// Emptied so onResume reloads from the store; the pager pages are then rebuilt by
		// notifyDataSetChanged.
		forecastInformations.clear();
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
		return false;
	}
	
	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR");
		intentFilter.addAction("com.cn.zenritix.forecast.util.CHANGE_WEATHER");
		intentFilter.addAction(WeatherDataShare.ADD_OR_UPDATE_DATA);
		intentFilter.addAction(WeatherDataShare.REMOVE_DATA);
		registerReceiver(updateWeatherReceiver, intentFilter);
	}
	
	private void removeBroadcastReceiver() {
		unregisterReceiver(updateWeatherReceiver);
	}
	
	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS")) {
						// requestID only decides the toast; the reload below runs for every
						// successful update, whoever requested it.
						String cityID = intent.getExtras().getString("cityID");
						int requestID = intent.getIntExtra("requestID", 0);
						if (requestID == REQUESTID) {
							MOJICityDAO mojiCityDAO = new MOJICityDAO(DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText("成功更新" + mojiCityVO.getCityName());
								toast.show();
							}
						}
						WeatherManager weatherManager = WeatherManager.getInstance();
						WeatherDataShare dataShare = weatherManager.getDataShare();
						List<ForecastInformation> list = dataShare.toArrayList();
						if (list != null && list.size() > 0) {
							forecastInformations.clear();
							forecastInformations.addAll(list);
							// Keeps the page within the new size: index 3 with two cities left
							// gives 3 % 2 = 1.
							index = index % forecastInformations.size();
						} else {
							index = 0;
						}
						viewPager.getAdapter().notifyDataSetChanged();
						if (forecastInformations.size() > 0 
								&& index < forecastInformations.size()) {
							ForecastInformation f = forecastInformations.get(index);
							cityNameView.setText(f.getCityName());
							updateTimeView.setText(f.getWeather().getUpdateTime());
							tendencyTitle.setText(f.getCityName() + "-趋势");
							// Saves the name so onResume and the CHANGE_WEATHER branch find this
							// city again.
							WeathForecastUtil.saveCityName(f.getCityName());
						}
					} else if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT")) {
						String cityID = intent.getExtras().getString("cityID");
						int requestID = intent.getIntExtra("requestID", 0);
						if (requestID == REQUESTID) {
							MOJICityDAO mojiCityDAO = new MOJICityDAO(DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText("更新" + mojiCityVO.getCityName() + "连接超时");
								toast.show();
							}
						}
					} else if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR")) {
						String cityID = intent.getExtras().getString("cityID");
						int requestID = intent.getIntExtra("requestID", 0);
						if (requestID == REQUESTID) {
							MOJICityDAO mojiCityDAO = new MOJICityDAO(DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText("更新" + mojiCityVO.getCityName() + "服务器异常.");
								toast.show();
							}
						}
					} else if (action.equals("com.cn.zenritix.forecast.util.CHANGE_WEATHER")) {
						String identityID = intent.getStringExtra("identityID");
						// Skips this screen's own broadcast from onPageSelected. If setCurrentItem
						// below changes page, onPageSelected rebroadcasts with TAG and this check
						// drops it. The loop has no break, so with duplicate names the last match
						// wins.
						if (!TAG.equals(identityID)) {
							String saveCityName = WeathForecastUtil.readCityName();
							for (int i = 0; i < forecastInformations.size(); i++) {
								ForecastInformation f = forecastInformations.get(i);
								if (f.getCityName().equals(saveCityName)) {
									viewPager.setCurrentItem(i, false);
									index = i;
								}
							}
						}
					} else if (action.equals(WeatherDataShare.ADD_OR_UPDATE_DATA) || action.equals(WeatherDataShare.REMOVE_DATA)) {
						WeatherManager weatherManager = WeatherManager.getInstance();
						WeatherDataShare dataShare = weatherManager.getDataShare();
						List<ForecastInformation> list = dataShare.toArrayList();
						
						// Runs against the old list, before the refresh. If the removed city sits
						// at or before the current page, the index steps back one so the same city
						// stays shown. Example: index 2 with the city at 1 removed gives 1. Index
						// 0 never goes negative. An add or update carries no city ID and moves no
						// page.
						String cityID = intent.getStringExtra("cityID");
						for (int i = 0; i < forecastInformations.size(); i++) {
							ForecastInformation f = forecastInformations.get(i);
							if (f.getCityId().equals(cityID)) {
								if (index >= i && index > 0) {
									index--;
								}
								break ;
							}
						}
						
						if (list != null && list.size() > 0) {
							forecastInformations.clear();
							forecastInformations.addAll(list);
							index = index % forecastInformations.size();
						} else {
							index = 0;
						}
						viewPager.getAdapter().notifyDataSetChanged();
						// Unlike the success branch, this also moves the pager, because an add or
						// remove shifts positions.
						viewPager.setCurrentItem(index);
						if (forecastInformations.size() > 0 
								&& index < forecastInformations.size()) {
							ForecastInformation f = forecastInformations.get(index);
							cityNameView.setText(f.getCityName());
							updateTimeView.setText(f.getWeather().getUpdateTime());
							tendencyTitle.setText(f.getCityName() + "-趋势");
							WeathForecastUtil.saveCityName(f.getCityName());
						}
					}
				}
			}
		}
	};
	
	private void init() {
		// Created once with empty text; later messages only replace the text.
		toast = Toast.makeText(TendencyActivity.this, "", Toast.LENGTH_SHORT);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		cityNameView = (TextView) findViewById(R.id.tv_tendency_cityName);
		updateTimeView = (TextView) findViewById(R.id.tv_tendency_updateTime);
		
		changeCity = (ImageView) findViewById(R.id.iv_tendency_changeCity);
		changeCity.setOnClickListener(this);
		
		update = (ImageView) findViewById(R.id.iv_tendency_update);
		update.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.vp_tendency_cityInfo);
		viewPager.setOnPageChangeListener(this);
		// The adapter reads forecastInformations, views and mInflater straight from the activity,
		// so all three must exist before pages are built.
		pagerAdapter = new TendencyPageAdapter();
		viewPager.setAdapter(pagerAdapter);
		
		tendencyTitle = (TextView) findViewById(R.id.tv_tendency_title);
	}
	
	/**
	 * Returns at the first matching name. With no match it falls back to page 0 and leaves the
	 * header texts unchanged.
	 */
	private void initTitle() {
		String saveCityName = WeathForecastUtil.readCityName();
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityName().equals(saveCityName)) {
				index = i;
				viewPager.setCurrentItem(i);
				cityNameView.setText(f.getCityName());
				updateTimeView.setText(f.getWeather().getUpdateTime());
				return ;
			}
		}
		index = 0;
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// position comes from the pager, whose page count is the size of this list.
		ForecastInformation forecastInformation = forecastInformations.get(position);
		if (forecastInformation != null) {
			Weather weather = forecastInformation.getWeather();
			if (weather != null) {
				// Today's year, month and day strings are joined and compared with the weather
				// date stripped of "/". Any difference, format differences included, starts a
				// refresh tagged with REQUESTID.
				String updateDate = weather.getGregorianCalendar();
				if (updateDate != null) {
					updateDate = updateDate.replace("/", "");
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar months start at 0, hence the +1.
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String monthStr = Tools.pad(month, 2);
					String dayStr = Tools.pad(day, 2);
					String date = String.valueOf(year) + monthStr + dayStr;
					if (date.compareToIgnoreCase(updateDate) != 0) {
						toast.setText("正在更新" + weather.getCityName());
						toast.show();
						WeatherManager.Request request = new WeatherManager.Request();
						request.setCityID(weather.getCityID());
						request.setRequestID(REQUESTID);
						WeatherManager weatherManager = WeatherManager.getInstance();
						weatherManager.updateWeatherByCityID(request);
					}
				}
			}
			tendencyTitle.setText(forecastInformation.getCityName() + "-趋势");
			cityNameView.setText(forecastInformation.getCityName());
			updateTimeView.setText(weather != null ? weather.getUpdateTime() : "");
			WeathForecastUtil.saveCityName(forecastInformation.getCityName());
			index = position;
			// Announces the change of shown city; TAG lets this screen's own receiver ignore it.
			BroadcastUtil.sendBroadcastChangeWeather(TendencyActivity.this, TAG);
		}
	}
	
	private class TendencyPageAdapter extends PagerAdapter {
		
		class ViewHolder {
			TrendView trendView;
			GridView gridView;
		}
		
		/**
		 * Takes the first pooled view, or inflates a new one and tags it with a ViewHolder. Pooled
		 * views carry that tag, so they skip findViewById.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			if (views.isEmpty()) {
				view = mInflater.inflate(R.layout.main_tendency_city_info, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.trendView = (TrendView) view.findViewById(R.id.v_trend);
				viewHolder.gridView = (GridView) view.findViewById(R.id.gv_tendency_info_gridView);
				view.setTag(viewHolder);
			} else {
				view = views.remove(0);
			}
			ForecastInformation f = forecastInformations.get(position);
			List<DetailedForecast> detailedForecasts = f.getForecastList();
			List<Integer> day = new ArrayList<>(detailedForecasts.size());
			List<Integer> right = new ArrayList<>(detailedForecasts.size());
			for (int i = 0; i < detailedForecasts.size(); i++) {
				// Each temperature must be an integer string or parseInt throws; highs fill day
				// and lows fill right, in forecast order.
				day.add(Integer.parseInt(detailedForecasts.get(i).getHeightTemp()));
				right.add(Integer.parseInt(detailedForecasts.get(i).getLowTemp()));
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.trendView.setView(day, right);
			
			TendencyInfoAdapter tendencyInfoAdapter = new TendencyInfoAdapter(TendencyActivity.this, detailedForecasts);
			viewHolder.gridView.setAdapter(tendencyInfoAdapter);
			
			container.addView(view);
			return view;
		}
		
		public int getCount() {
			return forecastInformations.size();
		}
		
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			// Returns the view to the pool for the next instantiateItem.
			views.add(view);
		}
		
		public int getItemPosition(Object object) {
			// Makes each notifyDataSetChanged destroy and rebuild all pages, so reloaded data
			// always shows.
			return POSITION_NONE;
		}

	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.iv_tendency_changeCity:
			Intent i = new Intent();
			i.setClass(TendencyActivity.this, SearchActivity.class);
			startActivity(i);
			break;
		case R.id.iv_tendency_update:
			// Guards the case where the list shrank or emptied after index was set.
			if (index < forecastInformations.size()) {
				ForecastInformation f = forecastInformations.get(index);
				WeatherManager.Request request = new WeatherManager.Request();
				request.setCityID(f.getCityId());
				request.setRequestID(REQUESTID);
				WeatherManager weatherManager = WeatherManager.getInstance();
				weatherManager.updateWeatherByCityID(request);
				toast.setText("正在更新" + f.getCityName());
				toast.show();
			}
			break;
		default:
			break;
		}
	}

}
