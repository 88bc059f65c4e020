/*
 * A panel anchored to the bottom of the screen, holding two effect buttons, one shared seek bar
 * and a reset button; the left button drives a bokeh level and the right one a brightness level.
 * init places the view, then initSubviews finds the controls in the given root view, builds the
 * two EffectItem objects and seeds their progress from the settings defaults. Clicking a button
 * hands the seek bar to its item, and a drag updates that item, its title and accessibility text
 * and reports its percent through PreviewEffectMenuCallback. Progress changes and resets also tell
 * PreviewEffectStateCallback, when set, whether both items sit at their defaults.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.settings.SettingsManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class PreviewEffectMenu extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Effect kind codes that the two item subclasses pass to EffectItem.init.
     */
    public static final int EFFECT_BOKEH = 0x10;
    public static final int EFFECT_BRIGHTNESS = 0x20;
    private Button mResetButton;
    private ImageTextButton mLeftButton;
    private ImageTextButton mRightButton;
    private SeekBarForAccessibility mSeekBar;
    private FrameLayout mRootView;
    private Context mContext;

    /**
     * R.id of the button whose item the seek bar currently edits; it stays 0 until initSubviews
     * selects the left one.
     */
    private int mCurrentSelectedButtonId;
    private PreviewEffectMenuCallback mCallback;
    /**
     * True from construction until the first show, which then reloads the brightness range once.
     */
    private boolean mNeedLoadRange;

    private EffectItem mEffectBokeh;
    private EffectItem mEffectBrightness;
    /**
     * Items tied to the left and right buttons; initSubviews points them at mEffectBokeh and
     * mEffectBrightness.
     */
    private EffectItem mLeftItem;
    private EffectItem mRightItem;
    private AppController mAppController;
    /**
     * Last rotation applied by rotateUI, kept in degrees (0, 90, -90, 180 or -180) rather than as
     * a Surface constant.
     */
    private int mCurrentOrientation;
    private PreviewEffectStateCallback mEffectSetToDefaultCb;

    public PreviewEffectMenu(Context context, AttributeSet attr) {
        super(context, attr);
        // In the layout editor these stay unset, so mContext is null and no range reload is
        // flagged.
        if (!isInEditMode()) {
            mContext = context;
            mNeedLoadRange = true;
        }
    }

    /**
     * Must run before show, setVisibility or rotateUI can reach the seek bar, because the controls
     * are looked up here.
     */
    public void init(AppController appController, FrameLayout rootView, PreviewEffectStateCallback cb) {
        mAppController = appController;
        mRootView = rootView;
        mEffectSetToDefaultCb = cb;
        // The cast needs the parent to be a FrameLayout; the menu spans the full width and sits at
        // the bottom, above the dimension margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.effect_menu_margin_bottom);
        this.setLayoutParams(params);
        // Runs last because initSubviews reads the mRootView and mAppController values set above.
        initSubviews();
    }

    public void setVisibility(int visibility) {
        // The seek bar comes from mRootView, so its visibility is set here together with the
        // menu's; this needs init to have run.
        mSeekBar.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            // On the first show this reloads the brightness range; every show then refreshes the
            // left icon and the seek bar from the selected item.
            checkIfNeedLoadRange();
            checkIfNeedUpdateLeftItem();
            setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void addPreviewEffectMenuCallback(PreviewEffectMenuCallback cb) {
        this.mCallback = cb;
    }

    public void rotateUI(int orientation) {
        int targetDegree = 0;
        switch (orientation) {
            case Surface.ROTATION_0:
                targetDegree = 0;
                break;
            case Surface.ROTATION_90:
                targetDegree = 90;
                break;
            case Surface.ROTATION_180:
                // Coming from -90, a 180 turn becomes -180, so the angle keeps the same sign
                // instead of jumping to +180; mCurrentOrientation then holds that sign for the
                // next call.
                if (mCurrentOrientation == -90) targetDegree = -180;
                else targetDegree = 180;
                break;
            case Surface.ROTATION_270:
                targetDegree = -90;
                break;
            default:
                break;
        }

        if (mLeftButton != null) mLeftButton.rotateUI(targetDegree);
        if (mRightButton != null) mRightButton.rotateUI(targetDegree);
        if (mResetButton != null) mResetButton.setRotation(targetDegree);
        if (mSeekBar != null) {
            int resid = 0;
            // Upright and upside-down turns use the vertical bar image, and the two side turns use
            // the horizontal one; any other value leaves resid at 0. The images come from
            // mEffectBokeh and mEffectBrightness, which are the left and right items.
            switch (orientation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    resid = mCurrentSelectedButtonId == R.id.effect_left_button ? mEffectBokeh.getVerticalBar() : mEffectBrightness.getVerticalBar();
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    resid = mCurrentSelectedButtonId == R.id.effect_left_button ? mEffectBokeh.getHorizontalBar() : mEffectBrightness.getHorizontalBar();
                    break;
            }
            mSeekBar.setBackgroundResource(resid);
        }
        // Stored in degrees so that updateSeekBarBackgroundAndProgress and the next 180 case can
        // read the last turn.
        mCurrentOrientation = targetDegree;
    }

    public boolean touchRange(int x, int y) {
        // true when the menu is visible and (x, y) lies outside its bounds
        return getVisibility() == View.VISIBLE && (x < getLeft() || x > getRight() || y < getTop() || y > getBottom());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.effect_reset:
                onResetButtonClicked();
                break;
            case R.id.effect_left_button:
            case R.id.effect_right_button:
                onEffectButtonClicked(viewId);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The item changes and its percent is reported only for a user drag to a new value while a
        // callback is set. Calls caused by setProgress still refresh the title highlight, the
        // thumb and the reset button below.
        if (R.id.effect_left_button == mCurrentSelectedButtonId) {
            if (mCallback != null && fromUser && mLeftItem.getProgress() != progress) {
                mLeftItem.setProgress(progress);
                mLeftButton.setTitle(mLeftItem.getString());
                mLeftButton.setContentDescription(getResources().getString(mLeftButton.getDescription()) + mLeftItem.getString());
                seekBar.setContentDescription(mLeftItem.getString());
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                mCallback.onLeftButtonProgressChanged(mLeftItem.getPercent());
            }
            // The reset button is disabled only when both items are at default, and any
            // non-default value enables it; the thumb drawable shows whether the current item is
            // customized.
            if (mLeftItem.isDefault()) {
                if (mRightItem.isDefault()) {
                    mResetButton.setEnabled(false);
                }
                mLeftButton.setTitleSelected(false);
                seekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seekbar_thumb_default));
            } else {
                mLeftButton.setTitleSelected(true);
                mResetButton.setEnabled(true);
                seekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seekbar_thumb_customized));
            }
        } else if (R.id.effect_right_button == mCurrentSelectedButtonId) {
            if (mCallback != null && fromUser && mRightItem.getProgress() != progress) {
                mRightItem.setProgress(progress);
                mRightButton.setTitle(mRightItem.getString());
                mRightButton.setContentDescription(getResources().getString(mRightButton.getDescription()) + mRightItem.getString());
                seekBar.setContentDescription(mRightItem.getString());
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                mCallback.onRightButtonProgressChanged(mRightItem.getPercent());
            }
            if (mRightItem.isDefault()) {
                if (mLeftItem.isDefault()) {
                    mResetButton.setEnabled(false);
                }
                mRightButton.setTitleSelected(false);
                seekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seekbar_thumb_default));
            } else {
                mRightButton.setTitleSelected(true);
                mResetButton.setEnabled(true);
                seekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seekbar_thumb_customized));
            }
        }
        // Runs on every progress change, whether from the user or not, and reports true only when
        // both items are at default.
        if (null != mEffectSetToDefaultCb) {
            boolean allDefault = !mLeftItem.isDefault() || !mRightItem.isDefault() ? false : true;
            mEffectSetToDefaultCb.IsAllEffectSetToDefault(allDefault);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void initSubviews() {
        mResetButton = (Button) mRootView.findViewById(R.id.effect_reset);
        mLeftButton = (ImageTextButton) mRootView.findViewById(R.id.effect_left_button);
        mRightButton = (ImageTextButton) mRootView.findViewById(R.id.effect_right_button);
        mSeekBar = (SeekBarForAccessibility) mRootView.findViewById(R.id.effect_seekbar);
        mResetButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mEffectBokeh = new EffectBokeh(getContext());
        mEffectBrightness = new EffectBrightness(getContext());

        mLeftItem = mEffectBokeh;
        mLeftButton.setDescription(R.string.cam_dual_effect_strings_accessibility_effect_bokeh_txt);
        mRightItem = mEffectBrightness;
        mRightButton.setDescription(R.string.cam_dual_effect_strings_accessibility_effect_brightness_txt);
        mLeftButton.setImageResource(mLeftItem.getIcon());
        mRightButton.setImageResource(mRightItem.getIcon());

        SettingsManager settingsManager = mAppController.getSettingsManager();
        int initBokehBlur = settingsManager.getIntegerDefault("pref_beautyshot_blur_strength_key");
        // Maps the stored blur default from 0..100 onto the item span, with the cast truncating: a
        // value of 50 with a span of 20 gives (50/100)*20 = 10.
        int progress = (int) ((initBokehBlur / 100.0D) * (mLeftItem.getMAX() - mLeftItem.getMIN()));
        mLeftItem.setProgress(progress);
        int initBrightness = settingsManager.getIntegerDefault("pref_camera_exposure_key");
        // Maps the exposure default from -10..10 onto the span: a value of 0 with a span of 12
        // gives (10/20)*12 = 6.
        progress = (int) ((((initBrightness + 10) / 20.0D) * (mRightItem.getMAX() - mRightItem.getMIN())));
        mRightItem.setProgress(progress);
        // mCurrentSelectedButtonId starts at 0, so this first call always differs and selects the
        // left effect.
        onEffectButtonClicked(R.id.effect_left_button);
    }

    private void updateSeekBarBackgroundAndProgress() {
        // Needs one of the two buttons to be selected, since any other id leaves item null.
        EffectItem item = R.id.effect_left_button == mCurrentSelectedButtonId ? mLeftItem : R.id.effect_right_button == mCurrentSelectedButtonId ? mRightItem : null;
        // Seek bar positions run from 0 to MAX-MIN, the same scale as the item's progress.
        mSeekBar.setMax(item.getMAX() - item.getMIN());
        mSeekBar.setProgress(item.getProgress());
        // The bar image follows the turn that rotateUI last applied: horizontal at 90 and -90.
        mSeekBar.setBackgroundResource(mCurrentOrientation % 180 != 0 ? item.getHorizontalBar() : item.getVerticalBar());
        mLeftButton.setTitle(mLeftItem.getString());
        mLeftButton.setContentDescription(getResources().getString(mLeftButton.getDescription()) + mLeftItem.getString());
        mRightButton.setTitle(mRightItem.getString());
        mRightButton.setContentDescription(getResources().getString(mRightButton.getDescription()) + mRightItem.getString());
        mSeekBar.setContentDescription(item.getString());
    }

    /**
     * Selecting the current button again does nothing; otherwise the two button states swap and
     * the seek bar is reloaded for the new item.
     */
    private void onEffectButtonClicked(int id) {
        if (mCurrentSelectedButtonId != id) {
            mCurrentSelectedButtonId = id;
            mLeftButton.setSelected(R.id.effect_left_button == id);
            mRightButton.setSelected(R.id.effect_right_button == id);
            updateSeekBarBackgroundAndProgress();
        }
    }

    private void onResetButtonClicked() {
        mResetButton.setEnabled(false);
        // Both items return to default, whichever one the seek bar is showing.
        mLeftItem.reset();
        mRightItem.reset();
        mLeftButton.setTitleSelected(false);
        mRightButton.setTitleSelected(false);
        // Moving the bar here can call onProgressChanged with fromUser false, which only refreshes
        // the thumb and the reset state; the default thumb is then set explicitly.
        updateSeekBarBackgroundAndProgress();
        mSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.seekbar_thumb_default));
        // Both percents are sent even when they were already at default, followed by
        // onEffectReset.
        if (null != mCallback) {
            mCallback.onLeftButtonProgressChanged(mLeftItem.getPercent());
            mCallback.onRightButtonProgressChanged(mRightItem.getPercent());
            mCallback.onEffectReset();
        }
        if (null != mEffectSetToDefaultCb) {
            boolean allDefault = !mLeftItem.isDefault() || !mRightItem.isDefault() ? false : true;
            mEffectSetToDefaultCb.IsAllEffectSetToDefault(allDefault);
        }
    }

    private void checkIfNeedLoadRange() {
        if (mNeedLoadRange) {
            // Cleared first so the brightness reload below runs only once per menu; the cast
            // relies on mEffectBrightness being an EffectBrightness.
            mNeedLoadRange = false;

            ((EffectBrightness) mEffectBrightness).init();

            // Switches back to the left button unless it is already selected, in which case
            // nothing changes here.
            onEffectButtonClicked(mLeftButton.getId());
        }
    }

    private void checkIfNeedUpdateLeftItem() {
        // Refreshes the icon and the seek bar on every show, even when the left item has not
        // changed.
        mLeftButton.setImageResource(mLeftItem.getIcon());
        updateSeekBarBackgroundAndProgress();
    }

    public static class EffectBokeh extends EffectItem {
        public static final int UPPER = 10;
        public static final int LOWER = -10;
        public static final int DEFAULT = 0;
        /**
         * Indexed directly by progress, so progress must stay within 0..20; progress 10 picks the
         * eleventh entry, the one named for zero.
         */
        private static final int[] CONTENT_DESCRIPTION_ID = {
                R.string.cam_dual_effect_strings_bokeh_value_negative_10_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_9_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_8_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_7_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_6_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_5_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_4_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_3_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_2_txt,
                R.string.cam_dual_effect_strings_bokeh_value_negative_1_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_negative_0_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_1_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_2_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_3_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_4_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_5_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_6_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_7_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_8_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_9_txt,
                R.string.cam_dual_effect_strings_bokeh_value_positive_10_txt
        };

        public EffectBokeh(Context context) {
            super(context, R.drawable.cam_dual_effect_tab_bokeh_icn, R.drawable.cam_dual_effect_slider_bokeh_port_icn, R.drawable.cam_dual_effect_slider_bokeh_icn);
            // Hands EffectItem the kind code, the -10..10 range and a default of 0.
            init(EFFECT_BOKEH, UPPER, LOWER, DEFAULT);
        }

        @Override
        public String getString() {
            return context.getResources().getString(CONTENT_DESCRIPTION_ID[getProgress()]);
        }
    }

    public static class EffectBrightness extends EffectItem {
        /**
         * Unlike DEFAULT these are not final, and init() reads whatever values they hold when show
         * first runs.
         */
        public static int UPPER = 6;
        public static int LOWER = -6;
        public static float STEP = 0.3f;
        public static final int DEFAULT = 0;
        private static final int STEP_COUNT = 12;
        /**
         * Thirteen values indexed by progress 0..12; STEP_COUNT is the last index, and progress 6
         * holds 0.
         */
        private static float[] DISPLAY_VALUES = {-2.0f, -1.7f, -1.3f, -1.0f, -0.7f, -0.3f, DEFAULT, 0.3f,
                0.7f, 1.0f, 1.3f, 1.7f, 2.0f};
        private static final int[] CONTENT_DESCRIPTION_ID = {
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_20_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_17_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_13_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_10_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_07_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_negative_03_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_negative_0_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_03_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_07_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_10_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_13_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_17_txt,
                R.string.cam_dual_effect_strings_effect_brightness_value_positive_20_txt
        };

        public EffectBrightness(Context context) {
            super(context, R.drawable.cam_dual_effect_tab_brightness_icn, R.drawable.cam_dual_effect_slider_brightness_port_icn, R.drawable.cam_dual_effect_slider_brightness_icn);
            init(EFFECT_BRIGHTNESS, UPPER, LOWER, DEFAULT);
        }

        /**
         * Applies the kind, range and default again; checkIfNeedLoadRange calls it once, on the
         * first show.
         */
        public void init() {
            init(EFFECT_BRIGHTNESS, UPPER, LOWER, DEFAULT);
        }

        @Override
        public float getPercent() {
            // DEFAULT serves as index 0 here, so the result is (value + 2.0) / 4.0: progress 0
            // gives 0, progress 6 gives 0.5 and progress 12 gives 1.
            return (DISPLAY_VALUES[getProgress()] - DISPLAY_VALUES[DEFAULT]) / (DISPLAY_VALUES[STEP_COUNT] - DISPLAY_VALUES[DEFAULT]);
        }

        @Override
        public String getString() {
            // Progress must stay within 0..12 to index this table.
            return context.getResources().getString(CONTENT_DESCRIPTION_ID[getProgress()]);
        }
    }
}
