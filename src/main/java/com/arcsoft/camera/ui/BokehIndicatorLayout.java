/*
 * Places a bokeh-level text label over the camera preview, choosing its margins and rotation from
 * the saved picture ratio and the current device orientation. init finds the label, stores the
 * shorter screen side as the portrait width and lays the view out once. onPreviewSizeChanged then
 * supplies the preview area height and lays out again. Until that call mPreviewAreaHeight is 0, so
 * landscape placement rests only on the ratio's top margin and the view's own height.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.OrientationConfig;
import com.arcsoft.camera.utils.CameraUtils;
import com.arcsoft.camera.utils.Size;

import java.util.HashMap;

public class BokehIndicatorLayout extends RelativeLayout {

    private FrameLayout mRootView;

    private TextView mTextView;

    private Context mContext;

    private AppController mAppController;

    private int mPreviewAreaHeight;

    private int mScreenWidth;

    public BokehIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void init(FrameLayout rootView, AppController app, int id) {
        mRootView = rootView;
        mTextView = (TextView)rootView.findViewById(id);
        mAppController = app;
        Size size = UIGlobalDef.getScreenSize();
        // Taking the smaller side gives the portrait width whatever the current orientation; both
        // layout branches and the preview height math use it.
        mScreenWidth = size.width < size.height ? size.width : size.height;
        updateUI();
    }

    public void updateUI() {
        HashMap<String, Integer> previewRatioToTopMarginMap = mAppController
                .getCameraAppUI().getPreviewRatioToTopMargin();
        String pictureRatio = mAppController.getSettingsManager().getString("default_scope",
                "pref_camera_picture_ratio_back_key");
        if(TextUtils.isEmpty(pictureRatio)) {
            pictureRatio = "4:3";
        }
        // The unboxing needs the map to hold an entry for the ratio; a missing key yields null and
        // throws a NullPointerException here.
        int previewTopMargin = previewRatioToTopMarginMap.get(pictureRatio);
        int orientation = OrientationConfig.getOrientationDirection();
        // The landscape directions
        if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth, LayoutParams.WRAP_CONTENT);
            // Centres the view vertically on the preview: with top margin 100, preview height 1440
            // and view height 60 this is 100 + 720 - 30 = 790.
            params.topMargin = (int) (previewTopMargin + 1.0f * mPreviewAreaHeight / 2 - 1.0f
                    * this.getHeight() / 2);
            // After a 90 degree turn about its centre the view's visible right edge moves inward
            // by width/2 - height/2, so this negative margin pulls it back out until that edge
            // sits 24dp from the screen edge.
            params.rightMargin = -(this.getWidth() /2 - this.getHeight() / 2 - CameraUtils.dpToPixel(24));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            this.setLayoutParams(params);
            this.setRotation(90);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth, LayoutParams.WRAP_CONTENT);
            // A zero margin means the preview starts at the top of the screen, so a fixed 48dp is
            // used; otherwise the label sits 24dp below the preview's top.
            if (previewTopMargin == 0) {
                previewTopMargin = CameraUtils.dpToPixel(48);
            } else {
                previewTopMargin += CameraUtils.dpToPixel(24);
            }
            params.topMargin = previewTopMargin;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            this.setLayoutParams(params);
            this.setRotation(0);
        }
    }

    public void onPreviewSizeChanged(int previewWidth,int previewHeight) {
        // The preview size is given landscape-first, so the height on a portrait screen is width *
        // screenWidth / height; for example 1920x1080 on a 1080 wide screen gives 1920. The 1.0f
        // keeps the product in float so the division is not truncated early.
        mPreviewAreaHeight = (int)(previewWidth * 1.0f * mScreenWidth / previewHeight);
        updateUI();
    }

    public void updateText(String bokehLevel) {
        mTextView.setText(bokehLevel);
    }

    public TextView getTextView() {
        return mTextView;
    }
}
