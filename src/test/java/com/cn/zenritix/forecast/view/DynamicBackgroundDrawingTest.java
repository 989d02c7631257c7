package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicBackgroundDrawingTest {
	static final int W = 540, H = 960;

	@Before
	public void setUp() {
		Host.start();
	}

	/** Built as TabActivity builds it: by name, with its (Resources) constructor. */
	static DynamicBackground create(String name) throws Exception {
		return (DynamicBackground) Class.forName("com.cn.zenritix.forecast.view." + name + "DynamicBackground")
				.getConstructor(Resources.class).newInstance(MApp.app.getResources());
	}

	/** One frame as WeatherSurfaceView's render thread draws it. */
	static Bitmap frame(DynamicBackground background) {
		if (background.isDestory()) {
			background.initAttribute(W, H);
		}
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		background.draws(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void everyBackgroundDrawsFramesBeforeAndAfterAPause() throws Exception {
		for (String name : new String[] { "Cloudy", "CloudyNight", "Dust", "Fog", "FogNight", "Hail",
				"IceRain", "NightClear", "Overcast", "Rain", "Snow", "Sunny", "Thundershower", "Windmill" }) {
			DynamicBackground background = create(name);
			background.initAttribute(W, H);
			for (int pause = 0; pause < 2; pause++) {
				for (int i = 0; i < 4; i++) {
					Bitmap bitmap = frame(background);
					assertTrue(name, bitmap.getPixel(W / 2, H - 1) != 0 && bitmap.getPixel(0, 0) != 0);
				}
				background.destory();
				assertTrue(name, background.isDestory());
			}
		}
	}
}
