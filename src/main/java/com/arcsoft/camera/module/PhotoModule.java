/*
 * Runs the photo flow over a dual-camera agent. Once the agent reports both cameras open, it sizes
 * and starts the preview; taps then set focus and the bokeh point, and the shutter or a volume key
 * starts a capture, optionally after a countdown. mCameraState gates the flow: PREVIEW_STOPPED
 * until the start callback reaches onPreviewStarted, IDLE while taps and captures are accepted,
 * and SNAPSHOT_IN_PROGRESS from capture on. Camera callbacks that touch the screen post to
 * mMyHandler, and saving builds EXIF through makeupExif before saveFinalPhoto writes the image.
 */
package com.arcsoft.camera.module;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.KeyEvent;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.app.CameraAppUI;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.engine.def.MAreaMatrix;
import com.arcsoft.camera.engine.def.MFaceResult;
import com.arcsoft.camera.exif.ExifInterface;
import com.arcsoft.camera.facial.FacialAdaptor;
import com.arcsoft.camera.facial.FacialEngine;
import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.utils.BenchmarkUtil;
import com.arcsoft.camera.utils.NamedImages;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.Storage;
import com.velnenor.addoncamera.dualcameraeffect.UsageDataManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * The photo module: runs the preview of the two cameras, focus, face detection, the self-timer
 * and the capture checks. Subclasses process the frames and the captured images.
 */
