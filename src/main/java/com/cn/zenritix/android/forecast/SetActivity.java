/*
 * Hosts the settings screen as a three-tab TabHost: a grid of saved cities, user options for
 * scheduled auto-update and the dynamic background, and a theme page that switches between local
 * skins and a downloaded skin list. Three side menu rows switch the tab. After a click, the chosen
 * row shows the pressed icon and background and the other two show the normal ones. City data is
 * copied from the WeatherManager data share into forecastInformations on resume and on the
 * update-success broadcast, and the grid adapter is built on that same list. Update start, end and
 * interval are persisted through WeathForecastUtil, and each change ends in updateTimeing. The
 * skin list download reports to themeHandResults, which posts list work to the main thread and
 * re-enables the refresh button through MyHandler.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.LocalThemeAdapter;
import com.cn.zenritix.forecast.adapter.SetCityInfoAdapter;
import com.cn.zenritix.forecast.adapter.ThemeAdapter;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.SkinConfig;
import com.cn.zenritix.forecast.db.SkinConfigVO;
import com.cn.zenritix.forecast.manager.DownSkinConfig;
import com.cn.zenritix.forecast.manager.HandResults;
import com.cn.zenritix.forecast.manager.SkinDataShare;
import com.cn.zenritix.forecast.manager.TransactionManager;
import com.cn.zenritix.forecast.manager.WeatherDataShare;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.BroadcastUtil;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.view.AlarmClockView;
import com.cn.zenritix.forecast.view.EditTimeDialog;
import com.cn.zenritix.forecast.view.IntervalDialog;
import com.cn.zenritix.forecast.view.SetUserItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serves as the listener for its own view clicks, grid item clicks and grid long presses. Each
 * handler branches on the view id or the parent id.
 */
