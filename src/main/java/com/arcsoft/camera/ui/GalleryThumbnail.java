/*
 * Shows the last photo's thumbnail in a single full-size, center-cropped ImageView that also takes
 * the gallery id and the click listener. A refresh posts the load through MediaManager to a worker
 * HandlerThread created on first use, then posts the bitmap back through the caller's handler to
 * be set. releaseThread stops the worker, and the next refresh starts a new one.
 */
package com.arcsoft.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.systemmgr.MediaManager;
import com.arcsoft.camera.systemmgr.MediaUriManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * The gallery button: the thumbnail of the last photo. The clickable view inside has the id
 * UIGlobalDef.ID_BTN_GALLERY, so its clicks reach the bottom bar's listener under that id.
 */
public class GalleryThumbnail extends FrameLayout {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("GalleryThumbnail");

    private final ImageView mImageView;
    private HandlerThread mThread;
    private Handler mThreadHandler;

    public GalleryThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setId(UIGlobalDef.ID_BTN_GALLERY);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener goes to the inner image, so the view passed to it is the one with the gallery
     * id, not this frame.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }

    /**
     * A null bitmap keeps the thumbnail shown.
     */
    public void refreshGallery(Bitmap bmp) {
        if (bmp != null) {
            mImageView.setImageBitmap(bmp);
        }
    }

    /**
     * Loads the newest photo modified after latestDateModified on a worker thread and shows it
     * through mainHandler.
     */
    public void refreshGallery(final Handler mainHandler, final long latestDateModified,
            final MediaUriManager mediaUriManager) {
        if (mThread == null) {
            mThread = new HandlerThread("GalleryThumbnail");
            mThread.start();
            mThreadHandler = new Handler(mThread.getLooper());
        }
        // The sizes are read here and captured, so the worker only runs the load.
        final int width = getResources().getDimensionPixelSize(R.dimen.gallery_button_width);
        final int height = getResources().getDimensionPixelSize(R.dimen.gallery_button_height);
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = MediaManager.getLatestThumbnail(getContext().getContentResolver(),
                        width, height, true, latestDateModified, mediaUriManager);
                LogUtil.d(TAG, "refreshGallery thumbnail: " + bmp);
                // Views may only be changed on the thread that created them, so the result goes
                // back through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshGallery(bmp);
                    }
                });
            }
        });
    }

    public void releaseThread() {
        if (mThread != null) {
            // quitSafely still runs tasks that are already due, so a load posted before this call
            // completes and delivers its bitmap.
            mThread.quitSafely();
            mThread = null;
            mThreadHandler = null;
        }
    }

    /**
     * Disables the inner image, which holds the click listener.
     */
    public void enableButton(boolean enable) {
        mImageView.setEnabled(enable);
    }
}
