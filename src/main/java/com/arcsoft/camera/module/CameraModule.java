/*
 * Base class for camera modes. It keeps the AppController, takes the MediaSaver from the app's
 * camera services at construction, and passes that saver to the MediaSaveService once the service
 * connects. Subclasses supply the preview, key, rotation and settings hooks.
 */
package com.arcsoft.camera.module;

import android.content.res.Configuration;
import android.media.Image;
import android.view.KeyEvent;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.MediaSaver;
import com.arcsoft.camera.debug.LogUtil;
import com.velnenor.addoncamera.dualcameraeffect.MediaSaveService;

public abstract class CameraModule implements ModuleController,
        PageStateChangeListener {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("CameraModule");

    protected AppController mAppController;

    protected MediaSaveService mMediaSaveService;
    protected MediaSaver mMediaSaver;

    /**
     * app and its getCameraServices() result are dereferenced here, so neither may be null.
     */
    public CameraModule(AppController app) {
        mAppController = app;
        mMediaSaver = app.getCameraServices().getMediaSaver();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back key to its default handling, as ModuleController
        // describes.
        return false;
    }

    public abstract void resetConfirm();

    public abstract void rotateUI(int orientation);

    public abstract boolean onPreviewFrame(Image image);

    public abstract void onAuxPreviewFrame(final Image image);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract void removeSettingListener();

    public void onPreviewInitialDataReceived() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "onConfigurationChanged, newConfig.orientation = " + newConfig.orientation);
    }

    public void onMediaSaveServiceConnected(MediaSaveService mediaSaveService) {
        // set updated mediaSaveService
        mMediaSaveService = mediaSaveService;
        // mediaSaveService must be non-null; the saver fetched in the constructor is handed to
        // each newly connected service.
        mMediaSaveService.setMediaSaver(mMediaSaver);
    }
}
