/*
 * Shows battery and storage warning icons in a layout added to a given parent. Each per-indicator
 * show method only records a wanted visibility and then calls showView(true), which applies all
 * recorded states at once, so changing one indicator also re-applies the others. showView(false)
 * hides everything without touching the records, so a later showView(true) or restoreState brings
 * back the last wanted states. rotateUI turns all icons and the battery percentage text to 0 or 90
 * degrees.
 */
package com.arcsoft.camera.ui.indicator;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.camera.app.ComponentStateSaver;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class IndicatorWarningLayout extends RelativeLayout implements ComponentStateSaver {

    private Context mContext;
    private int mCurrentOrientation = 0;
    private RelativeLayout indicatorLayout;
    private TextView batteryTextView;
    private ImageView batteryImageView;
    private ImageView memorySdView;
    private ImageView memoryInternal;
    /**
     * Wanted visibilities, applied by showView(true); each starts hidden.
     */
    private int mBatteryIndicatorState = View.INVISIBLE;
    private int mMemorySdIndicatorState = View.INVISIBLE;
    private int mMemoryInternalIndicatorState = View.INVISIBLE;
    private int mBatteryLevel = 0;
    private boolean mStateSaved = false;

    public IndicatorWarningLayout(Context context, FrameLayout parent) {
        super(context);

        mContext = context;
        // With this view as root, inflate attaches the layout here and returns this view, so it is
        // this whole layout that is added to the parent.
        View v = inflate(mContext, R.layout.indicator_warning_layout, this);
        indicatorLayout = (RelativeLayout)v.findViewById(R.id.indicator_state_placeholder);
        batteryTextView = (TextView)v.findViewById(R.id.battery_text);
        batteryImageView = (ImageView)v.findViewById(R.id.battery_image);
        memorySdView = (ImageView)v.findViewById(R.id.memory_sd);
        memoryInternal = (ImageView)v.findViewById(R.id.memory_internal);

        parent.addView(v);
    }

    public void showBatteryView(boolean bShow, int batteryLevel) {
        // The level is stored even when hiding and is shown as text like "45%" the next time the
        // battery indicator is applied.
        mBatteryLevel = batteryLevel;
        if (bShow) {
            mBatteryIndicatorState = View.VISIBLE;
        }
        else {
            mBatteryIndicatorState = View.INVISIBLE;
        }
        showView(true);
    }

    public void showSDCardMemoryView(boolean bShow) {
        if (bShow) {
            mMemorySdIndicatorState = View.VISIBLE;
        }
        else {
            mMemorySdIndicatorState = View.INVISIBLE;
        }
        showView(true);
    }

    public void showInternalMemoryView(boolean bShow) {
        if (bShow) {
            mMemoryInternalIndicatorState = View.VISIBLE;
        }
        else {
            mMemoryInternalIndicatorState = View.INVISIBLE;
        }
        showView(true);
    }

    public void rotateUI(int orientation){
        int newOrientation = 0;

        // Only natural rotation maps to 0; the other three rotations all map to 90 degrees, and
        // any other value leaves 0.
        switch (orientation) {
        case Surface.ROTATION_0:
            newOrientation = 0;
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_180:
        case Surface.ROTATION_270:
            newOrientation = 90;
            break;
        }

        if (batteryTextView != null) {
            int imageViewWidth = batteryImageView.getMeasuredWidth();
            int width = batteryTextView.getMeasuredWidth();
            int height = batteryTextView.getMeasuredHeight();
            // The pivot uses the text's longer side plus half the icon's width, so the text turns
            // around a point beside the icon; measured sizes are 0 until the views have been
            // measured.
            int dimension = width < height ? height : width;
            batteryTextView.setPivotX(dimension + imageViewWidth / 2);
            batteryTextView.setPivotY(imageViewWidth / 2);
            batteryTextView.setRotation(newOrientation);
        }

        if (batteryImageView != null) {
            batteryImageView.setRotation(newOrientation);
        }

        if (memorySdView != null) {
            memorySdView.setRotation(newOrientation);
        }

        if (memoryInternal != null) {
            memoryInternal.setRotation(newOrientation);
        }

        mCurrentOrientation = newOrientation;
    }

    public void showView(boolean bShow) {
        if (bShow) {
            if (batteryImageView != null) {
                // Only the image view is null-checked; the percentage text is updated and shown or
                // hidden together with it.
                batteryImageView.setVisibility(mBatteryIndicatorState);
                String string = mBatteryLevel+"%";
                batteryTextView.setText(string);
                batteryTextView.setVisibility(mBatteryIndicatorState);
            }

            if (memorySdView != null) {
                memorySdView.setVisibility(mMemorySdIndicatorState);
            }

            if (memoryInternal != null) {
                memoryInternal.setVisibility(mMemoryInternalIndicatorState);
            }
        }
        else {
            if (batteryImageView != null) {
                batteryImageView.setVisibility(View.INVISIBLE);
                batteryTextView.setVisibility(View.INVISIBLE);
            }

            if (memorySdView != null) {
                memorySdView.setVisibility(View.INVISIBLE);
            }

            if (memoryInternal != null) {
                memoryInternal.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void storeState() {
        // Only marks that a state was stored; the visibilities already live in the fields, so
        // nothing else needs copying.
        if (!mStateSaved) {
            mStateSaved = true;
        }
    }

    @Override
    public void restoreState() {
        // Re-applies the recorded visibilities once per store; a second restore without a new
        // store does nothing.
        if (mStateSaved) {
            showView(true);
            mStateSaved = false;
        }
    }
}
