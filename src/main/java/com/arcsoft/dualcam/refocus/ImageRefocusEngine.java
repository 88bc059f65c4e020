/*
 * Feeds a primary and an auxiliary camera image, as NV21 bytes, to a native refocus engine and
 * returns the refocused primary image. The stored sizes tie the calls together: setCameraImageInfo
 * must come before either register call, since those calls pass the stored sizes along with the
 * bytes.
 */
package com.arcsoft.dualcam.refocus;

import android.graphics.Point;
import android.media.Image;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.utils.YuvUtil;

/**
 * Still-image refocus over one ImageRefocusNativeEngine. Call order: init, setCameraImageInfo,
 * setProcessMode, registerBayerImage, registerMonoImage, initProcessImage, processImage, unInit.
 */
public class ImageRefocusEngine {
	private static final LogUtil.Tag TAG = new LogUtil.Tag(ImageRefocusEngine.class
			.getSimpleName());

	/**
	 * Null until init, so any other call made first throws NullPointerException.
	 */
	private ImageRefocusNativeEngine mNativeEngine;
	private int mWidthPri;
	private int mHeightPri;
	private int mWidthAux;
	private int mHeightAux;

	public void init(int mode, byte[] calibrationData) {
		mNativeEngine = new ImageRefocusNativeEngine();
		mNativeEngine.init(mode);
		mNativeEngine.setCalibrationData(calibrationData);
	}

	/**
	 * The sizes also give the dimensions of the NV21 arrays registered afterwards.
	 */
	public void setCameraImageInfo(int widthPri, int heightPri, int widthAux, int heightAux) {
		mWidthPri = widthPri;
		mHeightPri = heightPri;
		mWidthAux = widthAux;
		mHeightAux = heightAux;
		mNativeEngine.setCameraImageInfo(widthPri, heightPri, widthAux, heightAux);
	}

	public void setProcessMode(int mode) {
		mNativeEngine.setProcessMode(mode);
	}

	public boolean registerBayerImage(Image image) {
		// The bytes take the image's own size, while the stored primary size is what gets passed
		// on, so the two must agree.
		return registerBayerImage(YuvUtil.getDataFromImage(image, YuvUtil.COLOR_FormatNV21));
	}

	public boolean registerBayerImage(byte[] nv21) {
		return mNativeEngine.pushRgbImage(nv21, mWidthPri, mHeightPri);
	}

	public boolean registerMonoImage(Image image) {
		return registerMonoImage(YuvUtil.getDataFromImage(image, YuvUtil.COLOR_FormatNV21));
	}

	public boolean registerMonoImage(byte[] nv21) {
		return mNativeEngine.pushMonoImage(nv21, mWidthAux, mHeightAux);
	}

	public void initProcessImage(Point focusPoint, int blurLevel) {
		mNativeEngine.setRefocusParam(focusPoint, blurLevel);
	}

	/**
	 * NV21 bytes of the primary size, or null when the engine could not process.
	 */
	public byte[] processImage() {
		byte[] result = mNativeEngine.processAndGetResult();
		LogUtil.d(TAG, "processImage result = " + (result != null ? result.length : null));
		return result;
	}

	/**
	 * Releases the native engine but keeps the reference; calling init again creates a new engine.
	 */
	public void unInit() {
		mNativeEngine.releaseEngine();
	}
}
