/*
 * Shows one swipeable weather page per saved city and keeps those pages in step with
 * WeatherManager's shared data set. The list forecastInformations is loaded from WeatherDataShare
 * in onResume and whenever a matching broadcast arrives. After each reload, notifyDataSetChanged
 * makes the pager adapter rebuild every page, and it reuses detached page views from the views
 * pool. The field index tracks the shown page and is kept inside the list's bounds after each
 * reload; the refresh, warning, air and speech actions all read the city at that position. The
 * receiver and the speech synthesizer live only between onResume and onPause.
 */
package com.cn.zenritix.android.forecast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.AirIndex;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.WarningInfo;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.db.MOJICityDAO;
import com.cn.zenritix.forecast.db.MOJICityVO;
import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.AirIndexTools;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.AirIndexDialog;
import com.cn.zenritix.forecast.view.SpeechDialog;
import com.cn.zenritix.forecast.view.WarningDialog;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <b>功能：</b>首页，按城市分页显示天气信息.
 * </ul>
 */
@SuppressLint("ShowToast")
public class HomeActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Used as the log tag, and also as the identityID that marks CHANGE_WEATHER broadcasts sent by
	 * this screen, so the receiver can ignore its own broadcasts.
	 */
	public static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Sent with every weather request made from this screen. The result broadcasts echo it back,
	 * so toasts appear only for updates that this screen asked for.
	 */
	private final static int REQUESTID = 100001;

	/**
	 * Position of the page on screen, in forecastInformations. It is set by initTitle,
	 * onPageSelected and the receiver, and read by onClick to choose the city for refresh,
	 * warning, air and speech.
	 */
	private int index;

	private TextView updateTimeView;
	private TextView cityNameView;
	private ImageView btnHomeChangeCity;
	private ImageView btnHomeRefresh;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	/**
	 * The adapter's data. It is refilled from WeatherDataShare and cleared in onPause, so getCount
	 * reports zero pages while the screen is paused.
	 */
	private List<ForecastInformation> forecastInformations = new ArrayList<ForecastInformation>();
	private Toast toast;
	/**
	 * 白天/夜间模板标志
	 */
	private boolean flag = false;
	/**
	 * Pool of page views that destroyItem has detached. instantiateItem takes from it before
	 * inflating a new layout, and each view keeps its ViewHolder as its tag.
	 */
	private List<View> views = new LinkedList<View>();
	/***
	 * mInflater
	 */
	private LayoutInflater mInflater;
	/***
	 * 语音播报对象
	 */
	private SpeechSynthesizer mTts;
	/**
	 * 空气dialog
	 */
	private AirIndexDialog airIndexDialog;

	/**
	 * 预警dialog
	 */
	private WarningDialog warningDialog;

	/**
	 * 语音 dialog
	 */
	private SpeechDialog speechDialog;

	/**
	 * Indexes 0 to 9 hold the digit images for the large temperature; index 10 is used for any
	 * character that is not a digit, such as a minus sign.
	 */
	private final int[] tempImages = { R.drawable.m0, R.drawable.m1,
			R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5,
			R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9,
			R.drawable.main_temp_negative };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		// init must run before onResume, because onResume calls pagerAdapter.notifyDataSetChanged
		// and initTitle uses viewPager.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化语音播报
		mTts = new SpeechSynthesizer(getApplicationContext(), mTtsInitListener);
		WeatherManager manager = WeatherManager.getInstance();
		WeatherDataShare dataShare = manager.getDataShare();
		List<ForecastInformation> list = dataShare.toArrayList();
		// An empty or null list leaves forecastInformations as it was. After onPause cleared it,
		// the pager then shows no pages until a data broadcast arrives.
		if (list != null && list.size() > 0) {
			forecastInformations.clear();
			forecastInformations.addAll(list);
		}
		// Runs after the list is filled, so the saved city can be matched to a page index.
		initTitle();
		// 添加对广播的监听
		addBroadcastReceiver();
		// getItemPosition returns POSITION_NONE, so this call makes the pager drop every page and
		// build each one again from the fresh list.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 移除对广播的监听
		removeBroadcastReceiver();
		// Clearing the list here means the page views returned to the views pool are refilled from
		// new data when the screen resumes.
		forecastInformations.clear();
		views.clear();
		if (airIndexDialog.isShowing()) {
			airIndexDialog.cancel();
		}
		if (warningDialog.isShowing()) {
			warningDialog.cancel();
		}
		// stopSpeaking runs before destory so that any speech still playing ends before the engine
		// is released. Setting mTts to null lets onResume build a new one.
		if (mTts != null) {
			mTts.stopSpeaking(mTtsListener);
			// 退出时释放语音播报
			mTts.destory();
			mTts = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips Activity's own onKeyDown handling and reports every key as unhandled.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		forecastInformations = null;
		views = null;
		// Removing the listeners lets the buttons and the pager stop holding a reference to this
		// activity after it is destroyed.
		btnHomeChangeCity.setOnClickListener(null);
		btnHomeRefresh.setOnClickListener(null);
		viewPager.setOnPageChangeListener(null);
	}

	private void addBroadcastReceiver() {
		// The filter covers three WeatherManager result actions, the city-change action, the two
		// data-set actions, and the two day/night template actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS");
		intentFilter
				.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT");
		intentFilter
				.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR");
		intentFilter.addAction("com.cn.zenritix.forecast.util.CHANGE_WEATHER");
		// Every action added here must equal one compared in
		// updateWeatherReceiver.onReceive.
		intentFilter.addAction(WeatherDataShare.ADD_OR_UPDATE_DATA);
		intentFilter.addAction(WeatherDataShare.REMOVE_DATA);
		intentFilter.addAction("com.cn.zenritix.util.daytype");
		intentFilter.addAction("com.cn.zenritix.util.righttype");
		// Registered in onResume only, so broadcasts sent while the screen is paused are not seen;
		// onResume reloads the data to cover that gap.
		this.registerReceiver(updateWeatherReceiver, intentFilter);
	}

	private void removeBroadcastReceiver() {
		this.unregisterReceiver(updateWeatherReceiver);
	}

	/***
	 * 初始化
	 */
	private void init() {
		// One toast is shared by every message on this screen. Later messages call setText on it
		// and show it again, rather than creating new toasts.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Sets the starting day/night choice. It decides whether a page's font colour is looked up
		// with or without the "n" suffix.
		flag = WeathForecastUtil.testDayType();
		if (airIndexDialog != null) {
			airIndexDialog.dismiss();
		}
		// Earlier dialogs are dismissed before being replaced, so a repeated init leaves no old
		// dialog on screen.
		airIndexDialog = new AirIndexDialog(this);
		airIndexDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		if (warningDialog != null) {
			warningDialog.dismiss();
		}
		// The warning dialog's window height is set to half the value returned by
		// Tools.getLookHeight. For example, a value of 1280 gives a dialog 640 pixels high.
		warningDialog = new WarningDialog(this);
		/**
		 * 获得窗体对象
		 */
		Window dialogWindow = warningDialog.getWindow();
		/**
		 * 获得窗体的属性
		 */
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		/**
		 * 获得窗体的高度
		 */
		int height = Tools.getLookHeight(this);
		/**
		 * 设置窗体的高度
		 */
		lp.height = height / 2;

		/**
		 * 应用属性
		 */
		dialogWindow.setAttributes(lp);
		warningDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		if (speechDialog != null) {
			speechDialog.dismiss();
		}
		speechDialog = new SpeechDialog(this);
		// Unlike the two dialogs above, the speech guide is made cancelable with the back key but
		// is not set to close on an outside touch.
		speechDialog.setCancelable(true);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnHomeChangeCity = (ImageView) findViewById(R.id.btn_home_changeCity);
		btnHomeChangeCity.setOnClickListener(this);
		btnHomeRefresh = (ImageView) findViewById(R.id.btn_home_refresh);
		btnHomeRefresh.setOnClickListener(this);
		cityNameView = (TextView) findViewById(R.id.tv_home_cityName);
		updateTimeView = (TextView) findViewById(R.id.tv_home_updateTime);
		viewPager = (ViewPager) findViewById(R.id.vp_home_cityInfo);
		viewPager.setOnPageChangeListener(this);
		// Every page view built by this adapter sends its warning, air, speech and share taps to
		// this activity's onClick.
		pagerAdapter = new CityInfoAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	/***
	 * 初始化title
	 */
	private void initTitle() {
		/**
		 * 获取当前页面要显示的城市名称
		 */
		String saveCityName = WeathForecastUtil.readCityName();
		// Finds the first page whose city name matches the name saved by onPageSelected or by the
		// receiver. It moves the pager there and fills the title from that page.
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityName().equals(saveCityName)) {
				index = i;
				viewPager.setCurrentItem(i);
				cityNameView.setText(f.getCityName());
				updateTimeView.setText(f.getWeather().getUpdateTime());
				return;
			}
		}
		// If no name matches, or the list is empty, the pager goes to the first page and the title
		// views keep their old text.
		index = 0;
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.btn_home_changeCity:
			Intent i = new Intent();
			i.setClass(this, SearchActivity.class);
			startActivity(i);
			break;
		case R.id.btn_home_refresh:
			// The bounds check makes the refresh button do nothing when there are no cities, for
			// example right after onPause has cleared the list.
			if (index < forecastInformations.size()) {
				ForecastInformation forecastInformation = forecastInformations
						.get(index);
				// The request carries REQUESTID. The receiver's UPDATE_SUCCESS,
				// UPDATE_DATAFORMAT_ERROR and UPDATE_CONNECTION_TIMEOUT branches compare that ID
				// before showing their toasts.
				WeatherManager.Request request = new WeatherManager.Request();
				request.setCityID(forecastInformation.getCityId());
				request.setRequestID(REQUESTID);
				WeatherManager.getInstance().updateWeatherByCityID(request);
				toast.setText("正在更新" + forecastInformation.getCityName());
				toast.show();
			}
			break;
		// Shows only the first warning in the list. The badge in instantiateItem is built from
		// that same first entry.
		case R.id.tv_home_warning:
			if (!isFinishing()) {
				ForecastInformation forecastInformation = forecastInformations
						.get(index);
				if (forecastInformation != null) {
					Weather weather = forecastInformation.getWeather();
					if (weather != null) {
						List<WarningInfo> warningInfos = weather
								.getWarningInfos();
						if (warningInfos != null && !warningInfos.isEmpty()) {
							WarningInfo warningInfo = warningInfos.get(0);
							if (warningInfo != null) {
								warningDialog.setWarningInfo(warningInfo);
								warningDialog.show();
							}
						}
					}
				}
			}
			break;
		case R.id.lv_home_airInfo:
			if (!isFinishing()) {
				// Checks index against the list bounds before get. If the page has no air index,
				// nothing is shown.
				if (forecastInformations != null
						&& forecastInformations.size() > 0
						&& forecastInformations.size() > index && index >= 0) {
					ForecastInformation forecastInformation = forecastInformations
							.get(index);
					Weather weather = forecastInformation.getWeather();
					AirIndex airIndex = weather.getAirIndex();
					if (airIndex != null) {
						airIndexDialog.setAirIndex(airIndex,
								weather.getCityName());
						airIndexDialog.show();
					}
				}
			}
			break;
		case R.id.iv_home_share:
			/**
			 * 给分享按钮加一个动画效果
			 */
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.test);
			v.startAnimation(animation);
			// Sharing is not done here. The action is only broadcast, for whatever registers for
			// it to handle.
			Intent shareIntetn = new Intent();
			shareIntetn
					.setAction("com.cn.zenritix.android.forecast.TabActivity_SHARE");
			this.sendBroadcast(shareIntetn);
			break;
		case R.id.iv_home_speech:
			Animation speechAnimation = AnimationUtils.loadAnimation(this,
					R.anim.test);
			v.startAnimation(speechAnimation);
			// If any speech engine is reported, the forecast is spoken. If none is, the guide
			// dialog is shown instead.
			if (SpeechUtility.getUtility(this).queryAvailableEngines() != null
					&& SpeechUtility.getUtility(this).queryAvailableEngines().length > 0) {
				ForecastInformation f = forecastInformations.get(index);
				if (f != null) {
					Weather weather = f.getWeather();
					/**
					 * 拼装天气预报数据
					 */
					if (weather != null) {
						// The spoken text is built from the city name, weather type, low and high
						// temperature, wind, and wind power followed by the word for level.
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("出游天气为您播报,").append(f.getCityName())
								.append("今天白天到夜间  ")
								.append(weather.getType()).append(",");
						stringBuilder.append("温度").append(weather.getLowTemp())
								.append("到").append(weather.getHeightTemp());
						stringBuilder.append("摄氏度").append(",")
								.append(weather.getWind())
								.append(weather.getWindPower()).append("级");
						String tts = stringBuilder.toString();
						/**
						 * 讯飞语音播报天气预报(离线模式)
						 */
						speechWeather(tts);
					}
				}
			} else {
				/**
				 * 弹出讯飞语音播报天气的引导界面
				 */
				speechDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 语音播报天气预报
	 * 
	 * @param tts 要播报的文本
	 */
	private void speechWeather(String tts) {
		// 设置参数
		mTts.setParameter("engine_type", "local");
		// These parameters are set again before every utterance, on the synthesizer created in the
		// latest onResume.
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "32");
		mTts.setParameter("pitch", "65");
		
		// A return code of 0 is treated as success. Any other code is only logged, and the user is
		// not told.
		int code = mTts.startSpeaking(tts, mTtsListener);
		if (code != 0) {
			Log.v(TAG, "语音播报失败：" + code);
		} else {
			Log.v(TAG, "语音播报成功：" + code);
		}
	}

	/**
	 * 实现ViewPager的适配器
	 * 
	 */
	private class CityInfoAdapter extends PagerAdapter {
		/**
		 * Tapping the drawer frame, or its content panel, forwards a click to the panelHandle
		 * view. That way all three areas open and close the panel the same way.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ID = v.getId();
				switch (ID) {
				case R.id.lv_home_drawer:
					v.findViewById(R.id.panelHandle).performClick();
					break;
				// The content panel looks up panelHandle through its parent, because the handle is
				// a sibling of the panel, not one of its children.
				case R.id.panelContent:
					View view = (View) v.getParent();
					view.findViewById(R.id.panelHandle).performClick();
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Caches the views of one page so that a reused view does not need findViewById again. The
		 * fields ending in 0 to 3 are the four forecast rows, filled by list position.
		 */
		class ViewHolder {
			TextView itemWeekName0;
			TextView itemTemp0;
			ImageView itemType0;

			TextView itemWeekName1;
			TextView itemTemp1;
			ImageView itemType1;

			TextView itemWeekName2;
			TextView itemTemp2;
			ImageView itemType2;

			TextView itemWeekName3;
			TextView itemTemp3;
			ImageView itemType3;
			TextView windInfo;
			TextView warning;
			ImageView pm;
			TextView weatherTypeName;
			ImageView hundredTemp;
			ImageView tenTemp;
			ImageView bitTemp;
			ImageView share;
			ImageView speech;
			TextView tempRange;
			TextView humidity;
			TextView date;
			TextView airPM;
			TextView airLevel;
			View airInfoLayout;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewHolder viewHolder = null;
			View view = null;
			// A page view is inflated and wired only when the pool is empty. Otherwise the oldest
			// view that destroyItem returned is reused, with its tag and listeners already set.
			if (views.isEmpty()) {
				view = mInflater.inflate(R.layout.main_home_city_info, null);
				viewHolder = new ViewHolder();
				viewHolder.windInfo = (TextView) view
						.findViewById(R.id.tv_home_windInfo);
				viewHolder.warning = (TextView) view
						.findViewById(R.id.tv_home_warning);
				viewHolder.weatherTypeName = (TextView) view
						.findViewById(R.id.tv_home_weatherType);
				viewHolder.tempRange = (TextView) view
						.findViewById(R.id.tv_home_tempRange);
				viewHolder.speech = (ImageView) view
						.findViewById(R.id.iv_home_speech);
				viewHolder.share = (ImageView) view
						.findViewById(R.id.iv_home_share);
				viewHolder.humidity = (TextView) view
						.findViewById(R.id.tv_home_humidity);
				viewHolder.date = (TextView) view.findViewById(R.id.tv_home_date);
				viewHolder.airPM = (TextView) view.findViewById(R.id.tv_home_airPM);
				viewHolder.airLevel = (TextView) view.findViewById(R.id.tv_home_airlevel);
				viewHolder.pm = (ImageView) view.findViewById(R.id.iv_city_info_pm);
				viewHolder.airInfoLayout = view.findViewById(R.id.lv_home_airInfo);
				viewHolder.airInfoLayout.setOnClickListener(HomeActivity.this);
				viewHolder.warning.setOnClickListener(HomeActivity.this);
				viewHolder.speech.setOnClickListener(HomeActivity.this);
				viewHolder.share.setOnClickListener(HomeActivity.this);
				View v0 = view.findViewById(R.id.lv_home_weather_item0);
				View v1 = view.findViewById(R.id.lv_home_weather_item1);
				View v2 = view.findViewById(R.id.lv_home_weather_item2);
				View v3 = view.findViewById(R.id.lv_home_weather_item3);
				FrameLayout layout = (FrameLayout) view
						.findViewById(R.id.lv_home_drawer);
				layout.setOnClickListener(onClickListener);
				LinearLayout layout2 = (LinearLayout) view
						.findViewById(R.id.panelContent);
				layout2.setOnClickListener(onClickListener);
				viewHolder.hundredTemp = (ImageView) view
						.findViewById(R.id.iv_home_hundredTemp);
				viewHolder.tenTemp = (ImageView) view
						.findViewById(R.id.iv_home_tenTemp);
				viewHolder.bitTemp = (ImageView) view
						.findViewById(R.id.iv_home_bitTemp);
				viewHolder.itemWeekName0 = (TextView) v0
						.findViewById(R.id.tv_home_weatherInfo_item_weekName);
				viewHolder.itemTemp0 = (TextView) v0
						.findViewById(R.id.tv_home_weatherInfo_item_temp);
				viewHolder.itemType0 = (ImageView) v0
						.findViewById(R.id.iv_home_weatherInfo_item_type);
				viewHolder.itemWeekName1 = (TextView) v1
						.findViewById(R.id.tv_home_weatherInfo_item_weekName);
				viewHolder.itemTemp1 = (TextView) v1
						.findViewById(R.id.tv_home_weatherInfo_item_temp);
				viewHolder.itemType1 = (ImageView) v1
						.findViewById(R.id.iv_home_weatherInfo_item_type);
				viewHolder.itemWeekName2 = (TextView) v2
						.findViewById(R.id.tv_home_weatherInfo_item_weekName);
				viewHolder.itemTemp2 = (TextView) v2
						.findViewById(R.id.tv_home_weatherInfo_item_temp);
				viewHolder.itemType2 = (ImageView) v2
						.findViewById(R.id.iv_home_weatherInfo_item_type);
				viewHolder.itemWeekName3 = (TextView) v3
						.findViewById(R.id.tv_home_weatherInfo_item_weekName);
				viewHolder.itemTemp3 = (TextView) v3
						.findViewById(R.id.tv_home_weatherInfo_item_temp);
				viewHolder.itemType3 = (ImageView) v3
						.findViewById(R.id.iv_home_weatherInfo_item_type);
				
				view.setTag(viewHolder);
			} else {
				view = views.remove(0);
			}
			// Both paths end with the holder stored in the view's tag, so this works whether the
			// view was just inflated or came from the pool.
			viewHolder = (ViewHolder) view.getTag();
			// 获得颜色
			int color = Color.BLACK;
			if (!forecastInformations.isEmpty()) {
				ForecastInformation forecastInformation = forecastInformations
						.get(position);
				if (forecastInformation != null) {
					Weather weatherTemp = forecastInformation.getWeather();
					if (weatherTemp != null) {
						String weatherType = weatherTemp.getType();
						// Day mode looks up the bare weather type. Night mode looks up the type
						// followed by "n".
						String s = flag ? "" : "n";
						String colorNum = MApp.weatherFontColor_map
								.get(weatherType + s);
						if (colorNum != null) {
							// The hex string is parsed as a long and then cast, because an ARGB
							// value with the top bit set is too large for Integer.parseInt. For
							// example, 0xFF000000 parses to 4278190080, and the cast gives
							// -16777216.
							colorNum = colorNum.replace("0x", "");
							color = (int) Long.parseLong(colorNum, 16);
						}
					}
					// getWeather is called again here without a null check, even though the block
					// above allowed for a null weather.
					List<WarningInfo> warningInfos = forecastInformation
							.getWeather().getWarningInfos();
					if (warningInfos != null && !warningInfos.isEmpty()) {
						viewHolder.warning.setVisibility(View.VISIBLE);
						WarningInfo warningInfo = warningInfos.get(0);
						if (warningInfo != null) {
							String warn = warningInfo.getType();
							if (warn != null) {
								// Each colour word is tried in turn: blue, yellow, orange, then
								// red. The first one found sets the badge background and is
								// removed from the text. For example, a type made of some name
								// followed by the orange word shows just that name on an orange
								// badge. A type with none of the four words hides the badge.
								String temp = warn;
								warn = warn.replace("蓝色", "");
								if (!temp.equals(warn)) {
									viewHolder.warning
											.setBackgroundResource(R.drawable.blue);
									viewHolder.warning.setText(warn);
								} else {
									warn = warn.replace("黄色", "");
									if (!temp.equals(warn)) {
										viewHolder.warning
												.setBackgroundResource(R.drawable.yellow);
										viewHolder.warning.setText(warn);
									} else {
										warn = warn.replace("橙色", "");
										if (!temp.equals(warn)) {
											viewHolder.warning
													.setBackgroundResource(R.drawable.orange);
											viewHolder.warning.setText(warn);
										} else {
											warn = warn.replace("红色", "");
											if (!temp.equals(warn)) {
												viewHolder.warning
														.setBackgroundResource(R.drawable.red);
												viewHolder.warning.setText(warn);
											} else {
												viewHolder.warning.setVisibility(View.GONE);
											}
										}
									}
								}
							}
						} else {
							viewHolder.warning.setVisibility(View.GONE);
						}
					} else {
						viewHolder.warning.setVisibility(View.GONE);
					}
					// Up to four daily forecasts fill the rows in list order. Any entries after
					// the fourth are read but skipped by the switch.
					List<DetailedForecast> detailedForecasts = forecastInformation
							.getForecastList();
					if (detailedForecasts != null) {
						for (int i = 0; i < detailedForecasts.size(); i++) {
							DetailedForecast detailedForecast = detailedForecasts
									.get(i);
							String heightTemp = detailedForecast
									.getHeightTemp();
							String lowTemp = detailedForecast.getLowTemp();
							String type = detailedForecast.getDayWeatherType();
							String week = detailedForecast.getWeek();
							// The week value must be a decimal integer. It is used as the key into
							// MApp.weekMap to get the day name.
							String weekName = MApp.weekMap.get(Integer
									.parseInt(week));

							// The Chinese name is looked up by an exact match first. If that
							// fails, the first map key found inside the type string is used, in
							// the map's own iteration order.
							String type_cn = null;
							if (type != null) {
								type_cn = MApp.weatherName_map.get(type);
							}
							// 没有完全匹配时，按包含关系查找天气名称
							if (type_cn == null && type != null) {
								Iterator<Map.Entry<String, String>> iterator = MApp.weatherName_map
										.entrySet().iterator();
								if (iterator != null) {
									while (iterator.hasNext()) {
										Map.Entry<String, String> e = iterator
												.next();
										String key = e.getKey();
										if (key != null
												&& type.indexOf(key) > -1) {
											type_cn = e.getValue();
											break;
										}
									}
								}
							}
							// Without a match, the unknown-weather image is used. Otherwise the
							// drawable name is the mapped name followed by "_m", and
							// Tools.getResID resolves it by name.
							String imageName = "gw_weather_42_unknown_w";
							if (type_cn != null) {
								imageName = type_cn + "_m";
							}
							int imageRes = 0;
							switch (i) {
							case 0:
								viewHolder.itemWeekName0.setText(weekName);
								viewHolder.itemWeekName0.setTextColor(color);
								viewHolder.itemTemp0.setText(heightTemp
										+ "℃/" + lowTemp + "℃");
								viewHolder.itemTemp0.setTextColor(color);

								imageRes = Tools.getResID(imageName, "drawable",
										getPackageName(), HomeActivity.this);
								viewHolder.itemType0.setImageResource(imageRes);
								break;
							case 1:
								viewHolder.itemWeekName1.setText(weekName);
								viewHolder.itemWeekName1.setTextColor(color);
								viewHolder.itemTemp1.setText(heightTemp + "℃/"
										+ lowTemp + "℃");
								viewHolder.itemTemp1.setTextColor(color);
								imageRes = Tools.getResID(imageName, "drawable",
										getPackageName(), HomeActivity.this);
								viewHolder.itemType1.setImageResource(imageRes);
								break;
							case 2:
								viewHolder.itemWeekName2.setText(weekName);
								viewHolder.itemWeekName2.setTextColor(color);
								viewHolder.itemTemp2.setText(heightTemp + "℃/"
										+ lowTemp + "℃");
								viewHolder.itemTemp2.setTextColor(color);
								imageRes = Tools.getResID(imageName, "drawable",
										getPackageName(), HomeActivity.this);
								viewHolder.itemType2.setImageResource(imageRes);
								break;
							case 3:
								viewHolder.itemWeekName3.setText(weekName);
								viewHolder.itemWeekName3.setTextColor(color);
								viewHolder.itemTemp3.setText(heightTemp + "℃/"
										+ lowTemp + "℃");
								viewHolder.itemTemp3.setTextColor(color);
								imageRes = Tools.getResID(imageName, "drawable",
										getPackageName(), HomeActivity.this);
								viewHolder.itemType3.setImageResource(imageRes);
								break;

							default:
								break;
							}
						}
					}

					// The wind text is the wind value followed by the wind power and the word for
					// level.
					Weather weather = forecastInformation.getWeather();
					viewHolder.windInfo.setText(weather.getWind()
							+ weather.getWindPower() + "级");
					// Keeps everything after the first slash. For a year/month/day value, the year
					// is dropped. If there is no slash, indexOf gives -1, so the whole string is
					// kept.
					String data = weather.getGregorianCalendar();
					data = data.substring(data.indexOf("/")+1);
					viewHolder.weatherTypeName.setText(weather.getType());
					viewHolder.date.setText(data);
					viewHolder.humidity.setText("湿度" + weather.getHumidity() + "%");
					// The range line above the pages comes from the first daily forecast, in the
					// same high/low format as the rows.
					if (detailedForecasts != null
							&& detailedForecasts.size() > 0) {
						DetailedForecast detailedForecast = detailedForecasts
								.get(0);
						if (detailedForecast != null) {
							String heightTemp = detailedForecast
									.getHeightTemp();
							String lowTemp = detailedForecast.getLowTemp();
							String tempRange = heightTemp + "℃/" + lowTemp
									+ "℃";
							viewHolder.tempRange.setText(tempRange);
						}
					}
					AirIndex airIndex = weather.getAirIndex();
					if (airIndex != null) {
						// The pollution index decides whether the air panel appears. A null,
						// unparsable or non-positive value hides it.
						String airLev = airIndex.getPollutionIndex();
						if(airLev != null){
							viewHolder.airInfoLayout.setVisibility(View.VISIBLE);
							// Stays at -1 when parsing fails, so the check below treats a bad
							// string the same as a non-positive index.
							int lev = -1;
							try{
							    lev = Integer.parseInt(airLev);
							}catch(Exception e){
								e.printStackTrace();
							}
							if(lev > 0){
							    // Levels 1 to 6 from AirIndexTools.airLevelIndex choose pm_color_0
							    // to pm_color_5. Any other level hides the panel, but the level
							    // text and PM values below are still set.
							    switch(AirIndexTools.airLevelIndex(lev)){
							    case 1:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_0);
							    	break;
							    case 2:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_1);
							    	break;
							    case 3:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_2);
							    	break;
							    case 4:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_3);
							    	break;
							    case 5:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_4);
							    	break;
							    case 6:
							    	viewHolder.pm.setBackgroundResource(R.drawable.pm_color_5);
							    	break;
							    default:
							    	viewHolder.airInfoLayout.setVisibility(View.GONE);
							    	break;
							    }
								String strLev = AirIndexTools.airLevel(lev);
								viewHolder.airLevel.setText(strLev);
								// Each PM value is multiplied by 1000 before it is shown. For
								// example, "0.5" is shown as "500.0". If both values exist, the
								// PM2 text is written last and is the one left on screen.
								String pm10 = airIndex.getPm10();
								String pm2  = airIndex.getPm2();
								if(pm10 != null && !pm10.equals("")){
									float pm10Float = Float.parseFloat(pm10);
									pm10Float = pm10Float * 1000;
									viewHolder.airPM.setText(pm10Float + " PM10");
								}
								if(pm2 != null && !pm2.equals("")){
									float pm2Float = Float.parseFloat(pm2);
									pm2Float = pm2Float * 1000;
									viewHolder.airPM.setText(pm2Float + " PM2");
								}
							}else{
								viewHolder.airInfoLayout.setVisibility(View.GONE);
							}
						}else{
							viewHolder.airInfoLayout.setVisibility(View.GONE);
						}
					}else{
						viewHolder.airInfoLayout.setVisibility(View.GONE);
					}
					// Each character of the current temperature is drawn as an image, counting
					// from the right: the last character goes in the ones slot, the one before it
					// in the tens slot, and the third from last in the hundreds slot. For example,
					// "-5" puts the negative image in the tens slot and 5 in the ones slot.
					// Characters further left match no case and are not drawn.
					char[] tempChars = weather.getTemp().toCharArray();
					// All three slots start hidden, so a reused view does not keep digits from a
					// longer temperature.
					viewHolder.bitTemp.setVisibility(View.GONE);
					viewHolder.tenTemp.setVisibility(View.GONE);
					viewHolder.hundredTemp.setVisibility(View.GONE);
					// 逐位显示温度图片，非数字字符显示为负号
					for (int i = 0; i < tempChars.length; i++) {
						char c = tempChars[i];
						try {
							// This local variable hides the index field for the rest of the loop.
							// Here it means an index into tempImages.
							int index = 10;
							if (c >= '0' && c <= '9') {
								index = Integer.parseInt(String.valueOf(c));
							}else{
								index = 10;
							}
							// Gives the character's place from the right: 0 for ones, 1 for tens,
							// 2 for hundreds. For "123", the character '1' gets 3 - 0 - 1 = 2 and
							// goes to the hundreds slot.
							int switch_flag = tempChars.length - i - 1;
							if(tempChars.length == 1){
								switch_flag = 0;
							}
							switch (switch_flag) {
							case 0:
								viewHolder.bitTemp
										.setImageResource(tempImages[index]);
								viewHolder.bitTemp.setVisibility(View.VISIBLE);
								break;
							case 1:
								viewHolder.tenTemp
										.setImageResource(tempImages[index]);
								viewHolder.tenTemp.setVisibility(View.VISIBLE);
								break;
							case 2:
								viewHolder.hundredTemp
										.setImageResource(tempImages[index]);
								viewHolder.hundredTemp
										.setVisibility(View.VISIBLE);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
			// The view is added even when there is no data, so the pager always gets back a view
			// for every position it asks for.
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// The page count always equals the current list size, and the list is changed only
			// before notifyDataSetChanged.
			return forecastInformations.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, so a view belongs to an item only when they are
			// the same object.
			return view == object;
		}

		/**
		 * Detached views are added to the pool, not thrown away, so the next instantiateItem can
		 * reuse them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			views.add(view);
		}

		/**
		 * Returning POSITION_NONE for every object makes notifyDataSetChanged remove and rebuild
		 * every page, so all pages show the reloaded list.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 重载方法，刷新当前界面
			return POSITION_NONE;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Runs when the user swipes to a new page. It refreshes stale data, updates the title, saves
	 * the city name and tells other screens about the change.
	 */
	@Override
	public void onPageSelected(int position) {
		ForecastInformation forecastInformation = forecastInformations
				.get(position);
		if (forecastInformation != null) {
			Weather weather = forecastInformation.getWeather();
			if (weather != null) {
				// Removing the slashes lets the data date be compared with the local date, which
				// is built as year, then month and day each passed through Tools.pad with width 2.
				// Any difference, such as old data, triggers a refresh request.
				String updateDate = weather.getGregorianCalendar();
				if (updateDate != null) {
					updateDate = updateDate.replace("/", "");
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String monthStr = Tools.pad(month, 2);
					String dayStr = Tools.pad(day, 2);
					String date = year + monthStr + dayStr;
					// The request carries REQUESTID, so this screen's receiver shows the success
					// or error toast for the automatic refresh as well.
					if (date.compareToIgnoreCase(updateDate) != 0) {// 本地日期和数据日期不一致
						toast.setText("正在更新" + weather.getCityName());
						toast.show();
						WeatherManager.Request request = new WeatherManager.Request();
						request.setCityID(weather.getCityID());
						request.setRequestID(REQUESTID);
						WeatherManager.getInstance()
								.updateWeatherByCityID(request);
					}
				}
			}
			cityNameView.setText(forecastInformation.getCityName());
			// getWeather is called here with no null check, unlike the checks a few lines above.
			updateTimeView.setText(forecastInformation.getWeather()
					.getUpdateTime());
			// 记录当前显示页面的城市信息
			WeathForecastUtil.saveCityName(forecastInformation.getCityName());
			// index changes only after the name is saved, so onClick actions then work on the page
			// now on screen.
			index = position;
			// Passes TAG as the identity. The receiver's CHANGE_WEATHER branch skips intents whose
			// identityID equals TAG.
			BroadcastUtil.sendBroadcastChangeWeather(this, TAG);
		}
	}
    /**
     * 获取天气信息的广播
     */
	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action
							.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS")) {
						// 更新成功
						// 获取城市ID
						String cityID = intent.getExtras().getString(
								"cityID");
						// 获取请求ID
						int requestID = intent.getIntExtra(
								"requestID", 0);
						// 判断是否是本页面发送的请求
						if (requestID == REQUESTID) {
							// A toast appears only for requests this screen made, and only if the
							// city ID is found in the local city table.
							MOJICityDAO mojiCityDAO = new MOJICityDAO(
									DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO
									.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText(mojiCityVO.getCityName() + "更新成功");
								toast.show();
							}
						}
						// 获得最新的数据
						WeatherManager weatherManager = WeatherManager
								.getInstance();
						WeatherDataShare dataShare = weatherManager
								.getDataShare();
						List<ForecastInformation> list = dataShare
								.toArrayList();
						if (list != null && list.size() > 0) {
							forecastInformations.clear();
							forecastInformations.addAll(list);
							// The modulo keeps index inside the new list. For example, index 3
							// with two cities becomes 1.
							index = index % forecastInformations.size();
						} else {
							index = 0;
						}
						// Rebuilds every page, because getItemPosition returns POSITION_NONE. The
						// title below is then filled from the page at index.
						viewPager.getAdapter().notifyDataSetChanged();
						if (forecastInformations.size() > 0
								&& index < forecastInformations.size()) {
							ForecastInformation forecastInformation = forecastInformations
									.get(index);
							cityNameView.setText(forecastInformation
									.getCityName());
							updateTimeView.setText(forecastInformation
									.getWeather().getUpdateTime());
							// 记录当前显示页面的城市信息
							WeathForecastUtil
									.saveCityName(forecastInformation
											.getCityName());
						}
					} else if (action
							.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR")) {
						// 数据格式异常
						// 获取城市ID
						String cityID = intent.getExtras().getString(
								"cityID");
						// 获取请求的ID
						int requestID = intent.getIntExtra(
								"requestID", 0);
						// Error toasts are limited to this screen's own requests, the same way as
						// for success. No data is reloaded in this branch.
						if (requestID == REQUESTID) {
							MOJICityDAO mojiCityDAO = new MOJICityDAO(
									DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO
									.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText("更新" + mojiCityVO.getCityName()
										+ "服务器异常.");
								toast.show();
							}
						}
					} else if (action
							.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT")) {
						// 连接超时
						// 获取城市ID
						String cityID = intent.getExtras().getString(
								"cityID");
						// 获取请求的ID
						int requestID = intent.getIntExtra(
								"requestID", 0);
						if (requestID == REQUESTID) {
							MOJICityDAO mojiCityDAO = new MOJICityDAO(
									DBManager.getInstance());
							MOJICityVO mojiCityVO = mojiCityDAO
									.findCityByID(cityID);
							if (mojiCityVO != null) {
								toast.setText("更新" + mojiCityVO.getCityName()
										+ "连接超时");
								toast.show();
							}
						}
					} else if (action.equals("com.cn.zenritix.forecast.util.CHANGE_WEATHER")) {
						// 其他页面切换城市
						String identityID = intent
								.getStringExtra("identityID");
						// Broadcasts from this screen are ignored, because onPageSelected has
						// already moved here. Other senders make this screen jump to the saved
						// city.
						if (!HomeActivity.TAG.equals(identityID)) {
							String saveCityName = WeathForecastUtil
									.readCityName();
							// There is no break in this loop, so if city names repeat, the last
							// matching page wins.
							for (int i = 0; i < forecastInformations.size(); i++) {
								ForecastInformation f = forecastInformations
										.get(i);
								if (f.getCityName().equals(saveCityName)) {
									viewPager.setCurrentItem(i);
									index = i;
								}
							}
						}
					} else if (action.equals(WeatherDataShare.ADD_OR_UPDATE_DATA) || action.equals(WeatherDataShare.REMOVE_DATA)) {
						// 2、取得DataShare中的数据集
						WeatherManager weatherManager = WeatherManager
								.getInstance();
						// The new list is fetched first, but the old list is scanned below. That
						// lets a removed city's old position adjust index before the list is
						// replaced.
						WeatherDataShare dataShare = weatherManager
								.getDataShare();
						List<ForecastInformation> list = dataShare
								.toArrayList();

						// 3、获取要移除的城市ID (an add or update carries none)
						String cityID = intent.getStringExtra("cityID");
						// 4、根据城市ID调整当前索引
						for (int i = 0; i < forecastInformations.size(); i++) {
							ForecastInformation ff = forecastInformations
									.get(i);
							// When the removed city was at or before the current page, index moves
							// back by one so the same city stays on screen. For example, viewing
							// index 2 while index 1 is removed gives 1, which is where that city
							// sits in the new list.
							if (ff.getCityId().equals(cityID)) {
								if (index >= i && index > 0) {
									index -= 1;
								}
								break;
							}
						}
						// 有城市数据时才刷新
						if (list != null && list.size() > 0) {
							forecastInformations.clear();
							forecastInformations.addAll(list);
							// The same modulo bound as in the success branch. An empty data set
							// resets index to 0.
							index = index % forecastInformations.size();
						} else {
							index = 0;
						}
						// 5、刷新界面的ViewPager
						viewPager.getAdapter().notifyDataSetChanged();
						// 6、跳转到当前项目
						viewPager.setCurrentItem(index);
						// The title, and the saved city name, are updated only when a page exists
						// at the adjusted index.
						if (forecastInformations.size() > 0
								&& index < forecastInformations.size()) {
							ForecastInformation forecastInformation = forecastInformations
									.get(index);
							cityNameView.setText(forecastInformation
									.getCityName());
							updateTimeView.setText(forecastInformation
									.getWeather().getUpdateTime());
							// 记录当前显示页面的城市信息
							WeathForecastUtil
									.saveCityName(forecastInformation
											.getCityName());
						}
					}
                    //白天晚上模板
					else if ("com.cn.zenritix.util.daytype".equals(action)) {
						// Changing the flag only affects pages built later. It takes effect at the
						// next notifyDataSetChanged or when pages are rebuilt as the user swipes.
						flag = true;
					} else if ("com.cn.zenritix.util.righttype".equals(action)) {
						flag = false;
					}
				}
			}
		}
	};
	/**
	 * 科大讯飞初始化监听
	 */
	private InitListener mTtsInitListener = new InitListener() {
		// Only logs the result. A failed initialisation does not block the speech button, which
		// depends on available engines and on the code returned by startSpeaking.
		@Override
		public void onInit(ISpeechModule arg0, int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			// 0 表示初始化成功
			if (code == 0) {
				Log.v(TAG, "语音功能初始化成功");
			} else {
				Log.v(TAG, "语音功能初始化失败");
			}
		}
	};

	/**
	 * 科大讯飞语音播报回调监听
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener.Stub() {

		// Every callback in this listener only logs progress or state changes, and the screen does
		// not change with them.
		@Override
		public void onBufferProgress(int percent) throws RemoteException {
			Log.d(TAG, "onBufferProgress :" + percent);
		}

		@Override
		public void onCompleted(int error) throws RemoteException {
			Log.d(TAG, "onCompleted code =" + error);
		}

		@Override
		public void onSpeakBegin() throws RemoteException {
			Log.d(TAG, "onSpeakBegin");
		}

		@Override
		public void onSpeakPaused() throws RemoteException {
			Log.d(TAG, "onSpeakPaused.");
		}

		@Override
		public void onSpeakProgress(int percent) throws RemoteException {
			Log.d(TAG, "onSpeakProgress :" + percent);
		}

		@Override
		public void onSpeakResumed() throws RemoteException {
			Log.d(TAG, "onSpeakResumed.");

		}
	};

}
