/*
 * Builds time-stamped, signed URLs for a city's weather XML file and for its air-quality XML file.
 * Both put the current Unix time in seconds, as upper-case hex, into the path, together with the
 * MD5 of a fixed prefix, the file path and that hex time. As a result the URL differs from one
 * second to the next.
 */
package com.cn.zenritix.forecast.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MojiUpdateURL {

	private static String computeMD5(String str) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Each char is narrowed to its low 8 bits, so for ASCII input the bytes equal the
			// character codes.
			char[] chars = str.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; i++) {
				bytes[i] = (byte) chars[i];
			}
			byte[] md5Bytes = md5.digest(bytes);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking gives 0 to 255, and a value below 16 gets a leading zero, so each byte
				// yields two hex digits and the result is 32 characters.
				int val = md5Bytes[i] & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			result = hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;

	}

	public static String getMoJiMD5URL(String cityid) {
		String secret = "mojisecret";
		String file = "/data/xml/weather/200/" + cityid + ".xml";
		String md5Path = secret + file;
		// Example: 1700000000 seconds becomes 6553F100.
		String hexTime = Long.toHexString(System.currentTimeMillis() / 1000)
				.toUpperCase();
		String md5FileName = computeMD5(md5Path + hexTime);
		String url = "http://cdn.moji001.com/" + md5FileName + "/" + hexTime
				+ file;
		return url;
	}

	/***
	 * <p>获取空气质量指数URL</p>
	 * @param cityID
	 * @return
	 */
	public static String getMoJiMD5AirIndexURL(String cityID) {
		String secret = "mojisecret";
		String file = "/data/xml/aqi/200/" + cityID + ".xml";
		String md5Path = secret + file;
		String hexTime = Long.toHexString(System.currentTimeMillis() / 1000)
				.toUpperCase();
		String md5FileName = computeMD5(md5Path + hexTime);
		String url = "http://cdn.moji001.com/" + md5FileName + "/" + hexTime
				+ file;
		return url;
	}
}
