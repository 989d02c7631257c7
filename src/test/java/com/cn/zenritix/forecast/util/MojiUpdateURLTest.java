/*
 * Robolectric test that the weather and air-index URLs carry a signature and the request time.
 * assertSigned splits each URL into a 32-digit lowercase hex MD5, uppercase hex seconds and the
 * data file path. It checks the time lies between the seconds read before and after the calls. It
 * then recomputes the MD5 over a fixed prefix, the file path and the hex time.
 */
package com.cn.zenritix.forecast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MojiUpdateURLTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void weatherAndAirURLsAreSignedWithTheCurrentTime() throws Exception {
		long before = System.currentTimeMillis() / 1000;
		String weather = MojiUpdateURL.getMoJiMD5URL("101");
		String air = MojiUpdateURL.getMoJiMD5AirIndexURL("101");
		long after = System.currentTimeMillis() / 1000;
		assertSigned(weather, "/data/xml/weather/200/101.xml", before, after);
		assertSigned(air, "/data/xml/aqi/200/101.xml", before, after);
	}

	private static void assertSigned(String url, String file, long before, long after) throws Exception {
		Matcher m = Pattern.compile("http://cdn\\.moji001\\.com/([0-9a-f]{32})/([0-9A-F]+)(/.*)").matcher(url);
		assertTrue(url, m.matches());
		assertEquals(file, m.group(3));
		// The time part is seconds in base 16; bounding it by before and after shows it was taken
		// during the calls.
		long time = Long.parseLong(m.group(2), 16);
		assertTrue(time >= before && time <= after);
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest(("mojisecret" + file + m.group(2)).getBytes(StandardCharsets.ISO_8859_1));
		// %032x pads to 32 digits, so a digest starting with zero bytes still compares equal to
		// the URL's hex.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(1));
	}
}
