/*
 * Tests the single VideoRefocusEngine instance on stride-padded NV21 planes. setUp inits the
 * engine and pushes two frames, the first flagged true. The tests preprocess at the centre and
 * process the first frame's planes in place. tearDown unInits the engine.
 */
package com.arcsoft.dualcam.refocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class VideoRefocusEngineTest {
	private static final int W = 64, H = 48, STRIDE = 80;
	/**
	 * getInstance returns one shared engine, so each test's state must be cleared by unInit in
	 * tearDown.
	 */
	private final VideoRefocusEngine mEngine = VideoRefocusEngine.getInstance();
	private ByteBuffer mY;
	private ByteBuffer mVU;

	// Checkerboard NV21 plane rows; bytes past the width are row padding.
	private static ByteBuffer plane(int rows) {
		ByteBuffer b = ByteBuffer.allocateDirect(rows * STRIDE);
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < STRIDE; x++)
				b.put(y * STRIDE + x, (byte) (x >= W ? 7 : ((x + y) & 1) == 0 ? 200 : 40));
		return b;
	}

	@Before
	public void setUp() {
		mEngine.init(W, H, new byte[16]);
		mY = plane(H);
		mVU = plane(H / 2);
		mEngine.pushImage(true, mY, mVU, STRIDE, STRIDE);
		mEngine.pushImage(false, plane(H), plane(H / 2), STRIDE, STRIDE);
	}

	@After
	public void tearDown() {
		mEngine.unInit();
	}

	@Test
	public void blursAwayFromFocusPointOnly() {
		// The centre pixel's Y index is counted with the row stride of 80, not the width: 24*80+32
		// = 1952.
		int focus = H / 2 * STRIDE + W / 2;
		assertTrue(mEngine.doPreProcess(true, new Point(W / 2, H / 2), 60, true));
		assertTrue(mEngine.processImage(mY, mVU, W, H, STRIDE, STRIDE));
		assertEquals(plane(H).get(focus), mY.get(focus));
		assertNotEquals(plane(H).get(0), mY.get(0));
		// STRIDE-1 is the last padding byte of row 0, which must still be 7.
		assertEquals(7, mY.get(STRIDE - 1));
	}

	// Nothing is processed before a preprocess, nor after an unInit that follows one.
	@Test
	public void refusesToProcessBeforePreProcess() {
		assertFalse(mEngine.processImage(mY, mVU, W, H, STRIDE, STRIDE));
		// ByteBuffer equality compares the remaining bytes, so this shows the refused call left
		// the Y plane as built.
		assertEquals(plane(H), mY);
		assertTrue(mEngine.doPreProcess(true, new Point(W / 2, H / 2), 60, true));
		mEngine.unInit();
		// mReady is read directly; it must be false once unInit follows a preprocess.
		assertFalse(mEngine.mReady);
	}
}
