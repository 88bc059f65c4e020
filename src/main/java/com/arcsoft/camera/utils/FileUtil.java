package com.arcsoft.camera.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static boolean isFileOrDirectoryExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Writes data to path, creating its folder. A context also has the media scanner told.
     */
    public static boolean saveByteArrayToFile(String path, byte[] data, Context context) {
        int index = path.lastIndexOf('/') + 1;
        return JUtils.saveImageFile(path.substring(0, index), path.substring(index), data, context);
    }
}
