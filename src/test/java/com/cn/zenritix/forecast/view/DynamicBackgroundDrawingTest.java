/*
 * Renders each DynamicBackground off-screen into bitmaps with native graphics. It checks that
 * every frame paints the sampled pixels, and that drawing works again after destory. A second test
 * records where each bitmap lands so that the Sunny kite and the Overcast catkin motion can be
 * traced. create and frame are shared with the IceRain and NightClear tests.
 */
package com.cn.zenritix.forecast.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicBackgroundDrawingTest {
	/**
	 * Frame size in pixels. The expected positions below derive from it: W / 100 is 5, W / 2 is
	 * 270 and H / 3 is 320.
	 */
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
		// A destroyed background has to be initialised again before it draws, as the render thread
		// does. isDestory is the signal for that.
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
			// The second pass comes after a destory, so it checks that frame re-initialises the
			// background and that drawing resumes.
			for (int pause = 0; pause < 2; pause++) {
				for (int i = 0; i < 4; i++) {
					Bitmap bitmap = frame(background);
					// A zero pixel is fully transparent. Both the bottom-centre pixel and the
					// top-left pixel must therefore be painted in every frame.
					assertTrue(name, bitmap.getPixel(W / 2, H - 1) != 0 && bitmap.getPixel(0, 0) != 0);
				}
				background.destory();
				assertTrue(name, background.isDestory());
			}
		}
	}

	/** Where each bitmap of one frame is drawn, in order. */
	static List<PointF> places(DynamicBackground background) {
		List<PointF> places = new ArrayList<PointF>();
		// The anonymous Canvas overrides drawBitmap(Bitmap, float, float, Paint) without drawing.
		// It only records each left/top, so the list keeps the draw order of one frame.
		background.draws(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				places.add(new PointF(left, top));
			}
		});
		return places;
	}

	@Test
	public void theKiteCirclesByADegreeAndTheThirdCatkinMovesEachFrame() throws Exception {
		DynamicBackground sunny = create("Sunny");
		sunny.initAttribute(W, H);
		for (int angle = 0; angle <= 90; angle++) {
			List<PointF> places = places(sunny);
			// The kite is taken to be the last bitmap drawn in the frame.
			PointF kite = places.get(places.size() - 1);
			// Each frame turns the kite by one degree. At angle 0 it sits 5 px below the centre,
			// at (270, 325). At angle 90, the 91st frame, it sits 5 px to the right, at (275,
			// 320).
			if (angle == 0 || angle == 90) { // radius W / 100 around (W / 2, H / 3)
				assertEquals(W / 2 + (angle == 90 ? 5 : 0), kite.x, 0.01);
				assertEquals(H / 3 + (angle == 0 ? 5 : 0), kite.y, 0.01);
			}
		}
		DynamicBackground overcast = create("Overcast");
		overcast.initAttribute(W, H);
		for (int frame = 0; frame < 4; frame++) {
			boolean third = false;
			for (PointF place : places(overcast)) {
				// The third catkin is expected at x = 19 * frame, so at 0, 19, 38 and 57 over the
				// four frames. Any bitmap of the frame at that x satisfies the check.
				third |= place.x == 19 * frame;
			}
			assertTrue("frame " + frame, third);
		}
	}
}
