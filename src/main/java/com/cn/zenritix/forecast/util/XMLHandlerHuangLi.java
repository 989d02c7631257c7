/*
 * Builds a map of HuangLi records keyed by their date text while a SAX parser reads the XML. A
 * menu element starts a new record. A date, lasttime or about element sets state. Text from
 * characters collects in a buffer. At the matching end tag, the buffered text is stored in the
 * current record's field for that state.
 */
package com.cn.zenritix.forecast.util;

import com.cn.zenritix.forecast.bean.HuangLi;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerHuangLi extends DefaultHandler {

	/**
	 * Keyed by the date text; a later record with the same date replaces the earlier one.
	 */
	private Map<String, HuangLi> map = new HashMap<String, HuangLi>();
	private HuangLi info;
	private StringBuilder bStringBuilder = new StringBuilder();
	private String key;
	
	/**
	 * Selects which field the next end tag fills; at def, end tags of other elements store
	 * nothing.
	 */
	private int state ;
	
	private final int date = 1;
	private final int lasttime = 2;
	private final int about = 3;
	private final int def = 0 ;


	public XMLHandlerHuangLi() {
		super();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}



	public Map<String, HuangLi> get() {
		return map;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Text before an element, such as indentation, is not part of its value.
		bStringBuilder.setLength(0);

		// Only menu creates a record, so date, lasttime and about always fill the most recent one.
		if ("menu".equals(localName)) {
			info = new HuangLi();
		}else if("date".equals(localName)){
			state = this.date;
		}else if("lasttime".equals(localName)){
			state = this.lasttime;
		}else if("about".equals(localName)){
			state = this.about;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String message = new String(ch, start, length);
		bStringBuilder.append(message);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		String message;
		switch (state) {
		case def:
			break;
	
		case date:
			message = bStringBuilder.toString();
			info.setDate(message);
			// State returns to def and the buffer is emptied.
			state = def;
			// The record goes into the map as soon as its date ends. Lasttime and about values set
			// afterwards still reach it, because the map holds a reference to the same object.
			key = message;
			map.put(key, info);
			bStringBuilder.delete(0, bStringBuilder.length());
			break;
			
		case lasttime:
			message = bStringBuilder.toString();
			info.setLasttime(message);
			state = def;
			bStringBuilder.delete(0, bStringBuilder.length());
			break;
			
		case about:
			message = bStringBuilder.toString();
			info.setAbout(message);
			state = def;
			bStringBuilder.delete(0, bStringBuilder.length());
			break;
		}
		
	}
}
