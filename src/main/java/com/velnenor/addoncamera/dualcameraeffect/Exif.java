package com.velnenor.addoncamera.dualcameraeffect;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.exif.ExifInterface;

import java.io.IOException;

public class Exif {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("CameraExif");

    /**
     * The EXIF of the JPEG; a JPEG whose EXIF cannot be read gives an empty one.
     */
    public static ExifInterface getExif(byte[] jpegData) {
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(jpegData);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to read EXIF data: " + e);
        }
        return exif;
    }

    /**
     * The orientation of the JPEG in degrees, 0 if it has none.
     */
    public static int getOrientation(byte[] jpegData) {
        return getExif(jpegData).getOrientation();
    }
}
