/*
 * Reads the newest camera image from the media store and writes JPEG bytes to files or content
 * URIs. The read helpers share one path: getMedias queries the images table filtered to the bucket
 * id derived from the storage directory, and getMediaFileInfo copies a cursor row into a
 * MediaItem. The public static methods then take position 0, read one field and close the cursor.
 * Those static readers are synchronized on the class, while saving goes through a lazily created
 * singleton that holds a content resolver.
 */
package com.arcsoft.camera.systemmgr;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.utils.BitmapUtil;
import com.arcsoft.camera.utils.ThreadSafeOutputStream;
import com.velnenor.addoncamera.dualcameraeffect.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaManager {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("MediaManager ");
    /**
     * These values equal MediaStore's media_type codes for images and videos.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 3;

    private static final String strOrderByASC = FileColumns.ID + " ASC";
    private static final String strOrderByDESC = FileColumns.ID + " DESC";

    /**
     * Computed once when the class loads, from the storage directory path, and used as the only
     * bucket filter in getMedias.
     */
    public static final String EXTERNAL_BUCKET_ID = getBucketID(Storage.DIRECTORY);
    public static final Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static MediaManager sMediaManager = null;

    /**
     * Indices 0 to 10 follow the order of MAX_FILES_COLUMNS, the projection getMedias uses, so
     * moving a column there requires renumbering it here.
     */
    public static final int ID_COLUMN_INDEX = 0;
    public static final int FULLPATH_COLUMN_INDEX = 1;
    public static final int SIZE_COLUMN_INDEX = 2;
    public static final int DATE_COLUMN_INDEX = 3;
    public static final int BUCKET_ID_COLUMN_INDEX = 4;
    public static final int MIME_TYPE_COLUMN_INDEX = 5;
    public static final int MODIFIED_DATE_COLUMN_INDEX = 6;
    public static final int WIDTH_COLUMN_INDEX = 7;
    public static final int HEIGHT_COLUMN_INDEX = 8;
    public static final int ORIENTATION_COLUMN_INDEX = 9;
    public static final int DURATION_COLUMN_INDEX = 10;
    public static final int MEDIA_TYPE_COLUMN_INDEX = 11;

    private static final String[] EXTERNAL_FILES_COLUMNS = {
        FileColumns.ID,
        FileColumns.DATA,
        FileColumns.SIZE,
        FileColumns.DATE_TAKEN,
        FileColumns.BUCKET_ID,
        FileColumns.MIME_TYPE,
        FileColumns.DATE_MODIFIED,
        FileColumns.MEDIA_TYPE,
        FileColumns.RESOLUTION,
        FileColumns.TAGS,
        FileColumns.WIDTH,
        FileColumns.HEIGHT,
        FileColumns.ORIENTATION,
        FileColumns.DURATION,
    };

    private static final class FileColumns {
        public static final String ID = "_id";
        public static final String DATA = "_data";
        public static final String SIZE = "_size";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String TITLE = "title";
        public static final String MIME_TYPE = "mime_type";
        public static final String DATE_TAKEN = "datetaken";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String MEDIA_TYPE = "media_type";
        public static final String TAGS = "tags";
        public static final String RESOLUTION = "resolution";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String DURATION = "duration";
        public static final String ORIENTATION = "orientation";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
    }

    /**
     * The first column asks for the largest _id rather than the plain _id, and getUriFromCursor
     * still reads it at index 0.
     */
    private static final String[] MAX_FILES_COLUMNS = {
            "max(" + FileColumns.ID + ")",
            FileColumns.DATA,
            FileColumns.SIZE,
            FileColumns.DATE_TAKEN,
            FileColumns.BUCKET_ID,
            FileColumns.MIME_TYPE,
            FileColumns.DATE_MODIFIED,
            FileColumns.WIDTH,
            FileColumns.HEIGHT,
            FileColumns.ORIENTATION,
            FileColumns.DURATION
    };

    private Context mContext = null;
    private ContentResolver mMediaResolver = null;

    /**
     * Keeps the given context and its content resolver, which saveImage(Uri, byte[]) writes
     * through.
     */
    private MediaManager(Context context) {
        mContext = context;
        mMediaResolver = mContext.getContentResolver();
    }

    /**
     * Returns null instead of throwing when the resolver is null or the query fails, so every
     * caller must null-check the cursor. The caller owns any returned cursor and must close it.
     */
    private static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            if (contentResolver != null) {
                LogUtil.d(TAG, "Cursor open");
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
           }
        } catch (Exception e) {
            LogUtil.e(TAG, "Cursor query e = " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Builds a content URI by appending the row's _id to the external images URI; the cursor must
     * already sit on a row.
     */
    private static Uri getUriFromCursor(Cursor cursor) {
        return ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, cursor.getLong(ID_COLUMN_INDEX));
    }

    /**
     * Strips one trailing slash, lowercases the path and returns its String hash code in decimal,
     * so "/A/B/" and "/a/b" give the same id, which is compared against the bucket_id column.
     */
    private static String getBucketID(String strPath) {
        if (strPath.endsWith("/")) {
            int index = strPath.lastIndexOf("/");
            strPath = strPath.substring(0, index);
        }
        return String.valueOf(strPath.toLowerCase().hashCode());
    }

    @SuppressWarnings("unused")
    private static Cursor getMedias(ContentResolver contentResolver, boolean isEqual) {
        // Selects rows in the storage bucket, highest _id first, so position 0 is the latest item.
        String strSelections = FileColumns.BUCKET_ID + "=? ";
        String[] strBucketNames = new String[] {
            EXTERNAL_BUCKET_ID
        };
        return query(contentResolver, EXTERNAL_CONTENT_URI, MAX_FILES_COLUMNS, strSelections, strBucketNames, strOrderByDESC);
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static MediaManager getInstance(Context context) {
        if (null == sMediaManager) {
            sMediaManager = new MediaManager(context);
        }
        return sMediaManager;
    }

    /**
     * Returns null for a negative position, a null cursor, a position past the last row, or a row
     * without a file path; otherwise it copies the row into a new MediaItem.
     */
    private static MediaItem getMediaFileInfo(Cursor cursor, int position) {
        MediaItem fileInfo = null;
        if (position < 0 || cursor == null) {
            return fileInfo;
        }
        if (!cursor.moveToPosition(position)) {
            return fileInfo;
        }
        fileInfo = new MediaItem();
        fileInfo.id = cursor.getLong(ID_COLUMN_INDEX);
        fileInfo.fullpath = cursor.getString(FULLPATH_COLUMN_INDEX);
        if (fileInfo.fullpath == null) {
            fileInfo = null;
            return fileInfo;
        }
        fileInfo.size = cursor.getLong(SIZE_COLUMN_INDEX);
        // A stored size of 0 falls back to the file length on disk, which File.length() reports as
        // 0 if the file is missing.
        if (fileInfo.size == 0) {
            File vfile = new File(fileInfo.fullpath);
            fileInfo.size = vfile.length();
        }
        fileInfo.date = cursor.getLong(DATE_COLUMN_INDEX);
        fileInfo.modifiedTime = cursor.getLong(MODIFIED_DATE_COLUMN_INDEX);
        // The name is the text after the last slash; a path with no slash gives lastIndexOf -1, so
        // the whole path is used.
        fileInfo.name = fileInfo.fullpath.substring(fileInfo.fullpath.lastIndexOf("/") + 1);
        fileInfo.isfromcamera = true;
        fileInfo.width = cursor.getInt(WIDTH_COLUMN_INDEX);
        fileInfo.height = cursor.getInt(HEIGHT_COLUMN_INDEX);
        fileInfo.mimetype = cursor.getString(MIME_TYPE_COLUMN_INDEX);
        fileInfo.uri = getUriFromCursor(cursor);
        if ((fileInfo.width) * (fileInfo.height) == 0 && fileInfo.resolution != null) {
            String[] data = fileInfo.resolution.split("x");
            if (data != null) {
                fileInfo.width = Integer.valueOf(data[0]).intValue();
                fileInfo.height = Integer.valueOf(data[1]).intValue();
            }
        }
        fileInfo.orientation = cursor.getInt(ORIENTATION_COLUMN_INDEX);
        return fileInfo;
    }


    /**
     * Counts the rows returned for the storage bucket, or returns 0 when the query gives no
     * cursor; the cursor is closed before returning.
     */
    public synchronized static int getMediaCount(ContentResolver contentResolver) {
        int nCount = 0;
        Cursor cursor = getMedias(contentResolver, false);
        if (null != cursor) {
            nCount = cursor.getCount();
            cursor.close();
        }
        return nCount;
    }

    /**
     * Returns the content URI of the first row, or null when the resolver is null, the query fails
     * or the row can't be read.
     */
    public synchronized static Uri getLatestUri(ContentResolver contentResolver) {
        Uri mediaUri = null;
        if (null != contentResolver) {
            Cursor cursor = getMedias(contentResolver, true);
            if (null != cursor) {
                MediaItem mediaFileInfo = getMediaFileInfo(cursor, 0);
                if (cursor != null) {
                    cursor.close();
                }
                if (null != mediaFileInfo) {
                    mediaUri = mediaFileInfo.uri;
                }
            }
        }
        return mediaUri;
    }

    /**
     * Follows the same path as getLatestUri but returns the first row's date_modified, with 0
     * meaning no readable item; getLatestThumbnail compares against this value.
     */
    public synchronized static long getLatestDateModified(ContentResolver contentResolver) {
        long latestDateModified = 0;
        if (null != contentResolver) {
            Cursor cursor = getMedias(contentResolver, true);
            if (null != cursor) {
                MediaItem mediaFileInfo = getMediaFileInfo(cursor, 0);
                if (cursor != null) {
                    cursor.close();
                }
                if (null != mediaFileInfo) {
                    latestDateModified = mediaFileInfo.modifiedTime;
                }
            }
        }
        return latestDateModified;
    }

    /**
     * Returns null for a null resolver, a non-positive size, no media, or a newest item not
     * modified after latestDateModified. Callers pass the last value they saw so an unchanged
     * item is not decoded again.
     */
    public synchronized static Bitmap getLatestThumbnail(ContentResolver contentResolver, int nWidth,
            int nHeight, boolean bSquare, long latestDateModified, MediaUriManager mediaUriManager ) {

        Bitmap bmp = null;
        if ((null == contentResolver) || (0 >= nWidth) || (0 >= nHeight)) {
            LogUtil.d(TAG, " getThumbnailEx invalid param:" + contentResolver);
            return bmp;
        }

        Cursor cursorMain = getMedias(contentResolver, true);

        // getMediaFileInfo tolerates a null cursor, so a failed query ends up in the null branch
        // below.
        MediaItem mediaFileInfo = getMediaFileInfo(cursorMain, 0);
        mediaUriManager.getUris();
        // Equal times count as unchanged: with latestDateModified at 1700 and the item at 1700, no
        // bitmap is decoded; at 1701, it is.
        if (null == mediaFileInfo || (mediaFileInfo.modifiedTime <= latestDateModified)) {
            LogUtil.d(TAG, "  getThumbnailEx fail");
        } else {
            // Decoding passes the file path, the stored orientation, the requested size and
            // bSquare through to BitmapUtil.
            bmp = BitmapUtil.getThumbnail(mediaFileInfo.fullpath, false, mediaFileInfo.orientation,
                    nWidth, nHeight, bSquare);
        }
        // The cursor is closed only after decoding, but every value used was already copied into
        // mediaFileInfo.
        if (cursorMain != null) {
            cursorMain.close();
        }
        return bmp;
    }

    /**
     * Plain holder filled only by getMediaFileInfo; its fields are private, so only code inside
     * MediaManager can read them.
     */
    public static class MediaItem {
        private long id;
        private String fullpath;
        private long size;
        private long date;
        private String name;
        private long modifiedTime;
        private boolean isfromcamera;
        private String mimetype;
        private String tag;
        private Uri uri;
        private int width;
        private int height;
        private String resolution;
        private int orientation;
        private long duration;
        private boolean isVideo;
        private int type;
    }

    /**
     * Writes the bytes to fullPath or, if that file exists, to fullPath with a counter appended
     * straight after it: "a.jpg" becomes "a.jpg1", then "a.jpg2". Returns false for null arguments
     * or a failed open or write; an IOException from close propagates to the caller.
     */
    public  boolean saveImage(String fullPath, byte[] jpegData) throws IOException {
        if (null != fullPath && null != jpegData) {
            String name = fullPath;
            int duplicate = 0;
            boolean success = false;
            File targetfile = new File(name);
            while (targetfile.exists()) {
                duplicate ++;
                name=fullPath+duplicate;
                targetfile = new File(name);
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(targetfile);
                out.write(jpegData);
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != out) {
                    out.close();
                }
            }
            return success;
        }
        return false;
    }

    /**
     * Writes the bytes through the content resolver to targetUri. Returns false for null arguments
     * or when opening or writing throws, and true once the write finishes.
     */
    public boolean saveImage(Uri targetUri, byte[] jpegData) {
        boolean succeed = false;
        if(null != targetUri && null != jpegData){
            ThreadSafeOutputStream out =null;
            try {
                OutputStream output = mMediaResolver.openOutputStream(targetUri);
                // Only the construction of the wrapper happens under the instance lock; the write
                // and the close happen outside it.
                synchronized (this) {
                    out = new ThreadSafeOutputStream(output);
                }
                out.write(jpegData);
                succeed = true;
            } catch (FileNotFoundException e) {
                succeed = false;
            } catch (IOException e) {
                succeed = false;
            }
            finally{
                if(null !=out){
                    try {
                        out.close();
                    } catch (IOException e) {
                        // close failures propagate unchecked to the caller
                        throw MediaManager.<RuntimeException>sneakyThrow(e);
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * Because the generic type T is erased, the cast does nothing at run time, so the checked
     * exception leaves without being declared. The RuntimeException return type only lets callers
     * write throw, since the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
