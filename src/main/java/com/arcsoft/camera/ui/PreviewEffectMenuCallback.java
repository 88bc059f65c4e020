/*
 * Receives the effect menu's slider percentages and its reset event.
 */
package com.arcsoft.camera.ui;

public interface PreviewEffectMenuCallback {
    void onEffectReset();
    void onLeftButtonProgressChanged(float progress);
    void onRightButtonProgressChanged(float progress);
}
