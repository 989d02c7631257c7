/*
 * Robolectric tests of the weather and air-index managers, the database manager and the skin store
 * against the host's served data. setUp registers one receiver for the manager's success, timeout
 * and format-error broadcasts and the air success broadcast, collecting them in received. request
 * sends a city update and waits up to 20 seconds for the first broadcast. The database tests close
 * the manager or null its static singletons by reflection, so the next getInstance starts from the
 * file as a fresh app start would.
 */
package com.cn.zenritix.forecast.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.db.ForecastDAO;
import com.cn.zenritix.forecast.db.SkinConfigVO;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateTest {
	/**
	 * Filled by the receiver; tests clear it between requests so index 0 is always the broadcast
	 * for the latest request.
	 */
	private final List<Intent> received = new ArrayList<Intent>();

	@Before
	public void setUp() {
		Host.start();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WeatherManager.UPDATE_SUCCESS);
		filter.addAction(WeatherManager.UPDATE_CONNECTION_TIMEOUT);
		filter.addAction(WeatherManager.UPDATE_DATAFORMAT_ERROR);
		filter.addAction(AirIndexManager.UPDATE_SUCCESS);
		MApp.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
	}

	private Intent request(String cityID) {
		WeatherManager.Request request = new WeatherManager.Request();
		request.setCityID(cityID);
		// A distinctive request ID that the success broadcast is checked to carry back.
		request.setRequestID(7);
		WeatherManager.getInstance().updateWeatherByCityID(request);
		assertTrue(Host.waitFor(() -> !received.isEmpty(), 20000));
		// Only the first broadcast is returned, so a test making a second request clears received
		// first.
		return received.get(0);
	}

	@Test
	public void aServedCityIsStoredAndAnnounced() throws Exception {
		Intent intent = request("101");
		assertEquals(WeatherManager.UPDATE_SUCCESS, intent.getAction());
		assertEquals("101", intent.getStringExtra("cityID"));
		assertEquals("北京", intent.getStringExtra("cityName"));
		assertEquals(7, intent.getIntExtra("requestID", 0));
		ForecastInformation stored = WeatherManager.getInstance().getDataShare().find("101");
		assertEquals("晴", stored.getWeather().getType());

		// The manager is closed before a new DAO reads city 101, so the name is checked through a
		// reopened database.
		DBManager.getInstance().close();
		assertEquals("北京", new com.cn.zenritix.forecast.db.ForecastDAO(DBManager.getInstance())
				.findForecast(101).getCityName());
	}

	@Test
	public void anUnknownCityTimesOut() {
		// City 999 has no served document, which the manager reports as a connection timeout.
		Intent intent = request("999");
		assertEquals(WeatherManager.UPDATE_CONNECTION_TIMEOUT, intent.getAction());
		assertEquals("999", intent.getStringExtra("cityID"));
	}

	@Test
	public void aMalformedDocumentIsAFormatError() throws Exception {
		// The now line's temperature field is malformed, which should produce the format-error
		// broadcast rather than success or timeout.
		Files.write(new File(Host.DATA, "weather/104.properties").toPath(),
				"name=坏城\nnow=晴,1<,北风,1,1\nsun=07:00,17:00\nday1=晴,晴,3,1,北风,1\n"
						.getBytes(StandardCharsets.UTF_8));
		Intent intent = request("104");
		assertEquals(WeatherManager.UPDATE_DATAFORMAT_ERROR, intent.getAction());
	}

	@Test
	public void airValuesAreStoredIntoTheCitysWeather() {
		request("101");
		received.clear();
		// Resetting the pollution index to 0 first means the later 75 can only come from the air
		// update.
		WeatherManager.getInstance().getDataShare().find("101").getWeather().getAirIndex().setPollutionIndex("0");
		AirIndexManager.getInstance().updateAirIndexByCityID("101");
		assertTrue(Host.waitFor(() -> !received.isEmpty(), 20000));
		assertEquals(AirIndexManager.UPDATE_SUCCESS, received.get(0).getAction());
		assertEquals("101", received.get(0).getStringExtra("cityID"));
		assertEquals("75", WeatherManager.getInstance().getDataShare().find("101").getWeather()
				.getAirIndex().getPollutionIndex());
	}

	@Test
	public void aHeldCityListOutlastsTheNextCity() {
		request("101");
		// Taken after the first city; the test expects this list to stay at one city after 102 is
		// stored.
		List<ForecastInformation> held = WeatherManager.getInstance().getDataShare().toArrayList();
		received.clear();
		request("102");
		assertEquals(1, held.size());
		assertEquals("北京", held.get(0).getCityName());
	}

	/** The app's next start: a new manager checks the database file again. */
	private static void restart() throws InterruptedException {
		// destory shuts the manager down, and nulling both static singletons makes the next
		// getInstance calls build new instances.
		DBManager.getInstance().destory();
		ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
		ReflectionHelpers.setStaticField(SkinDataShare.class, "skinDataShare", null);
	}

	@Test
	public void aDatabaseWithoutItsVersionRowIsCopiedAgainAndKeepsWhatIsSaved() throws Exception {
		// Without the version row, the restarted manager is expected to copy the database again; a
		// city requested after that must still be stored and readable after close.
		DBManager.getInstance().writableDatabase("DELETE FROM version;");
		restart();
		request("101");
		DBManager.getInstance().close();
		assertEquals("北京", new ForecastDAO(DBManager.getInstance()).findForecast(101).getCityName());
	}

	@Test
	public void aCitySavedByTheOlderVersionMovesWithTodaysDate() throws Exception {
		DBManager db = DBManager.getInstance();
		// Marks the database as version 12 and adds a save_city table with one JSON row in the
		// older layout; after restart that city must appear as forecast 101 with today's date as
		// its save time, not the row's own update date.
		db.writableDatabase("UPDATE version SET versioncode=12;");
		db.writableDatabase("CREATE TABLE save_city(content text);");
		db.writableDatabase("INSERT INTO save_city VALUES(?);", new String[] { "{'cityName':'北京','updateDate':'20140131',"
				+ "'updateTime':'08:00','nowTemp':'5','fengxiang':'北风','fengli':'3级','index':[],'mforecast':[{'date':'05日',"
				+ "'type':'晴','high':'高温 8℃','low':'低温 -2℃','fengxiang':'北风','fengli':'3级'}]}" });
		restart();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				new ForecastDAO(DBManager.getInstance()).findForecast(101).getSaveTime());
	}

	@Test
	public void aSavedSkinReadsBackUnchangedAfterARestart() throws Exception {
		SkinConfigVO skin = new SkinConfigVO();
		skin.setId(1);
		skin.setSkinName("blue_sky");
		skin.setSkinAuthor("");
		skin.setDescription("");
		skin.setSkinVersion("1.0");
		skin.setSkinEngineVersion("1");
		skin.setLogoUrl("http://skins.example/blue_sky.png");
		skin.setSkinUrl("http://skins.example/blue_sky.zip");
		// Only name and skin URL are read back, from a SkinDataShare built fresh after the
		// restart.
		SkinDataShare.getInstance().addOrUpdateSkin(skin);
		restart();
		assertEquals("blue_sky", SkinDataShare.getInstance().findByID(1).getSkinName());
		assertEquals("http://skins.example/blue_sky.zip", SkinDataShare.getInstance().findByID(1).getSkinUrl());
	}
}
