/*
 * Turns a weather XML document into a ForecastInformation carrying a current Weather, reading
 * everything from element attributes during SAX startElement. Elements are dispatched by local
 * name: ct for city data, dt for forecast days, cc for current conditions, idx for life indexes,
 * air, day and dw for warnings. Wind values come on separate day elements, so they are gathered in
 * lists and merged into the forecasts by position in endDocument. endDocument also attaches the
 * collected lists to the weather and the forecast info. One instance serves one document, because
 * endDocument nulls the wind lists and nothing recreates them.
 */
package com.cn.zenritix.forecast.util;

import com.cn.zenritix.forecast.bean.AirIndex;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.LifeIndex;
import com.cn.zenritix.forecast.bean.WarningInfo;
import com.cn.zenritix.forecast.bean.Weather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerMojiWeather extends DefaultHandler {
	/**
	 * These four wind lists run in parallel, so index i of each belongs to the same trends day,
	 * which is matched to the forecast at index i.
	 */
	private List<String> dayWindPowerList;
	private List<String> dayWindList;
	private List<String> rightWindPowerList;
	private List<String> rightWindList;
	private ForecastInformation forecastInformation;
	private AirIndex airIndex;
	private List<DetailedForecast> detailedForecastList;
	private List<LifeIndex> lifeIndexList;
	private List<WarningInfo> warningInfoList;
	private Weather weather;
	private String nowWeek;
	private String nowtip;
	private String nowFestivalRemind;
	/**
	 * Starts false, becomes true at a trends start tag and false again only at a history start
	 * tag; it decides what a day element means.
	 */
	private boolean istrends;

	public XMLHandlerMojiWeather() {
		dayWindPowerList = new ArrayList<String>();
		dayWindList = new ArrayList<String>();
		rightWindPowerList = new ArrayList<String>();
		rightWindList = new ArrayList<String>();

		forecastInformation = new ForecastInformation();
		airIndex = new AirIndex();
		detailedForecastList = new ArrayList<DetailedForecast>();
		lifeIndexList = new ArrayList<LifeIndex>();
		warningInfoList = new ArrayList<WarningInfo>();
		weather = new Weather();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The wind count drives the loop, so it must not exceed the forecast count. For example, 6
		// trends days against 5 dt elements makes get(5) throw IndexOutOfBoundsException.
		// Forecasts beyond the wind count keep null winds.
		int len = dayWindPowerList.size();
		for (int i = 0; i < len; i++) {
			detailedForecastList.get(i).setDayWindPower(dayWindPowerList.get(i));
			detailedForecastList.get(i).setDayWind(dayWindList.get(i));
			detailedForecastList.get(i)
					.setRightWindPower(rightWindPowerList.get(i));
			detailedForecastList.get(i).setRightWind(rightWindList.get(i));
		}

		forecastInformation.setForecastList(detailedForecastList);

		weather.setAirIndex(airIndex);
		weather.setLifeIndexs(lifeIndexList);
		weather.setWarningInfos(warningInfoList);
		weather.setFestivalRemind(nowFestivalRemind);
		weather.setTip(nowtip);
		weather.setWeek(nowWeek);
		forecastInformation.setWeather(weather);

		// After this the handler cannot parse again: a second endDocument would fail on
		// dayWindPowerList.size().
		nowWeek = null;
		nowtip = null;
		nowFestivalRemind = null;
		dayWindPowerList.clear();
		dayWindPowerList = null;
		dayWindList.clear();
		dayWindList = null;
		rightWindPowerList.clear();
		rightWindPowerList = null;
		rightWindList.clear();
		rightWindList = null;

	}

	@Override
	public void startDocument() throws SAXException {

		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if ("trends".equals(localName)) {
			istrends = true;
		} else if ("history".equals(localName)) {
			istrends = false;
		}

		if ("ct".equals(localName)) {
			String timeZone = attributes.getValue("tz");
			String id = attributes.getValue("id");
			String cityName = attributes.getValue("nm");
			forecastInformation.setTimeZone(timeZone);
			forecastInformation.setCityId(id);
			forecastInformation.setCityName(cityName);

			// City data goes to both the forecast info and the current weather.
			weather.setTimeZone(timeZone);
			weather.setCityID(id);
			weather.setCityName(cityName);

		} else if ("dt".equals(localName)) {
			String id = attributes.getValue("id");
			String date = attributes.getValue("date");
			String tip = attributes.getValue("kn");
			String festivalRemind = attributes.getValue("ftv");
			String dayWeatherType = attributes.getValue("hwd");
			String rightWeatherType = attributes.getValue("lwd");
			String heightTemp = attributes.getValue("htmp");
			String lowTemp = attributes.getValue("ltmp");
			String week = attributes.getValue("dow");
			String sunriseTime = attributes.getValue("sr");
			String sunsetTime = attributes.getValue("ss");
			DetailedForecast detailedForecast = new DetailedForecast();
			detailedForecast.setId(id);
			detailedForecast.setDate(date);
			detailedForecast.setTip(tip);
			detailedForecast.setFestivalRemind(festivalRemind);
			detailedForecast.setDayWeatherType(dayWeatherType);
			detailedForecast.setRightWeatherType(rightWeatherType);
			detailedForecast.setHeightTemp(heightTemp);
			detailedForecast.setLowTemp(lowTemp);
			detailedForecast.setWeek(week);
			detailedForecast.setSunriseTime(sunriseTime);
			detailedForecast.setSunsetTime(sunsetTime);
			detailedForecastList.add(detailedForecast);

			// Only the first dt fills these three values, so the weather's week, tip and festival
			// reminder come from the first forecast day. A first dt with no such attribute leaves
			// the value null for the next dt to fill.
			if (nowWeek == null) {
				nowWeek = week;
			}

			if (nowtip == null) {
				nowtip = tip;
			}

			if (nowFestivalRemind == null) {
				nowFestivalRemind = festivalRemind;
			}
		} else if ("cc".equals(localName)) {
			String gregorianCalendar = attributes.getValue("gdt");
			String lunarCalendar = attributes.getValue("ldt");
			String updateTime = attributes.getValue("upt");
			String temp = attributes.getValue("tmp");
			String heightTemp = attributes.getValue("htmp");
			String lowTemp = attributes.getValue("ltmp");
			String type = attributes.getValue("wd");
			String wind = attributes.getValue("wdir");
			String windPower = attributes.getValue("wl");
			String humidity = attributes.getValue("hum");
			String sunriseTime = attributes.getValue("sr");
			String sunsetTime = attributes.getValue("ss");
			weather.setGregorianCalendar(gregorianCalendar);
			weather.setLunarCalendar(lunarCalendar);
			weather.setUpdateTime(updateTime);
			weather.setTemp(temp);
			weather.setHeightTemp(heightTemp);
			weather.setLowTemp(lowTemp);
			weather.setType(type);
			weather.setWind(wind);
			weather.setWindPower(windPower);
			weather.setHumidity(humidity);
			weather.setSunriseTime(sunriseTime);
			weather.setSunsetTime(sunsetTime);
		} else if ("idx".equals(localName)) {
			String id = attributes.getValue("type");
			String suitableLevel = attributes.getValue("lv");
			String suitable = attributes.getValue("desc");
			String info = attributes.getValue("recom");
			String indexName = attributes.getValue("nm");
			LifeIndex lifeIndex = new LifeIndex();
			lifeIndex.setId(id);
			lifeIndex.setSuitableLevel(suitableLevel);
			lifeIndex.setSuitable(suitable);
			lifeIndex.setInfo(info);
			lifeIndex.setIndexName(indexName);
			lifeIndexList.add(lifeIndex);
		} else if ("air".equals(localName)) {
			String pollutionIndex = attributes.getValue("lv");
			String pm10 = attributes.getValue("pmten");
			String pm2 = attributes.getValue("pmtwo");
			String releaseTime = attributes.getValue("ptime");
			airIndex.setPollutionIndex(pollutionIndex);
			airIndex.setPm10(pm10);
			airIndex.setPm2(pm2);
			airIndex.setReleaseTime(releaseTime);
		} else if ("day".equals(localName)) {
			String dayWindPower = attributes.getValue("hwl");
			String dayWind = attributes.getValue("hwdir");
			String rightWindPower = attributes.getValue("lwl");
			String rightWind = attributes.getValue("lwdir");

			// Each trends day adds one entry to all four lists, null for an absent attribute, so
			// the lists always stay the same length.
			if (istrends) {
				dayWindPowerList.add(dayWindPower);
				dayWindList.add(dayWind);
				rightWindPowerList.add(rightWindPower);
				rightWindList.add(rightWind);
			} else {
				// Outside trends, including any day before the first trends tag, only the day with
				// id "1" is used. If any forecast exists, its high and low replace those of the
				// first dt.
				String id = attributes.getValue("id");
				if ("1".equals(id) && detailedForecastList.size() > 0) {
					String heightTemp = attributes.getValue("htmp");
					String lowTemp = attributes.getValue("ltmp");
					detailedForecastList.get(0).setHeightTemp(heightTemp);
					detailedForecastList.get(0).setLowTemp(lowTemp);
				}
			}

		} else if ("dw".equals(localName)) {
			String id = attributes.getValue("id");
			String releaseTime = attributes.getValue("pt");
			String type = attributes.getValue("desc");
			String info = attributes.getValue("info");
			WarningInfo warningInfo = new WarningInfo();
			warningInfo.setId(id);
			warningInfo.setReleaseTime(releaseTime);
			warningInfo.setType(type);
			warningInfo.setInfo(info);
			warningInfoList.add(warningInfo);
		}
	}

	/**
	 * Returns the object endDocument fills; before that, the forecast list and weather are not yet
	 * attached.
	 */
	public ForecastInformation getForecastInformation() {

		return forecastInformation;

	}

}
