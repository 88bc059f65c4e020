/*
 * Runs the dual-camera effect screen. It builds an AppControllerImpl in onCreate and passes its
 * lifecycle, key, back and configuration events to it, while handling runtime permissions, window
 * flags, the battery, thermal and screen-off receivers, and the bound MediaSaveService itself. A
 * main-thread MainHandler carries two delayed messages: one clears the keep-screen-on flag and one
 * finishes the activity after an idle timeout that user input and window focus keep restarting.
 * Storage space is measured on a TaskQueueThread worker, stored under mStorageSpaceLock and turned
 * into an on-screen hint on the main thread. When started over a locked keyguard it runs as a
 * secure camera, recording captured item ids and limiting the viewer to the captured uris.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.arcsoft.camera.app.AppControllerImpl;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.systemmgr.EventUtil;
import com.arcsoft.camera.systemmgr.MediaManager;
import com.arcsoft.camera.systemmgr.MediaUriManager;
import com.arcsoft.camera.systemmgr.MyRunnable;
import com.arcsoft.camera.systemmgr.TaskQueueThread;
import com.arcsoft.camera.ui.UIGlobalDef;
import com.arcsoft.camera.utils.ApiHelper;
import com.arcsoft.camera.utils.BenchmarkUtil;
import com.arcsoft.camera.utils.JUtils;
import com.arcsoft.camera.utils.ScaleUtils;
import com.arcsoft.camera.utils.Size;
import com.sonyericsson.psm.sysmonservice.ThermalReceiver;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity {

    private final LogUtil.Tag TAG = new LogUtil.Tag("CameraActivity");

    private AppControllerImpl mAppController;
    
    /**
     * Threshold for isLowBattery, compared with the raw "level" extra of the battery broadcast;
     * the test is inclusive, so a level of exactly 15 already counts as low.
     */
    public static final int LOW_BATTERY = 15;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only evaluates results
     * that carry this code.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Message code posted by keepScreenOnForAWhile and handled by MainHandler to drop
     * FLAG_KEEP_SCREEN_ON.
     */
    private static final int MSG_CLEAR_SCREEN_ON_FLAG = 2;
    /**
     * Message code for the idle timeout; MainHandler finishes the activity when it arrives while
     * not paused.
     */
    private static final int MSG_AUTO_OFF = 4;
    /**
     * 3 × 60 × 1000 = 180000 ms that the screen is held on after the last interaction.
     */
    private static final long SCREEN_DELAY_MS = 3 * 60 * 1000;
    private static final long AUTO_OFF_MS = 3 * 60 * 1000;
    /**
     * 30 × 1000 = 30000 ms, the shorter idle timeout used instead of AUTO_OFF_MS when running over
     * the lock screen.
     */
    private static final long SECURE_CAMERA_AUTO_OFF_MS = 30 * 1000;
    /**
     * Order matters: checkPermission reads entries 0, 1 and 2 by index, and the whole array is
     * handed to requestPermissions.
     */
    private static final String[] PERMISSIONS = {
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.ACCESS_FINE_LOCATION"
    };
    
    /**
     * Last value from the battery broadcast; it is 0 until the first broadcast arrives, so
     * isLowBattery reports true before then.
     */
    private int mBatteryLevel;

    /**
     * Built in onCreate with the value mIndicatorCallback holds at that moment, so the receiver is
     * given null when no callback was set first.
     */
    private ThermalReceiver mThermalReceiver;

    private Handler mMainHandler;

    // whether keep screen on or not
    private final boolean KEEP_SCREEN_ON = false;
    private boolean mKeepScreenOn;

    private CameraAppModeCallback mCameraAppModeCallback;
    /**
     * Set in onStart and cleared in onStop; updateStorageHint returns at once while it is false.
     */
    private volatile boolean mbActivityRunning = false;
    /**
     * Volatile because StorageUpdateTask reads it on the storage worker thread while the main
     * thread writes it in onResume and onPause.
     */
    private volatile boolean mbPaused;

    // for media URI management
    private MediaUriManager mMediaUriManager;

    /**
     * Used to send battery level to indicator manager.
     */
    public interface IndicatorStateCallback {
        /**
         * Feedback the battery level to indicator manager.
         * @param levelValue The battery level.
         */
        public void onBatteryChanged(int levelValue);

        /**
         * Feedback the info if phone memory insufficient to indicator manager.
         * @param spaceBytes The available space.
         * @param bCaptureFromGallery True if the update was triggered from gallery selection, otherwise false.
         */
        public void onMemoryInsufficient(long spaceBytes,
                boolean bCaptureFromGallery);
        /**
         * Feedback the device temperature change to indicator manager.
         * @param stateValue The temperature state.
         */
        public void onThermalChanged(int stateValue);
        /**
         * Feedback the UI view which used to show GPS state to indicator manager.
         * @param viewId The UI view id.
         */
        public void onGPSViewChanged(int viewId);
    }

    /**
     * Callback type that reports whether a geotag check is on; the activity itself neither stores
     * nor calls one.
     */
    public interface GEOCallback {
        void GEOCheckCallback(boolean checked);
    }

    // Used to update battery level ui.
    private IndicatorStateCallback mIndicatorCallback;

    /**
     * Also read by the battery receiver and by StorageUpdateTask on the worker thread.
     * ThermalReceiver and the location manager only get the value current during onCreate.
     */
    public void setIndicatorStateCallback(IndicatorStateCallback cb) {
        mIndicatorCallback = cb;
    }

    /**
     * The listener which is used to notify AppUIController.
     */
    public interface CameraAppModeCallback {
        /**
         * change app mode.
         * @param isVideoMode Whether video mode is selected.
         */
        public void onAppModeSelected(boolean isVideoMode);
    }

    /**
     * Register listener.
     * @param cb The listener
     */
    public void setAppModeCallback(CameraAppModeCallback cb) {
        mCameraAppModeCallback = cb;
    }

    /**
     * Notify AppUIController.
     * @param videoMode Whether it is video mode.
     */
    public void changeAppMode(boolean videoMode) {
        // Dropped silently when no listener is registered.
        if (mCameraAppModeCallback != null) {
            mCameraAppModeCallback.onAppModeSelected(videoMode);
        }
    }

    // Used to save picture
    private MediaSaveService mMediaSaveService;

    /**
     * Called on every full onResume; once bound, mConnection stores the service and hands it to
     * the controller.
     */
    private void bindMediaSaveService() {
        Intent intent = new Intent(this, MediaSaveService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Paired with bindMediaSaveService in onPause.
     */
    private void unbindMediaSaveService() {
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    /**
     * Returns null until onServiceConnected runs and again after the service disconnects, so
     * callers must check.
     */
    public MediaSaveService getMediaSaveService() {
        return mMediaSaveService;
    }

    /**
     * Order matters here. The window feature and rotation animation must be set before
     * setContentView. Screen metrics are set before the layout is inflated and before
     * AppControllerImpl is built, and the permission state is known before the controller is
     * created.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtil.d(TAG, "xq-check-focus onCreate <-----");
        
        super.onCreate(savedInstanceState);

        BenchmarkUtil.start("[start-KPI] Total cost");
        BenchmarkUtil.start("[start-KPI] CameraActivity onCreate");

        if (ApiHelper.PARAM_HAS_ROTATION_ANIMATION) {
            setWindowRotateAnim();
        }

        // requestFeature must be called before setContentView, otherwise the platform throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        
        // Fills UIGlobalDef and ScaleUtils before the layout is inflated and before the controller
        // reads them.
        initScreenSize();
        
        setContentView(R.layout.activity_main);

        // True when any of the three permissions is missing; the controller receives this flag and
        // onResume, onPause and onStop return early while it stays true.
        mIsNeedPermission = checkPermission();
        
        // The handler holds the activity only weakly and runs on the main looper, so delayed
        // messages arrive on the UI thread.
        mMainHandler = new MainHandler(this, getMainLooper());

        mAppController = new AppControllerImpl(this, mMainHandler, mIsNeedPermission);

        // all setting should after on create !!
        mAppController.onCreate();

        // Check if this is in the secure camera mode.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // Secure mode is decided once here from the keyguard state and checked again in
        // requestPermission.
        mSecureCamera = (keyguardManager.isDeviceLocked());

        BenchmarkUtil.stop();
        if (mSecureCamera) {
            // Snapshot of the newest media modification time, exposed through
            // getLatestDateModified.
            mLatestDateModified = MediaManager.getLatestDateModified(getContentResolver());
            LogUtil.d(TAG, "CameraActivity onCreate: mLatestDateModified = " + mLatestDateModified);
            // Path of the secure album; it uses the static sSecureAlbumId, which stays 0 unless
            // something assigns it.
            mPath = "/secure/all/" + sSecureAlbumId;

            // Show over the lock screen in secure camera mode.
            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // Lets the activity show above the lock screen, but only in secure mode.
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            win.setAttributes(params);
        }

        // Monitor screen off and then finish();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered for the whole life of the activity and removed in onDestroy; any screen-off
        // broadcast finishes the activity.
        registerReceiver(mScreenOffReceiver, filter);
        mThermalReceiver = new ThermalReceiver(this,
                mIndicatorCallback);

        // to get the captured media uris from Intent (used to launch play back)
        mMediaUriManager = new MediaUriManager(this, new MediaUriManager.MediaUriManagerStateListener() {
            @Override
            public void onMemoryFull() {
            }
        });
        if (getIntent() != null) {
            List<Uri> arrayParcelableUri = getIntent().
                    getParcelableArrayListExtra("com.sonyericsson.android.camera.extra.CAPTURED_URIS");
            // Seeds MediaUriManager with uris handed over by the launching intent, so openGallery
            // can show them as the current item.
            mMediaUriManager.addUris(arrayParcelableUri);
        }

        // Hands the location manager and camera agent the indicator callback and the thermal
        // receiver, which must exist before this point.
        mAppController.getLocationManager().setIndicatorStateCallback(mIndicatorCallback);
        mAppController.getCameraAgent().setTemperatureChangedCb(mThermalReceiver);

        BenchmarkUtil.stop("[start-KPI] CameraActivity onCreate");
    }
    public MediaUriManager getMediaUriManager() {
        return mMediaUriManager;
    }

    /**
     * Hides any storage hint, then replaces the pending MSG_AUTO_OFF so only one timeout is
     * queued. For example, a touch at 10 s with the normal 180000 ms timeout moves the finish to
     * 190 s.
     */
    private void startAutoOff() {
        if (mStorageHint != null) {
            mStorageHint.hide();
        }
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MSG_AUTO_OFF);
            if (mSecureCamera) {
                mMainHandler.sendEmptyMessageDelayed(MSG_AUTO_OFF, SECURE_CAMERA_AUTO_OFF_MS);
            } else {
                mMainHandler.sendEmptyMessageDelayed(MSG_AUTO_OFF, AUTO_OFF_MS);
            }
        }
    }

    /**
     * Returns true when at least one of the three permissions is not granted. Below API 23
     * permissions are granted at install time, so it returns false.
     */
    @SuppressLint("NewApi")
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            return ((this.checkSelfPermission(this.PERMISSIONS[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(this.PERMISSIONS[1]) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(this.PERMISSIONS[2]) != android.content.pm.PackageManager.PERMISSION_GRANTED));
        }
        
        return false;
    }
    
    /**
     * Gates the work in onResume, onPause and onStop. It is reset by onRequestPermissionsResult,
     * so the onResume that follows the permission prompt does the full setup.
     */
    private boolean mIsNeedPermission = false;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Cleared first so a later onStart may prompt again.
        this.mIsRequestingPermission = false;
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {

                mIsNeedPermission = false;

                // An empty result array means the request was cancelled, so it counts as denied,
                // the same as any single denied entry.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult !=  PackageManager.PERMISSION_GRANTED) {
                            mIsNeedPermission = true;
                            break;
                        }
                    }
                } else {
                    mIsNeedPermission = true;
                }
                
                if(mIsNeedPermission)
                {
                    showPermissionDialog();
                }
            }
        }
    }
    
    /**
     * Skipped while a request is already pending. In secure mode with permissions still missing,
     * the settings dialog is shown instead of the system prompt.
     */
    @SuppressLint("NewApi")
    private void requestPermission() {
        if (!mIsRequestingPermission) {
            if (Build.VERSION.SDK_INT >= 23) {
                KeyguardManager keyguardManager = (KeyguardManager) this
                        .getSystemService(Context.KEYGUARD_SERVICE);
                mSecureCamera = (keyguardManager.isDeviceLocked());

                if (mSecureCamera && this.checkPermission()) {
                    this.mIsRequestingPermission = false;
                    showPermissionDialog();
                } else {
                    this.mIsRequestingPermission = true;
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }
        }
    }
    
    /**
     * Modal dialog for missing permissions: Cancel finishes the activity and Continue opens this
     * app's system settings page. The three labels come from the matching system permission
     * groups.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_DeviceDefault_Dialog_Alert);
        builder.setTitle(R.string.cam_dual_effect_runtime_permission_dialog2_title_txt);
        View view = View.inflate(this, R.layout.dialog_permission, null);

        builder.setView(view);
        builder.setNegativeButton(R.string.cam_dual_effect_cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setPositiveButton(R.string.cam_dual_effect_runtime_permission_continue_button_txt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        startActivity(intent);
                    }
                });
        
        PackageManager pm = getPackageManager();
        // Only the camera, storage and location groups fill a label; any other group is ignored,
        // and a group the system does not report leaves its text as the layout defines it.
        List<PermissionGroupInfo> lstGroups = pm.getAllPermissionGroups(0);
        for (PermissionGroupInfo pgi : lstGroups) {
            CharSequence csPermissionGroupLabel = pgi.loadLabel(pm);
            if (pgi.name.equals("android.permission-group.CAMERA")) {
                ((TextView) view.findViewById(R.id.camera_text)).setText(csPermissionGroupLabel
                        .toString());
            } else if (pgi.name.equals("android.permission-group.STORAGE")) {
                ((TextView) view.findViewById(R.id.storage_text)).setText(csPermissionGroupLabel
                        .toString());
            } else if (pgi.name.equals("android.permission-group.LOCATION")) {
                ((TextView) view.findViewById(R.id.location_text)).setText(csPermissionGroupLabel
                        .toString());
            } 
        }
        
        AlertDialog dialog = builder.create();

        // Touches outside and the back key cannot close the dialog, so the user must pick one of
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        blackOutBackground(dialog);
    }

    /**
     * A dim amount of 1.0 turns everything behind the dialog fully black. addFlags applies the
     * changed attributes to the dialog window.
     */
    private void blackOutBackground(AlertDialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.dimAmount = 1.0f;
        winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.addFlags(winParams.flags);
    }
    
    /**
     * Marks the activity as running and starts the permission request when needed, before the
     * controller's onStart.
     */
    @Override
    public void onStart() {
        BenchmarkUtil.start("[start-KPI] CameraActivity onStart");
        super.onStart();

        mbActivityRunning = true;

        if (mIsNeedPermission) {
            requestPermission();
        }

        if (mAppController != null)
            mAppController.onStart();
        
        BenchmarkUtil.stop("[start-KPI] CameraActivity onStart");
    }

    /**
     * While permissions are missing it returns right after super.onResume. The auto-off timer,
     * service binding, receivers and controller resume are then skipped until permissions are
     * granted.
     */
    @Override
    public void onResume() {
        BenchmarkUtil.start("[start-KPI] CameraActivity onResume");
        
        super.onResume();
        
        if(mIsNeedPermission) return;
        
        startAutoOff();
        bindMediaSaveService();

        // Monitor battery level
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered.
        this.registerReceiver(mBatteryBroadcastReceiver, batteryFilter);

        // Monitor Temperature
        mThermalReceiver.onResume();

        // Cleared before storage work starts, so StorageUpdateTask may post its hint again.
        mbPaused = false;
        // always reset this filed at here.
        mIsGotoGallery = false;

        // Clears touch filtering state so the first tap after resuming is never dropped by the 100
        // ms check.
        mbFirstPointInPreview = false;
        mLastTouchDownTime = 0;

        // Check available storage.
        updateStorageSpaceAndHint(null);

        // Starts the 3-minute keep-screen-on window again and puts the window in low-profile
        // full-screen layout.
        keepScreenOnForAWhile();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Make nav bar transparent
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // Check media Uri which could be deleted from gallery
        mMediaUriManager.checkUrisIfNeed();
        // The controller resumes only after the receivers, storage check and uri check above.
        mAppController.onResume();
        
        BenchmarkUtil.stop("[start-KPI] CameraActivity onResume");
    }

    /**
     * Removes the auto-off message before the permission early return, so a pending timeout cannot
     * fire into a paused activity. The rest undoes only what a full onResume set up.
     */
    @Override
    public void onPause() {
        BenchmarkUtil.start("xq-check-onPause onPause Total: ");
        LogUtil.e(TAG, "onPause <-----");
        super.onPause();

        mMainHandler.removeMessages(MSG_AUTO_OFF);

        if(mIsNeedPermission) return;

        // Unregister battery receiver
        BenchmarkUtil.start("xq-check-onPause unregisterReceiver");
        unregisterReceiver(mBatteryBroadcastReceiver);

        // remove temperature monitor
        mThermalReceiver.onPause();
        LogUtil.d(TAG, "[arc_tag] unregister PromptReceiver");

        mIsCheckPermission = false;
        BenchmarkUtil.stop("xq-check-onPause unregisterReceiver");
        
        mbPaused = true;

        // secure camera clears the album list unless going to gallery
        if (!mIsGotoGallery) {
            // Secure captures are forgotten when leaving the camera, unless openGallery set
            // mIsGotoGallery so the viewer can still show them.
            mSecureArray.clear();
        }

        mbFirstPointInPreview = false;
        mLastTouchDownTime = 0;

        // Drops FLAG_KEEP_SCREEN_ON and any pending clear message, whether or not
        // enableKeepScreenOn had held it.
        resetScreenOn();

        BenchmarkUtil.start("xq-check-onPause mAppController onPause Total");
        mAppController.onPause();
        BenchmarkUtil.stop("xq-check-onPause mAppController onPause Total");

        // close page when APK is paused.
        if (mAppController != null && mAppController.getCameraAppUI().isPageOpen()) {
            // Any open page is closed while pausing, so it is not shown again on resume.
            mAppController.getCameraAppUI().closePage(false);
        }

        unbindMediaSaveService();
        
        LogUtil.d(TAG, "onPause ----->");
        BenchmarkUtil.stop("xq-check-onPause onPause Total: ");
    }

    /**
     * Apart from a secure camera that went to the gallery, stopping always finishes the activity,
     * so returning to it means a new launch.
     */
    @Override
    protected void onStop() {
        BenchmarkUtil.start("xq-check-onPause onStop Total: ");
        LogUtil.e(TAG, "onStop <-----");
        super.onStop();

        if(mIsNeedPermission) return;

        mbActivityRunning = false;

        // Must run before finish, because finish also calls into the controller.
        if (mAppController != null)
            mAppController.onStop();

        // keep the secure camera alive only while the gallery is shown
        if (mSecureCamera && mIsGotoGallery)
            ;
        else
            finish();

        LogUtil.d(TAG, "onStop ----->");

        BenchmarkUtil.stop("xq-check-onPause onStop Total: ");
    }

    /**
     * The controller is released and nulled, and the storage worker thread is stopped before the
     * screen-off receiver is unregistered.
     */
    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy <----");
        super.onDestroy();

        if (mAppController != null) {
            mAppController.onDestroy();
        }

        mAppController = null;

        if (mStorageUpdateThread != null) {
            mStorageUpdateThread.stop(false);
            mStorageUpdateThread = null;
        }

        // Unregister screen off monitor
        unregisterReceiver(mScreenOffReceiver);

        LogUtil.d(TAG, "onDestroy ---->");
    }
    
    /**
     * Starts the worker if needed and queues a measurement flagged as coming from the gallery.
     * With a null callback only the indicator callback hears the result, and no hint is shown.
     */
    public void onGallerySelected() {
        LogUtil.d(TAG, "onGallerySelected <----");
        if (mStorageUpdateThread == null) {
            mStorageUpdateThread  = new TaskQueueThread();
            mStorageUpdateThread.start();
        }
        mStorageUpdateThread.addTask(new StorageUpdateTask(null,true), true);
        LogUtil.d(TAG, "onGallerySelected ---->");
    }

    /**
     * Opens the current captured uri, or the newest media item when there is none, outside secure
     * mode. In secure mode the viewer gets the captured uri list as an allowed-only list, and
     * mIsGotoGallery is set so onPause and onStop keep the secure state. If the device-specific
     * action has no handler, ACTION_VIEW is tried.
     */
    public void openGallery() {
        if (mMediaUriManager != null) {
            Uri uri = mMediaUriManager.getCurrentMediaUri();
            if (uri == null && !isSecureCamera()) {
                uri = MediaManager.getLatestUri(getContentResolver());
            }
            if (uri != null) {
                String type = JUtils.getMimeTypeForUri(this, uri);

                Intent intent = new Intent();
                intent.setDataAndType(uri, type);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(JUtils.isSonyDevice() ? "com.velnenor.album.action.VIEW" : Intent.ACTION_VIEW);
                if (isSecureCamera()) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.sonyericsson.album.intent.extra.ALLOWED_ONLY", true);
                    bundle.putBoolean("com.sonyericsson.album.intent.extra.FAST_VIEW_MODE", true);

                    bundle.putParcelableArrayList("com.sonyericsson.album.intent.extra.ALLOWED_LIST",
                            (ArrayList<? extends Parcelable>) mMediaUriManager.getUris());
                    intent.putExtras(bundle);

                    notifyGotoGallery();
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Set by openGallery in secure mode and reset on every full onResume; it decides whether
     * onPause clears mSecureArray and whether onStop finishes.
     */
    private boolean mIsGotoGallery = false;

    public void notifyGotoGallery() {
        mIsGotoGallery = true;
    }

    // secure camera member
    protected static int sSecureAlbumId;
    private boolean mSecureCamera = false;
    private long mLatestDateModified = 0;
    private boolean mIsCheckPermission = false;
    private String mPath = null;
    private ArrayList<String> mSecureArray = new ArrayList<String>();

    /**
     * Null outside secure mode, because only onCreate assigns it.
     */
    public String getPath() {
        return mPath;
    }

    protected ArrayList<String> getSecureAlbum() {

        return mSecureArray;
    }

    /**
     * Records captures only in secure mode, while running or after leaving for the gallery. The
     * last path segment must be numeric, otherwise parseInt throws NumberFormatException. For
     * example, a video uri ending in 42 is stored as "42+true".
     */
    public void addSecureAlbumItemIfNeeded(boolean isCaptureVideo, Uri uri) {
        if (mSecureCamera) {
            if (!mbPaused || (mbPaused && this.mIsGotoGallery)) {
                LogUtil.d(TAG, "addSecureAlbumItemIfNeeded uri = " + uri);
                int id = Integer.parseInt(uri.getLastPathSegment());
                String temp = (isCaptureVideo ? "+true" : "+false");
                temp = String.valueOf(id) + temp;
                mSecureArray.add(temp);
            }
        }
    }

    public boolean isPaused() {
        return mbPaused;
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    public long getLatestDateModified() {
        return mLatestDateModified;
    }

    /**
     * Reaches the activity through a WeakReference and drops the message once the activity has
     * been collected.
     */
    private class MainHandler extends Handler {
        final WeakReference<CameraActivity> mActivity;

        public MainHandler(CameraActivity activity, Looper looper) {
            super(looper);
            mActivity = new WeakReference<CameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Does nothing while paused; onPause has already cleared the flag through
                // resetScreenOn.
                case MSG_CLEAR_SCREEN_ON_FLAG: {
                    if (!activity.mbPaused) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;
                }
                case MSG_AUTO_OFF: {
                    LogUtil.d(TAG, "MSG_AUTO_OFF");
                    if (!activity.mbPaused) {
                        // bAutoOff is set before finish so that finish can pass the timeout reason
                        // on to the controller.
                        bAutoOff = true;
                        activity.finish();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Each key or touch restarts both the idle timeout and the keep-screen-on window; nothing is
     * restarted while finishing.
     */
    public void onUserInteraction() {
        LogUtil.d(TAG, "onUserInteraction");
        super.onUserInteraction();
        if (isFinishing()) return;
        startAutoOff();
        keepScreenOnForAWhile();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "onWindowFocusChanged, hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // Focus brings back the full-screen flags and restarts the timeout. Losing focus only
        // removes the pending timeout, so the activity is not finished while another window has
        // focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            startAutoOff();
        } else {
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MSG_AUTO_OFF);
            }
        }
    }
    /**
     * An undefined orientation is ignored. Otherwise the screen metrics are rebuilt before the
     * controller sees the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged");
        if (newConfig.orientation != Configuration.ORIENTATION_UNDEFINED) {
            initScreenSize();
            mAppController.onConfigurationChanged(newConfig);
        }
    }
    /**
     * Uses the real display size, including the navigation bar. The reference size is 1080×1920 at
     * 320 dpi in portrait and is swapped to 1920×1080 in landscape, so a 1440×2560 portrait screen
     * is scaled against 1080×1920.
     */
    private void initScreenSize() {
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point p = new Point();
        display.getRealSize(p);

        UIGlobalDef.setScreenSize(new Size(p));
        UIGlobalDef.setNavigationBarHeight(getNavigationBarHeight());
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        if (UIGlobalDef.getScreenSize().width < UIGlobalDef.getScreenSize().height) {
            ScaleUtils.scaleInit(UIGlobalDef.getScreenSize().width,
                    UIGlobalDef.getScreenSize().height, dm.densityDpi,
                    1080, 1920, 320);
        } else {
            ScaleUtils.scaleInit(UIGlobalDef.getScreenSize().width,
                    UIGlobalDef.getScreenSize().height, dm.densityDpi,
                    1920, 1080, 320);
        }
    }

    /**
     * Returns 0 when the system says no navigation bar is shown, or when either system resource
     * lookup fails because getIdentifier returned 0.
     */
    private int getNavigationBarHeight() {
        boolean hasNavigationBar = false;
        int resHasNavigationBar = this.getResources().getIdentifier(
                "config_showNavigationBar", "bool", "android");
        if (resHasNavigationBar > 0) {
            hasNavigationBar = this.getResources().getBoolean(
                    resHasNavigationBar);
        }
        int height = 0;
        if (hasNavigationBar) {
            int resId = this.getResources().getIdentifier(
                    "navigation_bar_height", "dimen", "android");
            height = (resId > 0) ? this.getResources().getDimensionPixelSize(
                    resId) : 0;
        }
        return height;
    }

    /**
     * Crossfade instead of the default rotation animation; only applied when ApiHelper reports
     * support for it.
     */
    @SuppressLint("NewApi")
    private void setWindowRotateAnim() {
        Window window = getWindow();
        
        WindowManager.LayoutParams params = window.getAttributes();
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        window.setAttributes(params);
    }

    /**
     * true holds the screen on with no time limit by cancelling the pending clear message. false
     * falls back to the 3-minute window. Calls made while paused are ignored.
     */
    public void enableKeepScreenOn(boolean enabled) {
        if (mbPaused)
            return;
        mKeepScreenOn = enabled;
        if (mKeepScreenOn) {
            mMainHandler.removeMessages(MSG_CLEAR_SCREEN_ON_FLAG);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else
            keepScreenOnForAWhile();
    }

    /**
     * Each call moves the clear message another SCREEN_DELAY_MS ahead. An interaction at 2 minutes
     * therefore keeps the screen on until 5 minutes, unless enableKeepScreenOn(true) holds it.
     */
    private void keepScreenOnForAWhile() {
        if (KEEP_SCREEN_ON) {
            return;
        }
        if (mKeepScreenOn)
            return;
        mMainHandler.removeMessages(MSG_CLEAR_SCREEN_ON_FLAG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMainHandler.sendEmptyMessageDelayed(MSG_CLEAR_SCREEN_ON_FLAG, SCREEN_DELAY_MS);
    }

    /**
     * Also cancels an indefinite hold from enableKeepScreenOn.
     */
    private void resetScreenOn() {
        if (KEEP_SCREEN_ON) {
            return;
        }
        mKeepScreenOn = false;
        mMainHandler.removeMessages(MSG_CLEAR_SCREEN_ON_FLAG);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private boolean mbDispatchEvent = true;

    private volatile boolean mbFirstPointInPreview = false;

    /**
     * Time of the last accepted ACTION_DOWN; dropped downs do not update it.
     */
    private volatile long mLastTouchDownTime = 0;

    /**
     * 1000 / 10 = 100 ms minimum gap between accepted ACTION_DOWN events.
     */
    private static final int MIN_TIME_INTERVAL = 1000 / 10; // 100ms

    /**
     * A third pointer going down is always consumed. A second pointer passes only when both it and
     * the first touch lie in the preview. An ACTION_DOWN less than 100 ms after the last accepted
     * one is consumed. For example, downs at 1000, 1050 and 1120 ms: the one at 1050 is dropped
     * and the one at 1120 is accepted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        LogUtil.d(TAG, " dispatchTouchEvent MotionEvent Action = " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_POINTER_3_DOWN) {
            
            LogUtil.d(TAG, " dispatchTouchEvent forbid 3rd point touch.");
            return true;
        }

        // getX(1) and getY(1) read the second pointer, and mbFirstPointInPreview was recorded on
        // the preceding ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {

            boolean bSecondPointInPreview = EventUtil.isPointInPreview(this, event.getX(1), event.getY(1));

            LogUtil.d(TAG, " dispatchTouchEvent FirstPointInPreview = " + mbFirstPointInPreview + ", SecondPointInPreview = " + bSecondPointInPreview);
            if (!mbFirstPointInPreview || !bSecondPointInPreview) {

                LogUtil.d(TAG, " dispatchTouchEvent two points are not in preview at same time.");
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.d(TAG, " dispatchTouchEvent ACTION_DOWN.");

            long currentTime = System.currentTimeMillis();

            if (currentTime - mLastTouchDownTime < MIN_TIME_INTERVAL) {

                LogUtil.d(TAG, " dispatchTouchEvent two points time interval is too short.");
                return true;
            }
            mLastTouchDownTime = currentTime;

            mbFirstPointInPreview = EventUtil.isPointInPreview(this, event.getX(), event.getY());

            mbDispatchEvent = true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.d(TAG, " dispatchTouchEvent ACTION_UP.");
            mbFirstPointInPreview = false;
        }

        if (mbDispatchEvent) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * The controller sees keys first. Long presses of Menu or Search are then consumed so the
     * platform does not act on them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAppController.onKeyDown(keyCode, event)) {
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
                && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Menu and left and right D-pad releases are consumed when the controller does not take them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mAppController.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The action bar home button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Only when the controller does not consume back is the exit recorded with UsageDataManager
     * and the activity closed.
     */
    @Override
    public void onBackPressed() {

        if (!mAppController.onBackPressed()) {
            UsageDataManager.getInstance().launchSonyCameraAppModes(
                    "N/A(Empty)", "OTHER");
            super.onBackPressed();
        }

    }

    /**
     * finish is reached from screen-off, auto-off, onStop and the permission dialog. The
     * isFinishing guard makes sure the controller is told once, with bAutoOff saying whether the
     * idle timeout caused it.
     */
    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }
        if (mAppController != null) {
            mAppController.finish(bAutoOff);
        }
        super.finish();
    }

    /** Use for storage decision */
    public interface OnStorageUpdateDoneListener {
        /**
         * Called on the main thread about 200 ms after a measurement, with the measured byte
         * count.
         */
        void onStorageUpdateDone(long bytes);
    }

    /**
     * Blocks while a StorageUpdateTask holds the lock. Before the first measurement it returns the
     * initial 52428800.
     */
    public long getStorageSpaceInBytes() {
        synchronized (mStorageSpaceLock) {
            return mStorageSpaceBytes;
        }
    }

    /**
     * Updates the available storage space on a worker thread.
     * Also calls the callback after updating the info.
     *
     * To get space use getStorageSpaceInBytes().
     */
    public void updateStorageSpaceAndHint(OnStorageUpdateDoneListener callback) {
        // The worker thread is created lazily and reused until onDestroy stops it. A null callback
        // updates the indicator only, without showing a hint.
        if (mStorageUpdateThread == null) {
            mStorageUpdateThread = new TaskQueueThread();
            mStorageUpdateThread.start();
        }
        mStorageUpdateThread.addTask(new StorageUpdateTask(callback), true);
    }

    /**
     * Returns at once after onStop. -1, -2 and -3 must be tested before the size threshold because
     * all also satisfy storageSpace <= 52428800 (50 × 1024 × 1024 bytes). When no message
     * applies, the hint is hidden and dropped, so the next warning creates a new one.
     */
    private void updateStorageHint(long storageSpace) {
        if (!mbActivityRunning) {
            return;
        }
        String message = null;
        if (storageSpace == Storage.UNAVAILABLE) {
            message = getString(R.string.cam_dual_effect_error_memory_unavailable_txt);
        } else if (storageSpace == Storage.UNKNOWN_SIZE) {
            message = getString(R.string.cam_dual_effect_store_fail_txt);
        } else if (storageSpace == Storage.PREPARING) {
            message = getString(R.string.cam_dual_effect_error_memory_title_txt);
        } else if (storageSpace <= 52428800L) {
            message = getString(R.string.cam_dual_effect_memory_full_save_failed_txt);
        }
        // An existing hint is reused by replacing its text rather than creating another.
        if (message != null) {
            LogUtil.d(TAG, "Storage warning: " + message);
            if (mStorageHint == null) {
                mStorageHint = OnScreenHint.makeText(this, message);
            } else {
                mStorageHint.setText(message);
            }
            mStorageHint.show();
        } else if (mStorageHint != null) {
            mStorageHint.hide();
            mStorageHint = null;
        }
    }

    private TaskQueueThread mStorageUpdateThread = null;
    private final Object mStorageSpaceLock = new Object();
    /**
     * Starts at 52428800 bytes (50 MiB), exactly at the hint threshold, until the first
     * measurement replaces it.
     */
    private long mStorageSpaceBytes = 52428800L;
    /**
     * Created on first warning; hidden by startAutoOff and dropped when a later check finds no
     * problem.
     */
    private OnScreenHint mStorageHint;

    /**
     * Measures free space on the worker thread under mStorageSpaceLock and informs the indicator
     * callback. Then, when a callback was given and the activity is not paused, it posts the hint
     * update and the callback to the main thread.
     */
    private class StorageUpdateTask implements MyRunnable {

        private final OnStorageUpdateDoneListener mCallback;
        private boolean bGallery = false;
        public StorageUpdateTask(OnStorageUpdateDoneListener callback) {
            mCallback = callback;
            bGallery = false;
        }

        public StorageUpdateTask(OnStorageUpdateDoneListener callback,boolean goToGallery) {
            mCallback = callback;
            bGallery = goToGallery;
        }

        @Override
        public void run() {
            synchronized (mStorageSpaceLock) {
                mStorageSpaceBytes = Storage.getAvailableSpace();
                if (mIndicatorCallback != null) {
                    mIndicatorCallback.onMemoryInsufficient(mStorageSpaceBytes, bGallery);
                }
                if (mCallback != null && !mbPaused) {
                    // The posted code reads mStorageSpaceBytes when it runs, 200 ms later, so a
                    // newer measurement taken meanwhile is what it reports.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateStorageHint(mStorageSpaceBytes);
                            mCallback.onStorageUpdateDone(mStorageSpaceBytes);
                        }
                    }, 200);

                } else {
                    LogUtil.d(TAG, "ignoring storage callback after activity pause");
                }
            }
        }
    }

    public boolean isLowBattery() {
        return (mBatteryLevel <= LOW_BATTERY);
    }

    // Monitor battery level
    private final BroadcastReceiver mBatteryBroadcastReceiver = new BroadcastReceiver() {

        // A missing "level" extra yields 0, which isLowBattery treats as low.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                mBatteryLevel = intent.getIntExtra("level", 0);
                if (mIndicatorCallback != null) {
                    mIndicatorCallback.onBatteryChanged(mBatteryLevel);
                }
            }
        }

    };
    private boolean mIsRequestingPermission;
    /**
     * Becomes true only when MSG_AUTO_OFF finishes the activity, and is never reset afterwards.
     */
    private boolean bAutoOff = false;
    // Monitor if screen off and then finish
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        // Finishes on every screen-off broadcast, even in secure mode.
        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    };

    /**
     * On connect it stores the service and hands it to the controller. That call assumes the
     * connection arrives while mAppController is still set, between onResume and onDestroy.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mMediaSaveService = ((MediaSaveService.LocalBinder) service).getService();
            mAppController.onMediaSaveServiceConnected(mMediaSaveService);
        }

        public void onServiceDisconnected(ComponentName className) {
            if (mMediaSaveService != null) {
                mMediaSaveService = null;
            }
        }
    };
}
