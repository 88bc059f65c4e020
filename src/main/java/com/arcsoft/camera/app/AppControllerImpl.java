/*
 * Builds the app's parts in onCreate: settings, location, the screen UI, the camera agent and the
 * default module. It then passes the activity's lifecycle, back key, keys, configuration changes
 * and media service connection on to the module and UI. Camera-open results arrive through a
 * callback: success is posted to the main handler before the module gets the agent, and failures
 * post a dialog that ends the activity. Preview frames are routed to the module by camera index. A
 * saved photo is recorded with the activity, and the bottom bar's progress ends. Sensor angles are
 * reduced to quarter turns and passed on only when they change.
 */
package com.arcsoft.camera.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.module.CameraModule;
import com.arcsoft.camera.module.ModulesInfo;
import com.arcsoft.camera.settings.SettingsManager;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.MediaSaveService;
import com.velnenor.addoncamera.dualcameraeffect.UsageDataManager;
import com.velnenor.addoncamera.odmdualcameraeffect.BuildConfig;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * The controller CameraActivity creates: it builds the settings, services, screen, camera agent and
 * the running module, and passes the activity's lifecycle and keys on to them.
 */
public class AppControllerImpl implements AppController {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("AppControllerImpl");

    private final CameraActivity mActivity;
    private final Handler mMainHandler;
    private SettingsManager mSettingsManager;
    private CameraAppUI mCameraAppUI;
    private CameraAgent mCameraAgent;
    private LocationManager mLocationManager;
    private ModuleManager mModuleManager;
    private CameraModule mCurrentModule;
    private OrientationEventListener mOrientationListener;
    /**
     * Last direction given to the module, 0..3. It starts at 0, so a device held upright at angle
     * 0 causes no call at first.
     */
    private int mOrientationDirection = 0;

    /**
     * Returns the mMediaSaver field when called, not when built, so it doesn't matter that the
     * field below is initialised after this one.
     */
    private final CameraServices mCameraServices = new CameraServices() {
        @Override
        public MediaSaver getMediaSaver() {
            return mMediaSaver;
        }
    };

    /**
     * A saved photo: its URI joins the session's list (and the secure album), and the thumbnail's
     * progress bar ends.
     */
    private final MediaSaver mMediaSaver = new MediaSaver() {
        @Override
        public void onMediaSaved(Uri uri) {
            // A null URI adds nothing to the lists, but the progress bar still ends and the
            // storage is still read again.
            if (uri != null) {
                mActivity.getMediaUriManager().addUri(uri);
                mActivity.addSecureAlbumItemIfNeeded(false, uri);
            }
            mCameraAppUI.getBottomBar().onLastImageSaved();
            // The space is read again: the hint and icon show, and capture() refuses once it is low.
            mActivity.updateStorageSpaceAndHint(new CameraActivity.OnStorageUpdateDoneListener() {
                // Nothing more is done with the byte count here; only the update's own hint and
                // icon matter.
                @Override
                public void onStorageUpdateDone(long bytes) {
                }
            });
        }
    };

