/*
 * Checks, by reading IceRain's rainPoint and hailPoint arrays through reflection, that a destory
 * followed by a second initAttribute leaves the same array lengths as the first initialisation
 * did.
 */
package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertEquals;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IceRainDynamicBackgroundTest {
	@Before
	public void setUp() {
		Host.start();
	}

	/**
	 * The private arrays are read by name, so renaming either field fails this test at run time,
	 * not at compile time.
	 */
	private static String sprites(DynamicBackground background) {
		return ReflectionHelpers.<float[][]>getField(background, "rainPoint").length + " drops, "
				+ ReflectionHelpers.<float[][]>getField(background, "hailPoint").length + " hail";
	}

	@Test
	public void aPauseAndResumeKeepsTheNumberOfSprites() throws Exception {
		DynamicBackground background = DynamicBackgroundDrawingTest.create("IceRain");
		background.initAttribute(540, 960);
		assertEquals("24 drops, 12 hail", sprites(background));
		background.destory();
		background.initAttribute(540, 960);
		assertEquals("24 drops, 12 hail", sprites(background));
	}
}
