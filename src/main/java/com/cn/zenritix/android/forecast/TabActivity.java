/*
 * Hosts five tab pages inside a TabHost backed by a LocalActivityManager, with a bottom RadioGroup
 * choosing the visible tab, and drives an animated WeatherSurfaceView background picked from the
 * current city's weather type. A map built from a string-array resource turns a weather type into
 * a "class:speed" spec, which startBackground instantiates by reflection. changeCityWeather and
 * the broadcast receiver both feed that path and share saveCityName, flag, saveFlag and
 * dynamicBackground so that an unchanged background is not restarted. The receiver exists only
 * between onResume and onPause; it also switches tabs, toggles the animation and builds forecast
 * text for the share panel. Pressing back twice within two seconds exits.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.DynamicBackground;
import com.cn.zenritix.forecast.view.WeatherSurfaceView;
import com.iflytek.speech.SpeechUtility;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabActivity extends Activity implements OnCheckedChangeListener {
	private static final String TAG = TabActivity.class.getSimpleName();

	/**
	 * 背景动画管理类
	 */
	private WeatherSurfaceView weatherSurfaceView;

	/**
	 * Tab和控件
	 */
	private TabHost tabHost;
	private RadioGroup radioGroup;
	/**
	 * Only setRadioButtonChecked uses these, to keep exactly one button checked.
	 */
	private RadioButton btn_Home, btn_Tendency, btn_LifeIndex, btn_Calendar,
			btn_Set;
	/**
	 * Embeds the tab activities; the lifecycle methods below forward resume, pause and destroy to
	 * it so those pages follow this activity.
	 */
	private LocalActivityManager activityManager;

	/**
	 * Broadcast action whose "page" extra must be one of the PAGE_* tags; the receiver switches to
	 * that tab.
	 */
	public static final String CHANGEPAGE = "com.cn.zenritix.android.forecast.TabActivity_CHANGEPAGE";
	/**
	 * The PAGE_* values serve as both tab tag and indicator text, and are the keys used by
	 * setCurrentTabByTag.
	 */
	public static final String PAGE_HOME = "home";
	public static final String PAGE_TENDENCY = "tendency";
	public static final String PAGE_LIFE = "life";
	public static final String PAGE_CALENDAR = "calendar";
	public static final String PAGE_SET = "set";

	/**
	 * Maps a weather type to a background spec; a key with an "n" suffix holds the variant
	 * preferred when flag is false.
	 */
	private Map<String, String> dynamicBackgroundMap = new HashMap<String, String>();

	/**
	 * Spec format is "fully qualified class name:speed"; startBackground splits on the colon, so
	 * this starts that class at speed 20.
	 */
	private final String DEFAULT_DYNAMIC_BACKGROUND = "com.cn.zenritix.forecast.view.WindmillDynamicBackground:20";
	/**
	 * Spec currently shown; compared before restarting so an identical background is not rebuilt.
	 */
	private String dynamicBackground = DEFAULT_DYNAMIC_BACKGROUND;
	private String saveCityName; // 保存最新的城市名称
	/**
	 * True selects the plain weather-type key; false prefers the "n"-suffixed key. Set from
	 * testDayType and from the daytype/righttype broadcasts.
	 */
	private boolean flag = false;
	/**
	 * Value of flag when changeCityWeather last ran; if it differs from flag, a refresh is forced
	 * even for the same city.
	 */
	private boolean saveFlag = flag;

	public static final String SHARE_FLAG = "com.cn.zenritix.android.forecast.TabActivity_SHARE";
	public static final String SHARE_CENTER_FLAG = "com.cn.zenritix.android.forecast.TabActivity_SHARE_CENTER";
	/**
	 * Created in initShare during onCreate, so it exists before the receiver can handle the share
	 * actions.
	 */
	private UMSocialService controller;

	/**
	 * 创建TabHost之前先启动背景
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each entry must contain a "|": the text before it becomes the key and the text after it
		// the spec, otherwise data[1] throws ArrayIndexOutOfBoundsException.
		String[] dymArray = getResources().getStringArray(R.array.air_CN);
		for (String dymStr : dymArray) {
			String[] data = dymStr.split("\\|");
			dynamicBackgroundMap.put(data[0], data[1]);
		}
		SpeechUtility.getUtility(TabActivity.this).setAppid("YOUR_IFLYTEK_APP_ID");
		setContentView(R.layout.main_tab);
		// Must run after the map is filled, because it calls changeCityWeather, which reads the
		// map.
		initSufrace();
		// The TabHost has to be set up with the activity manager before addSpec adds intent-backed
		// tabs.
		initTabhost(savedInstanceState);
		initMenu();
		initShare();
		addSpec();
	}

	private void initShare() {
		controller = UMServiceFactory.getUMSocialService(TAG,
				RequestType.SOCIAL);
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		// 配置分享内容
		controller.setShareContent("Test， I am Dev");
	}

	/**
	 * 初始化surfaceView
	 */
	private void initSufrace() {
		weatherSurfaceView = (WeatherSurfaceView) findViewById(R.id.wv_main_weather_surface_view);
		weatherSurfaceView.setSpeed(30);

		int width = Tools.getLookWidth(this);
		int height = Tools.getLookHeight(this);
		// 小屏手机不绘图
		if (width * height <= 153600) {
			weatherSurfaceView.setDynamic(false);
			WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF);
		} else {
			// Otherwise the stored state decides; any value other than ON or OFF leaves the view's
			// current setting.
			int openState = WeathForecastUtil.readDynamicbackgroundState();
			if (openState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON) {
				weatherSurfaceView.setDynamic(true);
			} else if (openState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF) {
				weatherSurfaceView.setDynamic(false);
			}
		}

		// flag has to be set before changeCityWeather chooses between plain and "n" keys.
		flag = WeathForecastUtil.testDayType();
		// 切换城市天气
		changeCityWeather();
	}

	protected void onResume() {
		super.onResume();
		// Paired with unregistering in onPause; the receiver is therefore active only while this
		// activity is in the foreground.
		addBroadcastReceiver();
		activityManager.dispatchResume();
	}

	protected void onPause() {
		super.onPause();
		removeBroadcastReceiver();
		activityManager.dispatchPause(isFinishing());
	}

	protected void onDestroy() {
		super.onDestroy();
		weatherSurfaceView.destoryDynamic();
		activityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * 得到TabHost
	 */
	private void initTabhost(Bundle savedInstanceState) {
		tabHost = (TabHost) findViewById(R.id.tabhostID);
		// dispatchCreate must come before tabHost.setup so the manager has restored its state
		// before child activities are launched.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(activityManager);
	}

	private void initMenu() {
		radioGroup = (RadioGroup) findViewById(R.id.main_radioGroup);
		btn_Home = (RadioButton) findViewById(R.id.btn_main_home);
		btn_LifeIndex = (RadioButton) findViewById(R.id.btn_main_lifeindex);
		btn_Calendar = (RadioButton) findViewById(R.id.btn_main_calendar);
		btn_Tendency = (RadioButton) findViewById(R.id.btn_main_tendency);
		btn_Set = (RadioButton) findViewById(R.id.btn_main_set);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void addSpec() {
		Intent mainHome = new Intent();
		mainHome.setClass(this, HomeActivity.class);

		Intent mainTendency = new Intent();
		mainTendency.setClass(this, TendencyActivity.class);

		Intent mainShare = new Intent();
		mainShare.setClass(this, LifeIndexActivity.class);

		Intent mainCalendar = new Intent();
		mainCalendar.setClass(this, CalendarActivity.class);

		Intent mainSet = new Intent();
		mainSet.setClass(this, SetActivity.class);

		// Tab order here is the order of tabs in the host, while switching uses the tags, not the
		// indexes.
		tabHost.addTab(tabHost.newTabSpec(PAGE_HOME).setIndicator(PAGE_HOME)
				.setContent(mainHome));
		tabHost.addTab(tabHost.newTabSpec(PAGE_TENDENCY)
				.setIndicator(PAGE_TENDENCY).setContent(mainTendency));
		tabHost.addTab(tabHost.newTabSpec(PAGE_LIFE).setIndicator(PAGE_LIFE)
				.setContent(mainShare));
		tabHost.addTab(tabHost.newTabSpec(PAGE_CALENDAR)
				.setIndicator(PAGE_CALENDAR).setContent(mainCalendar));
		tabHost.addTab(tabHost.newTabSpec(PAGE_SET).setIndicator(PAGE_SET)
				.setContent(mainSet));
	}

	/**
	 * Clears every button, then checks the one matching ID; an unknown ID leaves all of them
	 * unchecked.
	 */
	private void setRadioButtonChecked(int ID) {
		btn_Home.setChecked(false);
		btn_LifeIndex.setChecked(false);
		btn_Calendar.setChecked(false);
		btn_Tendency.setChecked(false);
		btn_Set.setChecked(false);

		switch (ID) {
		case R.id.btn_main_home:
			btn_Home.setChecked(true);
			break;
		case R.id.btn_main_lifeindex:
			btn_LifeIndex.setChecked(true);
			break;
		case R.id.btn_main_calendar:
			btn_Calendar.setChecked(true);
			break;
		case R.id.btn_main_tendency:
			btn_Tendency.setChecked(true);
			break;
		case R.id.btn_main_set:
			btn_Set.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button ID to its tab tag; IDs outside the five buttons are ignored.
		switch (checkedId) {
		case R.id.btn_main_home:
			tabHost.setCurrentTabByTag(PAGE_HOME);
			setRadioButtonChecked(checkedId);
			break;
		case R.id.btn_main_lifeindex:
			tabHost.setCurrentTabByTag(PAGE_LIFE);
			setRadioButtonChecked(checkedId);
			break;
		case R.id.btn_main_calendar:
			tabHost.setCurrentTabByTag(PAGE_CALENDAR);
			setRadioButtonChecked(checkedId);
			break;
		case R.id.btn_main_tendency:
			tabHost.setCurrentTabByTag(PAGE_TENDENCY);
			setRadioButtonChecked(checkedId);
			break;
		case R.id.btn_main_set:
			tabHost.setCurrentTabByTag(PAGE_SET);
			setRadioButtonChecked(checkedId);
			break;
		default:
			break;
		}
	}

	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Every action here needs a matching branch in updateWeatherReceiver; unmatched actions
		// are ignored.
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS");
		intentFilter.addAction("com.cn.zenritix.forecast.util.CHANGE_WEATHER");
		intentFilter.addAction(CHANGEPAGE);
		intentFilter
				.addAction("com.cn.zenritix.forecast.view.WeatherSurfaceView_change");
		intentFilter.addAction("com.cn.zenritix.util.daytype");
		intentFilter.addAction("com.cn.zenritix.util.righttype");
		intentFilter.addAction(SHARE_FLAG);
		intentFilter.addAction(SHARE_CENTER_FLAG);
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
					// Changing flag makes it differ from saveFlag, so changeCityWeather redraws
					// even when the city is the same.
					if (action.equals("com.cn.zenritix.util.daytype")) {
						flag = true;
						changeCityWeather();
					} else if (action.equals("com.cn.zenritix.util.righttype")) {
						flag = false;
						changeCityWeather();
					} else if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS")) {
						// The extras and their "cityID" are read without a null check, so this
						// sender must always supply them.
						Bundle bundle = intent.getExtras();
						String cityID = bundle.getString("cityID");
						ForecastInformation forecastInformation = WeatherManager
								.getInstance().getDataShare().find(cityID);
						if (forecastInformation != null) {
							String updateCityName = forecastInformation
									.getCityName();
							// Only an update for the city now displayed, which is saveCityName,
							// can change the background.
							if (saveCityName != null && updateCityName != null
									&& saveCityName.equals(updateCityName)) {
								String type = forecastInformation.getWeather()
										.getType();
								if (type != null) {
									// 白天
									String dynamicBackground1, dynamicBackground2;
									// Example: for type T with flag false, the key "Tn" is tried
									// first, then "T", and if neither exists the default spec is
									// started.
									if (flag) {
										dynamicBackground1 = dynamicBackgroundMap
												.get(type);
									} else {
										dynamicBackground2 = dynamicBackgroundMap
												.get(type + "n");
										if (dynamicBackground2 == null) {
											dynamicBackground1 = dynamicBackgroundMap
													.get(type);
										} else {
											dynamicBackground1 = dynamicBackground2;
										}
									}
									if (dynamicBackground1 != null) {
										if (!dynamicBackground1
												.equals(dynamicBackground)) {
											startBackground(dynamicBackground1);
											dynamicBackground = dynamicBackground1;
										}
									} else {
										// The default is restarted here even when it is already
										// the spec being shown.
										startBackground(DEFAULT_DYNAMIC_BACKGROUND);
										dynamicBackground = DEFAULT_DYNAMIC_BACKGROUND;
									}
								}
							}
						}
					} else if (action.equals("com.cn.zenritix.forecast.util.CHANGE_WEATHER")) {
						changeCityWeather();
					} else if (action.equals(CHANGEPAGE)) {
						Bundle bundle = intent.getExtras();
						String info = bundle.getString("page");
						if (info != null) {
							// Only the tab changes; the radio buttons keep their previous checked
							// state.
							tabHost.setCurrentTabByTag(info);
						}
					} else if (action
							.equals("com.cn.zenritix.forecast.view.WeatherSurfaceView_change")) {
						// Re-reads the saved on/off state after it has been changed elsewhere.
						int openState = WeathForecastUtil
								.readDynamicbackgroundState();
						if (openState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON) {
							weatherSurfaceView.setDynamic(true);
						} else if (openState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF) {
							weatherSurfaceView.setDynamic(false);
						}
					} else if (action.equals(SHARE_FLAG)) {
						// The share text needs a saved city name and a forecast list of at least
						// five days, although only the first three are used.
						String cityName = WeathForecastUtil.readCityName();
						if (cityName != null && cityName.length() > 0) {
							ForecastInformation forecastInformation = WeatherManager
									.getInstance().getDataShare()
									.findByCityName(cityName);
							if (forecastInformation != null) {
								List<DetailedForecast> list = forecastInformation
										.getForecastList();
								if (list != null && list.size() >= 5) {
									StringBuilder stringBuilder = new StringBuilder();
									stringBuilder
											.append(String
													.valueOf(forecastInformation
															.getCityName()))
											.append("，");
									// Appends three day summaries, each ended by "；", after the
									// city name.
									int i = 0;
									while (i < 3) {
										stringBuilder.append(
												shareDayInfo(list.get(i)))
												.append("；");
										i++;
									}
									stringBuilder.append("@出游天气").append("，");
									try {
										DetailedForecast detailedForecast = list
												.get(0);
										if (detailedForecast != null) {
											String date = detailedForecast
													.getDate();
											if (date != null) {
												// Reformats the first day's date from yyyy/MM/dd to
												// MM月dd日 and adds the update time; any exception
												// here drops only this part, and the share still
												// opens.
												stringBuilder
														.append(String
																.valueOf(Tools
																		.formatDateTime(
																				date,
																				"yyyy/MM/dd",
																				"MM月dd日")));
												stringBuilder
														.append(forecastInformation
																.getWeather()
																.getUpdateTime());
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Replaces the share content set in initShare with the
									// forecast text just built.
									controller.setShareContent(stringBuilder
											.toString());
									// 打开分享面板
									controller.openShare(TabActivity.this,
											false);
								}
							}
						}
					} else if (action.equals(SHARE_CENTER_FLAG)) {
						// 跳转到个人中心
						controller.openUserCenter(TabActivity.this);
					}
				}
			}
		}
	};

	/**
	 * Builds one day's text: weekday label, low~high temperature with 度, then the weather, or
	 * "day转right" when the two types differ.
	 */
	private String shareDayInfo(DetailedForecast detailedForecast) {
		StringBuilder stringBuilder = new StringBuilder();
		if (detailedForecast != null) {
			String week = detailedForecast.getWeek();
			if (week != null) {
				try {
					// A non-numeric week is caught below and yields an empty string; a number
					// outside 1–7 gives 周?.
					int w = Integer.parseInt(week);
					switch (w) {
					case 1:
						stringBuilder.append("周一");
						break;
					case 2:
						stringBuilder.append("周二");
						break;
					case 3:
						stringBuilder.append("周三");
						break;
					case 4:
						stringBuilder.append("周四");
						break;
					case 5:
						stringBuilder.append("周五");
						break;
					case 6:
						stringBuilder.append("周六");
						break;
					case 7:
						stringBuilder.append("周日");
						break;
					default:
						stringBuilder.append("周?");
						break;
					}
					stringBuilder.append(String.valueOf(detailedForecast
							.getLowTemp()));
					stringBuilder.append("~");
					stringBuilder.append(String.valueOf(detailedForecast
							.getHeightTemp()));
					stringBuilder.append("度").append("，");
					String left = detailedForecast.getDayWeatherType();
					String right = detailedForecast.getRightWeatherType();
					// If left is null the exception is caught and the text built so far is
					// returned.
					if (left.equals(right)) {
						stringBuilder.append(left);
					} else {
						stringBuilder.append(String.valueOf(left)).append("转")
								.append(String.valueOf(right));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Restarts the background for the saved city name only when the city or flag changed since the
	 * last call; saveCityName being null marks the first call.
	 */
	private void changeCityWeather() {
		String cityName = WeathForecastUtil.readCityName();
		if (saveCityName != null) {
			if (!saveCityName.equals(cityName) || saveFlag != flag) {
				ForecastInformation forecastInformation = WeatherManager
						.getInstance().getDataShare()
						.findByCityName(cityName);
				if (forecastInformation != null) {
					String type = forecastInformation.getWeather().getType();
					if (type != null) {
						// 白天
						String dynamicBackground1, dynamicBackground2;
						if (flag) {
							dynamicBackground1 = dynamicBackgroundMap.get(type);
						} else {
							dynamicBackground2 = dynamicBackgroundMap
									.get(type + "n");
							if (dynamicBackground2 == null) {
								dynamicBackground1 = dynamicBackgroundMap
										.get(type);
							} else {
								dynamicBackground1 = dynamicBackground2;
							}
						}
						if (dynamicBackground1 != null) {
							if (!dynamicBackground1.equals(dynamicBackground)) {
								startBackground(dynamicBackground1);
								dynamicBackground = dynamicBackground1;
							}
						} else {
							startBackground(DEFAULT_DYNAMIC_BACKGROUND);
							dynamicBackground = DEFAULT_DYNAMIC_BACKGROUND;
						}
					}
				}
				// The city and flag are recorded even if no forecast was found, so the next call
				// without changes does nothing.
				saveCityName = cityName;
				saveFlag = flag;
			}
		} else {
			// First call: the values are saved before the lookup, so later calls compare against
			// this city.
			saveCityName = cityName;
			saveFlag = flag;
			ForecastInformation forecastInformation = WeatherManager
					.getInstance().getDataShare()
					.findByCityName(cityName);
			if (forecastInformation != null) {
				String type = forecastInformation.getWeather().getType();
				if (type != null) {
					// 白天
					String dynamicBackground1;
					// When flag is false and no "n" key exists, the else branch below falls back
					// to the plain key; a found spec is started without comparing it to the
					// current one.
					if (flag) {
						dynamicBackground1 = dynamicBackgroundMap.get(type);
					} else {
						dynamicBackground1 = dynamicBackgroundMap.get(type
								+ "n");
					}
					if (dynamicBackground1 != null) {
						startBackground(dynamicBackground1);
						dynamicBackground = dynamicBackground1;
					} else {
						String dynamic_background = dynamicBackgroundMap
								.get(type);
						if (dynamic_background != null) {
							if (!dynamic_background.equals(dynamicBackground)) {
								startBackground(dynamic_background);
								dynamicBackground = dynamic_background;
							}
						} else {
							startBackground(DEFAULT_DYNAMIC_BACKGROUND);
							dynamicBackground = DEFAULT_DYNAMIC_BACKGROUND;
						}
					}
				}
			}
		}
	}

	// 记录是否已按过一次返回键
	private static boolean isExit = false;

	/**
	 * Clears the static isExit flag when the delayed message from onKeyDown arrives, which ends
	 * the double-press window.
	 */
	private static final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only arms isExit and shows the hint; a second press within 2000
			// ms stops the animation and finishes.
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				weatherSurfaceView.destoryDynamic();
				isExit = false;
				finish();
			}
		}
		return false;
	}

	/**
	 * 启动背景动画
	 * 
	 * @param str
	 */
	private void startBackground(String str) {
		// Loads the class named before the colon, which needs a public constructor taking
		// Resources and must be a DynamicBackground; reflection failures are printed and leave the
		// current background.
		try {
			String[] data = str.split(":");
			Class<?> dynamicBackgound = Class.forName(data[0]);
			Constructor<?> con = dynamicBackgound
					.getConstructor(new Class[] { Resources.class });
			DynamicBackground dynamic = (DynamicBackground) con
					.newInstance(new Object[] { getResources() });
			weatherSurfaceView.setDynamicBackground(dynamic);
			// A non-numeric speed throws NumberFormatException, which is caught as
			// IllegalArgumentException after the new background is already set, so it keeps the
			// previous speed.
			weatherSurfaceView.setSpeed(Long.parseLong(data[1]));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
		if (ssoHandler != null) {
			// Only results with this request code are passed to the Sina SSO handler.
			if (requestCode == 64132) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

}
