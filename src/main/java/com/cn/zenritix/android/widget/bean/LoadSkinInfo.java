/*
 * Turns a skin description XML file into a SkinInfo model, and fills skin text templates with
 * current weather values. loadSkinInfo parses the file and passes the root element to loadNode,
 * which walks elements depth-first in document order and dispatches each one by tag name to a
 * loader that copies its attributes into the shared SkinInfo. SingleScreenSetting elements append
 * to skinInfo.screenSettings, and every later DrawText or DrawPicture attaches to the last setting
 * appended, so document order decides which screen owns a draw item. Separately, textKeyEscape
 * rewrites $-prefixed tokens in a text key with values from a NowWeather.
 */
package com.cn.zenritix.android.widget.bean;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.android.widget.bean.SkinInfo.AlignType;
import com.cn.zenritix.android.widget.bean.SkinInfo.BitmapContentType;
import com.cn.zenritix.android.widget.bean.SkinInfo.ScreenResolution;
import com.cn.zenritix.android.widget.bean.SkinInfo.SkinType;
import com.cn.zenritix.android.widget.bean.SkinInfo.TextContentType;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static and keep no state of their own; the parsing methods share only the
 * SkinInfo instance passed down through the recursion.
 */
public class LoadSkinInfo {
	
	/**
	 * Builds display text by running String.replace over each known token in a fixed order, so
	 * every occurrence of a token is substituted, not just the first. Tokens for which this method
	 * supplies "" are simply removed from the result. A null getter value on the guarded fields
	 * becomes "" instead of being inserted. The $w_fd tokens are only replaced when the forecast
	 * list has at least five entries; with fewer, they stay in the returned string verbatim.
	 */
	public static final String textKeyEscape(String keyWord,NowWeather nowWeather){
		
		keyWord = keyWord.replace("$custom", "");
		
		keyWord = keyWord.replace("$city_name", ""+nowWeather.getCityName());
		
		// The three short-date forms and the year, month and day tokens all derive from the same
		// getNowDate value, passed to Tools.formatDateTime with "yyyyMMdd" alongside a different
		// output pattern each time.
		keyWord = keyWord.replace("$date_short_type1",Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "MM月dd日"));
		keyWord = keyWord.replace("$date_short_type2",Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "MM-dd"));
		keyWord = keyWord.replace("$date_short_type3",Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "MM/dd"));
		
		keyWord = keyWord.replace("$date_year", ""+Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "yyyy"));
		keyWord = keyWord.replace("$date_month", Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "MM"));
		keyWord = keyWord.replace("$date_day", Tools.formatDateTime(nowWeather.getNowDate(), "yyyyMMdd", "dd"));
		
		// These calendar, week and lunar tokens get no value here, so they disappear from the
		// text.
		keyWord = keyWord.replace("$date_en_month1", "");
		keyWord = keyWord.replace("$date_en_month2", "");
		keyWord = keyWord.replace("$date_nl", "");
		keyWord = keyWord.replace("$date_nongli_type2", "");
		keyWord = keyWord.replace("$date_jq", "");
		keyWord = keyWord.replace("$week", "");
		keyWord = keyWord.replace("$cur_week_type2", "");
		keyWord = keyWord.replace("$cur_week_type3", "");
		
		// Hour and minute are each padded to width 2 through Tools.pad before being joined, either
		// with the 点/分 characters or with a colon.
		keyWord = keyWord.replace("$time_type1", Tools.pad(nowWeather.getNowHour(),2)+"点"+Tools.pad(nowWeather.getNowMinute(),2)+"分");
		keyWord = keyWord.replace("$time_type2", Tools.pad(nowWeather.getNowHour(),2)+":"+Tools.pad(nowWeather.getNowMinute(),2));
		keyWord = keyWord.replace("$time_hour_type1", Tools.pad(nowWeather.getNowHour(),2));
		keyWord = keyWord.replace("$time_minute_type1", Tools.pad(nowWeather.getNowMinute(),2));
		
		if(nowWeather.getNowTemp()!=null){
			keyWord = keyWord.replace("$w_cd_temp_type1", nowWeather.getNowTemp());
		}else{
			keyWord = keyWord.replace("$w_cd_temp_type1", "");
		}
		
		if(nowWeather.getWeatherType()!=null){
			keyWord = keyWord.replace("$w_cd_desp", nowWeather.getWeatherType());
		}else{
			keyWord = keyWord.replace("$w_cd_desp", "");
		}
		
		if(nowWeather.getUpdateDate()!=null){
			keyWord = keyWord.replace("$w_cd_date", nowWeather.getUpdateDate());
		}else{
			keyWord = keyWord.replace("$w_cd_date", "");
		}
		
		if(nowWeather.getUpdateTime()!=null){
			keyWord = keyWord.replace("$w_cd_time", nowWeather.getUpdateTime());
		}else{
			keyWord = keyWord.replace("$w_cd_time", "");
		}
		
		// The update-time and update-date tokens reuse the same values as $w_cd_time and
		// $w_cd_date.
		if(nowWeather.getUpdateTime()!=null){
			keyWord = keyWord.replace("$w_cd_update_time", nowWeather.getUpdateTime());
		}else{
			keyWord = keyWord.replace("$w_cd_update_time", "");
		}
		
		if(nowWeather.getUpdateDate()!=null){
			keyWord = keyWord.replace("$w_cd_update_date", nowWeather.getUpdateDate());
		}else{
			keyWord = keyWord.replace("$w_cd_update_date", "");
		}
		
		// Humidity, UV, sunrise, sunset and air-quality tokens are removed rather than filled.
		keyWord = keyWord.replace("$w_cd_update_only_time", "");
		keyWord = keyWord.replace("$w_cd_Humidity", "");
		keyWord = keyWord.replace("$w_cd_uv", "");
		
		if(nowWeather.getFengxiang()!=null){
			keyWord = keyWord.replace("$w_cd_wind", nowWeather.getFengxiang());
		}else{
			keyWord = keyWord.replace("$w_cd_wind", "");
		}
		
		keyWord = keyWord.replace("$time_sunrise", "");
		keyWord = keyWord.replace("$time_sunset", "");
		
		keyWord = keyWord.replace("$aqi_index_type1", "");
		keyWord = keyWord.replace("$aqi_quality_desp_type1", "");
		
		List<DetailedForecast> detailedForecasts = nowWeather.getDetailedForecasts();
		
		if(detailedForecasts!=null&&detailedForecasts.size()>=5){
			if(detailedForecasts!=null&&detailedForecasts.size()>=5){
				// Exactly the first five forecasts are used; entry i fills tokens prefixed
				// $w_fd(i+1), so $w_fd3_day_temp receives the third entry's getHeightTemp value
				// and $w_fd3_night_temp its getLowTemp value.
				for(int i=0;i<5;i++){
					String keyWordHead = "$w_fd"+(i+1);
					
					keyWord = keyWord.replace(keyWordHead+"_day_temp", stringSafe(detailedForecasts.get(i).getHeightTemp()));
					keyWord = keyWord.replace(keyWordHead+"_night_temp", stringSafe(detailedForecasts.get(i).getLowTemp()));
					
					keyWord = keyWord.replace(keyWordHead+"_date_type1", stringSafe(detailedForecasts.get(i).getDate()));
					// Both date token variants receive the same getDate text.
					keyWord = keyWord.replace(keyWordHead+"_date_type2", stringSafe(detailedForecasts.get(i).getDate()));
					
					String week = detailedForecasts.get(i).getWeek();
					
					String number = null;
							
					// The week field is expected to be numeric and is translated through
					// MApp.weekMap; a non-numeric value prints a stack trace and the token becomes
					// empty, as does a number missing from the map.
					if(week!=null&&!week.equals("")){
						try {
							int weakNum = Integer.parseInt(week);
							number = MApp.weekMap.get(weakNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					keyWord = keyWord.replace(keyWordHead+"_week", stringSafe(number==null?"":number));
					
					keyWord = keyWord.replace(keyWordHead+"_day_desp", stringSafe(detailedForecasts.get(i).getDayWeatherType()));
					keyWord = keyWord.replace(keyWordHead+"_night_desp", stringSafe(detailedForecasts.get(i).getRightWeatherType()));
					
				}
			}
		}
		
		return keyWord;
	}
	
	/**
	 * Maps null to "" so a missing forecast field removes its token instead of failing in replace.
	 */
	private static String stringSafe(String text){
		return text==null?"":text;
	}
	
	/**
	 * Returns null when the parser cannot be configured, the XML is malformed, or the file cannot
	 * be read; each of those errors is printed and swallowed. A RuntimeException from a loader,
	 * such as a DrawText appearing before any SingleScreenSetting, is not caught and propagates to
	 * the caller.
	 */
	public static SkinInfo loadSkinInfo(File settingFile){
		
		SkinInfo skinInfo = null;
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are turned off when the parser supports
			// those features; if it rejects them, parsing continues with its default settings.
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(settingFile);
			// The walk starts at the root element, so comments or processing instructions before
			// it are passed over.
			Node rootNode = doc.getDocumentElement();
			// The SkinInfo is created only after parsing succeeds, so a parse failure still
			// returns null and never a partially filled object.
			skinInfo = new SkinInfo();
			loadNode(rootNode,skinInfo);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return skinInfo;
	}
	
	/**
	 * Visits elements depth-first, handling each element before its children, which is what lets a
	 * SingleScreenSetting exist before the DrawText and DrawPicture elements nested after it.
	 * Text, comment and other non-element nodes are skipped by the instanceof check.
	 */
	private static void loadNode(Node node,SkinInfo skinInfo){
		
		if(node instanceof Element){
			
			Element element = (Element)node;
			
			String nodeName = "";

			String tempText = null;

			Node pareNode = element;

			// build the dotted path from this element up to the root
			do {

				if(pareNode instanceof Element){
					tempText = pareNode.getNodeName();
					nodeName = tempText+"."+nodeName;
				}

				pareNode = pareNode.getParentNode();

			} while (pareNode!=null);

			println("节点名:"+nodeName);

			NamedNodeMap nameNodeMap = element.getAttributes();

			int nameLen = nameNodeMap.getLength();

			println(nodeName+"节点共"+nameLen+"个元素");

			// Dispatch uses the element's own tag name, case-sensitive, not the dotted path, so a
			// recognised tag is handled wherever it is nested, and unknown tags are only walked
			// through.
			nodeName = node.getNodeName();
			
			if("DrawText".equals(nodeName)){
				loadDrawText(element, skinInfo);
			}else if("DrawPicture".equals(nodeName)){
				
				loadDrawPicture(element, skinInfo);
				
			}else if("Resolutions".equals(nodeName)){
				
				loadResolutions(element, skinInfo);
				
			}else if("Single".equals(nodeName)){
				
				loadSingle(element, skinInfo);
				
			}else if("SingleScreenSetting".equals(nodeName)){
				
				loadSingleScreenSetting(element, skinInfo);
				
			}else if("SkinInformation".equals(nodeName)){
				
				loadSkinInformation(element, skinInfo);
				
			}
			
			NodeList nodeList = node.getChildNodes();

			if(nodeList!=null&&nodeList.getLength()>0){
				int len = nodeList.getLength();

				for(int i=0;i<len;i++){

					Node childerNode = nodeList.item(i);  
					loadNode(childerNode,skinInfo);

				}

			}else{

				println(node.getNodeName()+"节点没有子节点");

			}
			
		}
		
	}
	
	/**
	 * Copies the known attributes onto skinInfo by exact name and ignores any others; when the
	 * element appears more than once, later values overwrite earlier ones.
	 */
	private static void loadSkinInformation(Element element,SkinInfo skinInfo){
		
		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		for(int x=0;x<nameLen;x++){

			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();
			
			if("Name".equals(nodeName)){
				skinInfo.skinName = nodeValue;
			}else if("Author".equals(nodeName)){
				skinInfo.skinAuthor = nodeValue;
			}else if("Description".equals(nodeName)){
				skinInfo.skinDescription = nodeValue;
			}else if("SkinVersion".equals(nodeName)){
				skinInfo.skinVersion = nodeValue;
			}else if("SkinEngineVersion".equals(nodeName)){
				
				// The engine version defaults to 0, and stays 0 when the attribute text is not a
				// valid float, after the parse error is printed.
				float engineFloat = 0f;
				
				if(nodeValue!=null||nodeValue!=""){
					try {
						engineFloat = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				skinInfo.skinEngineVersion = engineFloat;
			}
		}
		
	}
	
	/**
	 * Creates the Resolutions holder, with an empty style list, on first use and shares it with
	 * loadSingle through skinInfo.resolutions.
	 */
	private static void loadResolutions(Element element,SkinInfo skinInfo){

		Resolutions resolutions = skinInfo.resolutions;

		if(resolutions==null){
			resolutions = new Resolutions();
			resolutions.styleArray = new ArrayList<SkinType>();
			skinInfo.resolutions = resolutions;
		}

		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		for(int x=0;x<nameLen;x++){

			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();

			// Any attribute whose name contains "style-" anywhere counts as a style entry; its
			// value is looked up in SkinType.skinType and dropped if unknown. DOM NamedNodeMap
			// keeps no particular order, so styleArray order need not match the attribute order in
			// the file.
			if(nodeName.indexOf("style-")!=-1){
				SkinType skinType = SkinType.skinType.get(nodeValue);
				if(skinType!=null){
					resolutions.styleArray.add(skinType);
				}
			}

		}

	}
	
	/**
	 * Adds one ScreenResolution for each Resolution attribute it finds, to the list shared across
	 * all Single elements; values that map to no known resolution are left out.
	 */
	private static void loadSingle(Element element,SkinInfo skinInfo){
		
		Resolutions resolutions = skinInfo.resolutions;
		
		if(resolutions==null){
			resolutions = new Resolutions();
			skinInfo.resolutions = resolutions;
		}
		
		if(resolutions.resolutionArray==null){
			resolutions.resolutionArray = new ArrayList<ScreenResolution>();
		}

		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		for(int x=0;x<nameLen;x++){

			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();
			
			if("Resolution".equals(nodeName)){
				
				// "W*H" becomes the resolution key "SR_W_H"
				if(nodeValue!=null){
					if(nodeValue.equals("OTHER")){
						nodeValue = ScreenResolution.SR_OTHER.getResolutionName();
					}else{
						// "480*800" splits into two parts and becomes the key "SR_480_800";
						// "480x800" yields a single part and "1*2*3" three parts, and both fall
						// back to the SR_OTHER name, as does the literal "OTHER".
						String[] nodeValues = nodeValue.split("\\*");
						if(nodeValues.length==2){
							nodeValue = "SR_"+nodeValues[0]+"_"+nodeValues[1];
						}else{
							nodeValue = ScreenResolution.SR_OTHER.getResolutionName();
						}
					}
				}
				
				ScreenResolution screenResolution = ScreenResolution.resolutionType.get(nodeValue);
				
				if(screenResolution!=null){
					resolutions.resolutionArray.add(screenResolution);
				}
			}
		}

	}
	
	/**
	 * Appends one SingleScreenSetting per element; later DrawText and DrawPicture elements attach
	 * to whichever setting was appended last.
	 */
	private static void loadSingleScreenSetting(Element element,SkinInfo skinInfo){
		
		if(skinInfo.screenSettings==null){
			skinInfo.screenSettings = new ArrayList<SingleScreenSetting>();
		}

		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		SingleScreenSetting screenSetting = null;

		for(int x=0;x<nameLen;x++){
			
			// The setting is created on the first attribute, so an element with no attributes
			// appends nothing, and following draw items go to the previous setting instead.
			if(screenSetting==null){
				
				screenSetting = new SingleScreenSetting();
				
			}

			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();

			// Attribute names are matched exactly, case included: the flags useOrgNumberIcon,
			// useOrgBackground and useOrgWeahterIcon start lowercase, while UseColorMask starts
			// uppercase.
			if("useOrgNumberIcon".equals(nodeName)){
				
				// Boolean.parseBoolean yields true only for "true" in any letter case; every other
				// value, including "1" or "yes", gives false.
				screenSetting.useOrgNumberIcon = Boolean.parseBoolean(nodeValue);
				
			}else if("useOrgBackground".equals(nodeName)){
				
				screenSetting.useOrgBackground = Boolean.parseBoolean(nodeValue);
				
			}else if("useOrgWeahterIcon".equals(nodeName)){
				
				screenSetting.useOrgWeahterIcon = Boolean.parseBoolean(nodeValue);
				
			}else if("UseColorMask".equals(nodeName)){
				
				screenSetting.useColorMask = Boolean.parseBoolean(nodeValue);
				
			}else if("DefaultMaskColor".equals(nodeName)){
				
				screenSetting.defaultMaskColor = nodeValue;
				
			}else if("DefaultMaskAlpha".equals(nodeName)){
				
				screenSetting.defaultMaskAlpha = nodeValue;
				
			}else if("WidgetType".equals(nodeName)){
				
				// An unknown WidgetType value leaves widgetType at whatever SingleScreenSetting
				// starts with.
				SkinType skinType = SkinType.skinType.get(nodeValue);
				
				if(skinType!=null){
					screenSetting.widgetType =skinType;
				}
				
			}else if("Orientation".equals(nodeName)){
				
				screenSetting.orientation = nodeValue;
				
			}else if("Resolution".equals(nodeName)){
				
				// Uses the same "W*H" to SR_W_H conversion as loadSingle, so "720*1280" resolves
				// through the key "SR_720_1280".
				if(nodeValue!=null){
					
					if(nodeValue.equals("OTHER")){
						nodeValue = ScreenResolution.SR_OTHER.getResolutionName();
					}else{
						String[] nodeValues = nodeValue.split("\\*");
						if(nodeValues.length==2){
							nodeValue = "SR_"+nodeValues[0]+"_"+nodeValues[1];
						}else{
							nodeValue = ScreenResolution.SR_OTHER.getResolutionName();
						}
					}
				}
				
				ScreenResolution screenResolution = ScreenResolution.resolutionType.get(nodeValue);
				
				if(screenResolution!=null){
					
					screenSetting.resolution = screenResolution;
					
				}
				
			}

		}
		
		if(screenSetting!=null){
			skinInfo.screenSettings.add(screenSetting);
		}

	}
	
	/**
	 * Builds one DrawText from the element's attributes and appends it to the most recently added
	 * SingleScreenSetting, creating that setting's list on first use. It throws when no setting
	 * has been read yet.
	 */
	private static void loadDrawText(Element element,SkinInfo skinInfo){
		
		List<SingleScreenSetting> singleScreenSettings = skinInfo.screenSettings;
		
		if(singleScreenSettings==null||singleScreenSettings.isEmpty()){
			throw new RuntimeException("SingleScreenSetting 有问题.");
		}
		
		SingleScreenSetting screenSetting = singleScreenSettings.get(singleScreenSettings.size()-1);
		
		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		DrawText drawText = null;

		for(int x=0;x<nameLen;x++){
			
			if(drawText==null){
				
				drawText = new DrawText();
				
			}

			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();
			
			if("TextKey".equals(nodeName)){
				
				drawText.textKey = nodeValue;
				
			}else if("X".equals(nodeName)){
				
				// Numeric attributes default to 0; an empty value skips parsing and a malformed
				// one prints a stack trace and keeps 0.
				float st_x = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						st_x = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				drawText.x = st_x;
				
			}else if("Y".equals(nodeName)){
				
				float st_y = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						st_y = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				drawText.y = st_y;
				
			}else if("Size".equals(nodeName)){
				
				// Size is parsed as an int, so a decimal such as "12.5" fails and leaves 0.
				int size = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						size = Integer.parseInt(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.size = size;
				
			}else if("Font".equals(nodeName)){
				
				drawText.font = nodeValue;
				
			}else if("Color".equals(nodeName)){
				
				drawText.color = nodeValue;
				
			}else if("Align".equals(nodeName)){
				
				// An Align or Type value missing from its lookup map leaves the DrawText default
				// untouched.
				AlignType alignType = AlignType.alignType.get(nodeValue);
				
				if(alignType!=null){
					drawText.align = alignType;
				}
				
			}else if("UseShadow".equals(nodeName)){
				
				boolean shadow = false;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						shadow = Boolean.parseBoolean(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.useShadow = shadow;
				
			}else if("ShadowSize".equals(nodeName)){
				
				int shadowSize = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						shadowSize = Integer.parseInt(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.shadowSize = shadowSize;
				
			}else if("ShadowColor".equals(nodeName)){
				
				drawText.shadowColor = nodeValue;
				
			}else if("ShadowBlurSize".equals(nodeName)){
				
				int shadowBlurSize = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						shadowBlurSize = Integer.parseInt(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.shadowBlurSize = shadowBlurSize;
				
			}else if("ShadowOffsetX".equals(nodeName)){
				
				int shadowOffsetX = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						shadowOffsetX = Integer.parseInt(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.shadowOffsetX = shadowOffsetX;
				
			}else if("ShadowOffsetY".equals(nodeName)){
				
				int shadowOffsetY = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					
					try {
						
						shadowOffsetY = Integer.parseInt(nodeValue);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				drawText.shadowOffsetY = shadowOffsetY;
				
			}else if("Type".equals(nodeName)){
				
				TextContentType textContentType = TextContentType.textContentType.get(nodeValue);
				
				if(textContentType!=null){
					drawText.type = textContentType;
				}
				
			}
			
		}
		
		// A DrawText element without attributes creates no object and so adds nothing to the list.
		if(drawText!=null){
			
			if(screenSetting.drawTexts==null){
				screenSetting.drawTexts = new ArrayList<DrawText>();
			}
			
			screenSetting.drawTexts.add(drawText);
		}
		
	 
		
	}
	
	/**
	 * Mirrors loadDrawText for images: reads the element's attributes into one DrawPicture and
	 * appends it to the last SingleScreenSetting, throwing if none has been read yet.
	 */
	private static void loadDrawPicture(Element element,SkinInfo skinInfo){
		
		List<SingleScreenSetting> singleScreenSettings = skinInfo.screenSettings;
		
		if(singleScreenSettings==null||singleScreenSettings.isEmpty()){
			throw new RuntimeException("SingleScreenSetting 有问题.");
		}
		
		SingleScreenSetting screenSetting = singleScreenSettings.get(singleScreenSettings.size()-1);
		
		NamedNodeMap nameNodeMap = element.getAttributes();

		int nameLen = nameNodeMap.getLength();

		DrawPicture drawPicture = null;

		for(int x=0;x<nameLen;x++){
			
			if(drawPicture==null){
				
				drawPicture = new DrawPicture();
				
			}
			
			Node tempNode = nameNodeMap.item(x);

			println("节点元素名:"+tempNode.getNodeName()+";节点元素值:"+tempNode.getNodeValue());

			String nodeName = tempNode.getNodeName();
			String nodeValue = tempNode.getNodeValue();
			
			if("FileName".equals(nodeName)){
				
				drawPicture.fileName = nodeValue;
				
			}else if("Type".equals(nodeName)){
				
				// An unknown Type value leaves drawPicture.type unset, while the other attributes
				// on the element are still applied.
				BitmapContentType bitmapContentType =  BitmapContentType.bitmapContentType.get(nodeValue);
				
				if(bitmapContentType!=null){
					
					drawPicture.type = bitmapContentType;
					
				}
				
			}else if("X".equals(nodeName)){
				
				float st_x = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						st_x = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				drawPicture.x = st_x;
				
			}else if("Y".equals(nodeName)){
				
				float st_y = 0;
				
				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						st_y = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				drawPicture.y = st_y;
				
			}else if("Width".equals(nodeName)){
				
				// Width and Height are parsed as floats with the same defaulting as X and Y: 0
				// when empty or malformed.
				float width  = 0;

				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						width = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				drawPicture.width  = width;

			}else if("Height".equals(nodeName)){

				float height  = 0;

				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						height = Float.parseFloat(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				drawPicture.height  = height;

			}else if("NeedScale".equals(nodeName)){
				
				boolean needScale  = false;

				if(nodeValue!=null&&!nodeValue.equals("")){
					try {
						needScale = Boolean.parseBoolean(nodeValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				drawPicture.needScale  = needScale;
				
			}
		}
		
		if(drawPicture!=null){
			
			if(screenSetting.drawPictures==null){
				
				screenSetting.drawPictures = new ArrayList<DrawPicture>();
				
			}
			
			screenSetting.drawPictures.add(drawPicture);
			
		}
		
	}

	/**
	 * Discards its argument, so the diagnostic strings built throughout the loaders produce no
	 * output.
	 */
	public static void println(Object object){
	}

}
