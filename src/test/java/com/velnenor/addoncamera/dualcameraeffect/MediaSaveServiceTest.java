/*
 * Checks that MediaSaveService.processAndAddImage writes a JPEG under DCIM/Camera, inserts its
 * media row and reports the row's Uri through the MediaSaver callback. The callback can arrive
 * later than the call, so the test sleeps and drains the main looper until the Uri appears. It
 * then reads the path and orientation from the row and opens the file with ExifInterface to check
 * ISO, exposure, orientation, date, thumbnail and GPS against the values passed in.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.arcsoft.camera.app.MediaSaver;
import com.arcsoft.camera.utils.NamedImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaSaveServiceTest {
    /**
     * Written by the onMediaSaved callback; stays null until the save reports back.
     */
    private Uri mSavedUri;

    @Test
    public void savesTheRefocusedJpegWithExifAndItsMediaRow() throws Exception {
        int width = 64;
        int height = 48;
        // 64 × 48 × 3 / 2 = 4608 bytes: a full-resolution luma plane of 3072 bytes followed by
        // 1536 chroma bytes, the YUV 4:2:0 size.
        byte[] pri = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // A horizontal luma ramp: column x holds 4x, from 0 up to 63 × 4 = 252, so the cast to
            // byte never wraps.
            pri[i] = (byte) (i % width * 4);
        }
        // Chroma at 128 is neutral, so the frame is a grey ramp.
        Arrays.fill(pri, width * height, pri.length, (byte) 128);
        byte[] aux = pri.clone();
        NamedImages names = new NamedImages();
        // The timestamp in milliseconds names the image, and the EXIF date is later compared
        // against this same value.
        names.nameNewImage(1500000000000L);
        NamedImages.NamedEntity name = names.getNextNameEntity();
        Location location = new Location("gps");
        location.setLatitude(35.5);
        location.setLongitude(-139.25);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        service.setMediaSaver(new MediaSaver() {
            @Override
            public void onMediaSaved(Uri uri) {
                mSavedUri = uri;
            }
        });

        // The Point (32, 24) is the centre of the 64 × 48 frame. 400 comes back as the EXIF ISO,
        // 10,000,000 comes back as a 0.01 s exposure, and 90 comes back as both the row
        // orientation and EXIF ROTATE_90.
        service.processAndAddImage(pri, width, height, aux, width, height, new byte[16],
                new Point(32, 24), 30, name, 400, 10000000L, -1,
                Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888), location, 90, resolver);
        // Up to 500 rounds of 20 ms, about 10 s in total, before the null check fails the test.
        for (int i = 0; i < 500 && mSavedUri == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(mSavedUri);
        Cursor row = resolver.query(mSavedUri, new String[] {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        assertEquals(90, row.getInt(1));
        row.close();
        // The saved file must sit in DCIM/Camera and be named with the title that NamedImages
        // generated.
        assertTrue(path.contains("/DCIM/Camera/" + name.getTitle()));
        ExifInterface exif = new ExifInterface(path);
        assertEquals("400", exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        // The 10,000,000 passed in reads back as 0.01 s, so the value was given in nanoseconds.
        assertEquals(0.01, exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0), 1e-9);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // The EXIF date has no time zone.
        assertEquals(1500000000000L, exif.getDateTime(), 24 * 3600 * 1000L);
        // The 16 × 12 bitmap handed to the service is expected to end up as the embedded
        // thumbnail.
        assertTrue(exif.hasThumbnail());
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        // A small tolerance is used because EXIF stores coordinates as rational degrees, minutes
        // and seconds, which do not round-trip exactly.
        assertEquals(35.5f, latLong[0], 1e-4f);
        assertEquals(-139.25f, latLong[1], 1e-4f);
    }
}
