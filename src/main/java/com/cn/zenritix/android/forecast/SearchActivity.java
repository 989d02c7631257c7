/*
 * Three entry paths, the suggestion box, the search button and the three-level list, all end in
 * request(). request() tags a WeatherManager call with REQUESTID. The outcome comes back later as
 * a broadcast, and the receiver filters it by that tag. The list keeps its place in the shared
 * fields rows and level, which showRows rewrites and the item listener reads. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the screen.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.adapter.SearchAdapter;
import com.cn.zenritix.forecast.db.AreaDAO;
import com.cn.zenritix.forecast.db.MOJICityDAO;
import com.cn.zenritix.forecast.db.MOJICityVO;
import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.manager.WeatherManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加城市: a city is picked from the suggestions, typed and searched, or chosen from the
 * province → district → city list. It is then requested from WeatherManager, which stores it on
 * success; this screen only saves the city name and closes.
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Tags weather requests started from this screen (the tabs use 100001 to 100003).
	 */
	private static final int REQUESTID = 100004;

	private AutoCompleteTextView searchEdit;
	private ListView listView;
	private Toast toast;

	/** Rows shown in the list and their level: 0 provinces, 1 districts, 2 cities. */
	private List<Map<String, String>> rows;
	private int level;

	/** No city saved when the screen opened: the tabs are opened after the first success. */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_search);

		// Read once at open, before any request, so a city added during this visit does not change
		// which path the success broadcast takes.
		isFirst = WeatherManager.getInstance().getDataShare().size() == 0;
		// One Toast is reused so each new message replaces the one on screen instead of queuing
		// behind it.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		findViewById(R.id.btn_search_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);

		searchEdit = (AutoCompleteTextView) findViewById(R.id.at_search_edit);
		searchEdit.setAdapter(new SearchAdapter(this, null, 0));
		searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The suggestion's _id is the city id; its name is already in the edit box.
				request(String.valueOf(id), searchEdit.getText().toString());
			}
		});

		listView = (ListView) findViewById(R.id.lv_search_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes rows directly because showRows builds the adapter's names in
				// the same order as rows.
				Map<String, String> row = rows.get(position);
				AreaDAO dao = new AreaDAO(DBManager.getInstance());
				if (level == 0) {
					// A province row's "id" selects its districts and a district row's selects its
					// cities; a non-numeric id makes parseInt throw. Cities are requested by name,
					// not id.
					showRows(dao.findByDistrictToProv(Integer.parseInt(row.get("id"))), 1);
				} else if (level == 1) {
					showRows(dao.findByCityToDistrict(Integer.parseInt(row.get("id"))), 2);
				} else {
					requestByName(row.get("cityName"));
				}
			}
		});
		// The list starts at level 0 with every province; level changes only through showRows.
		showRows(new AreaDAO(DBManager.getInstance()).findByAllProv(), 0);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WeatherManager.UPDATE_SUCCESS);
		intentFilter.addAction(WeatherManager.UPDATE_CONNECTION_TIMEOUT);
		intentFilter.addAction(WeatherManager.UPDATE_DATAFORMAT_ERROR);
		// Any other action is ignored; the same three actions are the only ones the receiver tells
		// apart below.
		registerReceiver(updateWeatherReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateWeatherReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_back:
			finish();
			break;
		case R.id.btn_search:
			// Typed text goes through requestByName, so a name with no database match shows a
			// toast instead of sending a request.
			requestByName(searchEdit.getText().toString());
			break;
		}
	}

	private void showRows(List<Map<String, String>> list, int level) {
		// Each level shows a different map key; for example level 1 reads "districtName" from
		// every row.
		String key = level == 0 ? "provname" : level == 1 ? "districtName" : "cityName";
		// A null result becomes an empty list, so the loop below and later item clicks never meet
		// null.
		this.rows = list != null ? list : new ArrayList<Map<String, String>>();
		this.level = level;
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			names.add(row.get(key));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.main_search_item, names));
	}

	private void requestByName(String cityName) {
		// Example: a city name with no match returns null, and only the "not found" toast is
		// shown.
		MOJICityVO vo = new MOJICityDAO(DBManager.getInstance()).findCityByName(cityName);
		if (vo == null) {
			toast.setText("没有找到城市" + cityName);
			toast.show();
			return;
		}
		request(vo.getCityID(), vo.getCityName());
	}

	private void request(String cityID, String cityName) {
		// This toast shows at once; the actual result arrives later through updateWeatherReceiver.
		toast.setText("正在更新" + cityName);
		toast.show();
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID(cityID);
		// The tag is what lets the receiver tell this screen's answers from those of the tabs'
		// requests.
		request.setRequestID(REQUESTID);
		WeatherManager.getInstance().updateWeatherByCityID(request);
	}

	private final BroadcastReceiver updateWeatherReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only answers to this screen's own requests are handled.
			if (intent.getIntExtra("requestID", 0) != REQUESTID)
				return;
			String action = intent.getAction();
			// The city id is read before branching because the failure path needs it to name the
			// city.
			String cityID = intent.getExtras().getString("cityID");
			if (WeatherManager.UPDATE_SUCCESS.equals(action)) {
				// The saved name comes from the broadcast, not from the edit box, so it matches
				// what WeatherManager stored.
				WeathForecastUtil.saveCityName(intent.getExtras().getString("cityName"));
				// Only when no city existed at open is TabActivity started; in every case this
				// screen then finishes.
				if (isFirst) {
					Intent i = new Intent();
					i.setClass(SearchActivity.this, TabActivity.class);
					startActivity(i);
				}
				finish();
			} else {
				// If the id has no database match, no failure toast is shown at all.
				MOJICityVO vo = new MOJICityDAO(DBManager.getInstance()).findCityByID(cityID);
				if (vo != null) {
					if (WeatherManager.UPDATE_CONNECTION_TIMEOUT.equals(action)) {
						toast.setText("更新" + vo.getCityName() + "连接超时");
					} else {
						toast.setText("更新" + vo.getCityName() + "服务器异常.");
					}
					toast.show();
				}
			}
		}
	};
}
