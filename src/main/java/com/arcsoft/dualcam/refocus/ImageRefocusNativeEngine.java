/*
 * Wraps a native still-image refocus engine behind a long handle. init creates the engine for a
 * mode and stores the handle, the setters and push, process and depth-map methods forward to
 * static native calls with that handle, and unInit or releaseEngine frees the engine and sets the
 * handle back to zero. Each setter and push, process and depth-map call checks IsInited first.
 * Calls made before init, after a failed create or after unInit are ignored, or return false, -1
 * or null.
 */
package com.arcsoft.dualcam.refocus;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class ImageRefocusNativeEngine {

    private static final String TAG = "ImgRefocusNativeEngine";
    public static final String DEFAULT_JNI_LIB_NAME = "jni_dualcamrefocus";

    /**
     * Zero means no native engine exists; each guarded method tests this through IsInited.
     */
    private long mNativeEngineHandle = 0;
    public static final int ASVL_PAF_NV21 = 0x802;// YCbCr format
    public static final int IMAGE_DEGREE = 270;
    public static final float MAX_FOV = 79.8f;
    public static final int PROCESS_MODE_BOKEH = 0;
    public static final int PROCESS_MODE_SCALER = 1;
    public static final int PROCESS_MODE_BOKEH_SCALER = 2;
    /**
     * Plain holder handed to native code by getDefaultProcessParam and setProcessParam.
     */
    public static class ProcessParam{
        public int mFacesNum;
        public Rect[] mFaceRects;
        public int[] mFaceAngles;
        public float mMaxiumFOV;
        public int mImageDegree;
    }

    static{
        // Runs once when the class is first initialized, before any constructor; the constructor
        // then loads a second library.
        System.loadLibrary("arcsoft_dualcam_refocus");
    }

    /**
     * Only loads the library; no native engine exists until init is called.
     */
    public ImageRefocusNativeEngine() {
        loadJNILib(null);
    }

    /**
     * A null or empty name falls back to DEFAULT_JNI_LIB_NAME; the constructor passes null, so the
     * default is the one loaded.
     */
    private void loadJNILib(String jniLibName) {
        if(jniLibName != null && !jniLibName.equalsIgnoreCase("")) {
            System.loadLibrary(jniLibName);
        } else {
            System.loadLibrary(DEFAULT_JNI_LIB_NAME);
        }
    }

    public void releaseEngine() {
        unInit();
    }

    private boolean IsInited(){
        return mNativeEngineHandle != 0;
    }

    /**
     * On failure the handle stays zero and only a log line is written, so later guarded calls
     * quietly do nothing instead of throwing.
     */
    @SuppressLint("LongLogTag")
    public void init(int mode) {
        mNativeEngineHandle = nativeCreateEngine(mode);
        if(mNativeEngineHandle == 0){
            Log.e(TAG, "ImageRefocusNativeEngine: fail to create engine");
        }
    }

    /**
     * Passes the handle without checking IsInited, then clears it so later guarded calls are
     * skipped; a second call hands zero to native code.
     */
    public void unInit() {
        nativeReleaseEngine(mNativeEngineHandle);
        mNativeEngineHandle = 0;
    }

    /**
     * Unlike the setters, this is not gated by IsInited; the native result code is returned
     * unchanged.
     */
    public int reset(){
        return nativeResetEngine(mNativeEngineHandle);
    }

    /**
     * Returns false without touching paramObj when no engine exists; otherwise returns the native
     * result.
     */
    public boolean getDefaultProcessParam(ProcessParam paramObj) {
        return !IsInited() ? false : nativeGetDefaultProcessParam(mNativeEngineHandle, paramObj);
    }

    public void setProcessParam(ProcessParam paramObj){
        if (IsInited()) {
            nativeSetProcessParam(mNativeEngineHandle, paramObj);
        }
    }

    public void setCameraImageInfo(int fullImageWidthOfLeftCamera, int fullImageHeightOfLeftCamera, int fullImageWidthOfRightCamera, int fullImageHeightOfRightCamera) {
        if (IsInited()) {
            nativeSetCameraImageInfo(mNativeEngineHandle, fullImageWidthOfLeftCamera, fullImageHeightOfLeftCamera, fullImageWidthOfRightCamera, fullImageHeightOfRightCamera);
        }
    }

    public void setRefocusParam(Point focusPoint, int blurLevel) {
        if (IsInited()) {
            nativeSetRefocusParam(mNativeEngineHandle, focusPoint, blurLevel);
        }
    }

    public void setProcessMode(int mode) {
        if (IsInited()) {
            nativeSetProcessMode(mNativeEngineHandle, mode);
        }
    }

    /**
     * Each image kind has two overloads: one takes a RefocusRawImage with planes and pitches, the
     * other a byte array with its width and height.
     */
    public boolean pushRgbImage(RefocusRawImage rawImageRGB) {
        return !IsInited() ? false : nativePushRgbImage(mNativeEngineHandle, rawImageRGB);
    }

    public boolean pushRgbImage(byte[] data, int w, int h) {
        return !IsInited() ? false : nativePushRgbImageData(mNativeEngineHandle, data, w, h);
    }

    public boolean pushMonoImage(RefocusRawImage rawImageMono) {
        return !IsInited() ? false : nativePushMonoImage(mNativeEngineHandle, rawImageMono);
    }

    public boolean pushMonoImage(byte[] data, int w, int h) {
        return !IsInited() ? false : nativePushMonoImageData(mNativeEngineHandle, data, w, h);
    }

    /**
     * -1 signals that no engine exists; any other value comes from native code.
     */
    public int processAndGetResult(RefocusRawImage oRawImage) {
        return !IsInited() ? -1 : nativeProcessAndGetResult(mNativeEngineHandle, oRawImage);
    }

    /**
     * Returns null when no engine exists; this form passes no size, while the next overload passes
     * w and h.
     */
    public byte[] processAndGetResult() {
        return !IsInited() ? null : nativeProcessAndGetResultData(mNativeEngineHandle);
    }

    public byte[] processAndGetResult(int w, int h) {
        return !IsInited() ? null : nativeProcessAndGetResultData2(mNativeEngineHandle, w, h);
    }

    public void setCalibrationData(byte[] otpCalibData) {
        if (IsInited()) {
            nativeSetCalibrationData(mNativeEngineHandle, otpCalibData);
        }
    }

    /**
     * Depth data moves as a byte array both ways; setDepthMap also takes nSize as a separate
     * length.
     */
    public byte[] getDepthMap() {
        return !IsInited() ? null : nativeGetDepthMap(mNativeEngineHandle);
    }

    public void setDepthMap(byte[] apSerializedDepthMapData, int nSize) {
        if (IsInited()) {
            nativeSetDepthMap(mNativeEngineHandle, apSerializedDepthMapData, nSize);
        }
    }

    /**
     * Native entry points are static and take the handle explicitly, so Java keeps only the
     * handle.
     */
    private native static long nativeCreateEngine(int mode);

    private native static void nativeReleaseEngine(long engine);

    private static native int nativeResetEngine(long engine);

    private native static boolean nativeGetDefaultProcessParam(long engine, ProcessParam paramObj);

    private native static void nativeSetCameraImageInfo(long engine, int fullImageWidthOfLeftCamera, int fullImageHeightOfLeftCamera, int fullImageWidthOfRightCamera, int fullImageHeightOfRightCamera);

    private native static void nativeSetRefocusParam(long engine, Point userTouchPoint, int nBlurLevel);

    private native static void nativeSetProcessMode(long engine, int mode);

    private native static boolean nativePushRgbImage(long engine, RefocusRawImage rawImageRGB);

    private native static boolean nativePushRgbImageData(long engine, byte[] data, int w, int h);

    private native static boolean nativePushMonoImage(long engine, RefocusRawImage rawImageMono);

    private native static boolean nativePushMonoImageData(long engine, byte[] data, int w, int h);

    private native static int nativeProcessAndGetResult(long engine, RefocusRawImage oRawImage);

    private native static byte[] nativeProcessAndGetResultData(long engine);

    private static native byte[] nativeProcessAndGetResultData2(long engine, int w, int h);

    private native static void nativeSetCalibrationData(long engine, byte[] apOTPCalibData);

    private native static byte[] nativeGetDepthMap(long engine);

    private native static void nativeSetDepthMap(long engine, byte[] apSerializedDepthMapData, int nSize);

    private static native void nativeSetProcessParam(long engine, ProcessParam paramObj);

}
