/*
 * Drives the video refocus native engine for RGB and mono preview frames as a process-wide
 * singleton. init stores the preview size and calibration data once and configures the native
 * singleton. pushImage records the latest frame of each kind, doPreProcess sends the refocus
 * parameters and both recorded frames to native code, and processImage then hands a frame over for
 * processing. mReady links the last two: doPreProcess sets it from the push result, and
 * processImage clears it after each native call, so every processImage needs a fresh doPreProcess.
 * unInit drops the frames and releases the native singleton.
 */
package com.arcsoft.dualcam.refocus;

import android.graphics.Point;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.utils.BenchmarkUtil;

import java.nio.ByteBuffer;

public class VideoRefocusEngine {
	private static final LogUtil.Tag TAG = new LogUtil.Tag(VideoRefocusEngine.class
			.getSimpleName());
	public static final int IMAGE_DEGREE = 270;
	/**
	 * Not synchronized, unlike the native class's getInstance; the first createInstance also
	 * creates the native singleton.
	 */
	private static VideoRefocusEngine mInstance;

	/**
	 * Set by doPreProcess from its argument and the push result; processImage calls native code
	 * only while it is true.
	 */
	public boolean mReady = false;
	/**
	 * Guards init, so a second call before unInit keeps the first size and calibration data.
	 */
	public boolean mInited = false;
	/**
	 * Latest frames recorded by pushImage. They hold the caller's buffers by reference, not
	 * copies, and are null until pushed or after reset.
	 */
	RefocusRawImage rawImageRGB = null;
	RefocusRawImage rawImageMono = null;

	private byte[] mOtpCalibData;
	private int mPreviewWidth;
	private int mPreviewHeight;
	/**
	 * Passed to the native default getter in init; doPreProcess overwrites focus point, refocus
	 * flag and blur level before each push.
	 */
	private VideoRefocusNativeEngine.RefocusParam mParam;

	private VideoRefocusEngine() {
		LogUtil.d(TAG, "VideoRefocusEngine constructor new!");
	}

	public static void createInstance() {
		LogUtil.d(TAG, "createInstance <--- ");
		if (null == mInstance) {
			mInstance = new VideoRefocusEngine();
			VideoRefocusNativeEngine.createInstance();
		}
	}

	public static VideoRefocusEngine getInstance() {
		createInstance();
		return mInstance;
	}

	/**
	 * Calibration data and IMAGE_DEGREE reach the native engine here, so init must run before the
	 * first doPreProcess; the stored preview size becomes the width and height of every frame
	 * built later.
	 */
	public void init(int previewWidth, int previewHeight, byte[] otpCalibData) {
		if (false == mInited) {
			mOtpCalibData = otpCalibData;
			mPreviewWidth = previewWidth;
			mPreviewHeight = previewHeight;
			mParam = new VideoRefocusNativeEngine.RefocusParam();
			VideoRefocusNativeEngine.getInstance().getDefaultRefocusParam(
					mParam);
			VideoRefocusNativeEngine.getInstance().setCalibrationData(
					mOtpCalibData);

			VideoRefocusNativeEngine.getInstance().setImageDegree(IMAGE_DEGREE);


			mReady = false;
			mInited = true;
			LogUtil.d(TAG, "init - mPreviewWidth = " + mPreviewWidth
					+ ", mPreviewHeight = " + mPreviewHeight + ", mOtpCalibData = " + mOtpCalibData);
		}
	}

	/**
	 * releaseEngine frees the native engine and clears its singleton, so the next native
	 * getInstance creates a fresh engine; this class's own singleton is kept and can be
	 * initialized again.
	 */
	public void unInit() {
		LogUtil.d(TAG, "unInit <---");
		reset();

		mPreviewWidth = 0;
		mPreviewHeight = 0;
		mReady = false;
		BenchmarkUtil.start("xq-check-onPause VideoRefocusNativeEngine.releaseEngine");
		VideoRefocusNativeEngine.releaseEngine();
		BenchmarkUtil.stop("xq-check-onPause VideoRefocusNativeEngine.releaseEngine");
		mInited = false;
		LogUtil.d(TAG, "unInit --->");
	}

	public void reset() {
		LogUtil.d(TAG, "reset <---");
		rawImageRGB = null;
		rawImageMono = null;
		LogUtil.d(TAG, "reset --->");
	}

	public void setCameraImageInfo(int fullImageWidthOfLeftCamera,
			int fullImageHeightOfLeftCamera,
			int fullImageWidthOfRightCamera,
			int fullImageHeightOfRightCamera) {
		LogUtil.d(TAG, "setCameraImageInfo : " + fullImageWidthOfLeftCamera
				+ ", " + fullImageHeightOfLeftCamera + ", "
				+ fullImageWidthOfRightCamera + ", "
				+ fullImageHeightOfRightCamera);
		VideoRefocusNativeEngine.getInstance().setCameraImageInfo(
				fullImageWidthOfLeftCamera, fullImageHeightOfLeftCamera,
				fullImageWidthOfRightCamera,
				fullImageHeightOfRightCamera);
	}

