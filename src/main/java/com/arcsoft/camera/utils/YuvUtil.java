package com.arcsoft.camera.utils;

import android.graphics.Bitmap;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * NV21 helpers: Image planes to bytes, bytes to JPEG and to Bitmap through JniPP.
 */
public class YuvUtil {
	public static final int COLOR_FormatNV21 = 2;
	private static final int JPEG_QUALITY = 95;

	/**
	 * Packs a YUV_420_888 image into NV21 (Y rows, then V and U interleaved), following each
	 * plane's row and pixel stride. NV21 (COLOR_FormatNV21) is the only format produced.
	 */
	public static byte[] getDataFromImage(Image image, int colorFormat) {
		int width = image.getWidth();
		int height = image.getHeight();
		Image.Plane[] planes = image.getPlanes();
		byte[] data = new byte[width * height * 3 / 2];
		for (int i = 0; i < 3; i++) {
			int shift = i == 0 ? 0 : 1;
			// Plane 1 is U, plane 2 is V; NV21 puts V first.
			int offset = i == 0 ? 0 : width * height + (i == 1 ? 1 : 0);
			int step = i == 0 ? 1 : 2;
			ByteBuffer buffer = planes[i].getBuffer();
			int rowStride = planes[i].getRowStride();
			int pixelStride = planes[i].getPixelStride();
			for (int row = 0; row < height >> shift; row++) {
				for (int col = 0; col < width >> shift; col++) {
					data[offset] = buffer.get(row * rowStride + col * pixelStride);
					offset += step;
				}
			}
		}
		return data;
	}

	/**
	 * JPEG bytes of an NV21 frame; strides[0], when given, is the row pitch of both planes.
	 */
	public static byte[] encodeNv21(byte[] nv21, int width, int height, int[] strides) {
		int pitch = strides != null ? strides[0] : width;
		Bitmap bitmap = YuvToJavaBitmap(nv21, width, height, pitch, JniPP.MPAF_OTHERS_NV21, width, height,
				JniPP.MPAF_RGB32_A8R8G8B8, 0);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	public static Bitmap YuvToJavaBitmap(byte[] data, int srcWidth, int srcHeight, int pitch, int srcColorFormat,
			int dstWidth, int dstHeight, int dstColorFormat, int degree) {
		return JniPP.convertCS2Bitmap(data, srcWidth, srcHeight, pitch, srcColorFormat, dstWidth, dstHeight,
				dstColorFormat, degree);
	}

	public static Bitmap decodeNv21ToBitmap(byte[] nv21, int width, int height) {
		return YuvToJavaBitmap(nv21, width, height, width, JniPP.MPAF_OTHERS_NV21, width, height,
				JniPP.MPAF_RGB32_A8R8G8B8, 0);
	}
}
