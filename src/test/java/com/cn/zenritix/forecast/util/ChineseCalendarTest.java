/*
 * Robolectric test of ChineseCalendar's lunar conversion. lunar sets a Gregorian date with a
 * zero-based month, then joins the lunar month, day, stem, branch and zodiac. The test checks
 * these and getChineseDateString after each set, so fields left over from the previous date would
 * show.
 */
package com.cn.zenritix.forecast.util;

import static org.junit.Assert.assertEquals;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChineseCalendarTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** month, day, stem, branch and zodiac of the lunar date */
	private static String lunar(ChineseCalendar c, int year, int month0, int day) {
		c.set(year, month0, day);
		return c.getChinese(802) + " " + c.getChinese(803) + " " + c.getChinese(806) + c.getChinese(807)
				+ c.getChinese(808);
	}

	@Test
	public void knownDatesFollowEverySet() {
		ChineseCalendar c = new ChineseCalendar();
		// Adjacent days straddle a lunar new year and the start of a leap month, where month, day,
		// year stem and zodiac change from one day to the next.
		assertEquals("正 初一 甲午马", lunar(c, 2014, 0, 31));
		assertEquals("甲午马年正月初一", c.getChineseDateString());
		assertEquals("腊 三十 癸巳蛇", lunar(c, 2014, 0, 30));
		assertEquals("癸巳蛇年腊月三十", c.getChineseDateString());
		assertEquals("闰九 初一 甲午马", lunar(c, 2014, 9, 24));
		assertEquals("甲午马年闰九月初一", c.getChineseDateString());
		assertEquals("九 三十 甲午马", lunar(c, 2014, 9, 23));
	}
}
