package com.cn.zenritix.forecast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("2014", Tools.pad(2014, 2));

		assertEquals("2014/01/31", Tools.formatDateTime("20140131", "yyyyMMdd", "yyyy/MM/dd"));
		assertEquals("07", Tools.formatDateTime("0730", "HHmm", "HH"));
		assertEquals("30", Tools.formatDateTime("0730", "HHmm", "mm"));
		assertNull(Tools.formatDateTime(null, "HHmm", "HH"));
		assertNull(Tools.formatDateTime("", "HHmm", "HH"));
		assertNull(Tools.formatDateTime("ab", "HHmm", "HH"));
	}
}
