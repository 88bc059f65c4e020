/*
 * Receives a preview frame as buffers, together with its size, format and detection type.
 */
package com.arcsoft.camera.module;

import java.nio.ByteBuffer;

public interface PreviewCallBack {
    public void onPreviewFrame(ByteBuffer[] data, int width, int height, int format, int detectType);
}
