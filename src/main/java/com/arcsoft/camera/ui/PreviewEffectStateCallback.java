package com.arcsoft.camera.ui;

/**
 * Notified after every seek bar progress change and after reset.
 */
public interface PreviewEffectStateCallback {
    /**
     * @param isAllDefault true means all preview effects are set to default,
     *                false means at least one of them is not.
     */
    void IsAllEffectSetToDefault(boolean isAllDefault);
}
