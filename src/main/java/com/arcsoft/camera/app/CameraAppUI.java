/*
 * Lays out and drives the camera screen inside the activity's root view. init finds the views,
 * wires the bars, the effect menu and the indicators, and sizes the preview. The preview rectangle
 * comes from the screen's short side and either the frame size from onPreviewSizeChanged or the
 * ratio setting; the same rectangle places the preview view and filters taps. Bar clicks open
 * setting lists, reach the shutter listener, toggle the effect menu or start back and gallery
 * actions; chosen values go to SettingsManager and are reported to UsageDataManager. Every page
 * open and close is reported to the current module. Indicator callbacks are posted to the main
 * thread before views change.
 */
package com.arcsoft.camera.app;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.module.CameraModule;
import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.systemmgr.MediaManager;
import com.arcsoft.camera.ui.BokehIndicatorLayout;
import com.arcsoft.camera.ui.BottomBar;
import com.arcsoft.camera.ui.PreviewEffectMenu;
import com.arcsoft.camera.ui.PreviewEffectMenuCallback;
import com.arcsoft.camera.ui.PreviewFrameView;
import com.arcsoft.camera.ui.TopBar;
import com.arcsoft.camera.ui.UIGlobalDef;
import com.arcsoft.camera.ui.indicator.IndicatorWarningLayout;
import com.arcsoft.camera.utils.Size;
import com.sonyericsson.psm.sysmonservice.ThermalReceiver;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.ShutterButtonCallback;
import com.velnenor.addoncamera.dualcameraeffect.UsageDataManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The camera screen: bars, effect menu, indicators, the preview and the FPS text. The setting
 * choice list of the top bar and the effect menu are its pages.
 */
