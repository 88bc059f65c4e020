/*
 * A horizontal bar with two clickable layouts: a countdown-timer icon and a picture aspect-ratio
 * icon. Call init once after inflation. It reads the screen width, then initLayout finds the child
 * views, picks the ratio icon from the stored setting and sets the timer layout's margin, and last
 * the bar registers for setting changes. Clicks on either layout go to the listener given to
 * setTopBarListener. A countdown setting change redraws the timer icon, onCapturing hides the bar
 * during capture, and rotateUI turns both icons.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.utils.JUtils;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class TopBar extends LinearLayout implements View.OnClickListener,
        SettingsManager.OnSettingChangedListener {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("TopBar");
    private Context mContext = null;

    private ImageView mBtnTimer = null;
    private ImageView mBtnResolution = null;

    private RelativeLayout mTimerLayout = null;
    private RelativeLayout mResolutionLayout = null;

    private AppController mAppController = null;
    private SettingsManager mSettingsManager = null;

    private View.OnClickListener mClickListener;
    /**
     * Last state passed to onCapturing, used to skip repeated calls with the same state.
     */
    private boolean mbCapturing = false;
    /**
     * Last rotation in degrees applied by rotateUI (0, 90, 180, -180 or -90); read only to pick
     * the sign for the upside-down case.
     */
    private int mCurrentOrientation = 0;
    /**
     * Screen width in pixels, read in init; while it is 0, initLayout skips the margin setup.
     */
    private int screenWidth = 0;
    
    public TopBar(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    public TopBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mContext = context;
    }

    /**
     * The width is read before initLayout because the margin calculation needs it, and the
     * listener is added last so setting changes arrive only once the buttons have been found.
     */
    public void init(final AppController controller) {
        LogUtil.d(TAG, "init   <---");
        mAppController = controller;
        mSettingsManager = mAppController.getSettingsManager();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        initLayout();
        mSettingsManager.addListener(this);
        LogUtil.d(TAG, "init   --->");
    }

    /**
     * The listener receives the clicked layout view (timer_layout or resolution_layout), not the
     * inner image.
     */
    public void setTopBarListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Only btn_timer is handled and other ids are ignored; GONE removes the icon from layout,
     * unlike the INVISIBLE used while capturing.
     */
    public void showButton(int id, boolean bShow) {
        switch (id) {
        case R.id.btn_timer:
            mBtnTimer.setVisibility((bShow) ? View.VISIBLE : View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Disables the layout that carries the click listener, not the image inside it.
     */
    public void enableResolutionBtn(boolean enable) {
        mResolutionLayout.setEnabled(enable);
    }

    /**
     * As in showButton, only btn_timer reacts, and the enabled state goes on the image rather than
     * its clickable layout.
     */
    public void enableButton(int id, boolean bEnable) {
        LogUtil.d(TAG, "enableButton, resId: " + id + ", enable: " + bEnable);

        switch (id) {
        case R.id.btn_timer:
            mBtnTimer.setEnabled(bEnable);
            break;
        default:
            break;
        }
    }

    public void onCapturing(boolean isCapturing) {
        LogUtil.d(TAG, "onCapturing   <---");
        // A repeated call with the same state returns here, so visibility changes only on a real
        // change.
        if (mbCapturing == isCapturing) {
            return;
        }

        mbCapturing = isCapturing;
        LogUtil.d(TAG, "onCapturing   isCapturing: " + isCapturing);
        // INVISIBLE hides the bar but keeps its space, so views laid out around it don't move
        // during capture.
        if (isCapturing) {
            mTimerLayout.setVisibility(View.INVISIBLE);
            mResolutionLayout.setVisibility(View.INVISIBLE);

            setVisibility(View.INVISIBLE);
        } else {
            mTimerLayout.setVisibility(View.VISIBLE);
            mResolutionLayout.setVisibility(View.VISIBLE);

            setVisibility(View.VISIBLE);
        }

        LogUtil.d(TAG, "onCapturing   --->");

    }

    private void initLayout() {

        LogUtil.d(TAG, "initLayout   <---");

        // The cast assumes the bar sits in a FrameLayout and already has layout params; any other
        // parent type makes it throw. Full width lets the width-based timer margin below fit.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        mTimerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
        mResolutionLayout = (RelativeLayout) findViewById(R.id.resolution_layout);

        mBtnTimer = (ImageView) findViewById(R.id.btn_timer);
        if (mTimerLayout != null) {
            mTimerLayout.setOnClickListener(this);
        }

        mBtnResolution = (ImageView) findViewById(R.id.btn_resolution);
        
        // Reads the back camera picture ratio; a null or empty value falls back to 4:3.
        String currentRatio = mAppController.getSettingsManager().getString(
                "default_scope",
                "pref_camera_picture_ratio_back_key");
        if(TextUtils.isEmpty(currentRatio)){
            currentRatio = "4:3";
        }
        String[] allModeRatio = getResources().getStringArray(R.array.resolution_values);
        int modeRatioIndex = 0;
        // There is no break, so a ratio listed twice resolves to its last match, and with no match
        // index 0 stays. The found index also selects the icon, so resolution_values and the
        // aspect-ratio icon array must share order and length.
        for (int i = 0; i < allModeRatio.length; i++) {
            if (allModeRatio[i].equals(currentRatio)) {
                modeRatioIndex = i;
            }
        }
        int[] resolutionIds = UIGlobalDef.overrideImageIds(mContext, R.array.setting_listview_aspect_ratio_icons);
        mBtnResolution.setImageResource(resolutionIds[modeRatioIndex]);

        if (mResolutionLayout != null) {
            mResolutionLayout.setOnClickListener(this);
        }
        
        if(screenWidth > 0){
            // Example: if dip2px(48) gives 144 on a 1080-pixel-wide screen, space is 1080 - 288 =
            // 792 and becomes the timer layout's right margin, leaving room for only two 48-wide
            // slots. The timer layout must have LinearLayout params, that is, be a direct child of
            // this bar.
            int space = screenWidth - JUtils.dip2px(48, mContext)*2;
            if(space > 0){
                LinearLayout.LayoutParams paramsTimerLayout = (LinearLayout.LayoutParams) mTimerLayout.getLayoutParams();
                paramsTimerLayout.rightMargin = space;
                mTimerLayout.setLayoutParams(paramsTimerLayout);
            }
        }

        LogUtil.d(TAG, "initLayout   <---");
    }

    @Override
    public void onClick(View v) {
        // Only the two layouts are forwarded, and clicks do nothing until setTopBarListener has
        // been called.
        switch (v.getId()) {
        case R.id.timer_layout:
        case R.id.resolution_layout:
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSettingChanged(SettingsManager settingsManager, String key) {
        LogUtil.d(TAG, "onSettingChanged   <---");
        LogUtil.d(TAG, "refreshMode   key: " + key);
        // Only the countdown setting changes what this bar shows; key must be non-null.
        if (key.equals("pref_camera_countdown_duration_key")) {
            refreshTimer();
        } else if (key.equals("pref_camera_touchcapture_key")) {
        }
        LogUtil.d(TAG, "onSettingChanged   <---");
    }

    /**
     * Looks up the stored countdown value in timer_values and returns the icon at the same index
     * of the timer icon array, or the self-timer-off drawable when nothing matches. Needs init to
     * have set mSettingsManager.
     */
    public int getTimerResId() {
        int resId = R.drawable.cam_beauty_portrait_selftimer_off;
        int timerValues[] = mContext.getResources().getIntArray(
                R.array.timer_values);
        int timerIconRes[] = UIGlobalDef.overrideImageIds(
                mContext, R.array.setting_listview_timer_icon_res);

        int curValue = mSettingsManager.getInteger("default_scope",
                "pref_camera_countdown_duration_key");

        for (int i = 0; i < timerValues.length; i++) {
            if (curValue == timerValues[i]) {
                resId = timerIconRes[i];
                break;
            }
        }

        return resId;
    }

    /**
     * Same lookup as getTimerResId but for the flash mode string, defaulting to the auto-flash
     * drawable; the stored value must be non-null.
     */
    public int getFlashResId() {
        int resId = R.drawable.cam_dual_effect_flash_auto_icn;
        int flashIconRes[] = UIGlobalDef.overrideImageIds(
                mContext, R.array.setting_listview_flash_icon_res);

        String[] flashModeValues = mContext.getResources().getStringArray(
                R.array.flashmode_values);
        String curValue = mSettingsManager.getString(
                "default_scope", "pref_camera_flashmode_key");

        for (int i = 0; i < flashModeValues.length; i++) {
            if (curValue.equals(flashModeValues[i])) {
                resId = flashIconRes[i];
                break;
            }
        }

        return resId;
    }

    public void refreshTimer() {
        if (mBtnTimer != null) {
            mBtnTimer.setImageResource(getTimerResId());
        }
    }

    /**
     * Maps orientation index 0–3 to 0, 90, 180 and -90 degrees, with unknown indexes giving 0; the
     * rotation is applied at once, without animation.
     */
    public void rotateUI(int iDeviceOrientation) {
        int newOrientation = 0;
        switch (iDeviceOrientation) {
        case 0:
            newOrientation = 0;
            break;
        case 1:
            newOrientation = 90;
            break;
        case 2:
            // Coming from -90, upside-down is stored as -180 instead of 180. Both look the same,
            // but the value stays on the negative side next to -90.
            if (mCurrentOrientation == -90) {
                newOrientation = -180;
            } else {
                newOrientation = 180;
            }
            break;
        case 3:
            newOrientation = -90;
            break;
        default:
            break;
        }

        if (mBtnTimer != null) {
            mBtnTimer.setRotation(newOrientation);
        }
        if (mBtnResolution != null) {
            mBtnResolution.setRotation(newOrientation);
        }

        mCurrentOrientation = newOrientation;
    }
}
