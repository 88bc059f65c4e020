/*
 * Takes photos through a running CameraActivity on stub cameras and checks what each capture
 * leaves behind. That covers the MediaStore row and JPEG with its EXIF and blur, the gallery
 * thumbnail and the intent it starts, the turning of icons and photos, the volume-key setting, and
 * the storage checks. takePhoto is the shared path: click, see the shutter disabled, then poll
 * until it is enabled again and a current media URI exists. Tests that need a stored photo or low
 * space before the app starts use AppHost.prepare and then setup; the others use AppHost.start.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.ui.UIGlobalDef;
import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;
import com.velnenor.addoncamera.stubs.camera.CameraStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** Clicks the shutter and waits until the photo is saved, the shutter and thumbnail back. */
    private static Uri takePhoto(CameraActivity activity) {
        View shutter = activity.findViewById(R.id.snapshot_button);
        shutter.performClick();
        // The click must disable the shutter at once; its return to enabled is then the sign that
        // the capture finished.
        assertFalse(shutter.isEnabled());
        // Both conditions must hold together, so the wait ends only when the shutter is back and a
        // URI has been recorded; it gives up after 20000 ms.
        assertTrue(AppHost.runUntil(() -> shutter.isEnabled()
                && activity.getMediaUriManager().getCurrentMediaUri() != null, 20000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_button).getVisibility());
        return activity.getMediaUriManager().getCurrentMediaUri();
    }

    // Largest step between neighbouring pixels' green in a size x size square centred at (cx, cy).
    private static int contrast(Bitmap bitmap, int cx, int cy, int size) {
        int max = 0;
        for (int y = cy - size / 2; y < cy + size / 2; y++) {
            for (int x = cx - size / 2; x < cx + size / 2; x++) {
                // Bits 8..15 of an ARGB int are green; for example 0xFF12AB34 gives 0xAB, which is
                // 171.
                int g = bitmap.getPixel(x, y) >> 8 & 0xff;
                max = Math.max(max, Math.max(Math.abs(g - (bitmap.getPixel(x + 1, y) >> 8 & 0xff)),
                        Math.abs(g - (bitmap.getPixel(x, y + 1) >> 8 & 0xff))));
            }
        }
        return max;
    }

    @Test
    public void shutterSavesTheRefocusedPhotoWithExifAndRow() throws Exception {
        // Gives UsageDataManager a context so the PHOTO_EVENT row checked at the end can be
        // written.
        ReflectionHelpers.setStaticField(UsageDataManager.class, "mContext", RuntimeEnvironment.getApplication());
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        ImageView thumbnail = activity.findViewById(UIGlobalDef.ID_BTN_GALLERY);
        // Capture values for the stub cameras to report; the saved photo's EXIF must carry them.
        CameraStub.setIso(400);
        CameraStub.setExposureTime(20000000L);

        // Before any photo in this session the thumbnail is empty and the gallery button is
        // INVISIBLE, not GONE.
        assertNull(thumbnail.getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gallery_button).getVisibility());

        Uri uri = takePhoto(activity);

        ContentResolver resolver = activity.getContentResolver();
        // Exactly one image row after one photo, so nothing was in MediaStore before this test.
        Cursor rows = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        Cursor row = resolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0), row.getString(0).contains("/DCIM/Camera/IMG_"));
        // The row's orientation of 90 must agree with the ROTATE_90 tag read from the JPEG below.
        assertEquals(90, row.getInt(1));
        row.close();
        byte[] jpeg;
        try (InputStream in = resolver.openInputStream(uri)) {
            jpeg = in.readAllBytes();
        }
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The capture point is the preview centre, on the ringed ball; the floor corner is blurred.
        int near = contrast(photo, photo.getWidth() / 2, photo.getHeight() / 2, 200);
        // A 200-pixel square centred 150 pixels from the left and bottom edges, on the floor.
        int far = contrast(photo, 150, photo.getHeight() - 150, 200);
        // The message shows both values if this fails. With near at 90, for example, far may be at
        // most 29.
        assertTrue("near " + near + ", far " + far, near > 40 && far < near / 3);
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        assertEquals("400", exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        // EXIF stores exposure time in seconds: 20000000 ns is 0.02.
        assertEquals(0.02, exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0), 1e-9);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // The EXIF date only has to fall within one day (86,400,000 ms) of now, so an offset in
        // the stored local time does not fail it.
        assertEquals(System.currentTimeMillis(), exif.getDateTime(), 24 * 3600 * 1000L);
        assertTrue(exif.hasThumbnail());

        // After the save the thumbnail holds a bitmap and its progress bar is gone.
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.thumbnail_progressbar).getVisibility());
        // One photo, so the shutter sound must have played exactly once.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        // The usage data column holds the event name in quotes, and LIKE with % on both sides
        // finds it anywhere in the text.
        Cursor usage = resolver.query(Provider.CONTENT_URI, new String[] {"data"}, "data LIKE ?",
                new String[] {"%\"PHOTO_EVENT\"%"}, null);
        assertEquals(1, usage.getCount());
        usage.close();
        controller.pause().stop().destroy();
    }

    @Test
    public void galleryOpensTheNewestPhotoOfTheSession() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        // Two photos, so the gallery must open the second one, not the first.
        takePhoto(activity);
        Uri newest = takePhoto(activity);

        activity.findViewById(UIGlobalDef.ID_BTN_GALLERY).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The VIEW intent's data must be the URI of the newest photo.
        assertEquals(newest, intent.getData());
        controller.pause().stop().destroy();
    }

    // A photo stored before the start shows on the gallery button, and a click opens it.
    @Test
    public void galleryShowsTheStoredPhotoFromTheStart() {
        // prepare returns an activity that is not set up yet, so the image stored next is already
        // in MediaStore when the app starts.
        ActivityController<CameraActivity> prepared = AppHost.prepare();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The 64 and 48 passed as width and height match the bitmap compressed above.
        Uri stored = Storage.addImage(RuntimeEnvironment.getApplication().getContentResolver(), "IMG_1",
                System.currentTimeMillis(), null, 0, new com.arcsoft.camera.exif.ExifInterface(), jpeg.toByteArray(), 64, 48);
        ActivityController<CameraActivity> controller = prepared.setup();
        CameraActivity activity = controller.get();
        ImageView thumbnail = activity.findViewById(UIGlobalDef.ID_BTN_GALLERY);

        // The thumbnail appears some time after startup, so it is polled for up to 5000 ms before
        // the click.
        assertTrue(AppHost.runUntil(() -> thumbnail.getDrawable() != null, 5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_button).getVisibility());
        thumbnail.performClick();
        assertEquals(stored, shadowOf(activity).getNextStartedActivity().getData());
        controller.pause().stop().destroy();
    }

    // Turned clockwise, the screen stays open, its icons turn back, the bokeh text takes its
    // landscape place and the photo and its usage row carry the turn; upright again, all return.
    @Test
    public void turningTheDeviceTurnsIconsAndPhoto() throws Exception {
        ReflectionHelpers.setStaticField(UsageDataManager.class, "mContext", RuntimeEnvironment.getApplication());
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        // For the effect button it is the inner container, not the button, whose rotation is
        // checked.
        View[] icons = {activity.findViewById(R.id.btn_timer), activity.findViewById(R.id.snapshot_button),
                activity.findViewById(R.id.effect_left_button).findViewById(R.id.effect_button_container)};
        View indicator = activity.findViewById(R.id.bokeh_state_indicator);

        AppHost.turn(90);

        assertSame(activity, controller.get());
        assertFalse(activity.isFinishing());
        for (View icon : icons) {
            assertEquals(-90, icon.getRotation(), 0);
        }
        // The bokeh indicator turns with the device by +90, while the icons turn by -90.
        assertEquals(90, indicator.getRotation(), 0);
        Uri uri = takePhoto(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // After the turn the photo's tag goes from ROTATE_90, as seen when upright, to
            // ROTATE_180, a quarter further.
            assertEquals(ExifInterface.ORIENTATION_ROTATE_180,
                    new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        }
        // The usage row names this turn ORIENTATION_270, not 90.
        Cursor usage = activity.getContentResolver().query(Provider.CONTENT_URI, new String[] {"data"},
                "data LIKE ?", new String[] {"%ORIENTATION_270%"}, null);
        assertEquals(1, usage.getCount());
        usage.close();

        // Back to 0: every rotation checked above must return to zero.
        AppHost.turn(0);
        for (View icon : icons) {
            assertEquals(0, icon.getRotation(), 0);
        }
        assertEquals(0, indicator.getRotation(), 0);
        controller.pause().stop().destroy();
    }

    // The volume key takes a photo only while pref_volume_key says "capture".
    @Test
    public void volumeKeyCapturesAsTheSettingSays() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        SettingsManager settings = new SettingsManager(activity);
        View shutter = activity.findViewById(R.id.snapshot_button);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        // With the zoom value a volume press must not take a photo, so the shutter stays enabled.
        settings.set("default_scope", "pref_volume_key", activity.getString(R.string.pref_volume_key_zoom));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, key);
        assertTrue(shutter.isEnabled());

        settings.set("default_scope", "pref_volume_key", activity.getString(R.string.pref_volume_key_capture));
        // Both key events must report themselves handled, which keeps the system from also acting
        // on them.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(shutter.isEnabled());
        assertTrue(AppHost.runUntil(() -> shutter.isEnabled()
                && activity.getMediaUriManager().getCurrentMediaUri() != null, 20000));
        controller.pause().stop().destroy();
    }

    @Test
    public void lowStorageStopsTheShutterAndShowsTheHint() {
        ActivityController<CameraActivity> prepared = AppHost.prepare();
        // StatFs for the storage directory reports 100 blocks with 10 free and 10 available, so
        // the space is already low when the app reads it at startup.
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100, 10, 10);
        ActivityController<CameraActivity> controller = prepared.setup();
        CameraActivity activity = controller.get();
        // Three drawn frames show the preview is running before the click.
        assertTrue(AppHost.runUntil(() -> AppHost.previewView(activity).getFrameCount() >= 3, 20000));
        View shutter = activity.findViewById(R.id.snapshot_button);

        shutter.performClick();

        // The shutter stays enabled: the capture is refused rather than started.
        assertTrue(shutter.isEnabled());
        // The hint comes 200 ms after the storage check.
        assertTrue(AppHost.runUntil(() -> {
            // The clock moves 20 ms per poll, so the 200 ms delay passes in about ten polls.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return activity.findViewById(R.id.message) != null;
        }, 5000));
        assertEquals(activity.getString(R.string.cam_dual_effect_memory_full_save_failed_txt),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // Nothing was saved, so there is no current media URI.
        assertNull(activity.getMediaUriManager().getCurrentMediaUri());

        // Storage still being checked has a message of its own, not the low-space one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
        // The same click, now while the external storage state is MEDIA_CHECKING.
        shutter.performClick();
        assertTrue(AppHost.runUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // Polled until the message text equals the memory error title.
            return activity.getString(R.string.cam_dual_effect_error_memory_title_txt).equals(
                    ((TextView) activity.findViewById(R.id.message)).getText().toString());
        }, 5000));
        controller.pause().stop().destroy();
    }

    // The space is read again after each photo: when it has run low, the hint and the memory icon
    // show and the next photo is refused.
    @Test
    public void spaceIsReadAgainAfterEachPhoto() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        // The stats are registered after startup, so the first photo still goes through and only
        // the space read after it is low.
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100, 10, 10);

        takePhoto(activity);

        assertTrue(AppHost.runUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return activity.findViewById(R.id.message) != null;
        }, 5000));
        // The memory icon appears together with the hint.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.memory_internal).getVisibility());
        activity.findViewById(R.id.snapshot_button).performClick();
        // The condition never holds, so the loop runs the full 1000 ms; a refused capture would
        // have had time to store something.
        AppHost.runUntil(() -> false, 1000);
        // Still one URI: only the first photo was stored.
        assertEquals(1, activity.getMediaUriManager().getUris().size());
        controller.pause().stop().destroy();
    }
}
