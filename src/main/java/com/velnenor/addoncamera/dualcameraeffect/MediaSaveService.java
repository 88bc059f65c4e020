/*
 * Bound service that queues each processAndAddImage call on one worker thread and runs the jobs in
 * the order they were submitted. Each job refocuses the primary NV21 frame against the auxiliary
 * one, falling back to the unprocessed primary frame if that fails. It then encodes the frame to
 * JPEG, fills in its EXIF through Exif.getExif, and inserts it with Storage.addImage. The
 * resulting URI goes, on the main thread, to whichever MediaSaver is set when the job ends.
 * Clients reach the instance through LocalBinder.getService and must call setMediaSaver to hear
 * about saves.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.arcsoft.camera.app.MediaSaver;
import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.exif.ExifInterface;
import com.arcsoft.camera.utils.NamedImages;
import com.arcsoft.camera.utils.YuvUtil;
import com.arcsoft.dualcam.refocus.ImageRefocusEngine;
import com.arcsoft.dualcam.refocus.ImageRefocusNativeEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Refocuses and saves the captured photos one after another on its own thread, then tells the
 * MediaSaver on the main thread.
 */
public class MediaSaveService extends Service {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("MediaSaveService");

    private final IBinder mBinder = new LocalBinder();
    /**
     * A single worker means two jobs never run at once, so this service never has more than one
     * refocus engine alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setMediaSaver writes it on the caller's thread while the worker thread
     * reads it.
     */
    private volatile MediaSaver mMediaSaver;

    public class LocalBinder extends Binder {
        /**
         * Hands back the service object itself, so the binding only works inside this process.
         */
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Saves already queued still run.
        mExecutor.shutdown();
        super.onDestroy();
    }

    public void setMediaSaver(MediaSaver mediaSaver) {
        mMediaSaver = mediaSaver;
    }

    /**
     * The primary and auxiliary images are NV21. The capture point is in primary-image pixels,
     * the exposure time in nanoseconds, heading in degrees (negative for none), jpegRotation in
     * degrees.
     */
    public void processAndAddImage(final byte[] dataPri, final int wPri, final int hPri,
            final byte[] dataAux, final int wAux, final int hAux, final byte[] calibrationData,
            final Point capturePoint, final int blurLevel, final NamedImages.NamedEntity name,
            final int iso, final long exposureTime, final int heading, final Bitmap thumbnail,
            final Location location, final int jpegRotation, final ContentResolver resolver) {
        // The byte arrays and other arguments are held by reference in the job and read only when
        // it runs, which can be after this call returns.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ImageRefocusEngine engine = new ImageRefocusEngine();
                // The engine runs init, sizes, mode, both images, capture point and process in
                // that order, and is released right after processImage and before encoding,
                // whether or not a result came back.
                engine.init(1, calibrationData);
                engine.setCameraImageInfo(wPri, hPri, wAux, hAux);
                engine.setProcessMode(ImageRefocusNativeEngine.PROCESS_MODE_BOKEH);
                engine.registerBayerImage(dataPri);
                engine.registerMonoImage(dataAux);
                engine.initProcessImage(capturePoint, blurLevel);
                byte[] result = engine.processImage();
                engine.unInit();
                // With a null result the primary frame is encoded unchanged, so a photo is still
                // saved, only without the bokeh.
                if (result == null) {
                    LogUtil.e(TAG, "processImage failed, saving the primary image");
                    result = dataPri;
                }
                byte[] jpeg = YuvUtil.encodeNv21(result, wPri, hPri, null);

                // The EXIF is read back from the new JPEG, or is empty if unreadable, and gets the
                // capture details before Storage writes it into the saved file.
                ExifInterface exif = Exif.getExif(jpeg);
                exif.setCaptureInfo(iso, exposureTime, jpegRotation, name.getDate(), heading, thumbnail,
                        location);
                // uri is null when Storage could not save the photo; that null is still logged and
                // passed on to onMediaSaved.
                final Uri uri = Storage.addImage(resolver, name.getTitle(), name.getDate(), location,
                        jpegRotation, exif, jpeg, wPri, hPri);
                LogUtil.d(TAG, "saved " + name.getTitle() + " as " + uri);
                // Read once into a local so that the null check and the posted call see the same
                // saver, even if setMediaSaver runs meanwhile.
                final MediaSaver mediaSaver = mMediaSaver;
                if (mediaSaver != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaSaver.onMediaSaved(uri);
                        }
                    });
                }
            }
        });
    }
}
