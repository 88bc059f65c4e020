package com.arcsoft.camera.app;

import android.net.Uri;

/**
 * Told by MediaSaveService, on the main thread, when a photo has been saved.
 */
public interface MediaSaver {
    /**
     * @param uri the media-store row of the photo, or null when it could not be saved.
     */
    public void onMediaSaved(Uri uri);
}
