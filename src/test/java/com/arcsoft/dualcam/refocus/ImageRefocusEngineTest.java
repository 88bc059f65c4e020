/*
 * Runs ImageRefocusEngine once over two checkerboard NV21 frames: a 64x48 primary and a mono frame
 * half that size. The focus is at the primary's centre, and the output is checked against the
 * primary.
 */
package com.arcsoft.dualcam.refocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRefocusEngineTest {
	private static final int W = 64, H = 48;

	private static byte[] nv21(int w, int h) {
		byte[] data = new byte[w * h * 3 / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (((i % w + i / w) & 1) == 0 ? 200 : 40);
		return data;
	}

	// The order the save service and DualBokehModule call in.
	@Test
	public void refocusesTwoFramesIntoPrimarySizedNv21() {
		byte[] pri = nv21(W, H);
		ImageRefocusEngine engine = new ImageRefocusEngine();
		engine.init(1, new byte[16]);
		engine.setCameraImageInfo(W, H, W / 2, H / 2);
		engine.setProcessMode(ImageRefocusNativeEngine.PROCESS_MODE_BOKEH);
		engine.registerBayerImage(pri);
		engine.registerMonoImage(nv21(W / 2, H / 2));
		engine.initProcessImage(new Point(W / 2, H / 2), 30);
		byte[] result = engine.processImage();
		engine.unInit();

		assertEquals(pri.length, result.length);
		// H/2*W+W/2 is the Y byte at the focus point, which must be unchanged. Byte 0, the corner
		// far from focus, must change.
		assertEquals(pri[H / 2 * W + W / 2], result[H / 2 * W + W / 2]);
		assertNotEquals(pri[0], result[0]);
	}
}
