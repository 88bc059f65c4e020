/*
 * Runs a primary and an auxiliary camera2 device as a pair. It opens them one after the other,
 * builds a preview session on each that streams YUV frames into ImageReaders, and takes still
 * captures from both at once. Frames, stills, face, focus, ISO and temperature results go out
 * through client callbacks. Public *Async methods post messages to one dispatch HandlerThread
 * (MyHandler), which runs open, close, start, stop, restart, capture and autofocus one at a time;
 * device, session and reader callbacks then run on a separate HandlerThread per camera. The
 * per-camera mState, guarded by mCameraStateLock, decides what may run next, and
 * mPreviewRequestBuilder holds each camera's current request, which applyRequest re-sends as the
 * repeating request. Callers must open the cameras, then call updateSizes, then start preview,
 * because starting preview reads the sizes that updateSizes picks from the capabilities read at
 * open time.
 */
package com.arcsoft.camera.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureRequest.Builder;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.utils.BenchmarkUtil;
import com.arcsoft.camera.utils.CameraUtils;
import com.arcsoft.camera.utils.FileUtil;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.Storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Provide the camera related operations.
 */
public class CameraAgent {
    public static final boolean FACE_FOCUS_ENABLE = true;
    public static final boolean IS_SM23 = false;
    private static final LogUtil.Tag LOG_TAG = new LogUtil.Tag(CameraAgent.class.getSimpleName());
    /**
     * buildSupportFeatureNative compares each camera's maximum digital zoom against this, so ZOOM
     * is reported only when the device allows more than 1.0x.
     */
    protected static final float ZOOM_RATIO_UNZOOMED = 1f;// 1.0f not zoomed.
    /**
     * Every per-camera array below is sized by this, and is indexed by PRIMARY_INDEX (0) and
     * AUXILIARY_INDEX (1).
     */
    private static final int CAM_NUM = 2;

    private static final int MODE_NONE = 0xffff0000;
    /**
     * These statics are not final, but mCameraId copies the two ids when an instance is built, so
     * changing them later has no effect on an existing agent.
     */
    public static int PRIMARY_INDEX = 0;
    public static int AUXILIARY_INDEX = 1;
    public static String PRIMARY_CAMERA_ID = "0";
    public static String AUXILIARY_CAMERA_ID = "2";
    public static float TOO_NEAR_DISTANCE = 0.5F;
    public static float TOO_FAR_DISTANCE = 1.3F;
    public static int TOO_DARK_ISO_THRESHOLD = 1000;
    /**
     * Vendor request keys built by name at runtime. linkBayerMono writes all three into each
     * preview builder: enable is 1 for both cameras, is_main is 1 for id "0" and 0 for id "2", and
     * the related id names the other camera.
     */
    CaptureRequest.Key<Byte> BayerMonoLinkEnableKey = new CaptureRequest.Key<Byte>("org.codeaurora.qcamera3.dualcam_link_meta_data.enable", Byte.class);
    CaptureRequest.Key<Byte> BayerMonoLinkMainKey = new CaptureRequest.Key<Byte>("org.codeaurora.qcamera3.dualcam_link_meta_data.is_main", Byte.class);
    CaptureRequest.Key<Integer> BayerMonoLinkSessionIdKey = new CaptureRequest.Key<Integer>("org.codeaurora.qcamera3.dualcam_link_meta_data.related_camera_id", Integer.class);

    /**
     * createSession sets these three request keys on the primary preview builder only, and
     * setFaceArea later overwrites the user trigger area.
     */
    CaptureRequest.Key<Integer> SomcCameraModeKey = new CaptureRequest.Key<Integer>("com.velnenor.info.somcCameraMode", Integer.class);
    CaptureRequest.Key<Integer> FaceSmileScoresModeKey = new CaptureRequest.Key<Integer>("com.velnenor.statistics.faceSmileScoresMode", Integer.class);
    CaptureRequest.Key<int[]> FaceTriggerAreaKey = new CaptureRequest.Key<int[]>("com.velnenor.statistics.faceSelectTriggerArea", int[].class);
    CaptureRequest.Key<int[]> FaceUserTriggerAreaKey = new CaptureRequest.Key<int[]>("com.velnenor.statistics.faceUserTriggerArea", int[].class);
    CaptureResult.Key<int[]> FaceSelectAreaKey = new CaptureResult.Key<int[]>("com.velnenor.statistics.faceSelectArea", int[].class);
    /**
     * Read by the preview result callback at most once every TEMPERATURE_FRAME_INTERVAL frames.
     * The raw integer is divided by 1000 before it is reported, so 42000 becomes 42.0.
     */
    CaptureResult.Key<Integer> TemperatureIdKey = new CaptureResult.Key<>("com.velnenor.info.thermalTemperature", Integer.class);
    CaptureResult.Key<Rect> AFROIKey = new CaptureResult.Key<Rect>("com.velnenor.control.afROI", Rect.class);
    /**
     * Read from the characteristics of both cameras when each opens, and the last non-null blob
     * wins. The auxiliary opens first, so the primary's blob replaces it whenever the primary
     * provides one.
     */
    CameraCharacteristics.Key<byte[]> OTP_CALIB_BLOB = new CameraCharacteristics.Key<>("com.velnenor.dualCamera.arcsoftCalibData", byte[].class);

    /**
     * Set true in onOpened and false in closeCamera; createSession refuses to run unless this is
     * true and the device is non-null.
     */
    private boolean[] mCameraOpened = new boolean[CAM_NUM];
    private CameraDevice[] mCameraDevice = new CameraDevice[CAM_NUM];
    private CameraCaptureSession[] mCaptureSession = new CameraCaptureSession[CAM_NUM];
    /**
     * Starts true, turns false when a session is configured and true again when that session
     * reports onClosed.
     */
    private boolean[] mSessionClosed = new boolean[CAM_NUM];
    private Builder[] mPreviewRequestBuilder = new Builder[CAM_NUM];
    /**
     * Per-camera lifecycle, read and written under mCameraStateLock: CLOSED becomes OPENED in
     * onOpened, PREVIEW once the repeating request is accepted, and STOP_PREVIEW when closeSession
     * aborts it. Disconnect, error or close sets it back to CLOSED.
     */
    private int[] mState = new int[CAM_NUM];// current camera state
    private static final int STATE_CLOSED = 0;// not open

    private static final int STATE_OPENED = 1;// open, not preview
    private static final int STATE_PREVIEW = 2;// open and preview
    /**
     * startPreview(int) only rejects CLOSED, so a camera can go from STOP_PREVIEW straight back to
     * PREVIEW when a new session is configured.
     */
    private static final int STATE_STOP_PREVIEW = 4;// stopRepeating, we do not turn off the camera

    /**
     * Per-camera focus result written by onAFStateChanged; only the primary's value decides what
     * the focus callbacks report.
     */
    private static final int FOCUSING = 1;
    private static final int FOCUS_SUCCESS = 2;
    private static final int FOCUS_FAILED = 3;

    /**
     * maxImages for the ImageReaders. Images handed to the callbacks are not closed in this class,
     * and a reader allows only this many acquired images at once.
     */
    private static final int MAX_COUNT_PREVIEW_IMAGE = 5;
    private static final int MAX_COUNT_CAPTURE_IMAGE = 3;

    /**
     * One thread and handler per camera, created on each openCameras and joined in closeCameras.
     * Each camera's device, session and reader callbacks run on its own thread.
     */
    private HandlerThread[] mCameraThread = new HandlerThread[CAM_NUM];
    private Handler[] mCameraHandler = new Handler[CAM_NUM];

    private ImageReader[] mPreviewDataReader = new ImageReader[CAM_NUM];
    private ImageReader[] mCaptureReader = new ImageReader[CAM_NUM];
    private OnImageAvailableListener[] mPreviewDataListener = new OnImageAvailableListener[CAM_NUM];
    private OnImageAvailableListener[] mCaptureDataListener = new OnImageAvailableListener[CAM_NUM];

    private CameraActivity mActivity;
    private CameraPreviewCallback mPreviewCallback;
    private CameraCaptureCallback mCaptureCallback;
    private CameraOpenCallback mCameraOpenCallback;
    private CameraAutoFocusCallback mAutoFocusCallback;
    private CameraFocusMovingCallback mFocusMovingCallback;
    private CameraFaceDetectCallback mFaceDetectCallback;
    private CameraPreviewStartCallback mPreviewStartCallback;
    private CameraPreviewResultCb mPreviewResultCb;
    private TemperatureChangedCallback mTemperatureChangedCb;

    /**
     * Chosen by updateSizes. startPreview builds its readers from these, so they must be set
     * before the first start.
     */
    private Size mPreviewSize_PRI;
    private Size mPreviewSize_AUX;

    private Size mCaptureSize_PRI;
    private Size mCaptureSize_AUX;

    private static final long PRECAPTURE_TIMEOUT_MS = 200L;
    /**
     * Marks a setting the caller has not chosen yet. startPreview(int) and takePicture(int) write
     * flash, AE mode and exposure compensation into a request only when the stored value differs
     * from this.
     */
    private static final int NONE_VAL = 0xffff0000;
    /**
     * Used for every ImageReader and for the capture-size lookup, so all preview and still data
     * arrives as YUV_420_888.
     */
    private static int FORMAT = ImageFormat.YUV_420_888;
    /**
     * Guards mState and the session transitions, which the dispatch thread and both camera threads
     * all touch.
     */
    private final Object mCameraStateLock = new Object();
    private int mDisplayOrientation;
    private CameraManager mCameraManager;
    private HandlerThread mDispatchThread;
    private MyHandler myHandler;
    private MediaActionSound mSoundMaker;

    private int[] mFocusState = new int[CAM_NUM];
    private Object mFocusStateLock = new Object();
    /**
     * Starts at 0, which equals CONTROL_AF_STATE_INACTIVE, so a first INACTIVE result does not
     * count as a change.
     */
    private int[] mCameraLastAfState = new int[CAM_NUM];
    /**
     * Last frame number whose AF state was handled, per camera. A result is skipped unless its
     * frame number is larger, so a partial and a total result for the same frame are handled once,
     * and frame 0 is never handled after a reset.
     */
    private long[] mCameraLastAfFrameNumber = new long[CAM_NUM];
    /**
     * Starts at -1, and startPreview sets it back for each session, so the first temperature
     * check of a session happens at frame 40.
     */
    private long mTemperatureFrameNumber = -1L;
    /**
     * Raw value from the vendor temperature key, kept as a float; listeners get it divided by
     * 1000.
     */
    private float mTemperature;
    /**
     * After a reading at frame N the next check happens at frame N+41, because the difference must
     * exceed 40. A null reading leaves the mark unchanged, so every later frame tries again.
     */
    private final int TEMPERATURE_FRAME_INTERVAL = 40;

    /**
     * Calibration bytes from the characteristics blob key, or null when neither camera provides
     * one; returned as-is by getCalibrationData.
     */
    private byte[] mArcsoftCalib = null;

    /**
     * Written on a camera thread by the still-capture result callback and read by the getters from
     * other threads. Both cameras' results write the same two fields, so whichever completes last
     * wins.
     */
    private volatile long mCaptureExposureTime;
    private volatile int mCaptureIso;

    /**
     * Index-to-id table. idToIndex maps ids back, and linkBayerMono reads these ids to choose the
     * link values.
     */
    private final String[] mCameraId = {PRIMARY_CAMERA_ID, AUXILIARY_CAMERA_ID};
    private CameraCharacteristics[] mCharacteristics = new CameraCharacteristics[CAM_NUM];

    private List<Size> mSupportedPreviewSize_PRI;
    private List<Size> mSupportedPreviewSize_AUX = new ArrayList<Size>();

    private List<Size> mSupportedPhotoSize_PRI = new ArrayList<Size>();
    private List<Size> mSupportedPhotoSize_AUX = new ArrayList<Size>();

    /**
     * Rebuilt from the characteristics on each open. getSupportedFlashMode and
     * getSupportedFocusMode return these sets themselves, not copies.
     */
    protected final Set<FlashMode> mSupportedFlashModes_PRI = EnumSet.noneOf(FlashMode.class);
    protected final Set<FocusMode> mSupportedFocusModes_PRI = EnumSet.noneOf(FocusMode.class);

