package com.velnenor.addoncamera.dualcameraeffect;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore.Images;

import com.arcsoft.camera.app.CameraApp;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.exif.ExifInterface;
import com.arcsoft.camera.systemmgr.MediaManager;

import java.io.File;
import java.io.IOException;

public class Storage {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("Storage");

    public static final String DCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String DIRECTORY = DCIM + "/Camera";

    /**
     * Codes getAvailableSpace gives instead of a byte count, as CameraActivity reads them.
     */
    public static final long UNAVAILABLE = -1L;
    public static final long PREPARING = -2L;
    public static final long UNKNOWN_SIZE = -3L;

    /**
     * Inserts the media-store row of the JPEG, under DIRECTORY and named by title, and writes the
     * JPEG with its EXIF into it. Returns the row's URI, or null when the photo could not be saved.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date, Location location,
            int orientation, ExifInterface exif, byte[] jpeg, int width, int height) {
        byte[] data;
        try {
            data = exif.writeExif(jpeg);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to write EXIF: " + e);
            return null;
        }
        ContentValues values = new ContentValues(13);
        values.put(Images.ImageColumns.TITLE, title);
        values.put(Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(Images.ImageColumns.DATE_TAKEN, date);
        values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(Images.ImageColumns.ORIENTATION, orientation);
        values.put(Images.ImageColumns.SIZE, data.length);
        values.put(Images.ImageColumns.WIDTH, width);
        values.put(Images.ImageColumns.HEIGHT, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        } else {
            values.put(Images.ImageColumns.DATA, DIRECTORY + "/" + title + ".jpg");
        }
        // The media store fills these in itself; given here for a store that does not.
        values.put(Images.ImageColumns.BUCKET_ID, MediaManager.EXTERNAL_BUCKET_ID);
        values.put(Images.ImageColumns.DATE_MODIFIED, date / 1000);
        if (location != null) {
            values.put(Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        Uri uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null && !MediaManager.getInstance(CameraApp.getContext()).saveImage(uri, data)) {
            LogUtil.e(TAG, "Failed to write " + uri);
            resolver.delete(uri, null, null);
            uri = null;
        }
        return uri;
    }

    /**
     * Free bytes under DIRECTORY, or UNAVAILABLE (no storage mounted), PREPARING (being checked),
     * UNKNOWN_SIZE (the folder cannot be written or its size read).
     */
    public static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }
        File dir = new File(DIRECTORY);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return UNKNOWN_SIZE;
        }
        try {
            StatFs stat = new StatFs(DIRECTORY);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            LogUtil.e(TAG, "Fail to access external storage " + e);
        }
        return UNKNOWN_SIZE;
    }
}