public abstract class PhotoModule extends CameraModule implements SettingsManager.OnSettingChangedListener,
        CameraAppUI.OnPreviewTapListener {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("PhotoModule");

    /** Camera states: no preview, previewing, capture running. */
    protected static final int PREVIEW_STOPPED = 0;
    protected static final int IDLE = 1;
    protected static final int SNAPSHOT_IN_PROGRESS = 3;
    /** Bytes below which no photo is taken, as CameraActivity warns. */
    private static final long LOW_STORAGE_THRESHOLD = 50 * 1024 * 1024;

    protected final CameraActivity mActivity;
    protected final CameraAppUI mCameraAppUI;
    protected final PhotoUI mPhotoUI;
    protected final FocusManager mFocusMgr;
    /**
     * Bound to the main looper, so every post from camera callbacks runs on the UI thread. The
     * self-timer also runs and is cancelled through it.
     */
    protected final Handler mMyHandler = new Handler(Looper.getMainLooper());
    protected final ContentResolver mContentResolver;
    protected final NamedImages mNamedImages = new NamedImages();
    protected CameraAgent mCameraAgent;

    /**
     * Starts true, so cameras that open before resume do not start the preview. volatile makes a
     * write here visible to other threads, such as the one delivering preview results.
     */
    protected volatile boolean mPaused = true;
    protected volatile int mCameraState = PREVIEW_STOPPED;
    protected volatile boolean mIsStartProcessFrame = false;
    protected volatile boolean mIsFocused = false;
    protected volatile boolean mPreviewRatioChanged = false;
    protected volatile boolean mVolumeButtonClickedFlag = false;
    protected boolean mbAutoPhotoView = false;

    protected int mPreviewWidth;
    protected int mPreviewHeight;
    /**
     * Indexed by CameraAgent.PRIMARY_INDEX and AUXILIARY_INDEX and filled in updateSizes.
     * saveFinalPhoto takes the image dimensions from the primary entry.
     */
    protected final Size[] mCaptureSize = new Size[2];
    protected byte[] mCalibrationData;
    protected volatile byte[] mPreviewRltData;
    protected Bitmap mExifThumbnail;
    protected int mJpegRotation;
    protected long mCaptureStartTime;
    protected int mExifISO;
    protected long mExifExposureTime;
    /** Compass heading for EXIF; -1 while unknown. */
    protected int mHeading = -1;

    private int mOrientation = 0;
    private String mPictureRatio;
    private FacialAdaptor mFacialAdaptor;
    /**
     * Seconds left on the self-timer. It is above 0 only while a countdown is pending, and then
     * onShutterButtonClick ignores further clicks.
     */
    private int mRemainingSeconds = 0;

    private final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // For a 3-second timer, the click shows 3, then three runs one second apart show 2, 1
            // and 0. The third run restores the shutter button and calls capture, 3 s after the
            // click.
            mRemainingSeconds--;
            mPhotoUI.showRemainingSeconds(mRemainingSeconds);
            if (mRemainingSeconds > 0) {
                mMyHandler.postDelayed(this, 1000);
            } else {
                mCameraAppUI.getBottomBar().hideTimerCancelBtn();
                mCameraAppUI.getBottomBar().showShutterBtn();
                capture();
            }
        }
    };

    private final CameraAgent.CameraAutoFocusCallback mAutoFocusCallback = new CameraAgent.CameraAutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean focused) {
            mIsFocused = focused;
        }
    };

    private final CameraAgent.CameraFocusMovingCallback mFocusMovingCallback = new CameraAgent.CameraFocusMovingCallback() {
        @Override
        public void onFocusMoving(boolean bMoving) {
            // Focus counts as settled once the lens stops moving. Tap-to-focus results overwrite
            // the same flag.
            mIsFocused = !bMoving;
        }
    };

    /**
     * The bokeh state follows the focus distance (metres) and the ISO of the preview. Results come
     * with every frame, on the camera thread.
     */
    private final CameraAgent.CameraPreviewResultCb mPreviewResultCb = new CameraAgent.CameraPreviewResultCb() {
        // -1 keeps the distance checks of getBokehStateTextId off until a first distance arrives.
        private float mDistance = -1;
        private int mIso;
        // The indicator starts hidden; the screen is told only when the state changes.
        private int mTextId = 0;

        @Override
        public void onFocusDistanceResult(Float focusDistance) {
            mDistance = focusDistance;
            updateBokehState();
        }

        @Override
        public void onISOResult(int iso) {
            mIso = iso;
            updateBokehState();
        }

        private void updateBokehState() {
            final int textId = getBokehStateTextId(mDistance, mIso);
            // Results arrive with every frame, so only a change of state is posted to the main
            // thread. The posted Runnable uses the final local copy, not the field, which may
            // change before it runs.
            if (textId == mTextId) {
                return;
            }
            mTextId = textId;
            mMyHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An id of 0 clears the indicator; any other id is shown as its string.
                    mCameraAppUI.updateBokehState(textId == 0 ? null : mActivity.getString(textId));
                }
            });
        }
    };

    private final FacialAdaptor.IFacialAdaptorCallback mFacialCallback = new FacialAdaptor.IFacialAdaptorCallback() {
        @Override
        public void onFaceResultCallback(MFaceResult r) {
            // Each face the engine marks as selected is handed to the camera as the face area. The
            // agent is checked every time because onCloseCamera sets it to null.
            for (int i = 0; i < r.facenumber; i++) {
                if (r.status[i] == FacialEngine.FACE_STATUS_SELECTED && mCameraAgent != null) {
                    mCameraAgent.setFaceArea(r.face[i]);
                }
            }
        }

        @Override
        public void enablePreviewCallback(boolean bSetCallback, PreviewCallBack callback) {
        }
    };

    public PhotoModule(AppController app) {
        super(app);
        // app.getActivity() must be a CameraActivity, or the cast throws ClassCastException.
        mActivity = (CameraActivity) app.getActivity();
        mContentResolver = mActivity.getContentResolver();
        mCameraAppUI = app.getCameraAppUI();
        mPhotoUI = new PhotoUI(mActivity, mCameraAppUI);
        mFocusMgr = new FocusManager(mPhotoUI);
    }

    /**
     * Too close below CameraAgent.TOO_NEAR_DISTANCE, too far above TOO_FAR_DISTANCE, too dark above
     * TOO_DARK_ISO_THRESHOLD; 0 when none applies. A negative distance means none is known yet.
     */
    public static int getBokehStateTextId(float distance, int iso) {
        if (iso > CameraAgent.TOO_DARK_ISO_THRESHOLD) {
            return R.string.cam_dual_effect_strings_bokeh_error_too_dark_txt;
        } else if (distance >= 0 && distance < CameraAgent.TOO_NEAR_DISTANCE) {
            return R.string.cam_dual_effect_strings_bokeh_error_too_close_txt;
        } else if (distance > CameraAgent.TOO_FAR_DISTANCE) {
            return R.string.cam_dual_effect_strings_bokeh_error_too_far_away_txt;
        }
        return 0;
    }

    @Override
    public void init() {
        mAppController.getSettingsManager().addListener(this);
        mCameraAppUI.setShutterListener(this);
        mCameraAppUI.setPreviewTapListener(this);
        // Both settings are read once here; onSettingChanged keeps them current afterwards.
        mbAutoPhotoView = mAppController.getSettingsManager().getBoolean("default_scope",
                "pref_camera_auto_photo_preview");
        mPictureRatio = mAppController.getSettingsManager().getString("default_scope",
                "pref_camera_picture_ratio_back_key");
    }

    @Override
    public void unInit() {
        removeSettingListener();
    }

    @Override
    public void removeSettingListener() {
        mAppController.getSettingsManager().removeListener(this);
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public void pause() {
        // mPaused is set first so that a preview-start post still queued skips onPreviewStarted.
        // The countdown is cancelled before the preview stops, so it cannot fire capture.
        mPaused = true;
        cancelCountDown();
        stopFaceDetection();
        stopPreview();
    }

    /**
     * Runs on the main thread once both cameras are open: sizes follow the ratio setting, then the
     * preview starts.
     */
    @Override
    public void onDualCameraOpen(CameraAgent cameraAgent) {
        mCameraAgent = cameraAgent;
        // The callbacks are installed before startPreview, so the first frames already report
        // focus movement, distance and ISO.
        mCameraAgent.setFocusMovingCallback(mFocusMovingCallback);
        mCameraAgent.setPreviewResultCallback(mPreviewResultCb);
        mFocusMgr.setCameraAgent(cameraAgent, mAutoFocusCallback);
        mCalibrationData = cameraAgent.getCalibrationData();
        updateSizes();
        // While paused, the cameras open but the preview is not started here.
        if (!mPaused) {
            startPreview();
        }
    }

    private void updateSizes() {
        mCameraAgent.updateSizes(mPictureRatio);
        mCaptureSize[CameraAgent.PRIMARY_INDEX] = mCameraAgent.getCaptureSize(CameraAgent.PRIMARY_INDEX);
        mCaptureSize[CameraAgent.AUXILIARY_INDEX] = mCameraAgent.getCaptureSize(CameraAgent.AUXILIARY_INDEX);
        Size previewSize = mCameraAgent.getPreviewSize();
        // Only a real change updates mPreviewWidth and mPreviewHeight, which startFaceDetection
        // later passes on.
        if (previewSize.getWidth() != mPreviewWidth || previewSize.getHeight() != mPreviewHeight) {
            onPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    @Override
    public void onCloseCamera() {
        // Without an agent, startPreview, startFaceDetection and capture return early.
        // PREVIEW_STOPPED also makes taps and captures be refused.
        mCameraAgent = null;
        setCameraState(PREVIEW_STOPPED);
    }

    public void startPreview() {
        if (mCameraAgent == null) {
            return;
        }
        BenchmarkUtil.start("[start-KPI] startPreview");
        // Flash, exposure and shutter sound are applied before each start, so settings changed
        // while stopped take effect.
        mCameraAgent.applySettings(getFlashMode(), getExposureCompensation(),
                mAppController.getSettingsManager().getBoolean("default_scope", "pref_shutter_sound_key"));
        mCameraAgent.startPreviewAsync(new CameraAgent.CameraPreviewStartCallback() {
            @Override
            public void onPreviewStart() {
                mMyHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mPaused is checked again on the main thread because pause can run
                        // between the start request and this post.
                        if (!mPaused) {
                            onPreviewStarted();
                        }
                    }
                });
            }
        });
    }

    public void stopPreview() {
        // The state becomes PREVIEW_STOPPED at once, before the asynchronous stop, so taps and
        // captures are refused from here on.
        onPreviewStopped(false);
        if (mCameraAgent != null) {
            mCameraAgent.stopPreviewAsync();
        }
    }

    /**
     * Stops the preview; the agent closes and reopens the cameras, and onDualCameraOpen starts the
     * preview again.
     */
    public void restartPreview(boolean ratioChanged) {
        mPreviewRatioChanged = ratioChanged;
        onPreviewStopped(false);
        if (mCameraAgent != null) {
            mCameraAgent.restartPreviewAsync(null);
        }
    }

    protected void onPreviewStarted() {
        // The bokeh and focus start again at the preview centre, as the camera's continuous focus does.
        mFocusMgr.resetFocusPoint();
        // Within this class, only this line sets IDLE, which opens taps and captures.
        setCameraState(IDLE);
        startFaceDetection();
    }

    protected void onPreviewStopped(boolean needDrawBlackScreen) {
        setCameraState(PREVIEW_STOPPED);
    }

    protected void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mCameraAppUI.onPreviewSizeChanged(previewWidth, previewHeight);
    }

    protected void updatePreviewSurfaceSize(Size size) {
        mCameraAppUI.onPreviewSizeChanged(size.getWidth(), size.getHeight());
    }

    public void onPreviewUIReady() {
    }

    public void onPreviewUIDestroyed() {
    }

    protected void setCameraState(int state) {
        mCameraState = state;
    }

    public void startFaceDetection() {
        if (mCameraAgent == null) {
            return;
        }
        // The adaptor is built once and reused. Each start binds it again to the current agent and
        // the preview size from updateSizes.
        if (mFacialAdaptor == null) {
            mFacialAdaptor = new FacialAdaptor(new MAreaMatrix(), mFacialCallback);
        }
        mFacialAdaptor.setCamera(CameraAgent.PRIMARY_INDEX, mMyHandler, mCameraAgent);
        mFacialAdaptor.startFaceDetection(mPreviewWidth, mPreviewHeight);
    }

    public void stopFaceDetection() {
        if (mFacialAdaptor != null) {
            mFacialAdaptor.stopFaceDetection();
        }
    }

    @Override
    public void onPreviewTap(int x, int y) {
        // Taps are ignored unless the preview is idle and the screen is not showing a capture.
        if (mCameraState != IDLE || mPhotoUI.isCapturing()) {
            return;
        }
        // Focus is requested before the bokeh point moves; both take the same screen coordinates.
        mFocusMgr.onSingleTapUp(x, y);
        setBokehPoint(x, y);
    }

    /**
     * The point in screen coordinates that the bokeh keeps sharp.
     */
    public void setBokehPoint(int x, int y) {
    }

    @Override
    public void onShutterButtonClick() {
        // A click during the countdown or while paused does nothing. With a duration of 0, the
        // capture starts at once.
        if (mPaused || mRemainingSeconds > 0) {
            return;
        }
        int duration = mAppController.getSettingsManager().getInteger("default_scope",
                "pref_camera_countdown_duration_key");
        if (duration > 0) {
            mRemainingSeconds = duration;
            mCameraAppUI.getBottomBar().showTimerCancelBtn();
            mPhotoUI.showRemainingSeconds(mRemainingSeconds);
            mMyHandler.postDelayed(mCountDownRunnable, 1000);
        } else {
            capture();
        }
    }

    @Override
    public void onShutterButtonCancel() {
        cancelCountDown();
    }

    private void cancelCountDown() {
        // This acts only while a countdown is pending, so pausing with no timer leaves the bottom
        // bar alone.
        if (mRemainingSeconds > 0) {
            mMyHandler.removeCallbacks(mCountDownRunnable);
            mRemainingSeconds = 0;
            mPhotoUI.showRemainingSeconds(0);
            mCameraAppUI.getBottomBar().hideTimerCancelBtn();
            mCameraAppUI.getBottomBar().showShutterBtn();
        }
    }

    /**
     * Starts a capture when the preview runs, nothing is being captured or processed and there is
     * storage space; the subclass then takes the pictures.
     */
    public boolean capture() {
        // The capture is refused while paused, without an agent, when the state is not IDLE, or
        // while the subclass reports processing. Each refusal returns false and changes no state.
        if (mPaused || mCameraAgent == null || mCameraState != IDLE || onCaptureAlgorithmProcessing()) {
            return false;
        }
        if (mActivity.getStorageSpaceInBytes() <= LOW_STORAGE_THRESHOLD) {
            // Low storage asks the activity to refresh its storage hint and takes no picture; the
            // listener ignores the result.
            mActivity.updateStorageSpaceAndHint(new CameraActivity.OnStorageUpdateDoneListener() {
                @Override
                public void onStorageUpdateDone(long bytes) {
                }
            });
            return false;
        }
        BenchmarkUtil.start("[capture-KPI] total cost");
        BenchmarkUtil.start("[capture-KPI] prepare capture");
        // The state changes first, so a second shutter click or tap already sees a capture
        // running. The rotation and start time fixed here later become the EXIF orientation and
        // date.
        setCameraState(SNAPSHOT_IN_PROGRESS);
        mCaptureStartTime = System.currentTimeMillis();
        mJpegRotation = mCameraAgent.getJpegOrientation(mOrientation);
        mCameraAgent.applySettings(getFlashMode(), getExposureCompensation(),
                mAppController.getSettingsManager().getBoolean("default_scope", "pref_shutter_sound_key"));
        mAppController.setCameraShutterEnabled(false);
        mCameraAppUI.onCapturing(true);
        mPhotoUI.onCapturing(true);
        UsageDataManager.getInstance().takeAPhoto(mOrientation);
        return true;
    }

    public boolean onCaptureAlgorithmProcessing() {
        return false;
    }

    protected Location getLocation() {
        // Returns null when location recording is off or no fix has arrived yet; then makeupExif
        // writes no GPS position tags.
        if (!mAppController.getSettingsManager().getBoolean("default_scope", "pref_camera_recordlocation_key")) {
            return null;
        }
        return mAppController.getLocationManager().getCurrentLocation();
    }

    protected void refreshGalleryThumbnail(final Bitmap bitmap) {
        mMyHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap leaves the gallery thumbnail as it was.
                if (bitmap != null) {
                    mCameraAppUI.getBottomBar().refreshGalleryThumbnail(bitmap);
                }
            }
        });
    }

    /**
     * The tags of the photo being captured, as the save service sets them.
     */
    protected void makeupExif(ExifInterface exif) {
        // A heading of -1, a null thumbnail or a null location each leave their tags out.
        // mJpegRotation becomes the orientation tag.
        exif.setCaptureInfo(mExifISO, mExifExposureTime, mJpegRotation, mCaptureStartTime, mHeading,
                mExifThumbnail, getLocation());
    }

    /**
     * Writes the photo and its media-store row, then tells the saver on the main thread.
     */
    protected void saveFinalPhoto(byte[] jpeg, NamedImages.NamedEntity name, ExifInterface exif) {
        // The media-store row takes its dimensions from the primary capture size. The uri, null on
        // failure, is posted so onMediaSaved runs on the main thread.
        Size size = mCaptureSize[CameraAgent.PRIMARY_INDEX];
        final Uri uri = Storage.addImage(mContentResolver, name.getTitle(), name.getDate(), getLocation(),
                mJpegRotation, exif, jpeg, size.getWidth(), size.getHeight());
        mMyHandler.post(new Runnable() {
            @Override
            public void run() {
                mMediaSaver.onMediaSaved(uri);
            }
        });
    }

    private CameraAgent.FlashMode getFlashMode() {
        return mCameraAgent.getStringifier().flashModeFromString(
                mAppController.getSettingsManager().getString("default_scope", "pref_camera_flashmode_key"));
    }

    /**
     * The exposure setting runs from -10 to 10 and is scaled onto the camera's compensation range,
     * to the nearest step.
     */
    private int getExposureCompensation() {
        int value = mAppController.getSettingsManager().getInteger("default_scope", "pref_camera_exposure_key");
        Range<Integer> range = mCameraAgent.getCameraCharacteristics(CameraAgent.PRIMARY_INDEX)
                .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // The two signs scale separately, so even an uneven range maps 10 to its upper end and -10
        // to its lower end. With a range of -12..12, 5 gives 5 × 12 / 10 = 6, and -3 gives -3 × 12
        // / 10 = -3.6, which rounds to -4.
        return Math.round(value * (value >= 0 ? range.getUpper() : -range.getLower()) / 10f);
    }

    @Override
    public void onSettingChanged(SettingsManager settingsManager, String key) {
        if (key.equals("pref_camera_exposure_key")) {
            // Exposure is pushed live only while the preview runs or a capture is in progress;
            // otherwise the next startPreview applies it.
            if (mCameraAgent != null && mCameraState != PREVIEW_STOPPED) {
                mCameraAgent.setExposureCompensation(getExposureCompensation());
            }
        } else if (key.equals("pref_camera_picture_ratio_back_key")) {
            // The ratio is stored before the restart because the reopened cameras reach
            // updateSizes, which reads it.
            mPictureRatio = settingsManager.getString("default_scope", key);
            if (mCameraAgent != null) {
                restartPreview(true);
            }
        } else if (key.equals("pref_camera_auto_photo_preview")) {
            mbAutoPhotoView = settingsManager.getBoolean("default_scope", key);
        }
    }

    /**
     * The volume keys take a picture when pref_volume_key says so.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVolumeCaptureKey(keyCode)) {
            // Key repeats are consumed but ignored, so holding the key down takes one picture.
            if (event.getRepeatCount() == 0) {
                mVolumeButtonClickedFlag = true;
                onShutterButtonClick();
            }
            return true;
        }
        return false;
    }

    /**
     * The key-up of a key that took the picture is consumed too.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This uses the same check as onKeyDown, so the system never sees the key-up of a volume
        // key used for capture.
        return isVolumeCaptureKey(keyCode);
    }

    private boolean isVolumeCaptureKey(int keyCode) {
        // Any other key, or a volume key when the setting is not the capture choice, returns false
        // so the system handles it.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        String volumeKey = mAppController.getSettingsManager().getString("default_scope", "pref_volume_key");
        return mActivity.getString(R.string.pref_volume_key_capture).equals(volumeKey);
    }

    public int getDataFormatInModule() {
        return android.graphics.ImageFormat.YUV_420_888;
    }

    @Override
    public void onPageOpened() {
    }

    @Override
    public void onPageClosed() {
    }

    @Override
    public void resetConfirm() {
    }

    /**
     * orientation is the device's direction, 0..3.
     */
    @Override
    public void rotateUI(int orientation) {
        mCameraAppUI.rotateUI(orientation);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The orientation is only stored here; capture turns it into the JPEG rotation and reports
        // it with the usage data.
        mOrientation = orientation;
    }

    /**
     * The effects start from their defaults on every launch, as the effect menu shows them.
     */
    @Override
    public void hardResetSettings(SettingsManager settingsManager) {
        // Each key is written back with its integer default, whatever value it held before.
        settingsManager.set("default_scope", "pref_beautyshot_blur_strength_key",
                settingsManager.getIntegerDefault("pref_beautyshot_blur_strength_key"));
        settingsManager.set("default_scope", "pref_camera_exposure_key",
                settingsManager.getIntegerDefault("pref_camera_exposure_key"));
    }

    @Override
    public void onLayoutOrientationChanged(boolean isLandscape) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public CameraAppUI.ToolBarSpec getToolBarSpec() {
        return null;
    }
}
