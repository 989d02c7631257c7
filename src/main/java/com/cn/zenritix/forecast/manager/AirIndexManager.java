/*
 * Fetches the air-quality index for a city and tells the rest of the app how the fetch ended. One
 * shared instance registers UpdateAirIndex with TransactionManager and sends each city request
 * with itself as the callback. The outcome comes back through results. On success the air data is
 * stored in WeatherDataShare before a broadcast goes out. On a timeout or a data-format error only
 * a broadcast is sent. Each broadcast carries the city under the "cityID" extra.
 */
package com.cn.zenritix.forecast.manager;

import android.content.Intent;
import android.os.Bundle;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.AirIndexInformation;

public class AirIndexManager implements HandResults {
	
	/**
	 * Receivers tell the three outcomes apart by these action strings, and every intent carries
	 * the city in the "cityID" extra.
	 */
	public static final String UPDATE_SUCCESS = "com.cn.zenritix.forecast.manager.AirIndexManager.UPDATE_SUCCESS";
	
	public static final String UPDATE_CONNECTION_TIMEOUT = "com.cn.zenritix.forecast.manager.AirIndexManager.UPDATE_CONNECTION_TIMEOUT";
	
	public static final String UPDATE_DATAFORMAT_ERROR = "com.cn.zenritix.forecast.manager.AirIndexManager.UPDATE_DATAFORMAT_ERROR";
	
	private static AirIndexManager airIndexManager;
	private WeatherDataShare dataShare;
	
	/**
	 * UpdateAirIndex is registered as a process source here, before updateAirIndexByCityID can
	 * send a request of that type.
	 */
	public AirIndexManager(){
		TransactionManager transactionManager = TransactionManager.getInstance();
		transactionManager.putProcessSource(UpdateAirIndex.class);
		
		dataShare = WeatherDataShare.getInstance();
	}
	
	public static synchronized AirIndexManager getInstance(){
		if(airIndexManager == null){
			airIndexManager = new AirIndexManager();
		}
		return airIndexManager;
	}
	
	/**
	 * Passing this as the handler makes the transaction's outcome arrive later in results.
	 */
	public void updateAirIndexByCityID(String cityID){
		TransactionManager transactionManager = TransactionManager.getInstance();
		transactionManager.start();
		transactionManager.sendRequest(UpdateAirIndex.class , cityID, this);
	}

	@Override
	public void results(Object results) {
		// Null and any other result type are ignored, and a state matching none of the three cases
		// falls to default with no broadcast.
		if(results != null && results instanceof UpdateAirIndex.AirIndexResult){
			UpdateAirIndex.AirIndexResult airIndexResult = (UpdateAirIndex.AirIndexResult) results;
			switch (airIndexResult.getState()) {
			//访问成功
			case UpdateAirIndex.SUCCESS :
				AirIndexInformation airIndexInformation = airIndexResult.getAirInfo();
				// The data is stored before the broadcast is sent, so a receiver reading
				// WeatherDataShare already sees the new values.
				dataShare.addOrUpdateAirIndex(airIndexInformation);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cityID", airIndexInformation.getCityID());
				intent.putExtras(bundle);
				intent.setAction(UPDATE_SUCCESS);
				MApp.app.sendBroadcast(intent);
				break;
			//访问超时
			case UpdateAirIndex.CONNECTION_TIMEOUT : 
				Intent connetionTimeOutIntent = new Intent();
				Bundle connetionTimeOutbundle = new Bundle();
				// A failed result has no air info, so the city comes from getCityKey instead of
				// getCityID.
				connetionTimeOutbundle.putString("cityID", airIndexResult.getCityKey());
				connetionTimeOutIntent.putExtras(connetionTimeOutbundle);
				connetionTimeOutIntent.setAction(UPDATE_CONNECTION_TIMEOUT);
				MApp.app.sendBroadcast(connetionTimeOutIntent);
				break;
			case UpdateAirIndex.DATAFORMAT_ERROR : 
				Intent dataFormatErrorIntent = new Intent();
				Bundle dataFormatErrorbundle = new Bundle();
				dataFormatErrorbundle.putString("cityID", airIndexResult.getCityKey());
				dataFormatErrorIntent.putExtras(dataFormatErrorbundle);
				dataFormatErrorIntent.setAction(UPDATE_DATAFORMAT_ERROR);
				MApp.app.sendBroadcast(dataFormatErrorIntent);
				break;
			default:
				break;
			}
		}
	}

}