public class CameraAppUI implements CameraActivity.IndicatorStateCallback,
        SettingsManager.OnSettingChangedListener {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("CameraAppUI");

    /**
     * All settings this UI reads or writes live in this one scope.
     */
    private static final String SCOPE = "default_scope";
    private static final String KEY_TIMER = "pref_camera_countdown_duration_key";
    private static final String KEY_RATIO = "pref_camera_picture_ratio_back_key";
    private static final String KEY_BLUR = "pref_beautyshot_blur_strength_key";
    private static final String KEY_EXPOSURE = "pref_camera_exposure_key";

    /** Bar layout a module asks for. */
    public static class ToolBarSpec {
    }

    /** A tap on the preview area, in screen coordinates. */
    public interface OnPreviewTapListener {
        public void onPreviewTap(int x, int y);
    }

    private final AppController mController;
    private final CameraActivity mActivity;
    private final Handler mMainHandler;
    /**
     * Extra gap above the preview for each ratio string, in pixels from dimension resources;
     * getPreviewRect adds it to the root's top padding.
     */
    private final HashMap<String, Integer> mPreviewRatioToTopMargin = new HashMap<String, Integer>();

    private FrameLayout mRootView;
    private PreviewFrameView mPreviewView;
    private TextView mBenchmarkView;
    private TopBar mTopBar;
    private BottomBar mBottomBar;
    private PreviewEffectMenu mPreviewEffectMenu;
    private BokehIndicatorLayout mBokehStateIndicator;
    private IndicatorWarningLayout mIndicatorWarningLayout;
    private View mGpsView;
    private View mHighTemperatureView;
    // the open setting choice list, null when none is shown
    private View mSettingPage;

    /**
     * Null until set; taps on the preview do nothing until then.
     */
    private OnPreviewTapListener mPreviewTapListener;
    private ShutterButtonCallback.OnShutterButtonListener mShutterListener;
    /**
     * Volatile because onPreviewSizeChanged writes these on its caller's thread while
     * getPreviewRect reads them on the main thread; both stay 0 until the first report.
     */
    private volatile int mPreviewWidth;
    private volatile int mPreviewHeight;

    public CameraAppUI(AppController controller, CameraActivity activity) {
        mController = controller;
        mActivity = activity;
        // A main-looper handler of its own, handed to the bottom bar in init.
        mMainHandler = new Handler(activity.getMainLooper());
        Resources res = activity.getResources();
        mPreviewRatioToTopMargin.put("4:3", res.getDimensionPixelSize(R.dimen.preview_margin_top_4_3));
        mPreviewRatioToTopMargin.put("16:9", res.getDimensionPixelSize(R.dimen.preview_margin_top_16_9));
    }

    /** Looks up the views of activity_main and initialises bars, menu and indicators. */
    public void init() {
        // The activity's layout must already be set, or the root is not found.
        mRootView = (FrameLayout) mActivity.findViewById(R.id.activity_root_view);
        // The preview and benchmark views are found by tag, the rest by id.
        mPreviewView = (PreviewFrameView) mRootView.findViewWithTag("preview_frame_view");
        mBenchmarkView = (TextView) mRootView.findViewWithTag("benchmark_view");
        mGpsView = mRootView.findViewById(R.id.gps_view);
        mHighTemperatureView = mRootView.findViewById(R.id.high_temperature_view);

        mTopBar = (TopBar) mRootView.findViewById(R.id.top_bar);
        mTopBar.init(mController);
        mTopBar.setTopBarListener(mTopBarListener);

        mBottomBar = (BottomBar) mRootView.findViewById(R.id.bottom_bar);
        mBottomBar.init(mController, mMainHandler);
        mBottomBar.setBottomBarClickListener(mBottomBarListener);
        // The timer and shutter icons follow the stored settings from the start.
        mTopBar.refreshTimer();
        mBottomBar.refreshShutterBtn();

        // The bottom bar takes the menu's default-state reports, so it is initialised first.
        mPreviewEffectMenu = (PreviewEffectMenu) mRootView.findViewById(R.id.sony_control_preview_effct_group);
        mPreviewEffectMenu.init(mController, mRootView, mBottomBar);
        mPreviewEffectMenu.addPreviewEffectMenuCallback(mEffectMenuCallback);

        // Reads getPreviewRatioToTopMargin() through the controller, which already holds this UI.
        mBokehStateIndicator = (BokehIndicatorLayout) mRootView.findViewById(R.id.bokeh_state_indicator);
        mBokehStateIndicator.init(mRootView, mController, R.id.bokeh_state_indicator_textview);

        mIndicatorWarningLayout = new IndicatorWarningLayout(mActivity, mRootView);

        mRootView.setOnTouchListener(mRootTouchListener);
        mController.getSettingsManager().addListener(this);
        // No frame size is known yet (both sizes are 0), so this first sizing uses the ratio
        // setting.
        updatePreviewLayout();
    }

    public BottomBar getBottomBar() {
        return mBottomBar;
    }

    public TextView getBenchmarkView() {
        return mBenchmarkView;
    }

    public void onCapturing(boolean capturing) {
        mTopBar.onCapturing(capturing);
        mBottomBar.onCapturing(capturing);
    }

    public void enableGlSurfaceView(final boolean enable) {
        // Posted to the UI thread so any thread may call this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPreviewView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Called on the frame thread with the processed NV21 frame (data[0]); the row stride equals
     * the width.
     */
    public void drawGlSurfaceviewPreviewFrame(ByteBuffer[] data, int width, int height, int stride) {
        // Only the first buffer of data is drawn; any further entries are ignored.
        mPreviewView.drawFrame(data[0], width, height);
    }

    /**
     * The preview area in the root view's coordinates, where taps arrive, for the current frame
     * size (the frame is landscape, the screen portrait).
     */
    public Rect getPreviewRect() {
        Size screen = UIGlobalDef.getScreenSize();
        // The short side of the screen is the preview width whichever way the screen size is
        // reported, so the preview fills a portrait screen's width.
        int width = Math.min(screen.width, screen.height);
        String ratio = getCurrentRatio();
        int height;
        if (mPreviewWidth > 0 && mPreviewHeight > 0) {
            // The landscape frame turns upright, so its long side sets the height. Example: a
            // 1440x1080 frame on a 1080-wide screen gives 1080 * 1440 / 1080 = 1440.
            height = width * mPreviewWidth / mPreviewHeight;
        } else {
            // No frame size yet: the ratio setting, long side first, gives it.
            String[] sides = ratio.split(":");
            // Example: "4:3" on a 1080-wide screen gives 1080 * 4 / 3 = 1440; "16:9" gives 1920.
            height = width * Integer.parseInt(sides[0]) / Integer.parseInt(sides[1]);
        }
        // The root view keeps its content below the action bar with a top padding.
        int top = mRootView.getPaddingTop() + mPreviewRatioToTopMargin.get(ratio);
        return new Rect(0, top, width, top + height);
    }

    public void onPreviewSizeChanged(final int previewWidth, final int previewHeight) {
        // Stored before the post, so a getPreviewRect call from now on uses the new size even
        // before the layout runs.
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preview view and the bokeh indicator are resized together in one UI-thread
                // pass.
                updatePreviewLayout();
                mBokehStateIndicator.onPreviewSizeChanged(previewWidth, previewHeight);
            }
        });
    }

    private void updatePreviewLayout() {
        Rect rect = getPreviewRect();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPreviewView.getLayoutParams();
        params.width = rect.width();
        params.height = rect.height();
        // The top margin is measured inside the root's padding, so the padding added in
        // getPreviewRect is taken back out; only the ratio's gap remains.
        params.topMargin = rect.top - mRootView.getPaddingTop();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mPreviewView.setLayoutParams(params);
    }

    private String getCurrentRatio() {
        String ratio = mController.getSettingsManager().getString(SCOPE, KEY_RATIO);
        // An empty or missing setting counts as "4:3", which also picks that ratio's top margin.
        return TextUtils.isEmpty(ratio) ? "4:3" : ratio;
    }

    public void setPreviewTapListener(OnPreviewTapListener listener) {
        mPreviewTapListener = listener;
    }

    public void setShutterListener(ShutterButtonCallback.OnShutterButtonListener listener) {
        mShutterListener = listener;
    }

    public HashMap<String, Integer> getPreviewRatioToTopMargin() {
        return mPreviewRatioToTopMargin;
    }

    /** A page is the setting choice list or the effect menu. */
    public boolean isPageOpen() {
        // The effect menu counts as an open page for as long as it is visible.
        return mSettingPage != null || mPreviewEffectMenu.getVisibility() == View.VISIBLE;
    }

    public void closePage(boolean animate) {
        // Each of the two pages reports onPageClosed only if it was open, so a call with nothing
        // open tells the module nothing.
        if (mSettingPage != null) {
            mRootView.removeView(mSettingPage);
            mSettingPage = null;
            notifyPageState(false);
        }
        dismissEffectMenu();
    }

    /**
     * Every show and hide of a page goes through here, so the module hears each open and close
     * once.
     */
    private void notifyPageState(boolean open) {
        CameraModule module = mController.getCurrentModule();
        if (open) {
            module.onPageOpened();
        } else {
            module.onPageClosed();
        }
    }

    private void showEffectMenu() {
        // The visibility check keeps a second show from reporting onPageOpened twice;
        // dismissEffectMenu does the same for close.
        if (mPreviewEffectMenu.getVisibility() != View.VISIBLE) {
            mPreviewEffectMenu.show();
            notifyPageState(true);
        }
    }

    private void dismissEffectMenu() {
        if (mPreviewEffectMenu.getVisibility() == View.VISIBLE) {
            mPreviewEffectMenu.dismiss();
            notifyPageState(false);
        }
    }

    /** Shows the bokeh state text over the preview; null hides it. */
    public void updateBokehState(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    mBokehStateIndicator.setVisibility(View.GONE);
                } else {
                    mBokehStateIndicator.updateText(text);
                    mBokehStateIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The gallery button shows the newest stored photo; in secure mode only one newer than the
     * start (getLatestDateModified() is 0 otherwise).
     */
    public void onResume() {
        mBenchmarkView.setVisibility(mController.isShowFps() ? View.VISIBLE : View.GONE);
        long latest = mActivity.getLatestDateModified();
        // The media store's newest modification date must be strictly greater than latest for the
        // gallery button to show.
        mBottomBar.showGallery(MediaManager.getLatestDateModified(mActivity.getContentResolver()) > latest);
        // The thumbnail work begun here is released in onPause.
        mBottomBar.refreshGalleryThumbnail(latest, mActivity.getMediaUriManager());
    }

    /**
     * Turns the bars' and the effect menu's buttons and the warnings to the device's direction
     * (0..3); the bokeh state text takes that direction's place.
     */
    public void rotateUI(int direction) {
        mTopBar.rotateUI(direction);
        mBottomBar.rotateUI(direction);
        mPreviewEffectMenu.rotateUI(direction);
        mIndicatorWarningLayout.rotateUI(direction);
        mBokehStateIndicator.updateUI();
    }

    public void onPause() {
        // Dismissing the menu on pause also reports onPageClosed to the module.
        dismissEffectMenu();
        mBottomBar.releaseGalleryThumbnailThread();
    }

    @Override
    public void onSettingChanged(SettingsManager settingsManager, String key) {
        // Only the ratio key is handled here; other setting changes pass by this UI.
        if (KEY_RATIO.equals(key)) {
            // The top bar sets its ratio icon only at init, so it is redrawn here.
            String[] ratios = mActivity.getResources().getStringArray(R.array.resolution_values);
            int[] icons = UIGlobalDef.overrideImageIds(mActivity, R.array.setting_listview_aspect_ratio_icons);
            String ratio = getCurrentRatio();
            for (int i = 0; i < ratios.length; i++) {
                if (ratios[i].equals(ratio)) {
                    ((ImageView) mTopBar.findViewById(R.id.btn_resolution)).setImageResource(icons[i]);
                }
            }
        }
    }

    private final View.OnClickListener mTopBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The timer layout opens the timer list; any other top bar click opens the ratio list.
            openSettingList(v.getId() == R.id.timer_layout);
        }
    };

    /**
     * Shows the choices of the self-timer (off / 3 s / 10 s) or of the aspect ratio over the
     * screen; a choice sets the setting, a tap beside the list closes it.
     */
    private void openSettingList(final boolean timer) {
        // A second open while a list is shown is ignored, so at most one list is on screen.
        if (mSettingPage != null) {
            return;
        }
        Resources res = mActivity.getResources();
        final String[] values;
        String current;
        if (timer) {
            int[] timerValues = res.getIntArray(R.array.timer_values);
            values = new String[timerValues.length];
            for (int i = 0; i < timerValues.length; i++) {
                // Timer values are turned into strings so both lists can match the current choice
                // with one string comparison.
                values[i] = String.valueOf(timerValues[i]);
            }
            current = String.valueOf(mController.getSettingsManager().getInteger(SCOPE, KEY_TIMER));
        } else {
            values = res.getStringArray(R.array.resolution_values);
            current = getCurrentRatio();
        }
        // The texts and icons are read by the index of values, so each array needs at least as
        // many entries.
        TypedArray texts = res.obtainTypedArray(timer ? R.array.setting_listview_timer_text_res
                : R.array.setting_listview_resolution_texts);
        int[] icons = UIGlobalDef.overrideImageIds(mActivity, timer ? R.array.setting_listview_timer_icon_res
                : R.array.setting_listview_aspect_ratio_icons);

        mSettingPage = View.inflate(mActivity, R.layout.setting_listview_layout, null);
        ((TextView) mSettingPage.findViewById(R.id.setting_listview_title)).setText(timer
                ? R.string.cam_dual_effect_strings_self_timer_txt : R.string.cam_dual_effect_strings_aspect_ratio_txt);
        ViewGroup list = (ViewGroup) mSettingPage.findViewById(R.id.setting_listview);
        for (int i = 0; i < values.length; i++) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.setting_listview_item, list, false);
            ((ImageView) item.findViewById(R.id.setting_listview_item_icon)).setImageResource(icons[i]);
            ((TextView) item.findViewById(R.id.setting_listview_item_text)).setText(texts.getString(i));
            // Only the item equal to the current value shows selected; if none matches, none does.
            item.setSelected(values[i].equals(current));
            final String value = values[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list closes before the setting is written, so the module hears
                    // onPageClosed before any setting listener runs.
                    closePage(false);
                    onSettingChosen(timer, value);
                }
            });
            list.addView(item);
        }
        texts.recycle();
        // A click on the page outside the items closes it; the items handle their own clicks.
        mSettingPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(false);
            }
        });
        // Added last to the root, so it is drawn above the other children.
        mRootView.addView(mSettingPage);
        notifyPageState(true);
    }

    private void onSettingChosen(boolean timer, String value) {
        SettingsManager settings = mController.getSettingsManager();
        UsageDataManager usage = UsageDataManager.getInstance();
        LogUtil.d(TAG, "onSettingChosen timer = " + timer + ", value = " + value);
        if (timer) {
            int before = settings.getInteger(SCOPE, KEY_TIMER);
            int after = Integer.parseInt(value);
            // The same choice again writes nothing and reports nothing.
            if (before != after) {
                settings.set(SCOPE, KEY_TIMER, after);
                usage.changeSelfTimerSetting(usage.getSelfTimerString(before), usage.getSelfTimerString(after));
            }
        } else {
            String before = getCurrentRatio();
            if (!before.equals(value)) {
                settings.set(SCOPE, KEY_RATIO, value);
                usage.changeAspectRatioSetting(usage.getAspectRatioString(before), usage.getAspectRatioString(value));
            }
        }
    }

    private final View.OnClickListener mBottomBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The shutter and cancel buttons do nothing until setShutterListener has been called.
            case R.id.snapshot_button:
                if (mShutterListener != null) {
                    mShutterListener.onShutterButtonClick();
                }
                break;
            case R.id.timer_cancle_button:
                if (mShutterListener != null) {
                    mShutterListener.onShutterButtonCancel();
                }
                break;
            case R.id.adjust_effect_button:
                // The effect button toggles the menu, and the toggle reports open or close to the
                // module.
                if (mPreviewEffectMenu.getVisibility() == View.VISIBLE) {
                    dismissEffectMenu();
                } else {
                    showEffectMenu();
                }
                break;
            case R.id.back_button:
                // Goes through the activity's own back handling, as a hardware back key would.
                mActivity.onBackPressed();
                break;
            case UIGlobalDef.ID_BTN_GALLERY:
                // The gallery choice is reported before the gallery is opened.
                mActivity.onGallerySelected();
                mActivity.openGallery();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Slider positions (0 to 1 of the span) become the settings: blur 0..100 and exposure
     * -10..10, the ranges PreviewEffectMenu reads them back with.
     */
    private final PreviewEffectMenuCallback mEffectMenuCallback = new PreviewEffectMenuCallback() {
        @Override
        public void onEffectReset() {
            LogUtil.d(TAG, "onEffectReset");
        }

        @Override
        public void onLeftButtonProgressChanged(float progress) {
            // Example: progress 0.5 gives blur 50; 0 gives 0 and 1 gives 100.
            setEffect("BOKEH", KEY_BLUR, Math.round(progress * 100));
        }

        @Override
        public void onRightButtonProgressChanged(float progress) {
            // Example: progress 0.5 gives round(10) - 10 = 0; 0.26 gives round(5.2) - 10 = -5; the
            // ends give -10 and 10.
            setEffect("BRIGHTNESS", KEY_EXPOSURE, Math.round(progress * 20) - 10);
        }
    };

    private void setEffect(String effectType, String key, int value) {
        SettingsManager settings = mController.getSettingsManager();
        // The old value is read first so the usage report gets before and after; unlike
        // onSettingChosen, the value is written and reported even when unchanged.
        int before = settings.getInteger(SCOPE, key);
        settings.set(SCOPE, key, value);
        UsageDataManager.getInstance().changeEffectSetting(effectType, before, value);
    }

    /**
     * Touches no bar, menu or page took: a tap in the preview goes to the tap listener; while the
     * effect menu is shown, a tap outside it closes the menu instead.
     */
    private final View.OnTouchListener mRootTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed, but only ACTION_UP acts, so a tap counts where the finger
            // lifts.
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (mPreviewEffectMenu.getVisibility() == View.VISIBLE) {
                if (mPreviewEffectMenu.touchRange(x, y)) {
                    dismissEffectMenu();
                }
            } else if (mPreviewTapListener != null && getPreviewRect().contains(x, y)
                    && !isInView(mTopBar, x, y) && !isInView(mBottomBar, x, y)) {
                mPreviewTapListener.onPreviewTap(x, y);
            }
            return true;
        }
    };

    /**
     * A hidden view never counts as hit, whatever its rectangle says.
     */
    private static boolean isInView(View view, int x, int y) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return view.getVisibility() == View.VISIBLE && rect.contains(x, y);
    }

    // Indicator callbacks: they come from receivers and worker threads, so the views are set on
    // the main thread.

    @Override
    public void onBatteryChanged(final int levelValue) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A level at or below LOW_BATTERY turns on the warning; the level is passed either
                // way.
                mIndicatorWarningLayout.showBatteryView(levelValue <= CameraActivity.LOW_BATTERY, levelValue);
            }
        });
    }

    /**
     * Negative codes (no storage, failure) and space at or below the 50 MB threshold CameraActivity
     * warns at show the icon of the storage in use.
     */
    @Override
    public void onMemoryInsufficient(long spaceBytes, boolean bCaptureFromGallery) {
        final boolean low = spaceBytes <= 52428800L;
        // Only the stored value matching the sdcard string counts as the SD card; any other value,
        // an empty one too, counts as internal memory.
        final boolean sdCard = mActivity.getString(R.string.data_storage_sdcard).equals(
                mController.getSettingsManager().getString(SCOPE, "pref_camera_data_storage"));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one of the two icons shows, and both hide once the space is above the
                // threshold.
                mIndicatorWarningLayout.showSDCardMemoryView(low && sdCard);
                mIndicatorWarningLayout.showInternalMemoryView(low && !sdCard);
            }
        });
    }

    @Override
    public void onThermalChanged(final int stateValue) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any thermal state other than normal shows the high-temperature icon.
                mHighTemperatureView.setVisibility(stateValue != ThermalReceiver.THERMAL_STATE_NORMAL
                        ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** viewId is R.id.gps_view while the location is recorded, 0 when not. */
    @Override
    public void onGPSViewChanged(final int viewId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any viewId other than R.id.gps_view, 0 included, hides the GPS icon.
                mGpsView.setVisibility(viewId == R.id.gps_view ? View.VISIBLE : View.GONE);
            }
        });
    }
}
