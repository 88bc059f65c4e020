package com.arcsoft.camera.app;

import android.app.Activity;

import com.arcsoft.camera.module.CameraModule;
import com.arcsoft.camera.settings.SettingsManager;

/**
 * What the modules and UI parts reach of the application: settings, services, the screen, the
 * camera agent and the running module.
 */
public interface AppController {
    public Activity getActivity();

    public SettingsManager getSettingsManager();

    public CameraServices getCameraServices();

    public CameraAppUI getCameraAppUI();

    public CameraAgent getCameraAgent();

    public LocationManager getLocationManager();

    public CameraModule getCurrentModule();

    public boolean isShowFps();

    public boolean isSecureCamera();

    public void setCameraShutterEnabled(boolean enabled);
}
