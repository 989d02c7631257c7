/*
 * Robolectric tests of small utilities: zero padding, date reformatting, SQL query building
 * against the real skin table, and air quality bands. The query test inserts rows directly through
 * DBManager. It reads back ids with the ids helper, which runs the built query's toString as raw
 * SQL.
 */
package com.cn.zenritix.forecast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void padsAndReformatsDates() {
		assertEquals("05", Tools.pad(5, 2));
		assertEquals("0000", Tools.pad(0, 4));
		// Padding never truncates: a number wider than the width comes back whole.
		assertEquals("2014", Tools.pad(2014, 2));

		assertEquals("2014/01/31", Tools.formatDateTime("20140131", "yyyyMMdd", "yyyy/MM/dd"));
		assertEquals("07", Tools.formatDateTime("0730", "HHmm", "HH"));
		assertEquals("30", Tools.formatDateTime("0730", "HHmm", "mm"));
		// Null, empty and unparsable input each give null rather than an exception.
		assertNull(Tools.formatDateTime(null, "HHmm", "HH"));
		assertNull(Tools.formatDateTime("", "HHmm", "HH"));
		assertNull(Tools.formatDateTime("ab", "HHmm", "HH"));
	}

	/** The ids a query over the skin table finds. */
	private static List<Integer> ids(SQLTools.QuerySynthesisSQL query) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		// The query's toString is the whole SQL; the first column of each row is collected and the
		// cursor is closed after the loop.
		Cursor cursor = DBManager.getInstance().readableDatabase(query.toString(), null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		return ids;
	}

	@Test
	public void queryConditionsMatchNamesWithUnderscoreAndPercent() throws Exception {
		// In a LIKE pattern, underscore and percent are wildcards; the right-fuzzy search for
		// blue_ must return only row 1, so the underscore is matched literally and does not match
		// the X in row 2.
		DBManager.getInstance().writableDatabase("INSERT INTO fixskin(id, skinname) VALUES(1, 'blue_sky'), (2, 'blueXsky 100%');");
		SQLTools.QuerySynthesisSQL equal = new SQLTools.QuerySynthesisSQL(new String[] { "id" }, "fixskin");
		equal.putAndCondition("skinname", "blue_sky");
		assertEquals("[1]", ids(equal).toString());
		SQLTools.QuerySynthesisSQL right = new SQLTools.QuerySynthesisSQL(new String[] { "id" }, "fixskin");
		right.putFuzzyConditionRight("skinname", "blue_");
		assertEquals("[1]", ids(right).toString());
		SQLTools.QuerySynthesisSQL center = new SQLTools.QuerySynthesisSQL(new String[] { "id" }, "fixskin");
		center.putFuzzyConditionCenter("skinname", "100%");
		assertEquals("[2]", ids(center).toString());
	}

	@Test
	public void airIndexBandsFollowTheStandard() {
		// Band edges are checked on both sides: 200 and 300 stay in the lower band, while 201 and
		// 301 move up.
		assertEquals("中度污染", AirIndexTools.airLevel(200));
		assertEquals("重度污染", AirIndexTools.airLevel(201));
		assertEquals("重度污染", AirIndexTools.airLevel(300));
		assertEquals("严重污染", AirIndexTools.airLevel(301));
	}
}
