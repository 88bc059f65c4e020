package com.arcsoft.camera.module;

import android.content.Intent;

import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.app.CameraAppUI;
import com.arcsoft.camera.settings.SettingsManager;
import com.velnenor.addoncamera.dualcameraeffect.ShutterButtonCallback;

/**
 * Module lifecycle contract. It is also the listener for shutter button events.
 */
public interface ModuleController extends ShutterButtonCallback.OnShutterButtonListener {
    public void init();

    public void unInit();

    public void resume();

    /**
     * Hands over the camera agent once the dual camera has opened.
     */
    public void onDualCameraOpen(CameraAgent cameraAgent);

    public void onCloseCamera();

    public void pause();

    public void onOrientationChanged(int orientation);

    // Function called to request that the application override the default "Back button"
    // behaviour. When this function return true, the back key will not operated to default.
    public boolean onBackPressed();

    /**
     * Settings manager whose values the module resets.
     */
    public void hardResetSettings(SettingsManager settingsManager);

    public void onLayoutOrientationChanged(boolean isLandscape);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public CameraAppUI.ToolBarSpec getToolBarSpec();
}
