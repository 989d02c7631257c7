/*
 * Draws two consecutive NightClear frames through the shared frame helper and requires them to be
 * pixel-identical. The stars must therefore keep their places between frames.
 */
package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertTrue;

import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightClearDynamicBackgroundTest {
	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theStarsStayInPlaceFromFrameToFrame() throws Exception {
		DynamicBackground background = DynamicBackgroundDrawingTest.create("NightClear");
		assertTrue(DynamicBackgroundDrawingTest.frame(background)
				.sameAs(DynamicBackgroundDrawingTest.frame(background)));
	}
}