	/**
	 * The frame size comes from the stored preview size, not from arguments, and the pitches come
	 * from strideY and strideVU; planes 3 and 4 stay null for this two-plane layout. The
	 * descriptor object is reused, so a later push of the same kind replaces the earlier frame.
	 */
	public boolean pushImage(boolean isRgb, ByteBuffer yBuffer, ByteBuffer vuBuffer, int strideY, int strideVU) {
		LogUtil.d(TAG, "pushImage <---- ");
		LogUtil.d(TAG, "pushImage  color = " + isRgb
				+ ", yBuffer = " + yBuffer
				+ ", vuBuffer  = " + vuBuffer
				+ ", strideY = " + strideY
				+ ", strideVU = " + strideVU);
		if (isRgb) {
			if (rawImageRGB == null)
				rawImageRGB = new RefocusRawImage();
			rawImageRGB.mColor = isRgb;
			rawImageRGB.mPixelArrayFormat = VideoRefocusNativeEngine.ASVL_PAF_NV21;
			rawImageRGB.mWidth = mPreviewWidth;
			rawImageRGB.mHeight = mPreviewHeight;
			// Rewinding sets both buffers to position zero before native code reads them.
			yBuffer.rewind();
			vuBuffer.rewind();
			rawImageRGB.mPitch1 = strideY;
			rawImageRGB.mPitch2 = strideVU;
			rawImageRGB.mPitch3 = 0;
			rawImageRGB.mPitch4 = 0;
			rawImageRGB.mPlane1 = yBuffer;
			rawImageRGB.mPlane2 = vuBuffer;
			rawImageRGB.mPlane3 = null;
			rawImageRGB.mPlane4 = null;
		} else {
			if (rawImageMono == null)
				rawImageMono = new RefocusRawImage();
			rawImageMono.mColor = isRgb;
			rawImageMono.mPixelArrayFormat = VideoRefocusNativeEngine.ASVL_PAF_NV21;
			rawImageMono.mWidth = mPreviewWidth;
			rawImageMono.mHeight = mPreviewHeight;
			yBuffer.rewind();
			vuBuffer.rewind();
			rawImageMono.mPitch1 = strideY;
			rawImageMono.mPitch2 = strideVU;
			rawImageMono.mPitch3 = 0;
			rawImageMono.mPitch4 = 0;
			rawImageMono.mPlane1 = yBuffer;
			rawImageMono.mPlane2 = vuBuffer;
			rawImageMono.mPlane3 = null;
			rawImageMono.mPlane4 = null;
		}
		LogUtil.d(TAG, "pushImage ----> ");
		return false;
	}

	/**
	 * The ready argument is stored in mReady, so passing false also blocks the next processImage,
	 * and so does a push that native code refuses.
	 */
	public boolean doPreProcess(boolean ready, Point touchPoint, int blurLevel, boolean isRefocusOn) {
		// touchPoint must be non-null, because its coordinates are read for this log line before
		// any check.
		LogUtil.d(TAG, "doPreProcess ready = " + ready + ", point(" + touchPoint.x + ", "
				+ touchPoint.y + "), blurlevel =" + blurLevel);

		boolean ret = false;
		mReady = ready;
		// /-------- check flag --------
		if (false == mReady) {
			LogUtil.d(TAG, "doPreProcess set error, not ready!!!");
			ret = false;
		} else {
			if (ready) {
				mParam.mFocusPoint = touchPoint;
				mParam.mIsRefocusOn = isRefocusOn;
				mParam.mBlurLevel = blurLevel;
				VideoRefocusNativeEngine.getInstance().setRefocusParam(mParam);
				// Either frame is null if pushImage was not called for that kind since the last
				// reset; both are passed as they are.
				ret = VideoRefocusNativeEngine.getInstance().pushImage(rawImageRGB, rawImageMono);
				mReady = ret;
			}
			LogUtil.d(TAG, "doPreProcess---> return " + ret);
		}
		return ret;
	}

	/**
	 * width and height are not used, since the frame size comes from the preview size given to
	 * init. The method returns true only when native processing returns 0.
	 */
	public boolean processImage(ByteBuffer yBuffer, ByteBuffer vuBuffer, int width, int height,
								int y_stride, int vu_stride) {
		boolean ret = false;
		LogUtil.d(TAG, "processImage <- ");

		// /-------- check flag --------
		if (false == mReady) {
			LogUtil.d(TAG, "processImage not ready!!!");
		} else if (true == mReady) {
			// /-------- check error --------
			if (null == yBuffer || null == vuBuffer) {
				LogUtil.d(TAG, "processImage (yBuffer == null || vuBuffer == null) error!!");
			} else {
				yBuffer.rewind();
				vuBuffer.rewind();
				// A new descriptor per call, always marked as color, describes the caller's
				// buffers to native code.
				RefocusRawImage rawImage = new RefocusRawImage();
				rawImage.mColor = true;
				rawImage.mPixelArrayFormat = VideoRefocusNativeEngine.ASVL_PAF_NV21;
				rawImage.mWidth = mPreviewWidth;
				rawImage.mHeight = mPreviewHeight;
				rawImage.mPitch1 = y_stride;
				rawImage.mPitch2 = vu_stride;
				rawImage.mPitch3 = 0;
				rawImage.mPitch4 = 0;
				rawImage.mPlane1 = yBuffer;
				rawImage.mPlane2 = vuBuffer;
				rawImage.mPlane3 = null;
				rawImage.mPlane4 = null;
				int iResult = VideoRefocusNativeEngine.getInstance().processAndGetResult(rawImage);
				if (iResult == 0) {
					ret = true;
				} else {
					ret = false;
				}
				// Cleared after every native call, whether it succeeded or not, so the next frame
				// needs another doPreProcess.
				mReady = false;
				LogUtil.d(TAG, "processImage -> return " + iResult);
			}
		}
		return ret;
	}
}
