/*
 * Robolectric tests that start CameraActivity through AppHost and drive the self-timer and
 * aspect-ratio choices by clicks. They check the visibility of the shutter, cancel and count
 * views, icons drawn from stored settings, preview frames and the photos listed by the activity's
 * MediaUriManager. Main-looper time is advanced by hand with ShadowLooper.idleFor, while
 * AppHost.runUntil waits up to a limit for a condition. Each test ends by pausing, stopping and
 * destroying the controller.
 */
package com.arcsoft.camera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.camera.settings.SettingsManager;
import com.arcsoft.camera.ui.PreviewFrameView;
import com.arcsoft.dualcam.refocus.VideoRefocusEngine;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimerAndRatioTest {

    // Picks the item of the choice list the top-bar button opens.
    private static void choose(CameraActivity activity, int button, int item) {
        // The list exists only after the button click, so it is looked up afterwards.
        activity.findViewById(button).performClick();
        ((ViewGroup) activity.findViewById(R.id.setting_listview)).getChildAt(item).performClick();
    }

    private static boolean framesComeAgain(PreviewFrameView preview) {
        // Counts from the frame count at call time, e.g. 40 then means waiting for 43 within ten
        // seconds.
        int frames = preview.getFrameCount();
        return AppHost.runUntil(() -> preview.getFrameCount() >= frames + 3, 10000);
    }

    private static List<Uri> photos(CameraActivity activity) {
        return activity.getMediaUriManager().getUris();
    }

    // With 3 s chosen, the shutter starts a count: cancelled it takes nothing and the shutter comes
    // back; left alone it takes one photo after three seconds.
    @Test
    public void selfTimerCountsDownThenCapturesOnce() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View shutter = activity.findViewById(R.id.snapshot_button);
        View cancel = activity.findViewById(R.id.timer_cancle_button);
        TextView count = (TextView) activity.findViewById(R.id.remaining_seconds);
        // Item 1 of the timer list is 3 s.
        choose(activity, R.id.timer_layout, 1);

        shutter.performClick();
        // One second into the three-second count the counter shows 2.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("2", count.getText().toString());
        cancel.performClick();
        // Five seconds is more than the whole count, so a capture the cancel did not stop would
        // have begun by now.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(shutter.isEnabled());

        shutter.performClick();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.INVISIBLE, shutter.getVisibility());
        // At 2.9 s the count still shows 1 and the shutter remains enabled; the next 0.3 s passes
        // the three-second mark.
        looper.idleFor(Duration.ofMillis(2900));
        assertEquals("1", count.getText().toString());
        assertTrue(shutter.isEnabled());
        looper.idleFor(Duration.ofMillis(300));
        // The photo is saved on another thread, so this waits for exactly one URI and the shutter
        // to be enabled again.
        assertTrue(AppHost.runUntil(() -> photos(activity).size() == 1 && shutter.isEnabled(), 10000));
        assertEquals(View.VISIBLE, shutter.getVisibility());
        // runUntil returning false over 1.5 s means no second photo followed.
        assertFalse(AppHost.runUntil(() -> photos(activity).size() > 1, 1500));
        controller.pause().stop().destroy();
    }

    // A 3 s timer stored by an earlier run shows on the timer button and the shutter from the start.
    @Test
    public void storedTimerShowsFromTheStart() {
        // Stored before the activity starts, so the icons can only come from the saved value.
        new SettingsManager(RuntimeEnvironment.getApplication()).set("default_scope",
                "pref_camera_countdown_duration_key", 3);
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        assertEquals(R.drawable.cam_dual_effect_selftimer_3sec_icn, shadowOf(((ImageView) activity
                .findViewById(R.id.btn_timer)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cam_beauty_portrait_selftimer_capture_button_3sec_icn, shadowOf(((ImageView) activity
                .findViewById(R.id.snapshot_button)).getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    // Twenty ratio switches and five pause/resume rounds, one during a self-timer count: frames
    // come again each time and no thread of the app dies of an uncaught exception.
    @Test
    public void restartsLeaveNoUncaughtException() {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions of any thread are collected instead of ending the run; the earlier
        // handler is put back in finally even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ActivityController<CameraActivity> controller = AppHost.start();
            CameraActivity activity = controller.get();
            PreviewFrameView preview = AppHost.previewView(activity);
            for (int i = 0; i < 20; i++) {
                // 1 - i % 2 alternates the items 1, 0, 1, 0, starting with item 1.
                choose(activity, R.id.resolution_layout, 1 - i % 2);
                assertTrue(framesComeAgain(preview));
                // The video refocus engine singleton must still be initialised after each switch.
                assertTrue(VideoRefocusEngine.getInstance().mInited);
            }
            choose(activity, R.id.timer_layout, 1);
            activity.findViewById(R.id.snapshot_button).performClick();
            // One second into the count, so the first pause lands while the count is still
            // running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 5; i++) {
                controller.pause().resume();
                assertTrue(framesComeAgain(preview));
            }
            controller.pause().stop().destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Checked after the handler is restored, so the list holds everything caught during the
        // run.
        assertEquals(Collections.emptyList(), uncaught);
    }

    // 16:9 restarts the preview with 16:9 frames and the next photo is 16:9.
    @Test
    public void ratio16To9RestartsPreviewAndPhoto() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        choose(activity, R.id.resolution_layout, 1);

        // Waits for a portrait frame with height*9 == width*16, e.g. 1080x1920 gives 17280 on both
        // sides.
        assertTrue(AppHost.runUntil(() -> {
            Bitmap frame = AppHost.previewView(activity).getFrame();
            return frame.getHeight() * 9 == frame.getWidth() * 16;
        }, 20000));
        activity.findViewById(R.id.snapshot_button).performClick();
        assertTrue(AppHost.runUntil(() -> photos(activity).size() == 1, 10000));
        // Queries the photo's own media-store row for its width and height columns.
        Cursor row = activity.getContentResolver().query(photos(activity).get(0), new String[] {
                MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT}, null, null, null);
        row.moveToFirst();
        // The stored size is landscape, width*9 == height*16, e.g. 1920x1080.
        assertEquals(row.getInt(0) * 9, row.getInt(1) * 16);
        row.close();
        controller.pause().stop().destroy();
    }
}
