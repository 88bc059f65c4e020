/*
 * Turns camera face detection into MFaceResult objects for an IFacialAdaptorCallback. The static
 * mbSupportHardWareFacial flag picks the path. On the hardware path, startFaceDetection posts the
 * registration of a FaceDetectionCallback with the CameraAgent onto the Handler given to
 * setCamera, and stopFaceDetection removes it. On the software path, start asks the callback to
 * route preview frames here and sets mArcFaceDetectEngine, which onPreviewFrame and stop test.
 * setCamera must run before start for the hardware path to register anything, and the software
 * flag is changed under the FacialAdaptor.class lock, which every instance shares.
 */
package com.arcsoft.camera.facial;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.engine.def.MAreaMatrix;
import com.arcsoft.camera.engine.def.MFaceResult;
import com.arcsoft.camera.module.PreviewCallBack;

import java.nio.ByteBuffer;

public class FacialAdaptor implements PreviewCallBack {
    private final LogUtil.Tag TAG = new LogUtil.Tag(getClass().getSimpleName());
    private int mCameraId = 0;
    /**
     * The flag is static, so all instances share it. Both start and stop read it, so stop undoes
     * only the path the flag selects at the moment stop runs.
     */
    public static boolean mbSupportHardWareFacial = true;
    private int mArcSoftFaceDetectHandler = 0;
    /**
     * 0 while the software path is off, and 1 while preview frames are routed here.
     */
    private int mArcFaceDetectEngine = 0;
    private MAreaMatrix mAreaMatrix = null;
    private IFacialAdaptorCallback mCallback = null;
    private CameraAgent mCameraAgent;
    private Handler mHandler = null;
    /**
     * Each adaptor has one listener. Start registers this same object, and stop replaces it with
     * null.
     */
    private final CameraAgent.CameraFaceDetectCallback mFaceDetectionListener = new FaceDetectionCallback();

    public static interface IFacialAdaptorCallback {
        public void onFaceResultCallback(MFaceResult r);
        public void enablePreviewCallback(boolean bSetCallback, PreviewCallBack callback);
    }

    public void setCamera(int cameraid, Handler handler, CameraAgent cameraAgent) {
        mCameraId = cameraid;
        mHandler = handler;
        mCameraAgent = cameraAgent;
    }

    /**
     * cb is called without a null check on the software path and for every face result.
     */
    public FacialAdaptor(MAreaMatrix matrix, IFacialAdaptorCallback cb) {
        mCallback = cb;
        mAreaMatrix = matrix;
    }

    public void startFaceDetection(int width, int height) {
        if (mbSupportHardWareFacial) {
            if (mCameraAgent != null && mHandler != null) {
                // Registration is posted, so it runs on mHandler's thread, under this object as
                // token so that stop can drop it. Without a prior setCamera call nothing is
                // registered.
                mHandler.postAtTime(new Runnable() {
                    public void run() {
                        mCameraAgent.setFaceDetectCallback(mFaceDetectionListener);
                    }
                }, this, SystemClock.uptimeMillis());
            }
        } else {
            // A second start while the flag is 1 does nothing, so preview routing is requested
            // only once per start/stop pair.
            if (mArcFaceDetectEngine == 0) {
                LogUtil.d(TAG, "startFaceDetection_FD_Create");
                synchronized (FacialAdaptor.class) {
                    // Routes preview frames to this object's onPreviewFrame, and marks the
                    // software path as running for onPreviewFrame and stop.
                    mCallback.enablePreviewCallback(true, this);
                    mArcFaceDetectEngine = 1;
                }
            }
        }
        return;
    }

    public void stopFaceDetection() {
        if (mbSupportHardWareFacial) {
            if (mCameraAgent != null) {
                // Runs on the caller's thread; a registration still queued is dropped first.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(this);
                }
                // This runs after the queue is cleared, so a registration posted earlier cannot
                // run later and put the listener back.
                mCameraAgent.setFaceDetectCallback(null);
            }
        } else {
            if (mArcFaceDetectEngine != 0) {
                synchronized (FacialAdaptor.class) {
                    mCallback.enablePreviewCallback(false, null);
                    LogUtil.d(TAG, "stopFaceDetection_FD_Destroy");
                    mArcFaceDetectEngine = 0;
                }
            }
        }
        return;
    }

    @Override
    public void onPreviewFrame(ByteBuffer[] yuvframe, int width, int height, int format, int detectType) {
        // While the software path runs, this only logs detectType; the frame buffers are not read.
        if (mArcFaceDetectEngine != 0) {
            synchronized (FacialAdaptor.class) {
                LogUtil.d(TAG, "[twoTag] onPreviewFrame, detectType = " + detectType);
            }
        }
    }

    class FaceDetectionCallback implements CameraAgent.CameraFaceDetectCallback {

        @Override
        public void onFaceDetected(Camera.Face[] faces) {
            // A result is built and delivered for every event, including a null or empty array; in
            // that case facenumber is 0 and no arrays are allocated here.
            MFaceResult faceRes = new MFaceResult();
            if (faces == null || faces.length == 0) {
                faceRes.facenumber = 0;
            } else {
                faceRes.facenumber = faces.length;
                faceRes.face = new Rect[faces.length];
                faceRes.orientation = new int[faces.length];
                faceRes.featureType = new int[faces.length];
                faceRes.status = new int[faces.length];
                for (int i = 0; i < faces.length; i++) {
                    faceRes.orientation[i] = 3;
                    // Copies the camera's rect, so later changes to the result leave the Face
                    // untouched.
                    faceRes.face[i] = new Rect(faces[i].rect);
                    faceRes.featureType[i] = FacialEngine.VALUE_FACE_FEATURE_FACE;
                    // Only the middle face is marked selected: 5 faces select index 2, 4 faces
                    // select index 2, and 1 face selects index 0. The others keep the array
                    // default 0, which equals FACE_STATUS_NORMAL.
                    if (i == faces.length / 2) {
                        faceRes.status[i] = FacialEngine.FACE_STATUS_SELECTED;
                    }

                    LogUtil.d(TAG, "Tag Face: Number = " + faceRes.facenumber + "orientation = " + faceRes.orientation[i]
                            + ", left =" + faceRes.face[i].left
                            + ", top =" + faceRes.face[i].top
                            + ", right =" + faceRes.face[i].right
                            + ", bottom =" + faceRes.face[i].bottom);
                }
            }
            mCallback.onFaceResultCallback(faceRes);
        }
    }
}
