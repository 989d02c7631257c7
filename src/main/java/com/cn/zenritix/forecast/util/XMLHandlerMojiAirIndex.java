/*
 * Reads an air-quality XML document through SAX into a single AirIndexInformation, taking every
 * value from element attributes and none from text. The constructor attaches the item list to that
 * object. Each city element adds one item. The aqi, day, hour and today elements set fields
 * directly on the shared object, so a repeated element overwrites the earlier value. Call
 * getAirIndexInformation once parsing has finished.
 */
package com.cn.zenritix.forecast.util;

import com.cn.zenritix.forecast.bean.AirIndexInformation;
import com.cn.zenritix.forecast.bean.AirIndexItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerMojiAirIndex  extends DefaultHandler {
	private AirIndexInformation airInfo;
	private List<AirIndexItem> airList;

	public XMLHandlerMojiAirIndex() {
		airInfo = new AirIndexInformation();
		airList = new ArrayList<AirIndexItem>();
		// The info object holds this same list, so items added in startElement appear there
		// without any step at document end.
		airInfo.setAirIndexItemList(airList);
	}

	@Override
	public void endDocument() throws SAXException {

		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {

		super.startDocument();
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each city element adds one item in document order; getValue gives null for an absent
		// attribute, and that null is stored as is.
		if ("city".equals(localName)) {
			String cityName = attributes.getValue("name");
			String index = attributes.getValue("lv");
			AirIndexItem airIndexItem = new AirIndexItem();
			airIndexItem.setCityName(cityName);
			airIndexItem.setIndex(index);
			airList.add(airIndexItem);
			
		} else if ("aqi".equals(localName)) {
			String cityID = attributes.getValue("cityid");
			String rank = attributes.getValue("rank");
			String date = attributes.getValue("date");
			String upDateTime = attributes.getValue("lupd");
			airInfo.setCityID(cityID);
			airInfo.setRank(rank);
			airInfo.setDate(date);
			airInfo.setUpDateTime(upDateTime);
	         
		} else if ("day".equals(localName)) {
			// If several day elements occur, only the last one's lv is kept.
			String history30Day = attributes.getValue("lv");
			
			airInfo.setHistory30Day(history30Day);
		} else if ("hour".equals(localName)) {
			String history12Hour = attributes.getValue("dt");
			
			airInfo.setHistory12Hour(history12Hour);
		} else if ("today".equals(localName)) {
			String index = attributes.getValue("lv");
	        String pm2 = attributes.getValue("pmtwo");
	        String pm10 = attributes.getValue("pmten");
	        String so = attributes.getValue("so");
	        String no = attributes.getValue("no");
	        String prompt = attributes.getValue("walert");
	        
			airInfo.setIndex(index);
			airInfo.setPmTen(pm10);
			airInfo.setPmTwo(pm2);
			airInfo.setSo(so);
			airInfo.setNo(no);
			airInfo.setPrompt(prompt);
		} 

	}	

	/**
	 * Returns the same object on every call; it is complete only after the parser has passed the
	 * whole document.
	 */
	public AirIndexInformation getAirIndexInformation() {

		return airInfo;

	}

}
