package com.arcsoft.camera.ui;

import android.content.Context;

/**
 * One effect of the preview effect menu: a value from MIN to MAX shown on a seek bar whose
 * progress runs from 0 to MAX - MIN, with the images of its button and bars.
 */
public abstract class EffectItem {
    protected Context context;
    private final int mIcon;
    private final int mVerticalBar;
    private final int mHorizontalBar;
    private int mMax;
    private int mMin;
    private int mDefault;
    private int mProgress = -1;

    public EffectItem(Context context, int icon, int verticalBar, int horizontalBar) {
        this.context = context;
        mIcon = icon;
        mVerticalBar = verticalBar;
        mHorizontalBar = horizontalBar;
    }

    /**
     * Sets the range. A progress the new range cannot hold (or none yet) becomes the default.
     */
    protected void init(int type, int max, int min, int def) {
        mMax = max;
        mMin = min;
        mDefault = def;
        if (mProgress < 0 || mProgress > mMax - mMin) {
            reset();
        }
    }

    public int getMIN() {
        return mMin;
    }

    public int getMAX() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * The progress as a part of the whole span, 0 to 1.
     */
    public float getPercent() {
        return (float) mProgress / (mMax - mMin);
    }

    public boolean isDefault() {
        return mProgress == mDefault - mMin;
    }

    public void reset() {
        mProgress = mDefault - mMin;
    }

    public abstract String getString();

    public int getIcon() {
        return mIcon;
    }

    public int getVerticalBar() {
        return mVerticalBar;
    }

    public int getHorizontalBar() {
        return mHorizontalBar;
    }
}
