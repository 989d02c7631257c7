/*
 * Starts weather downloads through the shared TransactionManager and turns their results into
 * app-wide broadcasts. The constructor registers UpdateWeather as a process source and takes the
 * WeatherDataShare singleton; updateWeatherByCityID hands a Request to UpdateWeather with this
 * object as the callback, and results later receives the outcome. Only a successful result is
 * written to the data share, before its broadcast; timeouts and format errors are broadcast
 * without touching stored data.
 */
package com.cn.zenritix.forecast.manager;

import android.content.Intent;
import android.os.Bundle;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.ForecastInformation;

public class WeatherManager implements HandResults {

	/**
	 * Singleton created lazily by getInstance.
	 */
	private static WeatherManager weatherManager;

	private WeatherDataShare dataShare;

	public final static String UPDATE_SUCCESS = "com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_SUCCESS";

	public final static String UPDATE_DATAFORMAT_ERROR = "com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_DATAFORMAT_ERROR";

	public final static String UPDATE_CONNECTION_TIMEOUT = "com.cn.zenritix.forecast.manager.WeatherManager.UPDATE_CONNECTION_TIMEOUT";

	private WeatherManager() {
		// Registration happens once, in the constructor, so UpdateWeather is registered before the
		// first request can be sent.
		TransactionManager transactionManager = TransactionManager.getInstance();
		transactionManager.putProcessSource(UpdateWeather.class);
		dataShare = WeatherDataShare.getInstance();
	}

	public synchronized static WeatherManager getInstance() {
		if (weatherManager == null) {
			weatherManager = new WeatherManager();
		}
		return weatherManager;
	}

	/**
	 * Returns without waiting; the outcome arrives later through results.
	 */
	public void updateWeatherByCityID(Request request) {
		TransactionManager transactionManager = TransactionManager.getInstance();
		// start is called on every request, before sendRequest.
		transactionManager.start();
		transactionManager.sendRequest(UpdateWeather.class, request, this);
	}

	@Override
	public void results(Object res) {
		// Any other result type, or a state not listed below, is ignored without a broadcast.
		if (res != null && res instanceof UpdateWeather.WeatherResult) {
			UpdateWeather.WeatherResult weatherResult = (UpdateWeather.WeatherResult) res;
			// 1: success, 2: connection timeout, 3: data format error
			switch (weatherResult.getState()) {
			case UpdateWeather.SUCCESS:
				ForecastInformation forecastInformation = weatherResult.getForecastInformation();
				// Storing first lets a receiver of UPDATE_SUCCESS read the new forecast through
				// getDataShare().find; this call also sends ADD_OR_UPDATE_DATA before
				// UPDATE_SUCCESS goes out.
				dataShare.addOrUpdateWeather(forecastInformation);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cityID", forecastInformation.getCityId());
				bundle.putString("cityName", forecastInformation.getCityName());
				bundle.putInt("requestID", weatherResult.getRequestID());

				intent.putExtras(bundle);
				intent.setAction(UPDATE_SUCCESS);
				MApp.app.sendBroadcast(intent);
				break;
			case UpdateWeather.CONNECTION_TIMEOUT:
				intent = new Intent();
				bundle = new Bundle();
				// With no forecast on failure, the result's city key is sent under the same
				// "cityID" key, and no city name is included.
				bundle.putString("cityID", weatherResult.getCityKEY());
				bundle.putInt("requestID", weatherResult.getRequestID());

				intent.putExtras(bundle);
				intent.setAction(UPDATE_CONNECTION_TIMEOUT);
				MApp.app.sendBroadcast(intent);
				break;
			case UpdateWeather.DATAFORMAT_ERROR:
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("cityID", weatherResult.getCityKEY());
				bundle.putInt("requestID", weatherResult.getRequestID());
				intent.putExtras(bundle);
				intent.setAction(UPDATE_DATAFORMAT_ERROR);
				MApp.app.sendBroadcast(intent);
				break;
			}
		}
	}

	public WeatherDataShare getDataShare() {
		return dataShare;
	}

	/**
	 * Input for updateWeatherByCityID: the city to fetch and a request number set by the caller.
	 */
	public static class Request {
		private String cityID;
		private int requestID;

		public int getRequestID() {
			return requestID;
		}

		public void setRequestID(int requestID) {
			this.requestID = requestID;
		}

		public String getCityID() {
			return cityID;
		}

		public void setCityID(String cityID) {
			this.cityID = cityID;
		}

	}
}
