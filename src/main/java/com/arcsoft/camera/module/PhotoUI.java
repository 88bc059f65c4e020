/*
 * Adds the photo layout on top of the activity's content view and drives its two overlays: the
 * self-timer count and a review image that hides itself two seconds after it is shown. It keeps a
 * capturing flag that callers set and read, and gets the preview rectangle from CameraAppUI.
 */
package com.arcsoft.camera.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.camera.app.CameraAppUI;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * The photo module's part of the screen: the preview area, the self-timer count and the review
 * image shown after a capture.
 */
public class PhotoUI {
    private static final long REVIEW_DURATION_MS = 2000;

    private final CameraAppUI mCameraAppUI;
    private final TextView mRemainingSeconds;
    private final ImageView mReviewImage;
    private boolean mCapturing;

    public PhotoUI(Activity activity, CameraAppUI cameraAppUI) {
        mCameraAppUI = cameraAppUI;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated without attaching so that the content view's layout params apply. It is then
        // added as the last child, which draws it over the views already there.
        View root = activity.getLayoutInflater().inflate(R.layout.photo_module, content, false);
        content.addView(root);
        mRemainingSeconds = (TextView) root.findViewById(R.id.remaining_seconds);
        mReviewImage = (ImageView) root.findViewById(R.id.review_image);
    }

    public Rect getPreviewRect() {
        return mCameraAppUI.getPreviewRect();
    }

    public void onCapturing(boolean capturing) {
        mCapturing = capturing;
    }

    public boolean isCapturing() {
        return mCapturing;
    }

    /** Shows the count-down seconds, or hides them for 0. */
    public void showRemainingSeconds(int seconds) {
        mRemainingSeconds.setText(String.valueOf(seconds));
        // The text is set even when the view is hidden; any value of 0 or below hides it.
        mRemainingSeconds.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the captured photo over the preview for a moment. */
    public void updateIntentReview(boolean show, Bitmap bitmap) {
        // The bitmap is set even when show is false.
        mReviewImage.setImageBitmap(bitmap);
        mReviewImage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mReviewImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReviewImage.setVisibility(View.GONE);
                }
            }, REVIEW_DURATION_MS);
        }
    }
}
