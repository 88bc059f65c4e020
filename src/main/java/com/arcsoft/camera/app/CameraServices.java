package com.arcsoft.camera.app;

/**
 * The services the controller hands to the modules.
 */
public interface CameraServices {
    public MediaSaver getMediaSaver();
}