    protected final Set<FlashMode> mSupportedFlashModes_AUX = EnumSet.noneOf(FlashMode.class);
    protected final Set<FocusMode> mSupportedFocusModes_AUX = EnumSet.noneOf(FocusMode.class);

    /**
     * Stays -1 unless the primary lists FULL or SIMPLE face detection. createSession writes
     * whatever value is here into both preview requests.
     */
    private int mFaceDetectMode = -1;

    /**
     * True for a camera whose minimum focus distance is null or 0. setup3AControlsLocked then
     * leaves its AF mode alone, and autoFocus returns early for it.
     */
    private boolean[] mNoAFRun = new boolean[CAM_NUM];

    /**
     * Features are only added, never cleared, so reopening cannot remove a feature that an earlier
     * open reported.
     */
    protected final Set<Feature> mSupportedFeature_PRI = EnumSet.noneOf(Feature.class);
    protected final Set<Feature> mSupportedFeature_AUX = EnumSet.noneOf(Feature.class);

    /**
     * Capability values filled in by buildSupportValue each time a camera opens;
     * buildSupportFeatureNative reads several of them right after.
     */
    protected int[] mCameraMinExposureCompensation = new int[CAM_NUM];
    protected int[] mCameraMaxExposureCompensation = new int[CAM_NUM];
    protected float[] mCameraExposureCompensationStep = new float[CAM_NUM];
    protected int mMaxNumOfDetectedFacesSupported;
    protected int[] mMaxNumOfFocusAreas = new int[CAM_NUM];
    protected int[] mMaxNumOfMeteringArea = new int[CAM_NUM];
    protected float[] mMaxZoomRatio = new float[CAM_NUM];
    protected long[] mMaxExposureTime = new long[CAM_NUM];
    protected long[] mMinExposureTime = new long[CAM_NUM];
    protected float[] mMinFocusDistance = new float[CAM_NUM];
    protected float[] mMaxNumOfAwbRegions = new float[CAM_NUM];
    protected Rect[] mActiveArray = new Rect[CAM_NUM];
    /**
     * Shared converter between the mode enums and their lowercase hyphenated string form.
     */
    private Stringifier mStringifier = new Stringifier();

    private int mMaxFaceNum;
    private int[] mSupportFaceDetectMode;
    private Rect mFaceArea;

    /**
     * Last list passed to setFocusAreas, kept even when no builder exists yet. takePicture(int)
     * maps it again onto each camera's own active array.
     */
    private List<Area> mFocusArea;
    private List<Area> mMeteringArea;
    /**
     * The constructor sets CONTINUOUS_PICTURE, and buildFocusModes overwrites it on every open
     * with what the device supports.
     */
    private FocusMode[] mFocusMode = new FocusMode[CAM_NUM];
    /**
     * A single AE lock flag covers both cameras, while the AWB lock flag is kept per camera.
     */
    boolean mbAELocked = false;
    boolean[] mbAWBLocked = new boolean[CAM_NUM];

    /**
     * Flash mode, AE mode and exposure compensation stored by setFlashMode, applySettings and
     * setExposureCompensation. startPreview(int) and takePicture(int) re-apply them to freshly
     * built requests.
     */
    private int mFlashMode = NONE_VAL;
    private int mExposureMode = NONE_VAL;
    private int mExposureCompensation = NONE_VAL;

    /**
     * Only applySettings changes this; when true, takePicture plays the shutter click on the
     * primary camera thread.
     */
    private boolean mIsShutterSoundEnabled = false;

    /**
     * Cleared at the start of takePicture, and set per camera when its still image arrives; once
     * both are set, the capture timeout is cancelled.
     */
    private boolean[] mFinishedCapture = new boolean[CAM_NUM];

    /**
     * Shared by both devices; idToIndex picks the slot from the device id, and each callback runs
     * on the handler passed to openCamera for that camera.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            int index = idToIndex(cameraDevice.getId());
            LogUtil.d(LOG_TAG, "onOpened " + index);
            mCameraDevice[index] = cameraDevice;

            mCameraOpened[index] = true;
            // Capabilities are read before the state changes, so they exist by the time
            // onCameraOpened fires.
            setUpCameraOutputs(index);
            synchronized (mCameraStateLock) {
                mState[index] = STATE_OPENED;
                // openCameras opens only the auxiliary. Its onOpened sees AUX opened and PRI not,
                // and opens the primary from the auxiliary thread; the primary's onOpened then
                // sees both opened and reports onCameraOpened once.
                if (mState[AUXILIARY_INDEX] == STATE_OPENED && mState[PRIMARY_INDEX] != STATE_OPENED) {
                    openCamera(PRIMARY_INDEX);
                } else if (mState[AUXILIARY_INDEX] == STATE_OPENED && mState[PRIMARY_INDEX] ==
                        STATE_OPENED) {
                    if (mCameraOpenCallback != null) {
                        mCameraOpenCallback.onCameraOpened(CameraAgent.this);
                    }
                }
            }
        }

        // Closes the device, marks the slot closed and tells the client which index was lost.
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            int index = idToIndex(cameraDevice.getId());
            LogUtil.d(LOG_TAG, "onDisconnected " + index);
            cameraDevice.close();
            synchronized (mCameraStateLock) {
                mState[index] = STATE_CLOSED;
            }
            mCameraDevice[index] = null;
            if (mCameraOpenCallback != null) {
                mCameraOpenCallback.onCameraDisabled(index);
            }
        }

        // Marks the slot closed and reports a failure, but does not close or clear the device
        // here.
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            int index = idToIndex(cameraDevice.getId());
            LogUtil.e(LOG_TAG, "onError " + index + " " + error);
            synchronized (mCameraStateLock) {
                mState[index] = STATE_CLOSED;
            }

            if (mCameraOpenCallback != null) {
                mCameraOpenCallback.onDeviceOpenFailure(index);
            }
        }

        // Fires after close completes; closeCamera has usually cleared the device already, so this
        // mostly confirms the CLOSED state.
        @Override
        public void onClosed(CameraDevice cameraDevice) {
            int index = idToIndex(cameraDevice.getId());
            LogUtil.d(LOG_TAG, "onClosed " + index);
            mCameraDevice[index] = null;
            synchronized (mCameraStateLock) {
                mState[index] = STATE_CLOSED;
            }
        }
    };

    /**
     * Attached to every repeating preview request and to each autofocus trigger of both cameras.
     * The request tag, set to the camera index in createSession, tells which camera a result
     * belongs to.
     */
    private final CameraCaptureSession.CaptureCallback mPreCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void process(int cameraIndex, CaptureResult result) {
            synchronized (mCameraStateLock) {
                // After closeSession sets STOP_PREVIEW, results still in flight are dropped here,
                // so no face, focus or ISO callbacks fire for an aborted session.
                if (mState[cameraIndex] == STATE_STOP_PREVIEW) {
                    return;
                }

                // Face and preview results are reported for the primary only, while temperature
                // and AF state are checked for both cameras.
                if (cameraIndex == PRIMARY_INDEX) {
                    faceDetectionCallback(result, cameraIndex);
                }

                if (cameraIndex == PRIMARY_INDEX) {
                    onPreviewResult(result);
                }

                // The temperature mark is shared between the two cameras, so a reading from either
                // one delays the next check for both.
                if ((result.getFrameNumber() - mTemperatureFrameNumber) > TEMPERATURE_FRAME_INTERVAL) {
                    Integer temperature = result.get(TemperatureIdKey);
                    LogUtil.d(LOG_TAG, "check temperature = " + temperature);
                    if (temperature != null) {
                        mTemperature = temperature;
                        mTemperatureFrameNumber = result.getFrameNumber();
                        if (mTemperatureChangedCb != null) {
                            mTemperatureChangedCb.onTemperatureUpdated(mTemperature / 1000.0f);
                        }
                    }

                }

                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                // A result is handled only when it carries an AF state and is newer than the last
                // frame handled for that camera.
                if (afState != null && result.getFrameNumber() > mCameraLastAfFrameNumber[cameraIndex]) {
                    mCameraLastAfFrameNumber[cameraIndex] = result.getFrameNumber();
                    boolean afStateChanged = afState != mCameraLastAfState[cameraIndex];
                    mCameraLastAfState[cameraIndex] = afState;
                    if (afStateChanged) {
                        onAFStateChanged(afState, cameraIndex);
                    }
                }
            }
        }

        private void onAFStateChanged(int afState, int cameraIndex) {
            // Maps camera2 AF states onto FOCUSING, FOCUS_SUCCESS or FOCUS_FAILED. INACTIVE and
            // any other state leave the previous value in place.
            switch (afState) {
                case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_ACTIVE_SCAN " + "onFocusStarted");
                    mFocusState[cameraIndex] = FOCUSING;
                    break;

                case CaptureResult.CONTROL_AF_STATE_INACTIVE:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_INACTIVE " + "clearFocus");
                    break;

                case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_PASSIVE_SCAN " + "onFocusStarted");
                    mFocusState[cameraIndex] = FOCUSING;
                    break;

                case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_PASSIVE_FOCUSED " + "onFocusSucceeded");
                    mFocusState[cameraIndex] = FOCUS_SUCCESS;
                    break;

                case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_FOCUSED_LOCKED " + "onFocusSucceeded");
                    mFocusState[cameraIndex] = FOCUS_SUCCESS;
                    break;

                case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_NOT_FOCUSED_LOCKED " + "onFocusFailed");
                    mFocusState[cameraIndex] = FOCUS_FAILED;
                    break;

                case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                    LogUtil.d(LOG_TAG, "CONTROL_AF_STATE_PASSIVE_UNFOCUSED " + "onFocusFailed");
                    mFocusState[cameraIndex] = FOCUS_FAILED;
                    break;
                default:
                    break;
            }


            // Only the primary's stored state decides the result. A change on the auxiliary still
            // triggers a report using the primary's last value, and FOCUSING and FOCUS_FAILED both
            // report as moving.
            boolean isFocused = false;
            if (mFocusState[PRIMARY_INDEX] == FOCUS_SUCCESS) {
                isFocused = true;
            }
            mFocusMovingCallback.onFocusMoving(!isFocused);
            // onAutoFocus is reported only while the primary is in AUTO mode, that is, after
            // autoFocus() and before cancelAutoFocus(). In continuous mode only onFocusMoving is
            // called. Scanning states report false too.
            if (mFocusMode[PRIMARY_INDEX] == FocusMode.AUTO && mAutoFocusCallback != null) {
                mAutoFocusCallback.onAutoFocus(isFocused);
            }
        }

        // Converts camera2 faces into legacy Camera.Face objects carrying a copied bounds rect, in
        // active-array coordinates, and the score; the other face fields keep their defaults. An
        // empty face list still produces a call with an empty array, while a null mode, mode OFF
        // or a null face list produces none.
        private void faceDetectionCallback(CaptureResult result, int cameraIndex) {
            if (mFaceDetectCallback != null) {
                Integer faceDetectMode = result.get(CaptureResult.STATISTICS_FACE_DETECT_MODE);
                if (faceDetectMode != null) {
                    if (faceDetectMode != CaptureResult.STATISTICS_FACE_DETECT_MODE_OFF) {
                        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                        if (faces != null) {
                            Camera.Face[] facesResult = new Camera.Face[faces.length];
                            if (faces != null && faces.length > 0) {
                                for (int i = 0; i < facesResult.length; i++) {
                                    facesResult[i] = new Camera.Face();
                                    facesResult[i].rect = new Rect(faces[i].getBounds());
                                    facesResult[i].score = faces[i].getScore();
                                }
                            }
                            if (mFaceDetectCallback != null) {
                                mFaceDetectCallback.onFaceDetected(facesResult);
                            }
                        }
                    }
                }
            }
        }

