/*
 * Keeps an in-memory list of city forecasts backed by a database table, so the rest of the package
 * reads and writes forecasts through one shared object. Every public method is synchronized and
 * first refills the list from all stored rows when the list is empty, decoding each row's JSON
 * content with Gson; the list is therefore loaded lazily on first use and reloaded whenever it has
 * been emptied. Writes go to the database and the list together, and every add or update, and
 * every removal that finds its city, then sends an app-wide broadcast so listeners can refresh.
 */
package com.cn.zenritix.forecast.manager;

import android.content.Intent;
import android.os.Bundle;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.AirIndex;
import com.cn.zenritix.forecast.bean.AirIndexInformation;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.db.ForecastDAO;
import com.cn.zenritix.forecast.db.ForecastVO;
import com.cn.zenritix.forecast.util.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDataShare {

	/**
	 * Broadcast action sent, with no extras, after every add or update.
	 */
	public static final String ADD_OR_UPDATE_DATA = "com.cn.zenritix.forecast.manager.DataShare.add_or_updacom.cn.zenritix.forecast.manager.DataShare.add_or_updatete";

	/**
	 * Broadcast action sent after a city is removed; its extras carry the removed city's ID under
	 * the key "cityID".
	 */
	public static final String REMOVE_DATA = "com.cn.zenritix.forecast.manager.DataShare.add_or_updacom.cn.zenritix.forecast.manager.DataShare.remove_data";

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static WeatherDataShare dataShare;

	/**
	 * Cache of decoded forecasts; an empty list is what triggers a reload from the database.
	 */
	private List<ForecastInformation> forecastInformations;

	private WeatherDataShare() {
		forecastInformations = new ArrayList<ForecastInformation>();

	}

	/**
	 * Synchronized so two first callers cannot create two instances; being protected, with a
	 * private constructor, it is reachable only from this package.
	 */
	protected static synchronized WeatherDataShare getInstance() {
		if (dataShare == null) {
			dataShare = new WeatherDataShare();
		}
		return dataShare;
	}

	public synchronized void addOrUpdateWeather(ForecastInformation forecastInformation) {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		// The empty check doubles as the lazy load: rows are decoded only when nothing is cached,
		// so loading never duplicates entries already present.
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		String cityID = forecastInformation.getCityId();
		boolean found = false;
		// Matching is by city ID string; the first match is updated and the loop stops.
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			// Entries that decoded to null are skipped here.
			if (f != null && f.getCityId().equals(cityID)) {
				Gson gson = new Gson();
				String content = gson.toJson(forecastInformation);
				String cityName = forecastInformation.getCityName();
				// Requires getWeather() to be non-null; the stored update time comes from the
				// forecast itself, while saveTime below is today's date.
				String updateTime = forecastInformation.getWeather().getUpdateTime();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so March reads as 2 and becomes 3 here.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				String yearS = Tools.pad(year, 4);
				String monthS = Tools.pad(month, 2);
				String dayS = Tools.pad(day, 2);
				// saveTime joins the padded year, month and day in that order with no separators.
				String saveTime = yearS + monthS + dayS;
				ForecastVO vo = new ForecastVO();
				vo.setCityName(cityName);
				// The row key is the city ID parsed as an int, so a non-numeric ID throws
				// NumberFormatException before anything is written.
				vo.setId(Integer.parseInt(cityID));
				vo.setSaveTime(saveTime);
				vo.setUpdateTime(updateTime);
				vo.setContent(content);
				// The database row is written before the cached entry is replaced, so an exception
				// from the DAO leaves the list unchanged.
				dao.updateForecast(vo);
				// The cached entry becomes the caller's own object.
				forecastInformations.set(i, forecastInformation);
				found = true;
				break;
			}
		}
		// No cached entry for this city: store it as a new record
		if (!found) {
			ForecastVO vo = new ForecastVO();
			vo.setCityName(forecastInformation.getCityName());
			vo.setId(Integer.parseInt(forecastInformation.getCityId()));
			vo.setUpdateTime(forecastInformation.getWeather().getUpdateTime());
			Gson gson = new Gson();
			String content = gson.toJson(forecastInformation);
			vo.setContent(content);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			String yearS = Tools.pad(year, 4);
			String monthS = Tools.pad(month, 2);
			String dayS = Tools.pad(day, 2);
			String saveTime = yearS + monthS + dayS;
			vo.setSaveTime(saveTime);
			// Inserted as a new row; the list keeps insertion order, so a new city goes last.
			dao.addForecast(vo);
			forecastInformations.add(forecastInformation);
		}
		// Sent after either branch, so listeners find the data already in both the list and the
		// database.
		Intent intent = new Intent();
		intent.setAction(ADD_OR_UPDATE_DATA);
		MApp.app.sendBroadcast(intent);
	}

	/**
	 * Merges air-quality figures into the cached forecast of the same city, then persists it
	 * through addOrUpdateWeather; nothing happens when no forecast for that city is cached or
	 * stored.
	 */
	public synchronized void addOrUpdateAirIndex(AirIndexInformation airIndexInformation) {
		ForecastInformation f = find(airIndexInformation.getCityID());
		if (f != null) {
			// The AirIndex is edited in place on the cached object, so the list holds the new
			// values even before the save; getWeather() and getAirIndex() must be non-null.
			AirIndex airIndex = f.getWeather().getAirIndex();
			airIndex.setPollutionIndex(airIndexInformation.getIndex());
			airIndex.setPm10(airIndexInformation.getPmTen());
			airIndex.setPm2(airIndexInformation.getPmTwo());
			airIndex.setReleaseTime(airIndexInformation.getUpDateTime());
			// Java monitors are reentrant, so this nested synchronized call on the same lock does
			// not block.
			addOrUpdateWeather(f);
		}
	}

	/**
	 * Deletes the city from the list and the database and broadcasts REMOVE_DATA; an unknown city
	 * ID changes nothing and sends no broadcast.
	 */
	public synchronized void remove(String cityID) {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityId().equals(cityID)) {
				forecastInformations.remove(i);
				// The database key is the parsed int ID, matching how addOrUpdateWeather stored
				// the row.
				dao.delForecast(Integer.parseInt(cityID));
				Intent intent = new Intent();
				intent.setAction(REMOVE_DATA);
				Bundle bundle = new Bundle();
				bundle.putString("cityID", f.getCityId());
				intent.putExtras(bundle);
				MApp.app.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns the cached forecast whose city ID equals the argument, or null when none does.
	 */
	public synchronized ForecastInformation find(String cityID) {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		ForecastInformation fs = null;
		// The loop has no break, so if several entries share the ID the last one is returned.
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityId().equals(cityID)) {
				fs = f;
			}
		}
		return fs;
	}

	/**
	 * Same lookup as find, matched on city name instead of ID; returns null when no name matches.
	 */
	public synchronized ForecastInformation findByCityName(String cityName) {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		ForecastInformation fs = null;
		for (int i = 0; i < forecastInformations.size(); i++) {
			ForecastInformation f = forecastInformations.get(i);
			if (f.getCityName().equals(cityName)) {
				fs = f;
			}
		}
		return fs;
	}

	/**
	 * Counts cached forecasts after the lazy load, so it reflects stored rows even before any
	 * other call.
	 */
	public synchronized int size() {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		return forecastInformations.size();
	}

	/**
	 * Returns all forecasts in list order, after the lazy load.
	 */
	public synchronized List<ForecastInformation> toArrayList() {
		ForecastDAO dao = new ForecastDAO(DBManager.getInstance());
		if (forecastInformations.isEmpty()) {
			List<ForecastVO> vos = dao.findAllForecast();
			if (vos != null && !vos.isEmpty()) {
				for (ForecastVO v : vos) {
					Gson gson = new Gson();
					ForecastInformation f = gson.fromJson(v.getContent(), ForecastInformation.class);
					forecastInformations.add(f);
				}
			}
		}
		// A copy taken under the lock, so a caller may keep it while cities are added or removed.
		List<ForecastInformation> fs = new ArrayList<ForecastInformation>(forecastInformations);
		return fs;
	}
}
