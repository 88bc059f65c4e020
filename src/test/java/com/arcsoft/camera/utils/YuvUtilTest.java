/*
 * Tests YuvUtil on frames made in memory. In the first test, a hand-built YUV_420_888 Image with
 * padded planes must be packed into tight NV21. In the second, an all-zero NV21 buffer must encode
 * to a JPEG of the frame's size.
 */
package com.arcsoft.camera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class YuvUtilTest {

	// Robolectric's ImageReader images have no planes, so the test builds its own.
	private static class TestImage extends Image {
		private final int mWidth;
		private final int mHeight;
		private final Plane[] mPlanes;

		TestImage(int width, int height, Plane... planes) {
			mWidth = width;
			mHeight = height;
			mPlanes = planes;
		}

		/**
		 * The format, size and planes come from the constructor; timestamp, transform and scaling
		 * mode are zero, and close does nothing.
		 */
		@Override public int getFormat() { return ImageFormat.YUV_420_888; }
		@Override public int getWidth() { return mWidth; }
		@Override public int getHeight() { return mHeight; }
		@Override public long getTimestamp() { return 0; }
		@Override public int getTransform() { return 0; }
		@Override public int getScalingMode() { return 0; }
		@Override public Plane[] getPlanes() { return mPlanes; }
		@Override public void close() { }
	}

	/**
	 * Wraps a buffer with fixed strides. The buffer is returned as it was given, so its position
	 * and limit stay whatever the caller set.
	 */
	private static Image.Plane plane(final ByteBuffer buffer, final int rowStride, final int pixelStride) {
		return new Image.Plane() {
			@Override public int getRowStride() { return rowStride; }
			@Override public int getPixelStride() { return pixelStride; }
			@Override public ByteBuffer getBuffer() { return buffer; }
		};
	}

	// 4x4 frame, rows padded to 6 bytes; U and V planes share one interleaved VU buffer as a
	// camera hands them out.
	@Test
	public void getDataFromImagePacksPaddedPlanesIntoNv21() {
		// Y rows are 6 bytes with 4 in use. Pixel (r, c) holds r*10+c+1, so row 1 reads 11..14 and
		// the two padding bytes stay 0.
		byte[] y = new byte[6 * 4];
		byte[] vu = new byte[6 * 2];
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				y[r * 6 + c] = (byte) (r * 10 + c + 1);
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 2; c++) {
				// Even bytes are V (100+r*10+c) and odd bytes are U (50+r*10+c), so each chroma
				// pixel is 2 bytes apart.
				vu[r * 6 + 2 * c] = (byte) (100 + r * 10 + c);
				vu[r * 6 + 2 * c + 1] = (byte) (50 + r * 10 + c);
			}
		// The U view starts one byte into the same array, so U and V overlap as in a semi-planar
		// frame; slice makes index 0 the first U byte.
		ByteBuffer u = ByteBuffer.wrap(vu, 1, vu.length - 1).slice();
		// Planes are passed in the order Y, U, V, with the V plane over the whole interleaved
		// array.
		Image image = new TestImage(4, 4, plane(ByteBuffer.wrap(y), 6, 1), plane(u, 6, 2),
				plane(ByteBuffer.wrap(vu), 6, 2));

		// Expected output: the 16 Y bytes with padding dropped, then V,U pairs per chroma pixel,
		// i.e. 100,50 and 101,51, then 110,60 and 111,61.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 11, 12, 13, 14, 21, 22, 23, 24, 31, 32, 33, 34,
				100, 50, 101, 51, 110, 60, 111, 61}, YuvUtil.getDataFromImage(image, YuvUtil.COLOR_FormatNV21));
	}

	@Test
	public void encodeNv21GivesJpegOfTheFrameSize() {
		// A 16x8 NV21 frame needs 128 Y bytes plus half that for VU, 192 in all.
		byte[] jpeg = YuvUtil.encodeNv21(new byte[16 * 8 * 3 / 2], 16, 8, null);

		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(16, bitmap.getWidth());
		assertEquals(8, bitmap.getHeight());
	}
}
