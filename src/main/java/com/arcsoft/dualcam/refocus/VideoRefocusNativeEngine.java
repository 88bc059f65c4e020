/*
 * Owns one native video refocus engine per process through a lazily created singleton. getInstance
 * and releaseEngine lock on the class, and every instance method is synchronized, so calls on one
 * instance from different threads are serialized. createInstance builds the wrapper and then its
 * native engine; releaseEngine frees the engine and drops the instance, so the next getInstance
 * builds a new one. Each forwarding method checks the handle first and does nothing, or returns
 * false or -1, when no engine exists.
 */
package com.arcsoft.dualcam.refocus;

import android.graphics.Point;
import android.util.Log;

public class VideoRefocusNativeEngine {
    private static final String TAG = "VidRefocusNativeEngine";
    public static final String DEFAULT_JNI_LIB_NAME = "jni_dualcamrefocus";
    public static final int ASVL_PAF_NV21 = 0x802;// YCbCr format
    /**
     * Volatile because createInstance can also be called outside the class lock.
     */
    private static volatile VideoRefocusNativeEngine mInstance;

    private long mNativeEngineHandle = 0;

    /**
     * Focus point, refocus switch and blur level, handed to native code by getDefaultRefocusParam
     * and setRefocusParam.
     */
    public static class RefocusParam {
        public Point mFocusPoint;
        public boolean mIsRefocusOn;
        public int mBlurLevel;
    }

    static {
        System.loadLibrary("arcsoft_dualcam_refocus");
    }

    private VideoRefocusNativeEngine() {
        loadJNILib(null);
    }

    private void loadJNILib(String jniLibName) {
        if(jniLibName != null && !jniLibName.equalsIgnoreCase("")) {
            System.loadLibrary(jniLibName);
        } else {
            System.loadLibrary(DEFAULT_JNI_LIB_NAME);
        }
    }

    /**
     * Not synchronized itself; getInstance wraps it in the class lock. A failed create leaves a
     * wrapper with handle zero in place until releaseEngine.
     */
    public static void createInstance() {
        if (null == mInstance) {
            mInstance = new VideoRefocusNativeEngine();
            mInstance.init();
        }
    }

    public static VideoRefocusNativeEngine getInstance() {
        synchronized (VideoRefocusNativeEngine.class) {
            createInstance();
            return mInstance;
        }
    }

    /**
     * Frees the native engine before dropping the reference; with no instance it does nothing.
     */
    public static void releaseEngine() {
        synchronized (VideoRefocusNativeEngine.class) {
            if (null != mInstance) {
                mInstance.unInit();
                mInstance = null;
            }
        }
    }

    private synchronized boolean IsInited(){
        return mNativeEngineHandle != 0;
    }

    /**
     * On failure it only logs; the handle stays zero and the guarded calls become no-ops.
     */
    public synchronized void init() {
        mNativeEngineHandle = nativeCreateEngine();
        if(mNativeEngineHandle == 0){
            Log.e(TAG, "ImageRefocusNativeEngine: fail to create engine");
        }
    }

    /**
     * Clears the handle after release, so later calls on a kept reference are skipped.
     */
    public synchronized void unInit() {
        nativeReleaseEngine(mNativeEngineHandle);
        mNativeEngineHandle = 0;
    }

    public synchronized boolean getDefaultRefocusParam(RefocusParam param) {
        return !IsInited() ? false : nativeGetDefaultRefocusParam(mNativeEngineHandle, param);
    }

    public synchronized void setImageDegree(int degree){
        if (IsInited()) {
            nativeSetImageDrgree(mNativeEngineHandle, degree);
        }
    }

    public synchronized void setCameraImageInfo(int fullImageWidthOfLeftCamera, int fullImageHeightOfLeftCamera,
                                   int fullImageWidthOfRightCamera, int fullImageHeightOfRightCamera){
        if (IsInited()) {
            nativeSetCameraImageInfo(mNativeEngineHandle, fullImageWidthOfLeftCamera, fullImageHeightOfLeftCamera,
                    fullImageWidthOfRightCamera, fullImageHeightOfRightCamera);
        }
    }

    public synchronized void setRefocusParam(RefocusParam param){
        if (IsInited()) {
            nativeSetRefocusParam(mNativeEngineHandle, param);
        }
    }

    /**
     * Both frames go to native code in one call; returns false when no engine exists.
     */
    public synchronized boolean pushImage(RefocusRawImage rawImageRGB, RefocusRawImage rawImageMono){
        return !IsInited() ? false : nativePushImage(mNativeEngineHandle, rawImageRGB, rawImageMono);
    }

    /**
     * Returns -1 when no engine exists, otherwise the native code; VideoRefocusEngine treats only
     * 0 as success.
     */
    public synchronized int processAndGetResult(RefocusRawImage rawImageRGB){
        return !IsInited() ? -1 : nativeProcessAndGetResult(mNativeEngineHandle, rawImageRGB);
    }

    public synchronized void setCalibrationData(byte[] otpCalibData) {
        if (IsInited()) {
            nativeSetCalibrationData(mNativeEngineHandle, otpCalibData);
        }
    }

    private native static long nativeCreateEngine();
    private native static void nativeReleaseEngine(long engine);
    private native static boolean nativeGetDefaultRefocusParam(long engine, RefocusParam param);
    private native static void nativeSetCameraImageInfo(long engine, int fullImageWidthOfLeftCamera, int fullImageHeightOfLeftCamera, int fullImageWidthOfRightCamera, int fullImageHeightOfRightCamera);
    private native static void nativeSetImageDrgree(long engine, int degree);
    private native static void nativeSetRefocusParam(long engine, RefocusParam param);
    private native static boolean nativePushImage(long engine, RefocusRawImage rawImageRGB, RefocusRawImage rawImageMono);
    private native static int nativeProcessAndGetResult(long engine, RefocusRawImage rawImageRGB);
    private native static void nativeSetCalibrationData(long engine, byte[] otpCalibData);
}