        // LENS_FOCUS_DISTANCE is in diopters, so its reciprocal is reported: 2.0 diopters becomes
        // 0.5. A reading of 0 gives Float infinity. ISO is passed through unchanged.
        private void onPreviewResult(CaptureResult result) {
            Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            if (mPreviewResultCb != null) {
                if (focusDistance != null) {
                    mPreviewResultCb.onFocusDistanceResult(1 / focusDistance);
                }
                if (iso != null) {
                    mPreviewResultCb.onISOResult(iso);
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureResult partialResult) {
            // The tag must be the Integer set through setTag(cameraIndex) in createSession; a
            // request without it cannot be cast here.
            int index = (int) partialResult.getRequest().getTag();
            process(index, partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {
            int index = (int) result.getRequest().getTag();
            process(index, result);
        }
    };

    private volatile boolean mRestartPreview = false;

    /**
     * Builds the dispatch thread and its handler right away, so the *Async methods work as soon as
     * the agent exists; the per-camera threads are not created until openCameras.
     */
    public CameraAgent(CameraActivity activity, CameraOpenCallback cameraOpenCallback,
                       CameraPreviewCallback previewCallback) {
        mActivity = activity;
        mCameraOpenCallback = cameraOpenCallback;
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = null;

        mDispatchThread = new HandlerThread("Dispath");
        mDispatchThread.start();
        myHandler = new MyHandler(mDispatchThread.getLooper());

        mCameraManager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        mSoundMaker = new MediaActionSound();
        mSessionClosed[PRIMARY_INDEX] = true;
        mSessionClosed[AUXILIARY_INDEX] = true;

        // The listeners are created once and reused by every reader that startPreview builds
        // later.
        initDataListeners();

        mFocusMode[PRIMARY_INDEX] = FocusMode.CONTINUOUS_PICTURE;
        mFocusMode[AUXILIARY_INDEX] = FocusMode.CONTINUOUS_PICTURE;
    }

    /**
     * Called on every openCameras, and paired with stopBackgroundThread in closeCameras, so each
     * open gets fresh threads.
     */
    private void startBackgroundThread() {
        LogUtil.d(LOG_TAG, "startBackgroundThread");
        mCameraThread[PRIMARY_INDEX] = new HandlerThread("PriCameraBackground");
        mCameraThread[PRIMARY_INDEX].start();

        mCameraThread[AUXILIARY_INDEX] = new HandlerThread("AuxCameraBackground");
        mCameraThread[AUXILIARY_INDEX].start();

        mCameraHandler[PRIMARY_INDEX] = new Handler(mCameraThread[PRIMARY_INDEX].getLooper());
        mCameraHandler[AUXILIARY_INDEX] = new Handler(mCameraThread[AUXILIARY_INDEX].getLooper());
    }

    private void initDataListeners() {
        for (int i = 0; i < mPreviewDataListener.length; i++) {
            final int cameraIndex = i;
            mPreviewDataListener[i] = new OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // acquireLatestImage drops older queued frames, so a slow consumer sees only
                    // the newest frame.
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        BenchmarkUtil.stop("setRepeatingRequest : " + cameraIndex);
                        if (mPreviewCallback != null) {
                            mPreviewCallback.onPreviewFrame(image, cameraIndex);
                        }
                    }
                }
            };
        }

        for (int i = 0; i < mCaptureDataListener.length; i++) {
            final int cameraIndex = i;
            mCaptureDataListener[i] = new OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        // Each camera's image marks its own flag. The timeout is cancelled only
                        // when both have arrived, and the client receives one onPictureTaken per
                        // camera for each shot.
                        mFinishedCapture[cameraIndex] = true;
                        if (mFinishedCapture[PRIMARY_INDEX] && mFinishedCapture[AUXILIARY_INDEX]) {
                            stopCaptureTimer();
                        }
                        LogUtil.d(LOG_TAG, "check-captures onImageAvailable : " + cameraIndex);
                        if (mCaptureCallback != null) {
                            mCaptureCallback.onPictureTaken(image, cameraIndex);
                        }
                    }
                }
            };
        }
    }

    /**
     * quitSafely lets queued callbacks finish, and join waits for the thread to end. If the join
     * is interrupted, the thread field is kept but the handler is still cleared.
     */
    private void stopBackgroundThread() {
        LogUtil.d(LOG_TAG, "stopBackgroundThread");
        if (mCameraThread[PRIMARY_INDEX] != null) {
            mCameraThread[PRIMARY_INDEX].quitSafely();
            try {
                mCameraThread[PRIMARY_INDEX].join();
                mCameraThread[PRIMARY_INDEX] = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mCameraHandler[PRIMARY_INDEX] = null;

        if (mCameraThread[AUXILIARY_INDEX] != null) {
            mCameraThread[AUXILIARY_INDEX].quitSafely();
            try {
                mCameraThread[AUXILIARY_INDEX].join();
                mCameraThread[AUXILIARY_INDEX] = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mCameraHandler[AUXILIARY_INDEX] = null;
    }

    /**
     * The name means the caller holds mCameraStateLock; startPreview(int) calls it inside that
     * lock. AF mode follows mFocusMode unless the lens is fixed-focus. AE prefers ON_AUTO_FLASH
     * when the device lists it, otherwise ON, and AWB is set to AUTO only when listed.
     */
    private void setup3AControlsLocked(int cameraIndex, Builder builder) {
        // Enable AE and AF by default.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

        if (!mNoAFRun[cameraIndex]) {
            switch (mFocusMode[cameraIndex]) {
                case AUTO:
                    LogUtil.d(LOG_TAG, "setAFMode : Auto. " + cameraIndex);
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_AUTO);
                    break;
                case CONTINUOUS_PICTURE:
                    LogUtil.d(LOG_TAG, "setAFMode : CONTINUOUS_PICTURE. " + cameraIndex);
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    break;
                default:
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        if (contains(mCharacteristics[cameraIndex].get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }
        if (contains(mCharacteristics[cameraIndex]
                .get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES), CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * A null mode list counts as not containing the mode, so a missing characteristic simply falls
     * through to the default branch.
     */
    private boolean contains(int[] modes, int mode) {
        if (modes == null) {
            return false;
        }
        for (int i : modes) {
            if (i == mode) {
                return true;
            }
        }
        return false;
    }

    public void cancelAutoFocusAsync() {
        if (myHandler != null) {
            myHandler.sendEmptyMessage(MyHandler.MSG_CANCEL_AUTO_FOCUS);
        }
    }

    /**
     * Only the primary ever receives a cancel.
     */
    private void cancelAutoFocus() {
        cancelAutoFocus(PRIMARY_INDEX);
    }

    private void cancelAutoFocus(int cameraIndex) {
        LogUtil.d(LOG_TAG, "cancelAutoFocus" + cameraIndex);
        // A no-op unless this camera is previewing, since the builder and session may not exist
        // otherwise.
        if (mState[cameraIndex] != STATE_PREVIEW) {
            return;
        }
        // A single CANCEL capture stops the scan, and then the repeating request goes back out in
        // continuous mode with the trigger IDLE again.
        mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        try {
            mCaptureSession[cameraIndex].capture(mPreviewRequestBuilder[cameraIndex].build(), null,
                    mCameraHandler[cameraIndex]);
            mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            applyRequest(cameraIndex);
            // Records CONTINUOUS_PICTURE in mFocusMode, which stops onAFStateChanged from calling
            // onAutoFocus. The builder already holds that AF mode from the lines above.
            setFocusMode(FocusMode.CONTINUOUS_PICTURE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids other than the two known ones map to the primary slot.
     */
    private int idToIndex(String cameraId) {
        return mCameraId[PRIMARY_INDEX].equals(cameraId) ? PRIMARY_INDEX : (mCameraId[AUXILIARY_INDEX].equals(cameraId) ? AUXILIARY_INDEX : PRIMARY_INDEX);
    }

    public void openCamerasAsync() {
        if (myHandler != null) {
            LogUtil.d(LOG_TAG, "openCamerasAsync");
            myHandler.sendEmptyMessage(MyHandler.MSG_OPEN_CAMERA);
        }
    }

    /**
     * Only the auxiliary is opened here; the primary is opened from the auxiliary's onOpened.
     */
    public void openCameras() {
        LogUtil.d(LOG_TAG, "openCameras ");
        startBackgroundThread();
        openCamera(AUXILIARY_INDEX);
    }

    /**
     * An exception thrown by the open call itself is reported here through onDeviceOpenFailure;
     * failures that happen later arrive through mStateCallback.onError.
     */
    private void openCamera(int index) {
        LogUtil.d(LOG_TAG, "openCamera " + index);
        try {
            mCameraManager.openCamera(mCameraId[index], mStateCallback, mCameraHandler[index]);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (mCameraOpenCallback != null) {
                mCameraOpenCallback.onDeviceOpenFailure(index);
            }
        }
    }

    private void setUpCameraOutputs(int cameraIndex) {
        LogUtil.d(LOG_TAG, "setUpCameraOutputs : cameraIndex = " + cameraIndex);
        try {
            String camId = mCameraId[cameraIndex];
            LogUtil.d(LOG_TAG, "setUpCameraOutputs : camId = " + camId);

            mCharacteristics[cameraIndex] = mCameraManager.getCameraCharacteristics(
                    camId);
            // The order matters. buildFocusModes fills the set that supports(FocusMode.AUTO,
            // index) reads, and buildSupportValue fills the zoom, metering and exposure fields
            // that buildSupportFeatureNative checks.
            buildNormalParams(mCharacteristics[cameraIndex], cameraIndex);
            buildFlashModes(mCharacteristics[cameraIndex], cameraIndex);
            buildFocusModes(mCharacteristics[cameraIndex], cameraIndex);
            buildSupportValue(mCharacteristics[cameraIndex], cameraIndex);
            buildSupportFeatureNative(mCharacteristics[cameraIndex], cameraIndex);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Preview sizes come from the SurfaceTexture output list and photo sizes from the YUV list. On
     * the primary it also chooses the face detection mode and reads the face limit. For both
     * cameras it records whether AF can run and the active pixel array used by the area mapping.
     */
    protected void buildNormalParams(CameraCharacteristics characteristics, int index) {
        StreamConfigurationMap sMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (sMap != null) {
            if (index == PRIMARY_INDEX) {
                mSupportedPreviewSize_PRI =
                        Arrays.asList(sMap.getOutputSizes(SurfaceTexture.class));
                mSupportedPhotoSize_PRI = getSupportedCaptureSizes(characteristics);
                byte[] calibData = characteristics.get(OTP_CALIB_BLOB);
                if (calibData != null) {
                    mArcsoftCalib = calibData;
                }
                LogUtil.d(LOG_TAG, "mArcsoftCalib = " + mArcsoftCalib + ", index = " + index);
            } else if (index == AUXILIARY_INDEX) {
                mSupportedPreviewSize_AUX =
                        Arrays.asList(sMap.getOutputSizes(SurfaceTexture.class));
                mSupportedPhotoSize_AUX = getSupportedCaptureSizes(characteristics);
                byte[] calibData = characteristics.get(OTP_CALIB_BLOB);
                if (calibData != null) {
                    mArcsoftCalib = calibData;
                }
                LogUtil.d(LOG_TAG, "mArcsoftCalib = " + mArcsoftCalib + ", index = " + index);
            }
            // The calibration blob is written to the debug folder only if that folder already
            // exists; each camera open overwrites the file.
            if (FileUtil.isFileOrDirectoryExist(Storage.DCIM + "/Debug/Bokeh/") && mArcsoftCalib != null) {
                FileUtil.saveByteArrayToFile(Storage.DCIM + "/Debug/Bokeh/Calib.bin", mArcsoftCalib, null);
            }
            if (index == PRIMARY_INDEX) {
                mSupportFaceDetectMode = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
                if (mSupportFaceDetectMode != null) {
                    for (int m : mSupportFaceDetectMode) {
                        // FULL is preferred; the SIMPLE search below runs only when FULL is not
                        // listed.
                        if (CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL == m) {
                            mFaceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL;
                            break;
                        } else {
                            LogUtil.d(LOG_TAG, "Support FaceDetectMode :" + m);
                        }
                    }
                    if (mFaceDetectMode != CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL) {
                        for (int m : mSupportFaceDetectMode) {
                            if (CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE == m) {
                                mFaceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE;
                                break;
                            }
                        }
                    }
                    LogUtil.d(LOG_TAG, "Support FaceDetect mFaceDetectMode = " + mFaceDetectMode);
                }
                mMaxFaceNum = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
                LogUtil.d(LOG_TAG, "Support FaceDetect Max number = " + mMaxFaceNum);
            }
            Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            mNoAFRun[index] = (minFocus == null || minFocus == 0);
            mActiveArray[index] = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        }
    }

    /**
     * OFF is always offered. AUTO, ON and TORCH are added only when the camera has a flash unit,
     * and RED_EYE only when the AE modes also include auto flash with red-eye reduction.
     */
    protected void buildFlashModes(CameraCharacteristics characteristics, int index) {
        if (index == PRIMARY_INDEX) {
            mSupportedFlashModes_PRI.clear();
            mSupportedFlashModes_PRI.add(FlashMode.OFF);
            if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                mSupportedFlashModes_PRI.add(FlashMode.AUTO);
                mSupportedFlashModes_PRI.add(FlashMode.ON);
                mSupportedFlashModes_PRI.add(FlashMode.TORCH);
                final int[] autoExposureModes = characteristics.get(
                        CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
                for (int autoExposure : autoExposureModes) {
                    // API 2 doesn't have RED_EYE_REDUCTION, but it does have
                    // AE_MODE_ON_AUTO_FLASH_REDEYE.
                    if (autoExposure == CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE) {
                        mSupportedFlashModes_PRI.add(FlashMode.RED_EYE);
                    }
                }
            }
        } else if (index == AUXILIARY_INDEX) {
            mSupportedFlashModes_AUX.clear();
            mSupportedFlashModes_AUX.add(FlashMode.OFF);
            if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                mSupportedFlashModes_AUX.add(FlashMode.AUTO);
                mSupportedFlashModes_AUX.add(FlashMode.ON);
                mSupportedFlashModes_AUX.add(FlashMode.TORCH);
                final int[] autoExposureModes = characteristics.get(
                        CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
                for (int autoExposure : autoExposureModes) {
                    // API 2 doesn't have RED_EYE_REDUCTION, but it does have
                    // AE_MODE_ON_AUTO_FLASH_REDEYE.
                    if (autoExposure == CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE) {
                        mSupportedFlashModes_AUX.add(FlashMode.RED_EYE);
                    }
                }
            }
        }
    }

    /**
     * Modes that focusModeFromInt cannot map are left out. The default becomes CONTINUOUS_PICTURE
     * when the device lists it, otherwise AUTO, so each reopen resets any mode chosen earlier
     * through setFocusMode.
     */
    protected void buildFocusModes(CameraCharacteristics characteristics, int index) {
        if (index == PRIMARY_INDEX) {
            mSupportedFocusModes_PRI.clear();
            final int[] availableFocusModes =
                    characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (availableFocusModes != null) {
                for (int mode : availableFocusModes) {
                    FocusMode equiv = focusModeFromInt(mode);
                    if (equiv != null) {
                        mSupportedFocusModes_PRI.add(equiv);
                    }
                }
            }
            if (contains(availableFocusModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                mFocusMode[PRIMARY_INDEX] = FocusMode.CONTINUOUS_PICTURE;
            } else {
                mFocusMode[PRIMARY_INDEX] = FocusMode.AUTO;
            }
            LogUtil.d(LOG_TAG, "buildFocusModes mFocusMode[0] " + mFocusMode[0]);
        } else if (index == AUXILIARY_INDEX) {
            mSupportedFocusModes_AUX.clear();
            final int[] availableFocusModes =
                    characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (availableFocusModes != null) {
                for (int mode : availableFocusModes) {
                    FocusMode equiv = focusModeFromInt(mode);
                    if (equiv != null) {
                        mSupportedFocusModes_AUX.add(equiv);
                    }
                }
            }
            if (contains(availableFocusModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                mFocusMode[AUXILIARY_INDEX] = FocusMode.CONTINUOUS_PICTURE;
            } else {
                mFocusMode[AUXILIARY_INDEX] = FocusMode.AUTO;
            }
            LogUtil.d(LOG_TAG, "buildFocusModes mFocusMode[1] " + mFocusMode[1]);
        }
    }

    /**
     * Stores the exposure compensation range and step: a range of -12..12 with a step of 1/3 means
     * plus or minus 4 EV in thirds. It also stores the metering region limit, the maximum zoom,
     * the exposure time range, the minimum focus distance and the AWB region limit, and absent
     * optional values fall back to 0.
     */
    private void buildSupportValue(CameraCharacteristics characteristics, int index) {
        final Range<Integer> evRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        mCameraMinExposureCompensation[index] = evRange.getLower();
        mCameraMaxExposureCompensation[index] = evRange.getUpper();

        final Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        mCameraExposureCompensationStep[index] = step.getNumerator() / (float) step.getDenominator();
        if (index == PRIMARY_INDEX) {
            mMaxNumOfDetectedFacesSupported = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        }
        mMaxNumOfMeteringArea[index] = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        mMaxZoomRatio[index] = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Range<Long> exposureTimeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (exposureTimeRange != null) {
            mMinExposureTime[index] = exposureTimeRange.getLower();
            mMaxExposureTime[index] = exposureTimeRange.getUpper();
            LogUtil.d(LOG_TAG, "buildSupportValue exposureTimeRange = " + exposureTimeRange.toString());
        }

        float focalLengths[] = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        float minFocusDistance = 0;
        int FocusDistanceCalibration = 0;
        if (characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) != null) {
            minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        }
        if (characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION) != null) {
            FocusDistanceCalibration = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
        }

        LogUtil.d(LOG_TAG, "buildSupportValue focalLengths = " + Arrays.toString(focalLengths));
        LogUtil.d(LOG_TAG, "buildSupportValue minFocusDistance = " + minFocusDistance);
        LogUtil.d(LOG_TAG, "buildSupportValue FocusDistanceCalibration = " + FocusDistanceCalibration);
        mMinFocusDistance[index] = minFocusDistance;

        int maxAwbRegions = 0;
        if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) != null) {
            maxAwbRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        }
        LogUtil.d(LOG_TAG, "buildSupportValue maxAwbRegions = " + maxAwbRegions);
        mMaxNumOfAwbRegions[index] = maxAwbRegions;
    }

    /**
     * Adds the same rules for either camera. FOCUS_AREA needs AUTO focus plus at least one AF
     * region, METERING_AREA needs at least one AE region, and EXPOSURE needs a non-zero
     * compensation range and step. A range of 0..0 or a step of 0 leaves EXPOSURE out.
     */
    private void buildSupportFeatureNative(CameraCharacteristics characteristics, int index) {
        if (index == PRIMARY_INDEX) {
            if (mMaxZoomRatio[index] > ZOOM_RATIO_UNZOOMED) {
                mSupportedFeature_PRI.add(Feature.ZOOM);
            }
            mSupportedFeature_PRI.add(Feature.VIDEO_SNAPSHOT);
            if (supports(FocusMode.AUTO, index)) {
                mMaxNumOfFocusAreas[index] = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                if (mMaxNumOfFocusAreas[index] > 0) {
                    mSupportedFeature_PRI.add(Feature.FOCUS_AREA);
                }
            }
            if (mMaxNumOfMeteringArea[index] > 0) {
                mSupportedFeature_PRI.add(Feature.METERING_AREA);
            }
            mSupportedFeature_PRI.add(Feature.AUTO_EXPOSURE_LOCK);
            mSupportedFeature_PRI.add(Feature.AUTO_WHITE_BALANCE_LOCK);
            if ((mCameraMinExposureCompensation[index] != 0 ||
                    mCameraMaxExposureCompensation[index] != 0) && mCameraExposureCompensationStep[index] != 0) {
                mSupportedFeature_PRI.add(Feature.EXPOSURE);
            }
        } else {
            if (mMaxZoomRatio[index] > ZOOM_RATIO_UNZOOMED) {
                mSupportedFeature_AUX.add(Feature.ZOOM);
            }
            mSupportedFeature_AUX.add(Feature.VIDEO_SNAPSHOT);
            if (supports(FocusMode.AUTO, index)) {
                mMaxNumOfFocusAreas[index] = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                if (mMaxNumOfFocusAreas[index] > 0) {
                    mSupportedFeature_AUX.add(Feature.FOCUS_AREA);
                }
            }
            if (mMaxNumOfMeteringArea[index] > 0) {
                mSupportedFeature_AUX.add(Feature.METERING_AREA);
            }
            mSupportedFeature_AUX.add(Feature.AUTO_EXPOSURE_LOCK);
            mSupportedFeature_AUX.add(Feature.AUTO_WHITE_BALANCE_LOCK);
            if ((mCameraMinExposureCompensation[index] != 0 ||
                    mCameraMaxExposureCompensation[index] != 0) && mCameraExposureCompensationStep[index] != 0) {
                mSupportedFeature_AUX.add(Feature.EXPOSURE);
            }
        }
    }

    /**
     * Determines if the current environment supports a given focus mode.
     *
     * @param value the desired focus mode.
     * @return {@code true} if the {@code value} is a supported focus mode in
     * the current environment, {@code false} otherwise.
     */
    public boolean supports(FocusMode value) {
        // The public overload always asks about the primary camera.
        return supports(value, PRIMARY_INDEX);
    }

    private final boolean supports(FocusMode value, int index) {
        if (index == PRIMARY_INDEX) {
            return value != null && mSupportedFocusModes_PRI.contains(value);
        } else if (index == AUXILIARY_INDEX) {
            return value != null && mSupportedFocusModes_AUX.contains(value);
        }
        return false;
    }

    public boolean supports(Feature feature) {
        return supports(feature, PRIMARY_INDEX);
    }

    private boolean supports(Feature feature, int index) {
        if (index == PRIMARY_INDEX) {
            return feature != null && mSupportedFeature_PRI.contains(feature);
        } else if (index == AUXILIARY_INDEX) {
            return feature != null && mSupportedFeature_AUX.contains(feature);
        }
        return false;
    }

    /**
     * Converts an API 2 focus mode to a {@link FocusMode}.
     *
     * @param focusMode an integer identifying a focus mode in the API 2 format
     * @return a {@link FocusMode}
     */
    public static FocusMode focusModeFromInt(int focusMode) {
        // AF mode OFF maps to INFINITY, and unknown values return null, which both mode-building
        // loops skip; FIXED is never produced.
        FocusMode result;
        switch (focusMode) {
            case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                result = FocusMode.AUTO;
                break;
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                result = FocusMode.CONTINUOUS_PICTURE;
                break;
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                result = FocusMode.CONTINUOUS_VIDEO;
                break;
            case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                result = FocusMode.EDOF;
                break;
            case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                result = FocusMode.MACRO;
                break;
            case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                result = FocusMode.INFINITY;
                break;
            default:
                LogUtil.d(LOG_TAG, "Unable to convert from API 2 focus mode: " + focusMode);
                result = null;
        }
        return result;
    }

    public List<Size> getSupportedCaptureSizes(CameraCharacteristics characteristics) {
        // High-resolution sizes (API 23 and up) come first, then the regular YUV sizes.
        // updateSizes keeps the first size with the largest area, so on a tie a high-resolution
        // entry wins.
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        List<Size> supportedCaptureSize = new ArrayList<Size>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.util.Size[] highResCaptureSizes =
                    streamConfigurationMap.getHighResolutionOutputSizes(FORMAT);
            if (highResCaptureSizes != null) {
                for (android.util.Size size : highResCaptureSizes) {
                    supportedCaptureSize.add(size);
                }
            }
        }
        android.util.Size[] outputSizes =
                streamConfigurationMap.getOutputSizes(FORMAT);
        if (outputSizes != null) {
            for (android.util.Size size : outputSizes) {
                supportedCaptureSize.add(size);
            }
        }
        return supportedCaptureSize;
    }

    public Stringifier getStringifier() {
        return mStringifier;
    }

    public CameraCharacteristics getCameraCharacteristics(int index) {
        // Null until that camera has been opened.
        return mCharacteristics[index];
    }

    /**
     * @return A set of supported focus modes.
     * @see Camera.Parameters#getSupportedFocusModes()
     */
    public Set<FocusMode> getSupportedFocusMode(int index) {
        // Any index other than the two cameras returns null.
        if (index == PRIMARY_INDEX) {
            return mSupportedFocusModes_PRI;
        } else if (index == AUXILIARY_INDEX) {
            return mSupportedFocusModes_AUX;
        }
        return null;
    }

    /**
     * @return A set of supported flash modes.
     * @see Camera.Parameters#getSupportedFlashModes()
     */
    public Set<FlashMode> getSupportedFlashMode(int index) {
        if (index == PRIMARY_INDEX) {
            return mSupportedFlashModes_PRI;
        } else if (index == AUXILIARY_INDEX) {
            return mSupportedFlashModes_AUX;
        }
        return null;
    }

    public void setDisplayOrientation(int degrees) {
        // Read only when createSession builds the primary preview request, so it must be set
        // before preview starts to affect JPEG_ORIENTATION.
        mDisplayOrientation = degrees;
    }

    public void setFaceDetectCallback(CameraFaceDetectCallback callback) {
        mFaceDetectCallback = callback;
    }

    public void setPreviewResultCallback(CameraPreviewResultCb callback) {
        mPreviewResultCb = callback;
    }

    public void setTemperatureChangedCb(TemperatureChangedCallback cb) {
        mTemperatureChangedCb = cb;
    }

    public void setFocusMovingCallback(CameraFocusMovingCallback callback) {
        mFocusMovingCallback = callback;
    }

    public void setAutoWhiteBalanceLock(boolean toggle) {
        // This and the other area, lock and focus setters below only change the stored builder;
        // the change reaches the device on the next applyRequest, setRepeating or session start.
        setAutoWhiteBalanceLock(toggle, PRIMARY_INDEX);
    }

    private void setAutoWhiteBalanceLock(boolean toggle, int index) {
        if (mPreviewRequestBuilder[index] != null) {
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AWB_LOCK, toggle);
        }
        mbAWBLocked[index] = toggle;
    }

    /**
     * Stores a copy, writes the rect to the primary builder as left, top, right, bottom, and
     * re-sends the repeating request at once. It needs the primary builder, so it is meant for use
     * after preview has started.
     */
    public void setFaceArea(Rect area) {
        if (area != null) {
            LogUtil.d(LOG_TAG, "xq-check-face setFaceArea : face = " + area.toString());
            mFaceArea = new Rect(area);
            mPreviewRequestBuilder[PRIMARY_INDEX].set(FaceUserTriggerAreaKey, new int[]{area.left,
                    area.top, area.right, area.bottom});
            applyRequest(PRIMARY_INDEX);
        }
    }

    public void setFocusAreas(List<Area> areas) {
        setFocusAreas(areas, PRIMARY_INDEX);
    }

    /**
     * Null or empty areas become one rectangle of weight 0, which camera2 treats as "don't care",
     * so the device picks its own AF region.
     */
    private void setFocusAreas(List<Area> areas, int index) {
        if (mPreviewRequestBuilder[index] != null) {
            MeteringRectangle[] value = legacyAreasToMeteringRectangles(areas, index);
            LogUtil.d(LOG_TAG, "check-Area setFocusAreas : index = " + index);
            if (value != null) {
                for (int i = 0; i < value.length; i++) {
                    LogUtil.d(LOG_TAG, "check-Area setFocusAreas : " + value[i].toString());
                }
            } else {
                value = new MeteringRectangle[1];
                value[0] = new MeteringRectangle(0, 0, 0, 0, 0);
            }
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AF_REGIONS, value);
        }
        mFocusArea = areas;
    }

    public void setMeteringAreas(List<Area> areas) {
        setMeteringAreas(areas, PRIMARY_INDEX);
    }

    /**
     * Same mapping as setFocusAreas, but for AE regions; null or empty input again becomes one
     * weight-0 rectangle.
     */
    private void setMeteringAreas(List<Area> areas, int index) {
        if (mPreviewRequestBuilder[index] != null) {
            LogUtil.d(LOG_TAG, "check-Area setMeteringAreas index =  " + index);
            MeteringRectangle[] value = legacyAreasToMeteringRectangles(areas, index);

            if (value != null) {
                for (int i = 0; i < value.length; i++) {
                    LogUtil.d(LOG_TAG, "check-Area setMeteringAreas : " + value[i].toString());
                }
            } else {
                value = new MeteringRectangle[1];
                value[0] = new MeteringRectangle(0, 0, 0, 0, 0);
            }
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AE_REGIONS, value);
        }
        mMeteringArea = areas;
    }

    public void setAutoExposureLock(boolean toggle) {
        setAutoExposureLock(toggle, PRIMARY_INDEX);
    }

    private void setAutoExposureLock(boolean toggle, int index) {
        if (mPreviewRequestBuilder[index] != null) {
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AE_LOCK, toggle);
        }
        mbAELocked = toggle;
    }

    public void setFocusMode(FocusMode focusMode) {
        setFocusMode(focusMode, PRIMARY_INDEX);
    }

    /**
     * The request gets AUTO or CONTINUOUS_PICTURE only, and any other mode is sent as
     * CONTINUOUS_PICTURE while mFocusMode records the mode that was asked for. MACRO, for example,
     * is stored as MACRO but sent as continuous. Nothing is stored when the builder does not exist
     * yet.
     */
    private void setFocusMode(FocusMode focusMode, int index) {
        if (mPreviewRequestBuilder[index] != null) {
            LogUtil.d(LOG_TAG, "setAFMode : " + focusMode.name() + ", index = " + index);
            int mode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            switch (focusMode) {
                case AUTO:
                    mode = CaptureRequest.CONTROL_AF_MODE_AUTO;
                    break;
                case CONTINUOUS_PICTURE:
                    mode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                    break;
                default:
                    break;
            }
            mFocusMode[index] = focusMode;
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AF_MODE, mode);
        }
    }

    /**
     * The index argument is not used; only the primary builder changes. AUTO and RED_EYE set only
     * the AE mode and TORCH sets only FLASH_MODE, leaving the other field as it was. NO_FLASH
     * matches no case, so nothing is stored or sent.
     */
    public void setFlashMode(FlashMode flashMode, int index) {
        if (mPreviewRequestBuilder[PRIMARY_INDEX] != null) {
            Integer Flash = null;
            Integer AE = null;
            switch (flashMode) {
                case AUTO:
                    AE = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                    break;
                case OFF:
                    Flash = CaptureRequest.FLASH_MODE_OFF;
                    AE = CaptureRequest.CONTROL_AE_MODE_ON;
                    break;
                case ON:
                    Flash = CaptureRequest.FLASH_MODE_SINGLE;
                    AE = CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                    break;
                case TORCH:
                    Flash = CaptureRequest.FLASH_MODE_TORCH;
                    break;
                case RED_EYE:
                    AE = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE;
                    break;
                default:
                    break;
            }
            if (Flash != null) {
                mFlashMode = Flash.intValue();
                mPreviewRequestBuilder[PRIMARY_INDEX].set(CaptureRequest.FLASH_MODE, Flash);
            }
            if (AE != null) {
                mExposureMode = AE.intValue();
                mPreviewRequestBuilder[PRIMARY_INDEX].set(CaptureRequest.CONTROL_AE_MODE, AE);
            }
            if (Flash != null || AE != null) {
                applyRequest(PRIMARY_INDEX);
            }
        }
    }

    /**
     * Skipped while the primary's AE mode is OFF. Otherwise the value goes to both cameras and
     * both repeating requests are re-sent, so both builders must exist.
     */
    public void setExposureCompensation(int value) {
        if (mPreviewRequestBuilder[PRIMARY_INDEX].get(CaptureRequest.CONTROL_AE_MODE) != CaptureRequest.CONTROL_AE_MODE_OFF) {
            for (int i = 0; i < CAM_NUM; i++) {
                mPreviewRequestBuilder[i].set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);
                applyRequest(i);
                mExposureCompensation = value;
            }
        }
    }

    /**
     * Rebuilds the request from the builder and replaces the repeating request. When the device or
     * session is missing it does nothing, and the change waits in the builder.
     */
    private void applyRequest(int cameraIndex) {
        try {
            if (mCameraDevice[cameraIndex] != null) {
                if (mCaptureSession[cameraIndex] != null) {
                    mCaptureSession[cameraIndex].setRepeatingRequest(mPreviewRequestBuilder[cameraIndex].build(), mPreCaptureCallback, mCameraHandler[cameraIndex]);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void setRepeating() {
        applyRequest(PRIMARY_INDEX);
        applyRequest(AUXILIARY_INDEX);
    }

    /**
     * Stops the repeating request on each open session but leaves mState unchanged, so
     * setRepeating can start it again on the same sessions.
     */
    public void stopRepeating() {
        for (int i = 0; i < mCaptureSession.length; i++) {
            if (mCaptureSession[i] != null) {
                try {
                    mCaptureSession[i].stopRepeating();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only stores values and sends nothing. They reach the device through startPreview(int) and
     * takePicture(int). The exposure value is kept only inside the primary's range: with a range
     * of -12..12, 15 is ignored and the previous value stays, which means the primary must have
     * been opened first.
     */
    public void applySettings(FlashMode flashMode, int exposureCompensation, boolean enableShutterSound) {
        mIsShutterSoundEnabled = enableShutterSound;

        Integer Flash = null;
        Integer AE = null;
        switch (flashMode) {
            case AUTO:
                AE = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                break;
            case OFF:
                Flash = CaptureRequest.FLASH_MODE_OFF;
                AE = CaptureRequest.CONTROL_AE_MODE_ON;
                break;
            case ON:
                Flash = CaptureRequest.FLASH_MODE_SINGLE;
                AE = CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                break;
            case TORCH:
                Flash = CaptureRequest.FLASH_MODE_TORCH;
                break;
            case RED_EYE:
                AE = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE;
                break;
            default:
                break;
        }
        if (Flash != null) {
            mFlashMode = Flash.intValue();
        }
        if (AE != null) {
            mExposureMode = AE.intValue();
        }
        final Range<Integer> range = getCameraCharacteristics(PRIMARY_INDEX).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        int max = range.getUpper();
        int min = range.getLower();
        if (exposureCompensation <= max && exposureCompensation >= min) {
            mExposureCompensation = exposureCompensation;
            LogUtil.d(LOG_TAG, "check-ExposureCompensation : applySettings " + mExposureCompensation);
        }
    }

    // Maps legacy areas (-1000..1000) onto the active pixel array of the given camera.
    private MeteringRectangle[] legacyAreasToMeteringRectangles(
            List<Area> areas, int cameraIndex) {
        // Null or empty input returns null, and the callers turn that into a weight-0 rectangle.
        if (areas == null || areas.isEmpty()) {
            return null;
        }
        MeteringRectangle[] meteringRectangles = new MeteringRectangle[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            Rect rect = area.rect;
            // Example with a 4000x3000 active array at 0,0 and legacy rect -500,-500,500,500: the
            // ratios are 0.25 and 0.75, giving x 1000..3000 and y 750..2250, so the result is
            // MeteringRectangle(1000, 750, 2000, 1500, weight).
            double xMinRatio = (rect.left + 1000) / 2000.0;
            double yMinRatio = (rect.top + 1000) / 2000.0;
            double xMaxRatio = (rect.right + 1000) / 2000.0;
            double yMaxRatio = (rect.bottom + 1000) / 2000.0;

            int xMin = mActiveArray[cameraIndex].left + toIntConstrained(
                    mActiveArray[cameraIndex].width() * xMinRatio,
                    0,
                    mActiveArray[cameraIndex].width() - 1);
            int yMin = mActiveArray[cameraIndex].top + toIntConstrained(
                    mActiveArray[cameraIndex].height() * yMinRatio,
                    0,
                    mActiveArray[cameraIndex].height() - 1);
            int xMax = mActiveArray[cameraIndex].left + toIntConstrained(
                    mActiveArray[cameraIndex].width() * xMaxRatio,
                    0,
                    mActiveArray[cameraIndex].width() - 1);
            int yMax = mActiveArray[cameraIndex].top + toIntConstrained(
                    mActiveArray[cameraIndex].height() * yMaxRatio,
                    0,
                    mActiveArray[cameraIndex].height() - 1);
            meteringRectangles[i] = new MeteringRectangle(xMin, yMin, xMax - xMin, yMax - yMin, area.weight);
        }

        return meteringRectangles;
    }

    /**
     * Clamps to the range first and then truncates toward zero, so 2999.7 with a max of 2999 stays
     * 2999, and -3 becomes 0.
     */
    private int toIntConstrained(double x, int min, int max) {
        return (int) Math.min(Math.max(x, min), max);
    }

    // Gets how much the preview should be rotated (relative to the native orientation) to be
    // viewed in the current device orientation.
    public int getPreviewOrientation(int displayOrientation) {
        return getRelativeImageOrientation(displayOrientation, true);
    }

    // Gets how much the JPEG images should be rotated (relative to the native orientation) when
    // taking a picture in the given device orientation.
    public int getJpegOrientation(int displayOrientation) {
        return getRelativeImageOrientation(displayOrientation, false);
    }

    // Computes the relative image orientation (relative to the native orientation) from the
    // current device orientation and the sensor orientation of the primary camera.
    protected int getRelativeImageOrientation(int displayOrientation, boolean compensateMirroring) {
        // Invalid orientations return 0. Back camera with sensor 90 and display 270 gives
        // (90-270+360)%360 = 180. Front camera with sensor 270 and display 0 gives 270, which
        // mirroring compensation turns into (360-270)%360 = 90.
        if (!isOrientationValid(displayOrientation)) {
            return 0;
        }
        int result = 0;
        if ((!isBackCamera(PRIMARY_INDEX))) {
            result = (getSensorOrientation() + displayOrientation) % 360;
            if (compensateMirroring) {
                result = (360 - result) % 360;
            }
        } else {
            result = (getSensorOrientation() - displayOrientation + 360) % 360;
        }
        return result;
    }

    /**
     * False before the camera has been opened, because no characteristics exist yet.
     */
    public boolean isBackCamera(int index) {
        return mCharacteristics[index] == null ? false : mCharacteristics[index].get(
                CameraCharacteristics.LENS_FACING).equals(CameraMetadata.LENS_FACING_BACK);
    }

    public int getSensorOrientation() {
        // Returns 90 until the primary characteristics are known.
        return mCharacteristics[PRIMARY_INDEX] == null ? 90 : mCharacteristics[PRIMARY_INDEX].get(
                CameraCharacteristics.SENSOR_ORIENTATION);
    }

    public Rect getActiveArray() {
        return mActiveArray[PRIMARY_INDEX];
    }

    /**
     * Accepts exactly 0, 90, 180 and 270.
     */
    protected static boolean isOrientationValid(int displayOrientation) {
        if (displayOrientation % 90 != 0) {
            LogUtil.e(LOG_TAG, "Provided display orientation is not divisible by 90");
            return false;
        }
        if (displayOrientation < 0 || displayOrientation > 270) {
            LogUtil.e(LOG_TAG, "Provided display orientation is outside expected range");
            return false;
        }
        return true;
    }

    public Matrix getPreviewTransform(int displayOrientation, RectF scaledTextureSize,
                                      RectF viewportSize) {
        // Maps the texture rect onto the viewport with FILL, so the two axes may scale
        // differently; an identity matrix comes back when the rects are equal or the orientation
        // is invalid.
        if (isOrientationValid(displayOrientation) && (!scaledTextureSize.equals(viewportSize))) {
            // NB: if display orientation is 90 or 270, then the texture and viewport are rotated so
            // the comparison above is not quite correct.
            Matrix matrix = new Matrix();
            matrix.setRectToRect(scaledTextureSize, viewportSize, Matrix.ScaleToFit.FILL);
            return matrix;
        }

        return new Matrix();
    }

    /**
     * Drops every queued dispatch message, including a pending capture timeout, but does not stop
     * the cameras.
     */
    public void pause() {
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pending close, stop, start and restart messages are removed so only this start runs; a
     * queued open is kept and runs first.
     */
    public void startPreviewAsync(CameraPreviewStartCallback callback) {
        if (myHandler != null) {
            mPreviewStartCallback = callback;
            myHandler.removeMessages(MyHandler.MSG_CLOSE_CAMERA);
            myHandler.removeMessages(MyHandler.MSG_STOP_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_START_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_RESTART_PREVIEW);
            myHandler.sendEmptyMessage(MyHandler.MSG_START_PREVIEW);
        }
    }

    /**
     * First aborts any running sessions and closes the old preview readers. Capture readers are
     * closed only by releaseCaptureImageReader, and here the fields are simply reassigned. The new
     * readers deliver on each camera's own thread, and updateSizes must already have set all four
     * sizes.
     */
    private void startPreview() {
        LogUtil.d(LOG_TAG, "startPreview");
        closeSessions();
        releaseCameraResource();

        mCaptureReader[PRIMARY_INDEX]  = ImageReader.newInstance(mCaptureSize_PRI.getWidth(),
                mCaptureSize_PRI.getHeight(),
                FORMAT, MAX_COUNT_CAPTURE_IMAGE);
        mCaptureReader[PRIMARY_INDEX].setOnImageAvailableListener(
                mCaptureDataListener[PRIMARY_INDEX], mCameraHandler[PRIMARY_INDEX]);

        mCaptureReader[AUXILIARY_INDEX] = ImageReader.newInstance(mCaptureSize_AUX.getWidth(),
                mCaptureSize_AUX.getHeight(),
                FORMAT, MAX_COUNT_CAPTURE_IMAGE);
        mCaptureReader[AUXILIARY_INDEX].setOnImageAvailableListener(
                mCaptureDataListener[AUXILIARY_INDEX], mCameraHandler[AUXILIARY_INDEX]);
        LogUtil.d(LOG_TAG, "CaptureProcessHanler-pause : init mCaptureReader[0] = " + mCaptureReader[PRIMARY_INDEX]
                + ", mCaptureReader[1]" + mCaptureReader[AUXILIARY_INDEX]);

        mPreviewDataReader[PRIMARY_INDEX] = ImageReader.newInstance(mPreviewSize_PRI.getWidth(),
                mPreviewSize_PRI.getHeight(),
                FORMAT, MAX_COUNT_PREVIEW_IMAGE);
        mPreviewDataReader[PRIMARY_INDEX].setOnImageAvailableListener(
                mPreviewDataListener[PRIMARY_INDEX], mCameraHandler[PRIMARY_INDEX]);

        mPreviewDataReader[AUXILIARY_INDEX] = ImageReader.newInstance(mPreviewSize_AUX.getWidth(),
                mPreviewSize_AUX.getHeight(),
                FORMAT, MAX_COUNT_PREVIEW_IMAGE);
        mPreviewDataReader[AUXILIARY_INDEX].setOnImageAvailableListener(
                mPreviewDataListener[AUXILIARY_INDEX], mCameraHandler[AUXILIARY_INDEX]);

        // Each session starts its own repeating request in onConfigured; onPreviewStart fires once
        // both have started.
        createSession(PRIMARY_INDEX);
        createSession(AUXILIARY_INDEX);

        // After the reset any AF result numbered above 0 passes the newness check again, and the
        // next temperature check comes at frame 40.
        for (int i = 0; i < CAM_NUM; i++) {
            mCameraLastAfFrameNumber[i] = 0;
        }
        mTemperatureFrameNumber = -1L;
    }

    /**
     * Builds a fresh preview builder each time, so settings made through the setters are lost on
     * restart unless they are kept in fields that startPreview(int) re-applies (flash, AE mode,
     * exposure compensation, focus mode). Areas, locks and the face area are not re-applied. The
     * repeating request targets only the preview reader, while the session also includes the
     * capture reader for stills.
     */
    private void createSession(final int cameraIndex) {
        if (mCameraDevice[cameraIndex] == null || !mCameraOpened[cameraIndex]) {
            LogUtil.e(LOG_TAG, "createSession error !!! camera hasn't been opened!");
            return;
        }
        CameraCaptureSession.StateCallback captureSessionCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                // A session configured after the device was closed is ignored.
                if (mCameraDevice[cameraIndex] == null) {
                    return;
                }
                mCaptureSession[cameraIndex] = cameraCaptureSession;
                mSessionClosed[cameraIndex] = false;
                LogUtil.d(LOG_TAG, "check-session captureSessionCallback onConfigured : " + cameraIndex + ", Session = " + mCaptureSession[cameraIndex]);
                // The link keys go into the builder before startPreview(int) builds the first
                // repeating request, so every preview frame carries them.
                linkBayerMono(cameraIndex);
                startPreview(cameraIndex);
            }

            // Shows a dialog that finishes the activity, unless the activity is gone or paused.
            @Override
            public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                LogUtil.d(LOG_TAG, "check-session captureSessionCallback onConfigureFailed :" + cameraIndex);
                if (mActivity == null || mActivity.isPaused()) {
                    return;
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle("Camera Initialization Failed")
                        .setMessage("Closing Bokeh-Addon")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

            @Override
            public void onClosed(CameraCaptureSession session) {
                mSessionClosed[cameraIndex] = true;
                LogUtil.d(LOG_TAG, "check-session captureSessionCallback onClosed cameraIndex = " + cameraIndex + " mSessionClosed = " + mSessionClosed[cameraIndex]);
            }

            @Override
            public void onReady(CameraCaptureSession session) {
                LogUtil.d(LOG_TAG, "check-session captureSessionCallback onReady : index = " + cameraIndex + ", mState[0] = " + mState[0] + ",mState[1]=" + mState[1] + ", Session = " + session);
                // Second half of a restart. MSG_RESTART_PREVIEW sets mRestartPreview and stops
                // both sessions. Once both cameras are STOP_PREVIEW, the flag is cleared before
                // reopening. closeCamerasAsync drops any queued open, so the close message runs
                // before the new open. Both cameras' onReady can run at once on their threads, so
                // the check and the clearing are under the lock, or both would reopen.
                synchronized (mCameraStateLock) {
                    if (mRestartPreview && mState[PRIMARY_INDEX] == STATE_STOP_PREVIEW && mState[AUXILIARY_INDEX] == STATE_STOP_PREVIEW) {
                        mRestartPreview = false;
                        closeCamerasAsync();
                        openCamerasAsync();
                    }
                }
            }
        };

        try {
            mPreviewRequestBuilder[cameraIndex] = mCameraDevice[cameraIndex].createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder[cameraIndex].addTarget(mPreviewDataReader[cameraIndex].getSurface());
            // The tag carries the camera index, which mPreCaptureCallback uses to route each
            // result.
            mPreviewRequestBuilder[cameraIndex].setTag(cameraIndex);
            mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, mFaceDetectMode);
            if (cameraIndex == PRIMARY_INDEX) {
                // Only the primary preview request gets JPEG_ORIENTATION; still requests are built
                // from their own template and do not copy it.
                mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(mDisplayOrientation));
                mPreviewRequestBuilder[cameraIndex].set(SomcCameraModeKey, 8);
                mPreviewRequestBuilder[cameraIndex].set(FaceSmileScoresModeKey, 1);
                // The trigger area starts as the whole primary active array in its own coordinates
                // from 0,0.
                mPreviewRequestBuilder[cameraIndex].set(FaceTriggerAreaKey, new int[]{0, 0, mActiveArray[PRIMARY_INDEX].width(), mActiveArray[PRIMARY_INDEX].height()});
            }
            LogUtil.d(LOG_TAG, "check-session createSession : " + cameraIndex);
            // The session is created only when both readers exist; otherwise the builder is kept
            // but no session follows.
            if ((mPreviewDataReader[cameraIndex] != null) && (mCaptureReader[cameraIndex] != null)) {
                mCameraDevice[cameraIndex].createCaptureSession(Arrays.asList(mPreviewDataReader[cameraIndex].getSurface(), mCaptureReader[cameraIndex].getSurface()),
                        captureSessionCallback,
                        mCameraHandler[cameraIndex]);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startPreviewAsync, this does not remove a pending close. The stop it queues leads
     * onReady to close and reopen the cameras, and the stored callback fires when both cameras
     * next reach preview.
     */
    public void restartPreviewAsync(CameraPreviewStartCallback callback) {
        if (myHandler != null) {
            mPreviewStartCallback = callback;
            myHandler.removeMessages(MyHandler.MSG_START_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_STOP_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_RESTART_PREVIEW);
            myHandler.sendEmptyMessage(MyHandler.MSG_RESTART_PREVIEW);
        }
    }

    public void linkBayerMono(int cameraIndex) {
        LogUtil.d(LOG_TAG, "linkBayerMono : " + cameraIndex);
        // The choice follows the camera id string, not the index; a camera with any other id gets
        // no link keys.
        if ("0".equals(mCameraId[cameraIndex])) {
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkEnableKey, (byte) 1);
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkMainKey, (byte) 1);
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkSessionIdKey, 2);
        } else if ("2".equals(mCameraId[cameraIndex])) {
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkEnableKey, (byte) 1);
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkMainKey, (byte) 0);
            mPreviewRequestBuilder[cameraIndex].set(BayerMonoLinkSessionIdKey, 0);
        }
    }

    /**
     * Runs on a camera thread inside mCameraStateLock, and returns if the session, the builder or
     * an open camera is missing. Stored flash, AE mode and exposure compensation override the 3A
     * defaults: after applySettings(OFF), for instance, AE ON replaces ON_AUTO_FLASH. The state
     * becomes PREVIEW only after the request is accepted. Because of the lock, only the second
     * camera to finish sees both in PREVIEW and fires onPreviewStart.
     */
    private void startPreview(int cameraIndex) {
        LogUtil.d(LOG_TAG, "startPreview : " + cameraIndex);
        synchronized (mCameraStateLock) {
            if (mCaptureSession[cameraIndex] == null || mPreviewRequestBuilder[cameraIndex] == null || mState[cameraIndex] == STATE_CLOSED) {
                return;
            }

            try {
                setup3AControlsLocked(cameraIndex, mPreviewRequestBuilder[cameraIndex]);

                if (mFlashMode != NONE_VAL) {
                    mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.FLASH_MODE, mFlashMode);
                }
                if (mExposureMode != NONE_VAL) {
                    mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.CONTROL_AE_MODE, mExposureMode);
                }
                LogUtil.d(LOG_TAG, "check-AE mExposureMode = " + mExposureMode);
                if (mExposureCompensation != NONE_VAL) {
                    mPreviewRequestBuilder[cameraIndex].set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mExposureCompensation);
                }

                BenchmarkUtil.start("setRepeatingRequest : " + cameraIndex);
                mCaptureSession[cameraIndex].setRepeatingRequest(mPreviewRequestBuilder[cameraIndex].build(), mPreCaptureCallback, mCameraHandler[cameraIndex]);
                mState[cameraIndex] = STATE_PREVIEW;
                if (mState[PRIMARY_INDEX] == STATE_PREVIEW && mState[AUXILIARY_INDEX] == STATE_PREVIEW && mPreviewStartCallback != null) {
                    mPreviewStartCallback.onPreviewStart();
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "16:9" parses to x=16 and y=9, and null or empty input becomes "4:3"; a string without a
     * colon throws from substring. Preview sizes come from CameraUtils. For stills, the largest
     * area wins among sizes whose ratio matches, and if nothing matches the previous size stays.
     */
    public void updateSizes(String aspectRatio) {
        LogUtil.d(LOG_TAG, "updateSizes : " + aspectRatio);
        if (aspectRatio == null || aspectRatio.length() == 0) {
            aspectRatio = "4:3";
        }
        int x = Integer.parseInt(aspectRatio.substring(0, aspectRatio.indexOf(":")));
        int y = Integer.parseInt(aspectRatio.substring(aspectRatio.indexOf(":") + 1));
        double targetRatio = (double) x / y;
        int optimalIndex = CameraUtils.getOptimalPreviewSizeIndex(mActivity,
                com.arcsoft.camera.utils.Size.convert2(mSupportedPreviewSize_PRI), targetRatio);
        mPreviewSize_PRI = mSupportedPreviewSize_PRI.get(optimalIndex);
        optimalIndex = CameraUtils.getOptimalPreviewSizeIndex(mActivity,
                com.arcsoft.camera.utils.Size.convert2(mSupportedPreviewSize_AUX), targetRatio);
        mPreviewSize_AUX = mSupportedPreviewSize_AUX.get(optimalIndex);

        int maxArea = 0;
        for (Size v : mSupportedPhotoSize_PRI) {
            // The primary allows a small mismatch, |w*y - h*x| <= x: for 4:3, 1600x1201 gives
            // |4800-4804| = 4 and passes, while 4000x2992 gives 32 and fails. The auxiliary below
            // needs an exact match.
            if (Math.abs(v.getWidth() * y - v.getHeight() * x) <= x) {
                int area = v.getWidth() * v.getHeight();
                if (area > maxArea) {
                    maxArea = area;
                    mCaptureSize_PRI = v;
                }
            }
        }
        maxArea = 0;
        for (Size v : mSupportedPhotoSize_AUX) {
            if (v.getWidth() * y == v.getHeight() * x) {
                int area = v.getWidth() * v.getHeight();
                if (area > maxArea) {
                    maxArea = area;
                    mCaptureSize_AUX = v;
                }
            }
        }

        LogUtil.e(LOG_TAG, "updateSizes: [PreviewSize] mPreviewSize_PRI = " + mPreviewSize_PRI + ", mPreviewSize_Aux = " + mPreviewSize_AUX);
        LogUtil.e(LOG_TAG, "updateSizes: [CaptureSize] mCaptureSize_PRI = " + mCaptureSize_PRI + ", mCaptureSize_AUX = " + mCaptureSize_AUX);
    }

    /**
     * The callback is stored before the message is posted, so onAutoFocus results from the trigger
     * reach it.
     */
    public void autoFocusAsync(CameraAutoFocusCallback callback) {
        mAutoFocusCallback = callback;
        if (myHandler != null) {
            myHandler.sendEmptyMessage(MyHandler.MSG_AUTO_FOCUS);
        }
    }

    public void autoFocus() {
        LogUtil.d(LOG_TAG, "xq-check-focuse autoFocus");
        // The auxiliary is marked focused and only the primary is triggered, so the reported
        // result depends on the primary alone.
        synchronized (mFocusStateLock) {
            mFocusState[AUXILIARY_INDEX] = FOCUS_SUCCESS;
            mFocusState[PRIMARY_INDEX] = FOCUSING;
        }
        autoFocus(PRIMARY_INDEX);
    }

    /**
     * Returns without action unless this camera is previewing, has a session and can autofocus.
     * One capture carries AUTO mode with trigger START. The repeating request is then re-sent with
     * trigger IDLE so START is not repeated every frame. Finally setFocusMode(AUTO) records AUTO,
     * so onAutoFocus keeps reporting until cancelAutoFocus.
     */
    private void autoFocus(int index) {
        LogUtil.d(LOG_TAG, "autoFocus: " + index);
        if (mState[index] != STATE_PREVIEW) {
            return;
        }
        if (mCaptureSession[index] == null) {
            LogUtil.e(LOG_TAG, "AutoFocus Failed! session is null !!!");
            return;
        }
        if (mNoAFRun[index]) {
            LogUtil.e(LOG_TAG, "AutoFocus Failed! No AF Run!!!");
            return;
        }

        try {
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            mCaptureSession[index].capture(mPreviewRequestBuilder[index].build(), mPreCaptureCallback, mCameraHandler[index]);
            mPreviewRequestBuilder[index].set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            applyRequest(index);
            setFocusMode(FocusMode.AUTO);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the capture callback that the readers, the capture failures and the timeout all
     * report to.
     */
    public void takePictureAsync(CameraCaptureCallback callback) {
        mCaptureCallback = callback;
        if (myHandler != null) {
            myHandler.sendEmptyMessage(MyHandler.MSG_TAKE_PICTURE);
        }
    }

    /**
     * The timer starts even when a camera is skipped because it is not previewing.
     * onCaptureTimeout then fires after 2000 ms unless both images arrived first.
     */
    public void takePicture() {
        mFinishedCapture[PRIMARY_INDEX] = false;
        mFinishedCapture[AUXILIARY_INDEX] = false;
        takePicture(PRIMARY_INDEX);
        takePicture(AUXILIARY_INDEX);
        startCaptureTimer();
        if (mIsShutterSoundEnabled) {
            //play sound
            mCameraHandler[PRIMARY_INDEX].post(new Runnable() {
                @Override
                public void run() {
                    mSoundMaker.play(MediaActionSound.SHUTTER_CLICK);
                }
            });
        }
    }

    /**
     * Any earlier pending timeout is removed first, so only the newest shot's timer is live.
     */
    private void startCaptureTimer() {
        if (myHandler != null) {
            LogUtil.d(LOG_TAG, "check-captures startCaptureTimer");
            myHandler.removeMessages(MyHandler.MSG_TAKE_PICTURE_TIME_OUT);
            myHandler.sendEmptyMessageDelayed(MyHandler.MSG_TAKE_PICTURE_TIME_OUT,
                    MyHandler.TAKE_PICTURE_TIME);
        }
    }

    private void stopCaptureTimer() {
        if (myHandler != null) {
            LogUtil.d(LOG_TAG, "check-captures stopCaptureTimer");
            myHandler.removeMessages(MyHandler.MSG_TAKE_PICTURE_TIME_OUT);
        }
    }

    public int getCaptureIso() {
        return mCaptureIso;
    }

    public long getCaptureExposureTime() {
        return mCaptureExposureTime;
    }

    /**
     * Each still request uses the still template, targets only this camera's capture reader, and
     * goes through the current session. Flash and AE mode are applied to the primary only, while
     * exposure compensation and the stored focus areas apply to both. A failure or lost buffer on
     * either camera stops the timer and reports onCaptureFailed, so one shot can report failure
     * twice.
     */
    private void takePicture(int cameraIndex) {
        synchronized (mCameraStateLock) {
            if (mState[cameraIndex] != STATE_PREVIEW) {
                return;
            }
            try {
                if (mCameraDevice[cameraIndex] == null) {
                    return;
                }
                LogUtil.d(LOG_TAG, "check-captures takePicture <---- " + cameraIndex);
                final Builder captureBuilder = mCameraDevice[cameraIndex]
                        .createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

                captureBuilder.addTarget(mCaptureReader[cameraIndex].getSurface());

                if (cameraIndex == PRIMARY_INDEX) {
                    if (mFlashMode != NONE_VAL) {
                        captureBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
                    }
                    if (mExposureMode != NONE_VAL) {
                        captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, mExposureMode);
                    }
                }

                if (mExposureCompensation != NONE_VAL) {
                    LogUtil.d(LOG_TAG, "check-ExposureCompensation : takePicture " + mExposureCompensation);
                    captureBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mExposureCompensation);
                }

                if (mFocusArea != null && mFocusArea.size() > 0) {
                    captureBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, legacyAreasToMeteringRectangles(mFocusArea, cameraIndex));
                }

                captureBuilder.setTag(cameraIndex);
                CaptureRequest captureRequest = captureBuilder.build();
                CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                    // Both cameras write the same ISO and exposure fields, so the getters return
                    // whichever camera completed last.
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        int index = (int) result.getRequest().getTag();
                        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                        if (iso != null) {
                            mCaptureIso = iso.intValue();
                        }
                        Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                        if (exposureTime != null) {
                            mCaptureExposureTime = exposureTime;
                        }
                        LogUtil.d(LOG_TAG, "check-captures onCaptureCompleted --- iso: " + iso + ", exposureTime:" + exposureTime + ", index = " + index);
                    }

                    @Override
                    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                        LogUtil.d(LOG_TAG, "check-captures onCaptureStarted --- " + ", index = " + cameraIndex);
                        super.onCaptureStarted(session, request, timestamp, frameNumber);
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                        LogUtil.e(LOG_TAG, "check-captures onCaptureFailed, index = " + cameraIndex);
                        if (mCaptureCallback != null) {
                            stopCaptureTimer();
                            mCaptureCallback.onCaptureFailed();
                        }
                    }

                    @Override
                    public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
                        super.onCaptureBufferLost(session, request, target, frameNumber);
                        LogUtil.e(LOG_TAG, "check-captures onCaptureBufferLost, index = " + cameraIndex);
                        if (mCaptureCallback != null) {
                            stopCaptureTimer();
                            mCaptureCallback.onCaptureFailed();
                        }
                    }
                };
                mCaptureSession[cameraIndex].capture(captureRequest, captureCallback, mCameraHandler[cameraIndex]);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public Size getPreviewSize() {
        return mPreviewSize_PRI;
    }

    /**
     * Any index other than AUXILIARY_INDEX returns the primary size.
     */
    public Size getCaptureSize(int index) {
        return index == AUXILIARY_INDEX ? mCaptureSize_AUX : mCaptureSize_PRI;
    }

    public byte[] getCalibrationData() {
        return mArcsoftCalib;
    }

    public Size getPhotoSize() {
        return mCaptureSize_PRI;
    }

    /**
     * Also drops a queued take-picture, so a stop posted after a shot request cancels that shot if
     * it has not run yet.
     */
    public void stopPreviewAsync() {
        if (myHandler != null) {
            myHandler.removeMessages(MyHandler.MSG_START_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_STOP_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_RESTART_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_TAKE_PICTURE);
            myHandler.sendEmptyMessage(MyHandler.MSG_STOP_PREVIEW);
        }
    }

    /**
     * Aborts both sessions and closes the preview readers; the devices stay open and the capture
     * readers are kept.
     */
    private void stopPreview() {
        closeSessions();
        releaseCameraResource();
    }

    private void releaseCameraResource() {
        LogUtil.d(LOG_TAG, "releaseCameraResource");
        for (int i = 0; i < mPreviewDataReader.length; i++) {
            if (mPreviewDataReader[i] != null) {
                mPreviewDataReader[i].close();
                mPreviewDataReader[i] = null;
            }
        }
    }

    private void closeSessions() {
        synchronized (mCameraStateLock) {
            closeSession(PRIMARY_INDEX);
            closeSession(AUXILIARY_INDEX);
        }
    }

    /**
     * Acts only on a previewing session. STOP_PREVIEW is set before the abort so that in-flight
     * results are dropped by process. If abortCaptures throws, the session field stays set.
     */
    private void closeSession(int index) {
        synchronized (mCameraStateLock) {
            if (mCaptureSession[index] != null && mState[index] == STATE_PREVIEW) {
                LogUtil.d(LOG_TAG, "check-session closeSessions: " + index + ", Session = " + mCaptureSession[index]);
                mState[index] = STATE_STOP_PREVIEW;
                try {
                    mCaptureSession[index].abortCaptures();
                    mCaptureSession[index] = null;
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pending open, start and restart messages are dropped, which is why onReady posts the close
     * before the open.
     */
    public void closeCamerasAsync() {
        if (myHandler != null) {
            myHandler.removeMessages(MyHandler.MSG_CLOSE_CAMERA);
            myHandler.removeMessages(MyHandler.MSG_OPEN_CAMERA);
            myHandler.removeMessages(MyHandler.MSG_START_PREVIEW);
            myHandler.removeMessages(MyHandler.MSG_RESTART_PREVIEW);
            myHandler.sendEmptyMessage(MyHandler.MSG_CLOSE_CAMERA);
        }
    }

    /**
     * Closes both devices under the lock, closes the preview readers, and then joins the camera
     * threads, so queued camera callbacks finish before this returns.
     */
    public void closeCameras() {
        LogUtil.d(LOG_TAG, "closeCamera");
        synchronized (mCameraStateLock) {
            closeCamera(PRIMARY_INDEX);
            closeCamera(AUXILIARY_INDEX);
        }
        releaseCameraResource();
        stopBackgroundThread();
    }

    /**
     * Sets CLOSED right away; the device's onClosed callback sets it again later.
     */
    private void closeCamera(int index) {
        if (mCameraDevice[index] != null) {
            try {
                mCameraDevice[index].close();
                mCameraDevice[index] = null;
                mCameraOpened[index] = false;
                mState[index] = STATE_CLOSED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops only the sound player and the dispatch thread; after that myHandler is null, so every
     * *Async call becomes a no-op. Cameras are not closed here.
     */
    public void release() {
        if (mSoundMaker != null) {
            mSoundMaker.release();
            mSoundMaker = null;
        }

        mDispatchThread.quitSafely();
        try {
            mDispatchThread.join();
            mDispatchThread = null;
            myHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public FocusMode getFocusMode() {
        return mFocusMode[PRIMARY_INDEX];
    }

    /**
     * The only place capture readers are closed; startPreview creates new ones afterwards.
     */
    public void releaseCaptureImageReader() {
        for (int i = 0; i < mCaptureReader.length; i++) {
            if (mCaptureReader[i] != null) {
                LogUtil.d(LOG_TAG, "CaptureProcessHanler-pause : releaseCaptureImageReader mCaptureReader[i] = " + mCaptureReader[i]);
                mCaptureReader[i].close();
                mCaptureReader[i] = null;
            }
        }
    }

    /**
     * Whether or not various camera features such as zoom are supported in the
     * current environment.
     */
    public enum Feature {
        /**
         * buildSupportFeatureNative adds only ZOOM, VIDEO_SNAPSHOT, FOCUS_AREA, METERING_AREA,
         * both locks and EXPOSURE, so supports returns false for ZSL, DENOISE, FLIP and HDR_BURST.
         */
        ZOOM,
        VIDEO_SNAPSHOT,
        FOCUS_AREA,
        METERING_AREA,
        AUTO_EXPOSURE_LOCK,
        AUTO_WHITE_BALANCE_LOCK,
        EXPOSURE,
        ZSL,
        DENOISE,
        FLIP,
        HDR_BURST
    }

    public enum FlashMode {
        /**
         * NO_FLASH is first, so flashModeFromString returns it for null or unknown names; the
         * flash setters ignore it.
         */
        NO_FLASH,
        AUTO,
        OFF,
        ON,
        TORCH,
        RED_EYE
    }

    public enum FocusMode {
        /**
         * AUTO is first, so focusModeFromString returns it for null or unknown names; FIXED is
         * never produced by focusModeFromInt.
         */
        AUTO,
        CONTINUOUS_PICTURE,
        CONTINUOUS_VIDEO,
        EDOF,
        FIXED,
        INFINITY,
        MACRO
    }

    /**
     * onCameraOpened fires once, from the primary camera thread, after both devices are open.
     * onCameraDisabled follows a disconnect. onDeviceOpenFailure covers both an exception from
     * openCamera and a later device error.
     */
    public interface CameraOpenCallback {
        /**
         * @param cameraAgent The current CameraAgent instance.
         */
        void onCameraOpened(CameraAgent cameraAgent);

        /**
         * @param cameraIndex The index of the camera currently disabled.
         */
        void onCameraDisabled(int cameraIndex);

        /**
         * Called when the camera device reports an error while opening or running.
         *
         * @param cameraIndex The index of the camera device that failed
         */
        void onDeviceOpenFailure(int cameraIndex);
    }

    /**
     * Called on the producing camera's thread with the newest image from its preview reader.
     */
    public interface CameraPreviewCallback {
        /**
         * @param data  the image of the frame
         * @param index the index of the camera that produced the frame
         */
        void onPreviewFrame(Image data, int index);
    }

    /**
     * onPictureTaken arrives once per camera per shot. onCaptureTimeout comes from the dispatch
     * thread when both images have not arrived within 2000 ms.
     */
    public interface CameraCaptureCallback {
        void onPictureTaken(Image data, int index);

        void onCaptureFailed();

        void onCaptureTimeout();
    }

    public interface CameraAutoFocusCallback {
        void onAutoFocus(boolean focused);
    }

    /**
     * Enum names become lowercase with hyphens and back, so CONTINUOUS_PICTURE corresponds to
     * "continuous-picture". Locale.US keeps the case mapping independent of the device locale.
     */
    public static class Stringifier {
        private static String toApiCaseFunc(String enumCaseStr) {
            return enumCaseStr.toLowerCase(Locale.US).replaceAll("_", "-");
        }

        private static String toEnumCaseFunc(String apiCaseStr) {
            return apiCaseStr.toUpperCase(Locale.US).replaceAll("-", "_");
        }

        public String stringify(FocusMode value) {
            return toApiCaseFunc(value.name());
        }

        public FocusMode focusModeFromString(String value) {
            FocusMode result = null;
            if (value == null) {
                result = FocusMode.values()[0];
            } else {
                try {
                    result = FocusMode.valueOf(toEnumCaseFunc(value));
                } catch (IllegalArgumentException ex) {
                    result = FocusMode.values()[0];
                }
            }
            return result;
        }

        public String stringify(FlashMode value) {
            return toApiCaseFunc(value.name());
        }

        public FlashMode flashModeFromString(String value) {
            FlashMode result = null;
            if (value == null) {
                result = FlashMode.values()[0];
            } else {
                try {
                    result = FlashMode.valueOf(toEnumCaseFunc(value));
                } catch (IllegalArgumentException ex) {
                    result = FlashMode.values()[0];
                }
            }
            return result;
        }
    }

    public interface CameraPreviewStartCallback {
        void onPreviewStart();
    }

    /**
     * Face rects are in the primary's active-array coordinates.
     */
    public interface CameraFaceDetectCallback {
        void onFaceDetected(Camera.Face[] faces);
    }

    /**
     * The argument is true unless the primary's last AF state was a focused one.
     */
    public interface CameraFocusMovingCallback {
        void onFocusMoving(boolean bMoving);
    }

    /**
     * Receives the reciprocal of the primary's focus distance in diopters, and its sensor
     * sensitivity.
     */
    public interface CameraPreviewResultCb {
        void onFocusDistanceResult(Float focusDistance);

        void onISOResult(int iso);
    }

    /**
     * Receives the raw vendor temperature divided by 1000.
     */
    public interface TemperatureChangedCallback {
        void onTemperatureUpdated(float temperature);
    }

    /**
     * Runs on the dispatch thread, so open, close, preview and capture steps never overlap one
     * another. TAKE_PICTURE_TIME is in milliseconds.
     */
    public class MyHandler extends Handler {
        public static final int MSG_OPEN_CAMERA = 0x1101;
        public static final int MSG_CLOSE_CAMERA = 0x1102;
        public static final int MSG_START_PREVIEW = 0x1103;
        public static final int MSG_STOP_PREVIEW = 0x1104;
        public static final int MSG_TAKE_PICTURE = 0x1105;
        public static final int MSG_RESTART_PREVIEW = 0x1106;
        public static final int MSG_TAKE_PICTURE_TIME_OUT = 0x1107;
        public static final int MSG_AUTO_FOCUS = 0x1108;
        public static final int MSG_CANCEL_AUTO_FOCUS = 0x1109;
        public static final int TAKE_PICTURE_TIME = 2000;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_CAMERA:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : MSG_OPEN_CAMERA");
                    openCameras();
                    break;

                case MSG_CLOSE_CAMERA:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : MSG_CLOSE_CAMERA");
                    closeCameras();
                    break;

                case MSG_START_PREVIEW:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : MSG_START_PREVIEW");
                    // Clearing the flag before starting makes the aborts inside startPreview not
                    // trigger the close-and-reopen in onReady.
                    mRestartPreview = false;
                    startPreview();
                    break;

                case MSG_STOP_PREVIEW:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : MSG_STOP_PREVIEW");
                    stopPreview();
                    break;

                case MSG_TAKE_PICTURE:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : takePicture");
                    takePicture();
                    break;

                case MSG_AUTO_FOCUS:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : auto focus");
                    autoFocus();
                    break;

                case MSG_RESTART_PREVIEW:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : restart_preview");
                    // The flag must be set before the sessions are aborted, because onReady checks
                    // it once both cameras reach STOP_PREVIEW.
                    mRestartPreview = true;
                    stopPreview();
                    break;

                case MSG_TAKE_PICTURE_TIME_OUT:
                    LogUtil.d(LOG_TAG, "check-captures Myhandler handleMessage : MSG_TAKE_PICTURE_TIME_OUT");
                    if (mCaptureCallback != null) {
                        mCaptureCallback.onCaptureTimeout();
                    }
                    break;

                case MSG_CANCEL_AUTO_FOCUS:
                    LogUtil.d(LOG_TAG, "Myhandler handleMessage : cancle auto focus");
                    cancelAutoFocus();
                    break;
                default:
                    break;
            }
        }
    }
}
