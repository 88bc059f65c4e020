/*
 * A bottom control bar that holds the shutter, the gallery thumbnail, the back, timer-cancel and
 * adjust-effect buttons, and a thumbnail progress bar. init must run first: it registers for
 * setting changes and looks up the child views, which most methods then use without null checks.
 * Child clicks and touches come through this class; the shutter icon is swapped for press and
 * release before events go on to the listeners given by setBottomBarClickListener and
 * setBottomBarTouchListener. The side buttons' visibility is saved into fields and reapplied
 * later, so capture and hide-all calls can put back what was there. A change to the countdown or
 * touch-capture setting redraws the shutter icon.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.systemmgr.MediaUriManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class BottomBar extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, SettingsManager.OnSettingChangedListener,
        PreviewEffectStateCallback {

    private final LogUtil.Tag TAG = new LogUtil.Tag(getClass().getSimpleName());

    private final Context mContext;

    private View mLayoutCapture;

    private ImageView mShutterButton;

    private GalleryThumbnail mGalleryButton;

    private ImageView mBackButton;

    private ImageView mTimerCancelButton;

    /**
     * Starts INVISIBLE to match the state initLayoutCapture gives the gallery button, so an early
     * restore keeps it hidden.
     */
    private int mGalleryVisibility = View.INVISIBLE;

    private int mBackVisibility;

    private int mLayoutCaptureVisibility;

    private OnClickListener mClickListener;

    private OnTouchListener mTouchListener;

    private int mEffectMenuBtnVisibility = View.VISIBLE;

    private ImageView mAdjustEffectButton;

    private SettingsManager mSettingsManager = null;

    /**
     * Holds the last rotation angle applied in degrees, not the orientation index passed to
     * rotateUI.
     */
    private int mCurrentOrientation = 0;

    /**
     * The drawable now on the shutter; the press and release mapping reads it, so it must always
     * match what was last set on the button.
     */
    private int mShutterBtnResId = R.drawable.cam_dual_effect_capture_button_photo_icn;

    private ProgressBar mThumbnailProgressBar;

    private int mProgressBarVisibility = View.GONE;

    private Handler mMainHandler;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Pairs with restoreLayoutVisible; only the capture layout's own visibility is saved, not its
     * children's.
     */
    public void backupLayoutVisible() {
        mLayoutCaptureVisibility = mLayoutCapture.getVisibility();
    }

    public void restoreLayoutVisible() {
        mLayoutCapture.setVisibility(mLayoutCaptureVisibility);
    }

    /**
     * Saves the current visibility of the gallery, back, effect and progress views. A second call
     * before a restore records states that are already hidden, so the restore that follows keeps
     * them hidden.
     */
    public void backupButtonVisibleStatus() {
        mGalleryVisibility = mGalleryButton.getVisibility();
        mBackVisibility = mBackButton.getVisibility();
        mEffectMenuBtnVisibility = mAdjustEffectButton.getVisibility();
        mProgressBarVisibility = mThumbnailProgressBar.getVisibility();
    }

    private void restoreButtonVisibleStatus() {
        mGalleryButton.setVisibility(mGalleryVisibility);
        mBackButton.setVisibility(mBackVisibility);
        mAdjustEffectButton.setVisibility(mEffectMenuBtnVisibility);
        mThumbnailProgressBar.setVisibility(mProgressBarVisibility);
    }

    public void init(AppController appController, Handler mainHandler) {
        mMainHandler = mainHandler;
        mSettingsManager = appController.getSettingsManager();
        mSettingsManager.addListener(this);
        initViews();
    }

    /**
     * Picks the icon from two settings. With touch capture on, 3s and 10s get timer touch icons
     * and any other duration the plain touch icon. With it off, 3s and 10s get self-timer icons
     * and any other value keeps the photo icon that is set first.
     */
    public void refreshShutterBtn() {
        boolean isTouchCapture = mSettingsManager.getBoolean(
                "default_scope",
                "pref_camera_touchcapture_key");
        int timerDuration = mSettingsManager.getInteger(
                "default_scope",
                "pref_camera_countdown_duration_key");

        mShutterBtnResId = R.drawable.cam_dual_effect_capture_button_photo_icn;
        if (isTouchCapture) {
            if (timerDuration == 3) {
                mShutterBtnResId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn;
            } else if (timerDuration == 10) {
                mShutterBtnResId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn;
            } else {
                mShutterBtnResId = R.drawable.cam_beauty_portrait_touch_capture_button_icn;
            }
        } else {
            if (timerDuration == 3) {
                mShutterBtnResId = R.drawable.cam_beauty_portrait_selftimer_capture_button_3sec_icn;
            } else if (timerDuration == 10) {
                mShutterBtnResId = R.drawable.cam_beauty_portrait_selftimer_capture_button_10sec_icn;
            }
        }
        mShutterButton.setImageResource(mShutterBtnResId);
    }

    /**
     * Children must be wired before the layout params step, and that step casts to
     * FrameLayout.LayoutParams, so the bar has to sit in a FrameLayout with params already set.
     */
    private void initViews() {
        mLayoutCapture = findViewById(R.id.layout_capture);
        initLayoutCapture(mLayoutCapture);
        optimalLayoutParams();
    }

    public void showGallery(boolean show) {
        if (mGalleryButton != null) {
            // The saved visibility is updated too, so a later restore does not undo this choice.
            mGalleryVisibility = show ? View.VISIBLE : View.INVISIBLE;
            mGalleryButton.setVisibility(mGalleryVisibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Only these ids are passed on to the outside listener; clicks from any other view are
        // dropped.
        switch (v.getId()) {
        case R.id.back_button:
        case R.id.timer_cancle_button:
        case R.id.snapshot_button:
        case R.id.adjust_effect_button:
        case UIGlobalDef.ID_BTN_GALLERY: // the gallery thumbnail's clickable view
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN shows the pressed drawable and ACTION_UP the normal one; other actions leave
        // the icon as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mShutterBtnResId = getShutterBtnPressedId();
            mShutterButton.setImageResource(mShutterBtnResId);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mShutterBtnResId = getShutterBtnNormalId();
            mShutterButton.setImageResource(mShutterBtnResId);
        }
        if (mTouchListener != null) {
            return mTouchListener.onTouch(v, event);
        }
        // Returning false with no listener set lets the button handle the event itself, so its
        // click still reaches onClick.
        return false;
    }

    /**
     * Maps each normal shutter drawable to its pressed form, e.g. the photo icon to the photo
     * pressed icon. The touch-capture icons map to themselves, and any id not listed is returned
     * unchanged.
     */
    private int getShutterBtnPressedId() {
        int shutterBtnPressedId = mShutterBtnResId;
        switch (mShutterBtnResId) {
        case R.drawable.cam_beauty_portrait_touch_capture_button_icn:
            shutterBtnPressedId = R.drawable.cam_beauty_portrait_touch_capture_button_icn;
            break;
        case R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn:
            shutterBtnPressedId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn:
            shutterBtnPressedId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_selftimer_capture_button_3sec_icn:
            shutterBtnPressedId = R.drawable.cam_beauty_portrait_selftimer_capture_button_pressed_3sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_selftimer_capture_button_10sec_icn:
            shutterBtnPressedId = R.drawable.cam_beauty_portrait_selftimer_capture_button_pressed_10sec_icn;
            break;
        case R.drawable.cam_dual_effect_capture_button_photo_icn:
            shutterBtnPressedId = R.drawable.cam_dual_effect_capture_button_photo_pressed_icn;
            break;
        default:
            break;
        }
        return shutterBtnPressedId;
    }

    /**
     * The reverse of getShutterBtnPressedId. An id that is already normal comes back unchanged, so
     * a second ACTION_UP leaves the icon as it is.
     */
    private int getShutterBtnNormalId() {
        int shutterBtnNormalId = mShutterBtnResId;
        switch (mShutterBtnResId) {
        case R.drawable.cam_beauty_portrait_touch_capture_button_icn:
            shutterBtnNormalId = R.drawable.cam_beauty_portrait_touch_capture_button_icn;
            break;
        case R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn:
            shutterBtnNormalId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_3sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn:
            shutterBtnNormalId = R.drawable.cam_beauty_portrait_touch_capture_button_selftimer_10sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_selftimer_capture_button_pressed_3sec_icn:
            shutterBtnNormalId = R.drawable.cam_beauty_portrait_selftimer_capture_button_3sec_icn;
            break;
        case R.drawable.cam_beauty_portrait_selftimer_capture_button_pressed_10sec_icn:
            shutterBtnNormalId = R.drawable.cam_beauty_portrait_selftimer_capture_button_10sec_icn;
            break;
        case R.drawable.cam_dual_effect_capture_button_photo_pressed_icn:
            shutterBtnNormalId = R.drawable.cam_dual_effect_capture_button_photo_icn;
            break;
        default:
            break;
        }
        return shutterBtnNormalId;
    }

    /**
     * Only the gallery and back buttons are handled; the gallery also gets its own enableButton
     * call before the shared setEnabled. Other ids do nothing.
     */
    public void enableButton(int id, boolean bEnable) {
        View v = null;
        switch (id) {
        case R.id.gallery_button:
            v = mGalleryButton;
            mGalleryButton.enableButton(bEnable);
            break;
        case R.id.back_button:
            v = mBackButton;
            break;
        default:
            break;
        }
        if (v != null) {
            v.setEnabled(bEnable);
        }
    }

    private void initLayoutCapture(View parent) {
        mShutterButton = (ImageView) parent
                .findViewById(R.id.snapshot_button);
        mShutterButton.setOnClickListener(this);
        mShutterButton.setOnTouchListener(this);
        // The shutter gets both a click and a touch listener: onTouch swaps the icon and onClick
        // passes the press on.
        mShutterButton.setSoundEffectsEnabled(false);

        mBackButton = (ImageView) parent.findViewById(R.id.back_button);

        mTimerCancelButton = (ImageView) parent
                .findViewById(R.id.timer_cancle_button);
        mGalleryButton = (GalleryThumbnail) parent
                .findViewById(R.id.gallery_button);
        mGalleryButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mTimerCancelButton.setOnClickListener(this);

        // Hidden from the start until a thumbnail is shown through showGallery or
        // refreshGalleryThumbnail.
        mGalleryButton.setVisibility(View.INVISIBLE);

        mAdjustEffectButton = (ImageView) parent
                .findViewById(R.id.adjust_effect_button);
        mAdjustEffectButton.setOnClickListener(this);

        mThumbnailProgressBar = (ProgressBar) parent
                .findViewById(R.id.thumbnail_progressbar);

    }

    /**
     * Fills the parent's width with a fixed height from resources, pinned to the bottom with a
     * bottom margin.
     */
    private void optimalLayoutParams() {
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) getLayoutParams();
        para.width = LayoutParams.MATCH_PARENT;
        para.height = mContext.getResources().getDimensionPixelOffset(
                R.dimen.bottom_bar_height);
        para.gravity = Gravity.BOTTOM;
        para.bottomMargin = getResources().getDimensionPixelSize(
                R.dimen.bottom_bar_margin_bottom);
        setLayoutParams(para);
    }

    public boolean isShutterButtonEnabled() {
        return mShutterButton.isEnabled();
    }

    /**
     * Only the snapshot id acts; the button's click runs through onClick and so reaches the
     * outside listener.
     */
    public void performClick(int id) {
        if (id == R.id.snapshot_button && mShutterButton != null) {
            mShutterButton.performClick();
        }
    }

    /**
     * On start everything but the shutter is hidden after its state is saved. On end the saved
     * states come back, and the shutter and the bar itself are made visible in case they were
     * hidden.
     */
    public void onCapturing(boolean bStart) {
        if (bStart) {
            backupButtonVisibleStatus();
            mGalleryButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.GONE);
            mAdjustEffectButton.setVisibility(View.GONE);
            mThumbnailProgressBar.setVisibility(View.GONE);
        } else {
            restoreButtonVisibleStatus();
            mShutterButton.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the shutter's space in the layout while the cancel button shows.
     */
    public void showTimerCancelBtn() {
        if (mTimerCancelButton != null) {
            mTimerCancelButton.setVisibility(View.VISIBLE);
        }
        if (mShutterButton != null) {
            mShutterButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The shutter is not shown again here; callers use showShutterBtn for that.
     */
    public void hideTimerCancelBtn() {
        if (mTimerCancelButton != null) {
            mTimerCancelButton.setVisibility(View.GONE);
        }
    }

    public void hideShutterBtn() {
        if (mShutterButton != null) {
            mShutterButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showShutterBtn() {
        if (mShutterButton != null) {
            mShutterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than VISIBLE hides the side buttons with that value after saving their
     * state, while the progress bar always goes GONE; VISIBLE puts back the saved states.
     */
    public void showBottomBarExceptShutterBtn(int visible) {
        if (visible != View.VISIBLE) {
            backupButtonVisibleStatus();
            if (mBackButton != null) {
                mBackButton.setVisibility(visible);
            }
            if (mGalleryButton != null) {
                mGalleryButton.setVisibility(visible);
            }
            if (mAdjustEffectButton != null) {
                mAdjustEffectButton.setVisibility(visible);
            }
            if (mThumbnailProgressBar != null) {
                mThumbnailProgressBar.setVisibility(View.GONE);
            }
        } else {
            restoreButtonVisibleStatus();
        }
    }

    /**
     * A hidden gallery only has its saved visibility set to VISIBLE, so the next restore shows it.
     * A non-null bitmap also shows the progress bar until onLastImageSaved hides it.
     */
    public void refreshGalleryThumbnail(Bitmap bmp) {
        if (mGalleryButton != null) {
            if (mGalleryButton.getVisibility() != View.VISIBLE) {
                mGalleryVisibility = View.VISIBLE;
            }
            mGalleryButton.refreshGallery(bmp);
            if (bmp != null) {
                mProgressBarVisibility = View.VISIBLE;
                mThumbnailProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshGalleryThumbnail(long latestDateModified, MediaUriManager imageUriManager) {
        if (mGalleryButton != null) {
            // Relies on the main handler stored by init.
            mGalleryButton.refreshGallery(mMainHandler, latestDateModified, imageUriManager);
        }
    }

    public void releaseGalleryThumbnailThread() {
        if (mGalleryButton != null) {
            mGalleryButton.releaseThread();
        }
    }

    public void setBottomBarTouchListener(OnTouchListener l) {
        mTouchListener = l;
    }

    public void setBottomBarClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public void setShutterButtonEnabled(boolean b) {
        mShutterButton.setEnabled(b);
    }

    /**
     * Turns an orientation index of 0 to 3 into an angle for each button; any other index gives 0.
     * Index 2 becomes -180 rather than 180 when the last applied angle was -90.
     */
    public void rotateUI(int orientation) {
        int angle = 0;
        switch (orientation) {
        case 0:
            angle = 0;
            break;
        case 1:
            angle = 90;
            break;
        case 2:
            if (mCurrentOrientation == -90) {
                angle = -180;
            } else {
                angle = 180;
            }
            break;
        case 3:
            angle = -90;
            break;
        }
        if (mShutterButton != null) {
            mShutterButton.setRotation(angle);
        }
        if (mGalleryButton != null) {
            mGalleryButton.setRotation(angle);
        }
        if (mBackButton != null) {
            mBackButton.setRotation(angle);
        }
        if (mTimerCancelButton != null) {
            mTimerCancelButton.setRotation(angle);
        }
        if (mAdjustEffectButton != null) {
            mAdjustEffectButton.setRotation(angle);
        }
        mCurrentOrientation = angle;
    }

    @Override
    public void onSettingChanged(SettingsManager settingsManager, String key) {
        // The key must be non-null; only these two settings affect the shutter icon.
        if (key.equals("pref_camera_countdown_duration_key")
                || key.equals("pref_camera_touchcapture_key")) {
            refreshShutterBtn();
        }
    }

    @Override
    public void IsAllEffectSetToDefault(boolean isDefault) {

        // The selected state shows that at least one effect differs from its default.
        mAdjustEffectButton.setSelected(!isDefault);
    }

    public void onLastImageSaved() {
        // The saved visibility is cleared as well, so a later restore does not bring the progress
        // bar back.
        mProgressBarVisibility = View.GONE;
        mThumbnailProgressBar.setVisibility(View.GONE);
    }
}
