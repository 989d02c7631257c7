/*
 * Maps an integer air-quality index to one of six levels: airLevelIndex returns a constant from
 * OPTIMAL (1) to SERIOUS (6), and airLevel turns that constant into its Chinese label.
 */
package com.cn.zenritix.forecast.util;

public class AirIndexTools {
	public static final int OPTIMAL=1;//优
	public static final int GOOD=2;
	public static final int MILD=3;
	public static final int MODERATE=4;
	public static final int SEVERE=5;
	public static final int SERIOUS=6;
	/**
	 * Each band includes its upper bound: 50 gives OPTIMAL, 51 gives GOOD, 300 gives SEVERE and
	 * 301 gives SERIOUS; zero and negative values give OPTIMAL.
	 */
	public static int airLevelIndex(int index){
		// Values above 300 keep this default, so they map to SERIOUS.
		int lev=SERIOUS;
		if (index<=50) {
			lev=OPTIMAL;
		}else if (index<=100) {
			lev=GOOD;
		}else if (index<=150) {
			lev=MILD;
		}else if (index<=200) {
			lev=MODERATE;
		}else if (index<=300) {
			lev=SEVERE;
		}
		return lev;
	}
	/**
	 * <p>污染等级判定</p>
	 * @param index
	 * @return
	 */
	public static String airLevel(int index){
		String lev = null;
		int state = airLevelIndex(index);
		switch (state) {
		case OPTIMAL:
			lev="优";
			break;
		case GOOD:
			lev="良";
			break;
		case MILD:
			lev="轻度污染";
			break;
		case MODERATE:
			lev="中度污染";
			break;
		case SEVERE:
			lev="重度污染";
			break;
		case SERIOUS:
			lev="严重污染";
			break;
		default:
			break;
		}
		return lev;
	}
}
