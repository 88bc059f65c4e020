/*
 * Checks the ways CameraActivity closes itself (idle timeouts, screen off, back) and that pausing
 * stops preview frames while resuming restarts them. Each test gets a running activity from
 * AppHost.start, which returns only once at least three preview frames have been drawn. Each test
 * then drives the main looper with idle, idleFor or AppHost.runUntil, and ends with pause, stop
 * and destroy. The timeout tests advance Robolectric's looper clock with idleFor instead of
 * waiting in real time.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.arcsoft.camera.ui.PreviewFrameView;
import com.velnenor.addoncamera.stubs.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    // Three idle minutes close the camera; a second less does not.
    @Test
    public void idleForThreeMinutesFinishes() {
        ActivityController<CameraActivity> controller = AppHost.start();
        // idleFor moves the looper clock to 2:59 and runs every task due by then, so the activity
        // must still be open one second short of the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).minusSeconds(1));
        assertFalse(controller.get().isFinishing());
        // The last second reaches exactly three minutes, which is the boundary that must trigger
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    // Over the lock screen the camera closes after 30 idle seconds.
    @Test
    public void secureCameraFinishesAfterThirtySeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // The device is marked locked before start, so the activity already finds the keyguard
        // locked as it launches and reports itself as a secure camera.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        ActivityController<CameraActivity> controller = AppHost.start();
        assertTrue(controller.get().isSecureCamera());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void screenOffFinishes() {
        ActivityController<CameraActivity> controller = AppHost.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast reaches receivers only when the main looper runs its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    // Pausing closes the cameras so no frame arrives; resuming opens them and frames flow again.
    @Test
    public void pauseStopsFramesAndResumeRestartsThem() {
        ActivityController<CameraActivity> controller = AppHost.start();
        PreviewFrameView preview = AppHost.previewView(controller.get());
        controller.pause();
        // A condition that is never true makes runUntil run the looper for the whole 500 ms, so
        // frames already in flight land before the count is read.
        AppHost.runUntil(() -> false, 500);
        int paused = preview.getFrameCount();
        // A further second of looper work must leave the frame count unchanged.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(paused, preview.getFrameCount());

        controller.resume();
        // At least three new frames must arrive within 10 s of resuming.
        assertTrue(AppHost.runUntil(() -> preview.getFrameCount() >= paused + 3, 10000));
        controller.pause().stop().destroy();
    }

    // Back with no page open leaves the app and stores the mode-change event through the provider.
    @Test
    public void backFinishesAndRecordsModeChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The field is set with a null receiver, so it must be static. It is given the application
        // context before the activity starts, so the back event can be written through the content
        // resolver.
        Field context = UsageDataManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        ActivityController<CameraActivity> controller = AppHost.start();

        controller.get().onBackPressed();

        assertTrue(controller.get().isFinishing());
        // Exactly one row whose data column contains MODE_CHANGE_EVENT is expected, so a missing
        // or duplicated event both fail.
        Cursor cursor = app.getContentResolver().query(Provider.CONTENT_URI, new String[] {"data"},
                "data LIKE ?", new String[] {"%MODE_CHANGE_EVENT%"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        controller.pause().stop().destroy();
    }
}