public class SetActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Used as the log tag. It is also sent as the identityID extra of the change-weather
	 * broadcast, so receivers can tell which screen changed the city.
	 */
	private static final String TAG = SetActivity.class.getSimpleName();
	private TabHost tabHost;
	private ListView themeListView;
	private ThemeAdapter themBaseAdapter;
	private ImageView setFunction;
	private ImageView setBack;
	private GridView cityGridView;
	private ImageView autoUpdate;
	private ImageView dynamicBackground;
	private RelativeLayout changeThemeLayout;
	private RelativeLayout changeCityLayout;
	private SetUserItemView intervalUpdateTime;
	private SetUserItemView startUpdateTime;
	private SetUserItemView endUpdateTime;
	private SetUserItemView share;
	private SetUserItemView shareCenter;
	private SetUserItemView update;
	private SetUserItemView help;
	private SetUserItemView about;
	private SetUserItemView feedBack;
	/**
	 * Position in forecastInformations of the city whose name equals the saved city name. It is
	 * set in onResume, in the change-weather receiver and after a delete.
	 */
	private int index;
	private RelativeLayout userSet;
	private RelativeLayout trendsBacground;
	private EditTimeDialog startEditTimeDialog;// 开始更新时间选择
	private EditTimeDialog endEditTimeDialog;// 结束更新时间选择
	/**
	 * Created on first use and reused afterwards. It is dismissed and dropped in onDestroy.
	 */
	private IntervalDialog intervalDialog;
	/**
	 * Labels shown by the interval dialog. Entry k pairs with intervalInt[k], so both arrays must
	 * keep the same length and order.
	 */
	private final String[] intervalTxt = new String[] { "1小时", "2小时", "3小时",
			"6小时", "8小时", "12小时" };
	/**
	 * Hour values saved as the update interval. The OK listener maps the chosen dialog row to one
	 * of these; for example, row 3 gives 6.
	 */
	private final int[] intervalInt = new int[] { 1, 2, 3, 6, 8, 12 };
	/**
	 * This is the list handed to the grid adapter. It is cleared and refilled in place, followed
	 * by notifyDataSetChanged, so the adapter keeps working on this same object.
	 */
	private List<ForecastInformation> forecastInformations = new ArrayList<ForecastInformation>();
	protected Button themeRefreshButton;
	/**
	 * Downloaded skins shown by ThemeAdapter. It is written only inside the runnable that
	 * themeHandResults posts to the UI thread.
	 */
	private List<SkinConfig> skinConfigs = new Vector<SkinConfig>();
	private View themeNetWork;
	private ListView localthemeList;
	private LocalThemeAdapter localThemeAdapter;
	/**
	 * Local skins from SkinDataShare, shown by LocalThemeAdapter. It is refilled in init and each
	 * time the local-theme button is pressed.
	 */
	private List<SkinConfigVO> skinConfigVOs = new Vector<SkinConfigVO>();
	/**
	 * MyHandler bound to this activity. themeHandResults sends it message 0 to re-enable the
	 * refresh button.
	 */
	private Handler handler;
	private View localTheme;
	private View netWorkTheme;
	private View applicationRecommend;

	/**
	 * The layout must be set before init, because init looks up every view in it by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_set);
		init();
	}

	/**
	 * Each return to the screen rebuilds the city list, recomputes index, re-registers the
	 * receiver that onPause removed, and syncs the dynamic background switch image with the stored
	 * state.
	 */
	protected void onResume() {
		super.onResume();
		WeatherManager weatherManager = WeatherManager.getInstance();
		WeatherDataShare dataShare = weatherManager.getDataShare();
		List<ForecastInformation> list = dataShare.toArrayList();
		// A null or empty result keeps the current contents. Since onPause has already cleared the
		// list, the list then stays empty.
		if (list != null && list.size() > 0) {
			forecastInformations.clear();
			forecastInformations.addAll(list);
		}
		((BaseAdapter) cityGridView.getAdapter()).notifyDataSetChanged();
		// 获得保存的城市名称
		String saveCityName = WeathForecastUtil.readCityName();
		// 判断哪个是当前要显示的城市
		index = 0;
		// Linear search by city name. With no match, index stays 0, the first city.
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityName().equals(saveCityName)) {
				index = i;
				break;
			}
		}
		// Paired with removeBroadcastReceiver in onPause, so the receiver is registered only
		// between onResume and onPause.
		addBroadcastReceiver();
		// Only the two known states change the switch image. Any other value leaves the image as
		// it was.
		int dyState = WeathForecastUtil.readDynamicbackgroundState();
		if (dyState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON) {
			dynamicBackground.setImageResource(R.drawable.btn_auto_update_open);
		} else if (dyState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF) {
			dynamicBackground
					.setImageResource(R.drawable.btn_auto_update_close);
		}
	}

	/**
	 * Unregisters the receiver registered in onResume. The two calls must stay paired, since
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		removeBroadcastReceiver();
		// Emptied here and rebuilt from the data share in the next onResume.
		forecastInformations.clear();
	}

	/**
	 * Dismisses the interval dialog so its window does not outlive the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		forecastInformations = null;
		if (intervalDialog != null) {
			intervalDialog.dismiss();
			intervalDialog = null;
		}
	}

	/**
	 * Skips Activity's default key handling and reports every key as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * 功能:初始化
	 */
	private void init() {
		// Created first in init, before updadeList runs further down and starts the request whose
		// callback messages this handler.
		handler = new MyHandler(this);
		// 城市设置布局链接
		changeCityLayout = (RelativeLayout) findViewById(R.id.ic_main_set_city);
		// City settings starts in the pressed look, matching the city_set tab that is selected at
		// the end of init.
		changeCityLayout
				.setBackgroundResource(R.drawable.bg_set_column_item_press);
		// 城市设置图标
		ImageView cityICO = (ImageView) changeCityLayout
				.findViewById(R.id.iv_set_menu_item);
		cityICO.setImageResource(R.drawable.btn_set_menu_item_city_press);
		// 城市设置名字
		TextView cityItemName = (TextView) changeCityLayout
				.findViewById(R.id.tv_set_menu_item);
		cityItemName.setText("城市设置");
		// 城市设置点击事件
		changeCityLayout.setOnClickListener(this);
		// 用户设置布局链接
		userSet = (RelativeLayout) findViewById(R.id.ic_main_set_user_set);
		userSet.setBackgroundResource(R.drawable.bg_set_column_item);
		// 用户设置图标
		ImageView setICO = (ImageView) userSet
				.findViewById(R.id.iv_set_menu_item);
		setICO.setImageResource(R.drawable.btn_set_menu_item_user);
		// 用户设置名字
		TextView userItemName = (TextView) userSet
				.findViewById(R.id.tv_set_menu_item);
		userItemName.setText("用户设置");
		// 用户设置点击事件
		userSet.setOnClickListener(this);
		// 应用推荐按钮
		applicationRecommend = findViewById(R.id.rl_set_user_application_recommend);
		applicationRecommend.setOnClickListener(this);
		// 网络主题列表布局
		themeNetWork = findViewById(R.id.lv_set_theme_network);
		// 本地主题列表布局
		localthemeList = (ListView) findViewById(R.id.lv_set_localtheme_list);
		// The row for the built-in default skin is inflated and filled by hand, then added as a
		// list header so it sits above the adapter rows.
		LayoutInflater layoutInflater = LayoutInflater
				.from(getApplicationContext());
		View view = layoutInflater.inflate(R.layout.main_set_theme_item, null);
		ImageView explorer = (ImageView) view
				.findViewById(R.id.iv_set_theme_explorer);
		// Applying the default skin means saving its name, sending the minute action broadcast
		// through the application object, and confirming with a toast.
		explorer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeathForecastUtil.saveWidgetSkin("DEFAULT_SKIN");
				// 发出通知给相应的Service
				Intent intent = new Intent();
				intent.setAction("com.cn.zenritix.service.minute");
				MApp.app.sendBroadcast(intent);
				Toast.makeText(getApplicationContext(), "默认皮肤应用成功",
						Toast.LENGTH_SHORT).show();
			}
		});
		ImageView themeLogo = (ImageView) view
				.findViewById(R.id.iv_set_theme_image);
		themeLogo.setImageResource(R.drawable.default_skin);
		TextView skinName = (TextView) view
				.findViewById(R.id.tv_set_theme_skinName);
		skinName.setText("默认");

		TextView skinAthour = (TextView) view
				.findViewById(R.id.tv_set_theme_skinAuthor);
		skinAthour.setText("出游天气");
		// Added before setAdapter below. On older Android versions, adding a header after
		// setAdapter throws IllegalStateException.
		localthemeList.addHeaderView(view);

		// The header view reference stays usable after addHeaderView, so the size label can still
		// be set here.
		TextView skinSize = (TextView) view
				.findViewById(R.id.tv_set_theme_skinSize);
		skinSize.setText("0KB");

		// Local skins are loaded once here. Pressing the local-theme button reloads them.
		List<SkinConfigVO> list = SkinDataShare.getInstance().toArrayList();
		skinConfigVOs.clear();
		skinConfigVOs.addAll(list);
		localThemeAdapter = new LocalThemeAdapter(skinConfigVOs);
		localthemeList.setAdapter(localThemeAdapter);
		// 本地主题按钮
		localTheme = findViewById(R.id.iv_local_theme);
		localTheme.setOnClickListener(this);
		// 网络主题按钮
		netWorkTheme = findViewById(R.id.iv_netWork_theme);
		netWorkTheme.setOnClickListener(this);
		// 主题设置布局
		changeThemeLayout = (RelativeLayout) findViewById(R.id.ic_main_set_user_theme);
		// 皮肤列表刷新按钮
		themeRefreshButton = (Button) findViewById(R.id.btn_set_theme_update);
		themeRefreshButton.setOnClickListener(this);

		// 主题设置点击事件
		changeThemeLayout.setOnClickListener(this);
		// 主题设置图标
		ImageView themeICO = (ImageView) changeThemeLayout
				.findViewById(R.id.iv_set_menu_item);
		themeICO.setImageResource(R.drawable.btn_set_menu_item_theme);
		// 主题设置名字
		TextView themeName = (TextView) changeThemeLayout
				.findViewById(R.id.tv_set_menu_item);
		themeName.setText("主题设置");
		// 主题列表
		themeListView = (ListView) findViewById(R.id.lv_set_theme_list);

		// 皮肤简单适配
		themBaseAdapter = new ThemeAdapter(this, skinConfigs);
		themeListView.setAdapter(themBaseAdapter);
		// Starts the skin list download at once. Its result arrives in themeHandResults.
		updadeList();

		setBack = (ImageView) findViewById(R.id.iv_set_back);
		setBack.setOnClickListener(this);
		setFunction = (ImageView) findViewById(R.id.iv_set_function);
		setFunction.setOnClickListener(this);
		// 城市管理表格
		cityGridView = (GridView) findViewById(R.id.gv_set_cityGridView);
		// The adapter receives the shared forecastInformations list, which is still empty at this
		// point; onResume fills it afterwards.
		cityGridView.setAdapter(new SetCityInfoAdapter(this,
				forecastInformations));
		cityGridView.setOnItemClickListener(this);
		cityGridView.setOnItemLongClickListener(this);
		// 用户设置
		autoUpdate = (ImageView) findViewById(R.id.iv_set_user_auto_update_switch);
		autoUpdate.setOnClickListener(this);

		startUpdateTime = (SetUserItemView) findViewById(R.id.rl_set_user_start_update);
		startUpdateTime.setTitle("更新开始");
		startUpdateTime.setOnClickListener(this);
		endUpdateTime = (SetUserItemView) findViewById(R.id.rl_set_user_end_update);
		endUpdateTime.setTitle("更新结束");
		endUpdateTime.setOnClickListener(this);
		intervalUpdateTime = (SetUserItemView) findViewById(R.id.rl_set_user_interval_update);
		intervalUpdateTime.setTitle("更新间隔");
		intervalUpdateTime.setOnClickListener(this);

		// Stored times are four-digit HHmm strings and are shown as HH:mm; for example, 0730
		// becomes 07:30. That storage format comes from the OK listeners, which save pad(hour, 2)
		// followed by pad(minute, 2).
		int autoSwitch = WeathForecastUtil.readState();
		String startTime = WeathForecastUtil.readStartTime();
		startTime = Tools.formatDateTime(startTime, "HHmm", "HH:mm");
		String endTime = WeathForecastUtil.readEndTime();
		endTime = Tools.formatDateTime(endTime, "HHmm", "HH:mm");
		int interval = WeathForecastUtil.readInterval();
		startUpdateTime.setContent(startTime);
		endUpdateTime.setContent(endTime);
		intervalUpdateTime.setContent(interval + "小时");
		// Only ON and OFF set an image. Any other value keeps the image the layout defines.
		if (autoSwitch == WeathForecastUtil.OFF) {
			autoUpdate.setImageResource(R.drawable.btn_auto_update_close);
		} else if (autoSwitch == WeathForecastUtil.ON) {
			autoUpdate.setImageResource(R.drawable.btn_auto_update_open);
		}

		dynamicBackground = (ImageView) findViewById(R.id.iv_set_user_dynamic_background_switch);
		dynamicBackground.setOnClickListener(this);
		// 动态背景设置布局
		trendsBacground = (RelativeLayout) findViewById(R.id.rl_set_user_trends_background);
		trendsBacground.setOnClickListener(this);

		feedBack = (SetUserItemView) findViewById(R.id.rl_set_user_feedback);
		feedBack.setOnClickListener(this);
		feedBack.setTitle("意见反馈");

		shareCenter = (SetUserItemView) findViewById(R.id.rl_set_user_shareCenter);
		shareCenter.setTitle("分享设置");
		shareCenter.setOnClickListener(this);
		share = (SetUserItemView) findViewById(R.id.rl_set_user_share);
		share.setTitle("分享天气");
		share.setOnClickListener(this);
		update = (SetUserItemView) findViewById(R.id.rl_set_user_update);
		update.setTitle("检查更新");
		update.setOnClickListener(this);
		help = (SetUserItemView) findViewById(R.id.rl_set_user_help);
		help.setTitle("使用帮助");
		help.setOnClickListener(this);
		about = (SetUserItemView) findViewById(R.id.rl_set_user_about);
		about.setTitle("关于");
		about.setOnClickListener(this);

		// setup() must run before addTab when the TabHost is found with findViewById. The three
		// tags added here are the ones setCurrentTabByTag uses in onClick.
		tabHost = (TabHost) findViewById(R.id.tb_main_set);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("city_set")
				.setIndicator("city_set").setContent(R.id.gv_set_cityGridView));
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("user_set")
				.setIndicator("user_set").setContent(R.id.lv_set_user));
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("theme_set")
				.setIndicator("theme_set").setContent(R.id.lv_set_theme));
		tabHost.setCurrentTabByTag("city_set");
	}

	/**
	 * Registers DownSkinConfig as a process source, starts the manager and queues a skin list
	 * request whose result goes to themeHandResults. The refresh button case in onClick repeats
	 * the same three calls.
	 */
	private void updadeList() {
		TransactionManager transactionManager = TransactionManager
				.getInstance();
		transactionManager.putProcessSource(DownSkinConfig.class);
		transactionManager.start();
		transactionManager.sendRequest(DownSkinConfig.class,
				"http://api.weather-skins.example:8383/api/weather/skin/list.json", themeHandResults);
	}

	/**
	 * Listens for the three WeatherManager update outcomes and the change-weather action. Only
	 * UPDATE_SUCCESS and CHANGE_WEATHER lead to any work in the receiver.
	 */
	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT");
		intentFilter.addAction("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR");
		// 改变当前显示的城市
		intentFilter.addAction("com.cn.zenritix.forecast.util.CHANGE_WEATHER");
		registerReceiver(updateWeatherReceiver, intentFilter);
	}

	private void removeBroadcastReceiver() {
		unregisterReceiver(updateWeatherReceiver);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can update the grid
	 * adapter directly.
	 */
	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {

				String action = intent.getAction();

				if (action != null) {
					if (action.equals("com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS")) {
						WeatherManager weatherManager = WeatherManager
								.getInstance();
						WeatherDataShare dataShare = weatherManager
								.getDataShare();
						List<ForecastInformation> list = dataShare
								.toArrayList();
						// A null or empty result keeps the old list rather than blanking the grid.
						if (list != null && list.size() > 0) {
							forecastInformations.clear();
							forecastInformations.addAll(list);
							((BaseAdapter) cityGridView.getAdapter())
									.notifyDataSetChanged();
						}
					} else if ((action.equals("com.cn.zenritix.forecast.util.CHANGE_WEATHER"))) {
						// Only changes announced by LifeIndexActivity or TendencyActivity update
						// index. A broadcast carrying this activity's own TAG matches neither, so
						// it changes nothing here.
						String identityID = intent.getStringExtra("identityID");
						if (LifeIndexActivity.TAG.equals(identityID)
								|| TendencyActivity.TAG.equals(identityID)) {
							// 获得保存的城市名称
							String saveCityName = WeathForecastUtil
									.readCityName();

							// 判断哪个是当前要显示的城市
							for (int i = 0; i < forecastInformations.size(); i++) {
								ForecastInformation f = forecastInformations
										.get(i);

								// There is no break here, so if names repeat the last match wins.
								// With no match, index keeps its previous value.
								if (f.getCityName().equals(saveCityName)) {
									index = i;
								}
							}
						}
					}
				}
			}
		}

	};

	/*
	 * 主题处理结果
	 */
	private HandResults themeHandResults = new HandResults() {

		// The list and adapter changes are wrapped in a Runnable and run through runOnUiThread, so
		// they happen on the main thread whichever thread calls results.
		public void results(final Object result) {
			Log.v(TAG, "themeHandResults");
			// Any other result type skips the list update but still reaches the delay and the
			// handler message below, so the refresh button is re-enabled either way.
			if (result != null && result instanceof DownSkinConfig.DownLoadResult) {
				Log.v(TAG, "INTOthemeHandResults");
				final DownSkinConfig.DownLoadResult downLoadResult = (DownSkinConfig.DownLoadResult) result;
				Runnable runaRunnable = new Runnable() {

					@Override
					public void run() {
						List<SkinConfig> list = downLoadResult.skinConfigs;
						// A null skin list is treated as an empty one: the list is cleared and the
						// adapter notified.
						if (list != null) {
							skinConfigs.clear();
							skinConfigs.addAll(downLoadResult.skinConfigs);
							themBaseAdapter.notifyDataSetChanged();
							Log.v(TAG, "皮肤数量:" + skinConfigs.size());
						} else {
							skinConfigs.clear();
							themBaseAdapter.notifyDataSetChanged();
							Log.v(TAG, "皮肤数量:0");
						}
						// The refresh button is visible only while there are no skins, which gives
						// a way to retry after an empty or failed download.
						if (skinConfigs.isEmpty()) {
							Log.v(TAG, "显示刷新按钮");
							themeRefreshButton.setVisibility(View.VISIBLE);
						} else {
							Log.v(TAG, "隐藏刷新按钮");
							themeRefreshButton.setVisibility(View.GONE);
						}
					}
				};
				// Posting is skipped once the activity is finishing.
				if (SetActivity.this != null && !SetActivity.this.isFinishing()) {
					runOnUiThread(runaRunnable);
				}
			}
			// Blocks the thread that called results for 2000 ms. As a result, the refresh button
			// stays disabled for at least two seconds after each result.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Message 0 goes to MyHandler, which re-enables themeRefreshButton.
			handler.sendEmptyMessage(0);
		}

	};

	/**
	 * Position size() is treated as the add cell. For example, with 3 cities, positions 0 to 2
	 * select a city and position 3 opens SearchActivity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int ID = parent.getId();
		switch (ID) {
		case R.id.gv_set_cityGridView:
			// 加号
			if (position == forecastInformations.size()) {

				Intent intent = new Intent();
				intent.setClass(this, SearchActivity.class);
				startActivity(intent);

			} else {
				// 选择城市更新天气
				if (forecastInformations.size() > 0
						&& position < forecastInformations.size()) {
					ForecastInformation f = forecastInformations.get(position);
					// Saving the name and broadcasting with this TAG announces the new current
					// city. This activity's own receiver does not react to its own TAG.
					WeathForecastUtil.saveCityName(f.getCityName());

					BroadcastUtil.sendBroadcastChangeWeather(SetActivity.this,
							TAG);

					Toast.makeText(SetActivity.this,
							"选择了" + f.getCityName(), Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		}
	}

	/**
	 * Single dispatcher for every view that registered this activity as its click listener, keyed
	 * on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the three menu cases sets its own row to the pressed icon and background and the
		// other two to the normal ones before switching the tab, so the highlight matches the tab
		// shown.
		case R.id.ic_main_set_city:
			ImageView cityICO = (ImageView) changeCityLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO.setImageResource(R.drawable.btn_set_menu_item_city_press);
			TextView itemName = (TextView) changeCityLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName.setText("城市设置");
			changeCityLayout.setBackgroundResource(R.drawable.bg_set_column_item_press);
			ImageView cityICO1 = (ImageView) userSet
					.findViewById(R.id.iv_set_menu_item);
			cityICO1.setImageResource(R.drawable.btn_set_menu_item_user);
			TextView itemName1 = (TextView) userSet
					.findViewById(R.id.tv_set_menu_item);
			itemName1.setText("用户设置");
			userSet.setBackgroundResource(R.drawable.bg_set_column_item);
			ImageView cityICO2 = (ImageView) changeThemeLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO2.setImageResource(R.drawable.btn_set_menu_item_theme);
			TextView itemName2 = (TextView) changeThemeLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName2.setText("主题设置");
			changeThemeLayout.setBackgroundResource(R.drawable.bg_set_column_item);
			tabHost.setCurrentTabByTag("city_set");
			break;
		case R.id.ic_main_set_user_set:
			ImageView cityICO3 = (ImageView) userSet
					.findViewById(R.id.iv_set_menu_item);
			cityICO3.setImageResource(R.drawable.btn_set_menu_item_user_press);
			TextView itemName3 = (TextView) userSet
					.findViewById(R.id.tv_set_menu_item);
			itemName3.setText("用户设置");
			userSet.setBackgroundResource(R.drawable.bg_set_column_item_press);
			ImageView cityICO4 = (ImageView) changeCityLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO4.setImageResource(R.drawable.btn_set_menu_item_city);
			TextView itemName4 = (TextView) changeCityLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName4.setText("城市设置");
			changeCityLayout.setBackgroundResource(R.drawable.bg_set_column_item);
			ImageView cityICO5 = (ImageView) changeThemeLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO5.setImageResource(R.drawable.btn_set_menu_item_theme);
			TextView itemName5 = (TextView) changeThemeLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName5.setText("主题设置");
			changeThemeLayout.setBackgroundResource(R.drawable.bg_set_column_item);
			
			tabHost.setCurrentTabByTag("user_set");
			break;
		case R.id.ic_main_set_user_theme:
			ImageView cityICO6 = (ImageView) changeThemeLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO6.setImageResource(R.drawable.btn_set_menu_item_theme_press);
			TextView itemName6 = (TextView) changeThemeLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName6.setText("主题设置");
			changeThemeLayout
					.setBackgroundResource(R.drawable.bg_set_column_item_press);
			ImageView cityICO7 = (ImageView) changeCityLayout
					.findViewById(R.id.iv_set_menu_item);
			cityICO7.setImageResource(R.drawable.btn_set_menu_item_city);
			TextView itemName7 = (TextView) changeCityLayout
					.findViewById(R.id.tv_set_menu_item);
			itemName7.setText("城市设置");
			changeCityLayout.setBackgroundResource(R.drawable.bg_set_column_item);
			ImageView cityICO8 = (ImageView) userSet
					.findViewById(R.id.iv_set_menu_item);
			cityICO8.setImageResource(R.drawable.btn_set_menu_item_user);
			TextView itemName8 = (TextView) userSet
					.findViewById(R.id.tv_set_menu_item);
			itemName8.setText("用户设置");
			userSet.setBackgroundResource(R.drawable.bg_set_column_item);
			tabHost.setCurrentTabByTag("theme_set");
			break;
		// Reloads local skins from SkinDataShare before showing the local list and hiding the
		// network list.
		case R.id.iv_local_theme:
			List<SkinConfigVO> list = SkinDataShare.getInstance().toArrayList();
			skinConfigVOs.clear();
			skinConfigVOs.addAll(list);
			localThemeAdapter.notifyDataSetChanged();
			localthemeList.setVisibility(View.VISIBLE);
			themeNetWork.setVisibility(View.GONE);
			break;
		case R.id.iv_netWork_theme:
			localthemeList.setVisibility(View.GONE);
			themeNetWork.setVisibility(View.VISIBLE);
			break;
		// The button stays disabled until MyHandler receives message 0 after the result comes
		// back.
		case R.id.btn_set_theme_update:
			themeRefreshButton.setEnabled(false);
			TransactionManager transactionManager = TransactionManager
					.getInstance();
			transactionManager.putProcessSource(DownSkinConfig.class);
			transactionManager.start();
			transactionManager.sendRequest(DownSkinConfig.class,
					"http://api.weather-skins.example:8383/api/weather/skin/list.json", themeHandResults);
			break;
		// Toggles between ON and OFF and persists the new state first. updateTimeing then sets or
		// removes the timer according to the state just saved.
		case R.id.iv_set_user_auto_update_switch:
			int autoSwitch = WeathForecastUtil.readState();
			if (autoSwitch == WeathForecastUtil.ON) {
				WeathForecastUtil.saveState(WeathForecastUtil.OFF);
				autoUpdate.setImageResource(R.drawable.btn_auto_update_close);
			} else if (autoSwitch == WeathForecastUtil.OFF) {
				WeathForecastUtil.saveState(WeathForecastUtil.ON);
				autoUpdate.setImageResource(R.drawable.btn_auto_update_open);
			}
			// 调用设置接口
			updateTimeing();
			break;
		case R.id.rl_set_user_start_update:
			// The start-time dialog and its listeners are built once and reused on later clicks.
			if (startEditTimeDialog == null) {
				startEditTimeDialog = new EditTimeDialog(this);
				startEditTimeDialog
						.setTimeChangedListener(new AlarmClockView.TimeChangedListener() {

							// Checks each wheel change against the saved end time and interval,
							// treating HHmm times as integers, so adding interval * 100 moves the
							// hour. For example, with start 0800, interval 3 and end 1000, 800 +
							// 300 = 1100 is not below 1000, so the wheels snap back to the saved
							// start time and a toast appears. A start that is not earlier than the
							// end is also snapped back.
							@Override
							public void onTimeChanged(int hour, int minute) {
								String endTime = WeathForecastUtil
										.readEndTime();
								String hourStr = Tools.pad(hour, 2);
								String minuteStr = Tools.pad(minute, 2);
								String setStartTime = hourStr + minuteStr;
								String title = hourStr + ":" + minuteStr;
								startEditTimeDialog.setTitle(title);

								// Parsing HHmm drops any leading zero: 0930 becomes 930, which
								// still compares correctly with other times of the same day.
								int end = Integer.parseInt(endTime);
								int start = Integer
										.parseInt(setStartTime);
								int interval = WeathForecastUtil.readInterval();
								if (start < end) {
									int firstUpdate = start + interval * 100;
									if (firstUpdate >= end) {
										String startTime = WeathForecastUtil
												.readStartTime();
										int hour2 = Integer
												.parseInt(Tools
														.formatDateTime(
																startTime,
																"HHmm",
																"HH"));
										int minute2 = Integer
												.parseInt(Tools
														.formatDateTime(
																startTime,
																"HHmm",
																"mm"));
										startEditTimeDialog.setHour(hour2);
										startEditTimeDialog.setMinute(minute2);
										Toast.makeText(
												MApp.app,
												"至少保证第一次更新时间小于更新结束时间",
												Toast.LENGTH_LONG).show();

										hourStr = Tools.pad(hour2, 2);
										minuteStr = Tools.pad(minute2, 2);
										title = hourStr + ":" + minuteStr;
										startEditTimeDialog.setTitle(title);
									}
								} else {
									String startTime = WeathForecastUtil
											.readStartTime();
									int hour2 = Integer
											.parseInt(Tools
													.formatDateTime(
															startTime,
															"HHmm",
															"HH"));
									int minute2 = Integer
											.parseInt(Tools
													.formatDateTime(
															startTime,
															"HHmm",
															"mm"));
									startEditTimeDialog.setHour(hour2);
									startEditTimeDialog.setMinute(minute2);
									Toast.makeText(MApp.app,
											"开始更新时间不能大于或等于更新结束时间",
											Toast.LENGTH_LONG).show();

									hourStr = Tools.pad(hour2, 2);
									minuteStr = Tools.pad(minute2, 2);
									title = hourStr + ":" + minuteStr;
									startEditTimeDialog.setTitle(title);

								}

							}
						});
				startEditTimeDialog
						.setOKClickListener(new EditTimeDialog.OnClickListener() {

							// Only OK persists the choice. The time is saved as HHmm, the row
							// shows HH:mm, updateTimeing re-arms the timer and the dialog closes.
							@Override
							public void click(int hour, int minute) {
								String hourStr = Tools.pad(hour, 2);
								String minuteStr = Tools.pad(minute, 2);
								String time = hourStr + minuteStr;
								WeathForecastUtil.saveStartTime(time);
								startUpdateTime.setContent(hourStr + ":"
										+ minuteStr);
								updateTimeing();
								startEditTimeDialog.cancel();
							}
						});
				startEditTimeDialog
						.setCancleClickListener(new EditTimeDialog.OnClickListener() {

							// Cancel closes the dialog without saving. The next opening reloads
							// the saved time.
							@Override
							public void click(int hour, int minute) {
								startEditTimeDialog.cancel();
							}
						});
			}

			// Each opening resets the wheels and the title to the saved start time, so anything
			// left on the wheels after Cancel is discarded.
			if (!isFinishing() && !startEditTimeDialog.isShowing()) {
				String startTime = WeathForecastUtil.readStartTime();
				int hour = Integer
						.parseInt(Tools.formatDateTime(startTime,
								"HHmm", "HH"));
				int minute = Integer
						.parseInt(Tools.formatDateTime(startTime,
								"HHmm", "mm"));
				startEditTimeDialog.setHour(hour);
				startEditTimeDialog.setMinute(minute);

				String hourStr = Tools.pad(hour, 2);
				String minuteStr = Tools.pad(minute, 2);
				String title = hourStr + ":" + minuteStr;
				startEditTimeDialog.setTitle(title);

				startEditTimeDialog.show();
			}
			break;
		case R.id.rl_set_user_end_update:
			// Mirrors the start dialog but checks the picked end time against the saved start
			// time.
			if (endEditTimeDialog == null) {
				endEditTimeDialog = new EditTimeDialog(this);
				endEditTimeDialog
						.setTimeChangedListener(new AlarmClockView.TimeChangedListener() {

							// For example, with saved start 0900, interval 2 and a picked end of
							// 1030, 900 + 200 = 1100 is not below 1030, so the wheels return to
							// the saved end time with a toast.
							@Override
							public void onTimeChanged(int hour, int minute) {
								String startTime = WeathForecastUtil
										.readStartTime();
								String hourStr = Tools.pad(hour, 2);
								String minuteStr = Tools.pad(minute, 2);
								String setEndTime = hourStr + minuteStr;
								String title = hourStr + ":" + minuteStr;
								endEditTimeDialog.setTitle(title);
								int start = Integer.parseInt(startTime);
								int end = Integer.parseInt(setEndTime);
								int interval = WeathForecastUtil.readInterval();

								if (start < end) {
									int firstUpdate = start + interval * 100;
									if (firstUpdate >= end) {
										String endTime = WeathForecastUtil
												.readEndTime();
										int hour2 = Integer
												.parseInt(Tools
														.formatDateTime(
																endTime,
																"HHmm",
																"HH"));
										int minute2 = Integer
												.parseInt(Tools
														.formatDateTime(
																endTime,
																"HHmm",
																"mm"));
										endEditTimeDialog.setHour(hour2);
										endEditTimeDialog.setMinute(minute2);
										Toast.makeText(
												MApp.app,
												"至少保证第一次更新时间小于更新结束时间",
												Toast.LENGTH_LONG).show();

										hourStr = Tools.pad(hour2, 2);
										minuteStr = Tools.pad(minute2, 2);
										title = hourStr + ":" + minuteStr;
										endEditTimeDialog.setTitle(title);
									}
								} else {
									String endTime = WeathForecastUtil
											.readEndTime();
									int hour2 = Integer.parseInt(Tools
											.formatDateTime(endTime,
													"HHmm", "HH"));
									int minute2 = Integer.parseInt(Tools
											.formatDateTime(endTime,
													"HHmm", "mm"));
									endEditTimeDialog.setHour(hour2);
									endEditTimeDialog.setMinute(minute2);
									Toast.makeText(MApp.app,
											"开始更新时间不能大于更新结束时间",
											Toast.LENGTH_LONG).show();

									hourStr = Tools.pad(hour2, 2);
									minuteStr = Tools.pad(minute2, 2);
									title = hourStr + ":" + minuteStr;
									endEditTimeDialog.setTitle(title);
								}

							}
						});
				endEditTimeDialog
						.setOKClickListener(new EditTimeDialog.OnClickListener() {

							// The end time is saved as HHmm and shown as HH:mm, and the timer is
							// re-armed with the new end.
							@Override
							public void click(int hour, int minute) {
								String hourStr = Tools.pad(hour, 2);
								String minuteStr = Tools.pad(minute, 2);
								String time = hourStr + minuteStr;
								WeathForecastUtil.saveEndTime(time);
								endUpdateTime.setContent(hourStr + ":"
										+ minuteStr);
								updateTimeing();
								endEditTimeDialog.cancel();
							}
						});
				endEditTimeDialog
						.setCancleClickListener(new EditTimeDialog.OnClickListener() {

							@Override
							public void click(int hour, int minute) {
								endEditTimeDialog.cancel();
							}
						});
			}

			if (!isFinishing() && !endEditTimeDialog.isShowing()) {
				String endTime = WeathForecastUtil.readEndTime();
				int hour = Integer
						.parseInt(Tools.formatDateTime(endTime,
								"HHmm", "HH"));
				int minute = Integer
						.parseInt(Tools.formatDateTime(endTime,
								"HHmm", "mm"));
				endEditTimeDialog.setHour(hour);
				endEditTimeDialog.setMinute(minute);

				String hourStr = Tools.pad(hour, 2);
				String minuteStr = Tools.pad(minute, 2);
				String title = hourStr + ":" + minuteStr;
				endEditTimeDialog.setTitle(title);
				endEditTimeDialog.show();
			}
			break;
		case R.id.rl_set_user_interval_update:

			// The interval dialog and its listeners are built once. The label array is set before
			// the dialog is first shown.
			if (intervalDialog == null) {
				intervalDialog = new IntervalDialog(this);
				intervalDialog.setIntervalArrays(intervalTxt);
				intervalDialog
						.setOnClickOkListener(new IntervalDialog.OnClickOkListener() {
							// item indexes both intervalTxt and intervalInt. For example, with
							// start 0800, end 2000 and item 5 (12 hours), 800 + 1200 = 2000 is not
							// below 2000, so nothing is saved and the dialog stays open with a
							// toast.
							public void click(int item, String interval) {
							// item代表 源数组中的某个值,询问保存到数据库的 数组值
							int i = intervalInt[item];
							String startTime = WeathForecastUtil.readStartTime();
							String endTime = WeathForecastUtil.readEndTime();
							int start = Integer.parseInt(startTime);
							int end = Integer.parseInt(endTime);
							int firstUpdate = start + i * 100;
							// Only a passing interval is saved, applied to the timer and shown on
							// the row before the dialog closes.
							if(firstUpdate < end)
							{
								WeathForecastUtil.saveInterval(i);
								updateTimeing();
								intervalUpdateTime.setContent(intervalTxt[item]);
								intervalDialog.cancel();
							}
							else
							{
								Toast.makeText(MApp.app, "时间间隔大于开始和结束时间差", Toast.LENGTH_LONG).show();
							}
							
						};
					});
				intervalDialog
						.setOnClickCancleListener(new IntervalDialog.OnClickCancleListener() {

							@Override
							public void click(int item, String interval) {
								intervalDialog.cancel();
							}
						});
			}
			// Preselects the row whose hour value equals the saved interval. setSelectItem is
			// called after show().
			if (!isFinishing() && !intervalDialog.isShowing()) {
				int interval = WeathForecastUtil.readInterval();
				int i;
				for (i = 0; i < intervalInt.length; i++) {
					if (intervalInt[i] == interval) {
						break;
					}
				}
				intervalDialog.show();
				intervalDialog.setSelectItem(i);

			}
			break;
		case R.id.iv_set_user_dynamic_background_switch:
			// Each toggle persists the opposite state, updates the switch image and sends the
			// WeatherSurfaceView change broadcast. Any other stored value does nothing.
			int dyState = WeathForecastUtil.readDynamicbackgroundState();
			if (dyState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON) {
				WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF);
				dynamicBackground.setImageResource(R.drawable.btn_auto_update_close);
				// 发送广播通知WeatherSurfaceView状态改变
				Intent intent = new Intent();
				intent.setAction("com.cn.zenritix.forecast.view.WeatherSurfaceView_change");
				sendBroadcast(intent);
			} else if (dyState == WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_OFF) {
				WeathForecastUtil.saveDynamicbackgroundState(WeathForecastUtil.DYNAMIC_BACKGROUND_STATE_ON);
				dynamicBackground
						.setImageResource(R.drawable.btn_auto_update_open);
				// 发送广播通知WeatherSurfaceView状态改变
				Intent intent = new Intent();
				intent.setAction("com.cn.zenritix.forecast.view.WeatherSurfaceView_change");
				sendBroadcast(intent);
			}
			break;

		// 发送分享广播
		case R.id.rl_set_user_share:
			// Sharing is requested by broadcast rather than handled in this activity.
			Intent shareIntent = new Intent();
			shareIntent.setAction("com.cn.zenritix.android.forecast.TabActivity_SHARE");
			sendBroadcast(shareIntent);
			break;

		// 发送分享中心广播
		case R.id.rl_set_user_shareCenter:
			// The share center is also requested by broadcast, using a separate action.
			Intent shareCenterIntent = new Intent();
			shareCenterIntent.setAction("com.cn.zenritix.android.forecast.TabActivity_SHARE_CENTER");
			sendBroadcast(shareCenterIntent);
			break;
			
		case R.id.rl_set_user_help:
			Intent helpIntent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HelpActivity in the
			// task instead of stacking another copy on top.
			helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			helpIntent.setClass(this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.rl_set_user_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses the same CLEAR_TOP handling as the help screen.
			aboutIntent.setClass(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}

	/**
	 * Offers deletion for any city cell, but not for the add cell at position size() and not while
	 * the activity is finishing.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		//添加按钮不显示删除 城市列表一个城市时显示
		if (position != forecastInformations.size() && forecastInformations.size() > 0 && !isFinishing()) {

			new AlertDialog.Builder(this)
			.setMessage("您确定要删除该城市吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// At least one city must remain. With a single city, only a toast
							// appears.
							if(forecastInformations.size()>1)
							{
								ForecastInformation f = forecastInformations.get(position);
								// 删除该城市
								String cityID = f.getCityId();

								WeatherManager weatherManager = WeatherManager
										.getInstance();
								WeatherDataShare dataShare = weatherManager
										.getDataShare();
								// The city is removed from the shared store by its id, and the
								// local list is then rebuilt from the store rather than edited by
								// position.
								dataShare.remove(cityID);
								forecastInformations.clear();
								if (dataShare.size() > 0) {
									List<ForecastInformation> list = dataShare
											.toArrayList();
									if (list != null && list.size() > 0) {
										forecastInformations.addAll(list);
										// If the deleted city was the saved current one, the city
										// at (position + 1) % size in the rebuilt list becomes
										// current. For example, deleting B at position 1 from A,
										// B, C leaves A, C, and (1 + 1) % 2 = 0 picks A.
										if(f.getCityName().equals(WeathForecastUtil.readCityName()))
										{
											index = (position + 1)
													% forecastInformations
															.size();
											ForecastInformation forecastInformation = forecastInformations
													.get(index);
											if(forecastInformation != null){
												WeathForecastUtil.saveCityName(forecastInformation
														.getCityName());
											}											
										}
									}
									((BaseAdapter) cityGridView.getAdapter())
											.notifyDataSetChanged();
								}
							}
							else
							{
								Toast.makeText(SetActivity.this, "这已经是最后一个城市",
										Toast.LENGTH_SHORT).show();
							}
						}
					})
			.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}).show();
			
	}
		// Returning true consumes the long press, so no item click (which would select the city
		// being deleted) follows when the finger is released.
		return true;
	}

	/**
	 * 功能:设定自动更新的开始时间、结束时间和间隔
	 */
	private void updateTimeing() {
		// Reads state, start, end and interval back from storage instead of taking them as
		// arguments, so every caller persists its setting before calling this.
		int type = WeathForecastUtil.readState();

		// 当设置中，自动更新开启时，设定定时器，当关闭时，取消定时器设定
		if (type == WeathForecastUtil.ON) {
			String start_time = WeathForecastUtil.readStartTime();
			String end_time = WeathForecastUtil.readEndTime();
			int in = WeathForecastUtil.readInterval();

			// Arguments go in the order start, interval, end.
			WeathForecastUtil.setTimeing(start_time, in, end_time);
		} else {
			WeathForecastUtil.removeTiming();
		}
	}
	
	/**
	 * Static, holding the activity only through a WeakReference, so a pending message does not
	 * keep the activity reachable. If the activity has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<SetActivity> weakReference;
		public MyHandler(SetActivity setActivity)
		{
			weakReference = new WeakReference<SetActivity>(setActivity);
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SetActivity setActivity = weakReference.get();
			if(setActivity != null)
			{
				// Runs on the main thread, because the handler was created in init on that thread
				// without an explicit looper.
				setActivity.themeRefreshButton.setEnabled(true);		
			}
		}
	}
}