    private final CameraAgent.CameraOpenCallback mCameraOpenCallback = new CameraAgent.CameraOpenCallback() {
        @Override
        public void onCameraOpened(final CameraAgent cameraAgent) {
            // The module gets the agent on the main thread, not on the thread that reported the
            // open.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentModule != null) {
                        mCurrentModule.onDualCameraOpen(cameraAgent);
                    }
                }
            });
        }

        @Override
        public void onCameraDisabled(int cameraIndex) {
            // Disabled and failed cameras end in the same dialog; the index only goes into the
            // log.
            LogUtil.e(TAG, "camera disabled: " + cameraIndex);
            showCameraErrorDialog();
        }

        @Override
        public void onDeviceOpenFailure(int cameraIndex) {
            LogUtil.e(TAG, "camera open failure: " + cameraIndex);
            showCameraErrorDialog();
        }
    };

    /**
     * Runs on the main thread: tells that the camera can't be used, and the button finishes the
     * activity.
     */
    private void showCameraErrorDialog() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With setCancelable(false), neither back nor a touch outside dismisses it, so OK,
                // which finishes the activity, is the only way out.
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.cam_dual_effect_error_dialog_title_txt)
                        .setMessage(R.string.cam_dual_effect_error_device_not_available_txt)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private final CameraAgent.CameraPreviewCallback mPreviewCallback = new CameraAgent.CameraPreviewCallback() {
        @Override
        public void onPreviewFrame(Image data, int index) {
            // Read once into a local, so the null check and the call use the same module.
            CameraModule module = mCurrentModule;
            if (module == null) {
                // With no module to take the frame, the Image is closed here so its buffer is
                // released and later frames can still be delivered.
                data.close();
            } else if (index == CameraAgent.PRIMARY_INDEX) {
                // PRIMARY_INDEX goes to onPreviewFrame; any other index counts as the auxiliary
                // camera.
                module.onPreviewFrame(data);
            } else {
                module.onAuxPreviewFrame(data);
            }
        }
    };

    /**
     * Only the activity and handler are kept; the rest is built in onCreate, which has to run
     * before any other method uses the managers, UI, agent or module.
     */
    public AppControllerImpl(CameraActivity activity, Handler mainHandler, boolean isNeedPermission) {
        mActivity = activity;
        mMainHandler = mainHandler;
    }

    /**
     * The screen is built and handed to the activity as its indicator callback before the activity
     * creates its thermal receiver.
     */
    public void onCreate() {
        // Settings come first: CameraAppUI.init below reads them through this controller and
        // registers as their listener.
        mSettingsManager = new SettingsManager(mActivity);
        mLocationManager = new LocationManager(mActivity);
        // init already calls getSettingsManager on this controller, so this line must stay after
        // the settings line.
        mCameraAppUI = new CameraAppUI(this, mActivity);
        mCameraAppUI.init();
        mActivity.setIndicatorStateCallback(mCameraAppUI);
        // The agent is built with both callbacks, but it opens the cameras only in onResume.
        mCameraAgent = new CameraAgent(mActivity, mCameraOpenCallback, mPreviewCallback);
        UsageDataManager.getInstance().setAppController(this);

        mModuleManager = new ModuleManager();
        // ModulesInfo registers the modules with the manager; the default id picks the module that
        // is created and kept as the running one.
        ModulesInfo.setupModules(mActivity, mModuleManager);
        ModuleManager.ModuleAgent agent = mModuleManager.getModuleAgent(mModuleManager.getDefaultModuleId());
        mCurrentModule = (CameraModule) agent.createModule(this);
        mCurrentModule.hardResetSettings(mSettingsManager);
        mCurrentModule.init();
        // The listener is created here but only enabled in onResume and disabled in onPause, so no
        // angle arrives while paused.
        mOrientationListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int angle) {
                onDeviceOrientationChanged(angle);
            }
        };
    }

    /**
     * The device's clockwise angle, to the nearest quarter turn, gives the direction the screen
     * turns back by (as Surface.ROTATION_* counts it). The module hears each new direction, and
     * that turn in degrees for the photo's orientation.
     */
    private void onDeviceOrientationChanged(int angle) {
        // UNKNOWN (the device lies flat) keeps the last direction instead of snapping to one.
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Example: angle 100 gives (145 / 90) % 4 = 1 and 4 - 1 = 3; angle 350 gives 395 / 90 = 4,
        // 4 % 4 = 0 and (4 - 0) % 4 = 0; angle 260 gives 305 / 90 = 3, so 1.
        int direction = (4 - (angle + 45) / 90 % 4) % 4;
        // Only a change of quarter reaches the module, so wobbling inside one quarter calls
        // nothing.
        if (direction != mOrientationDirection) {
            mOrientationDirection = direction;
            OrientationConfig.setOrientationDirection(direction);
            mCurrentModule.rotateUI(direction);
            // Direction 3 becomes 270 degrees.
            mCurrentModule.onOrientationChanged(direction * 90);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        // Location recording follows the stored setting on each resume; onPause turns it off.
        mLocationManager.recordLocation(mSettingsManager.getBoolean("default_scope", "pref_camera_recordlocation_key"));
        mCameraAppUI.onResume();
        // The module resumes before the cameras are asked to open, so it is running when
        // onCameraOpened posts the agent to it.
        mCurrentModule.resume();
        // Returns at once; the result comes later through mCameraOpenCallback.
        mCameraAgent.openCamerasAsync();
        mOrientationListener.enable();
    }

    public void onPause() {
        // Runs roughly in reverse of onResume: orientation stops first so no rotation reaches a
        // paused module.
        mOrientationListener.disable();
        mCurrentModule.pause();
        // The close is only requested here; onCloseCamera tells the module right after the
        // request, not when the close completes.
        mCameraAgent.closeCamerasAsync();
        mCurrentModule.onCloseCamera();
        mCameraAppUI.onPause();
        mLocationManager.recordLocation(false);
    }

    public void onStop() {
    }

    public void onDestroy() {
        // The module is torn down before the agent it uses is released.
        mCurrentModule.unInit();
        mCameraAgent.release();
    }

    public void finish(boolean autoOff) {
        LogUtil.d(TAG, "finish, autoOff = " + autoOff);
    }

    /**
     * An open page (the effect menu) closes first; otherwise the module decides.
     */
    public boolean onBackPressed() {
        // Back first closes whichever page is open and is consumed; the module only sees back when
        // no page is shown.
        if (mCameraAppUI.isPageOpen()) {
            mCameraAppUI.closePage(true);
            return true;
        }
        return mCurrentModule.onBackPressed();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyUp(keyCode, event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mCurrentModule.onConfigurationChanged(newConfig);
    }

    public void onMediaSaveServiceConnected(MediaSaveService service) {
        mCurrentModule.onMediaSaveServiceConnected(service);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    @Override
    public CameraServices getCameraServices() {
        return mCameraServices;
    }

    @Override
    public CameraAppUI getCameraAppUI() {
        return mCameraAppUI;
    }

    @Override
    public CameraAgent getCameraAgent() {
        return mCameraAgent;
    }

    @Override
    public LocationManager getLocationManager() {
        return mLocationManager;
    }

    @Override
    public CameraModule getCurrentModule() {
        return mCurrentModule;
    }

    @Override
    public boolean isShowFps() {
        // The FPS view is shown only in debug builds.
        return BuildConfig.DEBUG;
    }

    @Override
    public boolean isSecureCamera() {
        return mActivity.isSecureCamera();
    }

    @Override
    public void setCameraShutterEnabled(boolean enabled) {
        // Reaches the bottom bar through the UI, so the UI must be built (onCreate) before modules
        // call this.
        mCameraAppUI.getBottomBar().setShutterButtonEnabled(enabled);
    }
}
