/*
 * Models one widget skin: its descriptive metadata, an optional Resolutions list of supported
 * sizes and styles, and per-screen SingleScreenSetting entries. SkinConfigUtil.saveSkinConfig
 * reads the name, author, description, version and engine version fields and writes them to a
 * properties file. Each nested enum pairs a text name with an index and fills a static map from
 * text to constant. That map is filled in a static block, which runs after all constants are
 * built, so text read from a config can be turned back into a constant. Adding a constant means
 * adding its map entry by hand too.
 */
package com.cn.zenritix.android.widget.bean;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinInfo {

	/**
	 * Name, author, description and version are stored with Properties.setProperty, which rejects
	 * null values, so each must be set before saving.
	 */
	public String skinName;
	public String skinAuthor;
	public String skinDescription;
	public String skinVersion;
	/**
	 * Saved through String.valueOf, so the default becomes the text 5.0.
	 */
	public float skinEngineVersion = 5.0f;
	/**
	 * May be null; saveSkinConfig then writes neither the Resolution nor the Style key.
	 */
	public Resolutions resolutions;
	public List<SingleScreenSetting> screenSettings;

	/**
	 * Each constant carries its own name as text, an index equal to its ordinal (0 to 12 in
	 * declaration order), and a width and height in pixels. Width is below height in every
	 * constant except SR_OTHER, whose 480 by 320 makes it the only one wider than it is tall.
	 */
	public enum ScreenResolution {
		SR_240_320("SR_240_320", 0, 240, 320), SR_320_480("SR_320_480", 1, 320,
				480), SR_480_800("SR_480_800", 2, 480, 800), SR_480_854(
				"SR_480_854", 3, 480, 854), SR_360_640("SR_360_640", 4, 360,
				640), SR_240_400("SR_240_400", 5, 240, 400), SR_OTHER(
				"SR_OTHER", 6, 480, 320), SR_640_960("SR_640_960", 7, 640, 960), SR_540_960(
				"SR_540_960", 8, 540, 960), SR_800_1280("SR_800_1280", 9, 800,
				1280), SR_720_1280("SR_720_1280", 10, 720, 1280), SR_720_1184(
				"SR_720_1184", 11, 720, 1184), SR_600_1024("SR_600_1024", 12,
				600, 1024);

		/**
		 * Keys match getResolutionName, which is the constant's own name, so the comma-separated
		 * text saveSkinConfig writes, such as SR_480_800, splits back into keys here. An unknown
		 * key yields null rather than the exception valueOf throws.
		 */
		public static final Map<String, ScreenResolution> resolutionType = new HashMap<String, ScreenResolution>();
		/**
		 * Filled in declaration order, so it lists constants in index order, with SR_240_320 first
		 * and SR_600_1024 last.
		 */
		public static final List<ScreenResolution> resolutionTypeList = new ArrayList<ScreenResolution>();
		static {
			resolutionType.put("SR_240_320", SR_240_320);
			resolutionTypeList.add(SR_240_320);
			resolutionType.put("SR_320_480", SR_320_480);
			resolutionTypeList.add(SR_320_480);
			resolutionType.put("SR_480_800", SR_480_800);
			resolutionTypeList.add(SR_480_800);
			resolutionType.put("SR_480_854", SR_480_854);
			resolutionTypeList.add(SR_480_854);
			resolutionType.put("SR_360_640", SR_360_640);
			resolutionTypeList.add(SR_360_640);
			resolutionType.put("SR_240_400", SR_240_400);
			resolutionTypeList.add(SR_240_400);
			resolutionType.put("SR_OTHER", SR_OTHER);
			resolutionTypeList.add(SR_OTHER);
			
			resolutionType.put("SR_640_960", SR_640_960);
			resolutionTypeList.add(SR_640_960);
			resolutionType.put("SR_540_960", SR_540_960);
			resolutionTypeList.add(SR_540_960);
			resolutionType.put("SR_800_1280", SR_800_1280);
			resolutionTypeList.add(SR_800_1280);
			resolutionType.put("SR_720_1280", SR_720_1280);
			resolutionTypeList.add(SR_720_1280);
			resolutionType.put("SR_720_1184", SR_720_1184);
			resolutionTypeList.add(SR_720_1184);
			resolutionType.put("SR_600_1024", SR_600_1024);
			resolutionTypeList.add(SR_600_1024);
		}

		private String resolutionName;
		private int index;
		private int width;
		private int height;

		public String getResolutionName() {
			return resolutionName;
		}

		public int getIndex() {
			return index;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		/**
		 * Enum constructors are implicitly private, so values come only from the constant list
		 * above.
		 */
		ScreenResolution(String resolutionName, int index, int width, int height) {
			this.resolutionName = resolutionName;
			this.index = index;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Widget size codes with an index equal to the ordinal, 0 to 5. The name keeps the ST_ prefix,
	 * e.g. ST_4x2, and that prefixed form is what saveSkinConfig stores in the Style key.
	 */
	public enum SkinType {
		ST_1x1("ST_1x1", 0), ST_4x2("ST_4x2", 1), ST_4x1("ST_4x1", 2), ST_5x2(
				"ST_5x2", 3), ST_5x1("ST_5x1", 4), ST_UNKNOWN("ST_UNKNOWN", 5);

		/**
		 * Keys drop the ST_ prefix: 4x2 maps to ST_4x2, while looking up a getSkinTypeName value
		 * such as ST_4x2 returns null.
		 */
		public static final Map<String, SkinType> skinType = new HashMap<String, SkinType>();
		static {
			skinType.put("1x1", SkinType.ST_1x1);
			skinType.put("4x2", SkinType.ST_4x2);
			skinType.put("4x1", SkinType.ST_4x1);
			skinType.put("5x2", SkinType.ST_5x2);
			skinType.put("5x1", SkinType.ST_5x1);
			skinType.put("UNKNOWN", SkinType.ST_UNKNOWN);
		}
		private String skinTypeName;
		private int index;

		public String getSkinTypeName() {
			return skinTypeName;
		}

		public int getIndex() {
			return index;
		}

		SkinType(String skinTypeName, int index) {
			this.skinTypeName = skinTypeName;
			this.index = index;
		}
	}

	/**
	 * Text alignment with a lowercase name and the matching Paint.Align. Indexes run RIGHT 0, LEFT
	 * 1, CENTER 2, which is not the ordinal order of Paint.Align itself (LEFT, CENTER, RIGHT), so
	 * getIndex cannot stand in for that ordinal.
	 */
	public enum AlignType {
		RIGHT("right", 0, Paint.Align.RIGHT), LEFT("left", 1, Paint.Align.LEFT), CENTER(
				"center", 2, Paint.Align.CENTER);

		/**
		 * Built from getAlignName, so keys are lowercase and the case-sensitive lookup of Right
		 * returns null. Unlike the other maps this field is not final, so it can be reassigned.
		 */
		public static Map<String, AlignType> alignType = new HashMap<String, AlignType>();
		static {
			alignType.put(RIGHT.getAlignName(), RIGHT);
			alignType.put(LEFT.getAlignName(), LEFT);
			alignType.put(CENTER.getAlignName(), CENTER);
		}
		private String alignName;
		private int index;
		private Paint.Align align;

		public String getAlignName() {
			return alignName;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * The Paint value to hand to text drawing; CENTER centres the text on the x coordinate it
		 * is drawn at.
		 */
		public Paint.Align getAlign() {
			return align;
		}

		AlignType(String alignName, int index, Paint.Align align) {
			this.alignName = alignName;
			this.index = index;
			this.align = align;
		}
	}


	/**
	 * Names the image slots a skin can fill: time digits, colon and AM/PM at indexes 0 to 6, the
	 * background and its mask at 7 and 8, a custom image at 9, and weather icons from 10 to 28.
	 * Every index equals the ordinal.
	 */
	public enum BitmapContentType {
		CT_TIME_HOUR_TENS("CT_TIME_HOUR_TENS", 0), CT_TIME_HOUR_UNITS(
				"CT_TIME_HOUR_UNITS", 1), CT_TIME_MINUTE_TENS(
				"CT_TIME_MINUTE_TENS", 2), CT_TIME_MINUTE_UNITS(
				"CT_TIME_MINUTE_UNITS", 3), CT_TIME_COLON("CT_TIME_COLON", 4), CT_TIME_COLON_AUTO(
				"CT_TIME_COLON_AUTO", 5), CT_TIME_AMPM("CT_TIME_AMPM", 6), CT_BACKGROUND(
				"CT_BACKGROUND", 7), CT_BACKGROUND_MASK("CT_BACKGROUND_MASK", 8), CT_CUSTOM("CT_CUSTOM", 9), CT_WEATHER_ICON_CURRENT(
				"CT_WEATHER_ICON_CURRENT", 10), CT_WEATHER_ICON_CURRENT_TYPE2(
				"CT_WEATHER_ICON_CURRENT_TYPE2", 11), CT_WEATHER_ICON_CURRENT_TYPE3(
				"CT_WEATHER_ICON_CURRENT_TYPE3", 12), CT_WEATHER_ICON_FORECAST_00_12(
				"CT_WEATHER_ICON_FORECAST_00_12", 13), CT_WEATHER_ICON_FORECAST_12_24(
				"CT_WEATHER_ICON_FORECAST_12_24", 14), CT_WEATHER_ICON_FORECAST_00_12_TYPE2(
				"CT_WEATHER_ICON_FORECAST_00_12_TYPE2", 15), CT_WEATHER_ICON_FORECAST_12_24_TYPE2(
				"CT_WEATHER_ICON_FORECAST_12_24_TYPE2", 16), CT_WEATHER_ICON_FORECAST_00_12_TYPE3(
				"CT_WEATHER_ICON_FORECAST_00_12_TYPE3", 17), CT_WEATHER_ICON_FORECAST_12_24_TYPE3(
				"CT_WEATHER_ICON_FORECAST_12_24_TYPE3", 18), CT_WEATHER_ICON_FORECAST_DAY_1(
				"CT_WEATHER_ICON_FORECAST_DAY_1", 19), CT_WEATHER_ICON_FORECAST_DAY_2(
				"CT_WEATHER_ICON_FORECAST_DAY_2", 20), CT_WEATHER_ICON_FORECAST_DAY_3(
				"CT_WEATHER_ICON_FORECAST_DAY_3", 21), CT_WEATHER_ICON_FORECAST_DAY_4(
				"CT_WEATHER_ICON_FORECAST_DAY_4", 22), CT_WEATHER_ICON_FORECAST_DAY_5(
				"CT_WEATHER_ICON_FORECAST_DAY_5", 23), CT_WEATHER_ICON_FORECAST_NIGHT_1(
				"CT_WEATHER_ICON_FORECAST_NIGHT_1", 24), CT_WEATHER_ICON_FORECAST_NIGHT_2(
				"CT_WEATHER_ICON_FORECAST_NIGHT_2", 25), CT_WEATHER_ICON_FORECAST_NIGHT_3(
				"CT_WEATHER_ICON_FORECAST_NIGHT_3", 26), CT_WEATHER_ICON_FORECAST_NIGHT_4(
				"CT_WEATHER_ICON_FORECAST_NIGHT_4", 27), CT_WEATHER_ICON_FORECAST_NIGHT_5(
				"CT_WEATHER_ICON_FORECAST_NIGHT_5", 28);

		/**
		 * Keyed by getTypeName, which equals each constant's name, so all 29 constants are
		 * reachable and an unlisted name gives null.
		 */
		public static final Map<String, BitmapContentType> bitmapContentType = new HashMap<String, BitmapContentType>();
		static {
			bitmapContentType.put(CT_TIME_HOUR_TENS.getTypeName(), CT_TIME_HOUR_TENS);
			bitmapContentType.put(CT_TIME_HOUR_UNITS.getTypeName(),CT_TIME_HOUR_UNITS);
			bitmapContentType.put(CT_TIME_MINUTE_TENS.getTypeName(),CT_TIME_MINUTE_TENS);
			bitmapContentType.put(CT_TIME_MINUTE_UNITS.getTypeName(), CT_TIME_MINUTE_UNITS);
			bitmapContentType.put(CT_TIME_COLON.getTypeName(),CT_TIME_COLON);
			bitmapContentType.put(CT_TIME_COLON_AUTO.getTypeName(),CT_TIME_COLON_AUTO);
			bitmapContentType.put(CT_TIME_AMPM.getTypeName(), CT_TIME_AMPM);
			bitmapContentType.put(CT_BACKGROUND.getTypeName(),CT_BACKGROUND);
			bitmapContentType.put(CT_BACKGROUND_MASK.getTypeName(),CT_BACKGROUND_MASK);
			bitmapContentType.put(CT_CUSTOM.getTypeName(), CT_CUSTOM);
			bitmapContentType.put(CT_WEATHER_ICON_CURRENT.getTypeName(),CT_WEATHER_ICON_CURRENT);
			bitmapContentType.put(CT_WEATHER_ICON_CURRENT_TYPE2.getTypeName(), CT_WEATHER_ICON_CURRENT_TYPE2);
			bitmapContentType.put(CT_WEATHER_ICON_CURRENT_TYPE3.getTypeName(), CT_WEATHER_ICON_CURRENT_TYPE3);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_00_12.getTypeName(), CT_WEATHER_ICON_FORECAST_00_12);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_12_24.getTypeName(), CT_WEATHER_ICON_FORECAST_12_24);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_00_12_TYPE2.getTypeName(), CT_WEATHER_ICON_FORECAST_00_12_TYPE2);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_12_24_TYPE2.getTypeName(), CT_WEATHER_ICON_FORECAST_12_24_TYPE2);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_00_12_TYPE3.getTypeName(), CT_WEATHER_ICON_FORECAST_00_12_TYPE3);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_12_24_TYPE3.getTypeName(), CT_WEATHER_ICON_FORECAST_12_24_TYPE3);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_DAY_1.getTypeName(), CT_WEATHER_ICON_FORECAST_DAY_1);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_DAY_2.getTypeName(), CT_WEATHER_ICON_FORECAST_DAY_2);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_DAY_3.getTypeName(), CT_WEATHER_ICON_FORECAST_DAY_3);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_DAY_4.getTypeName(), CT_WEATHER_ICON_FORECAST_DAY_4);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_DAY_5.getTypeName(), CT_WEATHER_ICON_FORECAST_DAY_5);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_NIGHT_1.getTypeName(), CT_WEATHER_ICON_FORECAST_NIGHT_1);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_NIGHT_2.getTypeName(), CT_WEATHER_ICON_FORECAST_NIGHT_2);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_NIGHT_3.getTypeName(), CT_WEATHER_ICON_FORECAST_NIGHT_3);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_NIGHT_4.getTypeName(), CT_WEATHER_ICON_FORECAST_NIGHT_4);
			bitmapContentType.put(CT_WEATHER_ICON_FORECAST_NIGHT_5.getTypeName(), CT_WEATHER_ICON_FORECAST_NIGHT_5);
		}
		private String typeName;
		private int index;

		public String getTypeName() {
			return typeName;
		}

		public int getIndex() {
			return index;
		}

		BitmapContentType(String typeName, int index) {
			this.typeName = typeName;
			this.index = index;
		}
	}

	/**
	 * Kinds of text item, custom or time, each with an index equal to its ordinal.
	 */
	public enum TextContentType {
		CT_CUSTOM("CT_CUSTOM", 0), CT_TIME("CT_TIME", 1);

		/**
		 * Keys are literals that match getTextContentTypeName, so they stay in step only while the
		 * two are edited together.
		 */
		public static Map<String, TextContentType> textContentType = new HashMap<String, TextContentType>();
		static {
			textContentType.put("CT_CUSTOM", CT_CUSTOM);
			textContentType.put("CT_TIME", CT_TIME);
		}
		private String textContentTypeName;
		private int index;

		public String getTextContentTypeName() {
			return textContentTypeName;
		}

		public int getIndex() {
			return index;
		}

		TextContentType(String textContentTypeName, int index) {
			this.textContentTypeName = textContentTypeName;
			this.index = index;
		}
	}
}
