package com.cn.zenritix.forecast.bean;

/**
 * 黄历: one day of the almanac (XMLHandlerHuangLi fills it, ZodiacActivity shows it).
 */
public class HuangLi {

	private String date;// 日期 yyyy-MM-dd
	private String lasttime;// 农历 年/月/日
	private String about;// 宜;忌;冲;煞;...

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

}
