package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;

import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;
import com.velnenor.addoncamera.stubs.camera.CameraStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityStartTest {

    // Largest green step between neighbours along a portrait column of the preview frame.
    private static int sharpness(Bitmap frame, int x, int fromY, int toY) {
        int max = 0;
        for (int y = fromY; y < toY; y++) {
            max = Math.max(max, Math.abs(Color.green(frame.getPixel(x, y + 1)) - Color.green(frame.getPixel(x, y))));
        }
        return max;
    }

    // The frames on the screen come from both cameras through VideoRefocusEngine: the ringed ball
    // at the focus point (the centre) stays sharp, while the checkered floor (left side, far from
    // it), whose edges jump by over 100 in the scene, is blurred.
    @Test
    public void launchDrawsRefocusedFramesOfBothCameras() {
        ActivityController<CameraActivity> controller = AppHost.start();
        Bitmap frame = AppHost.previewView(controller.get()).getFrame();
        int cx = frame.getWidth() / 2;
        int cy = frame.getHeight() / 2;

        assertTrue(sharpness(frame, cx, cy - 20, cy + 20) > 60);
        assertTrue(sharpness(frame, frame.getWidth() / 12, 0, frame.getHeight() - 1) < 40);
        controller.pause().stop().destroy();
    }

    // Without the permissions the system is asked; a refusal shows the permission dialog, whose
    // Continue opens the app's settings page and whose Cancel finishes.
    @Test
    public void refusedPermissionsShowTheDialog() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.camera_text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // A camera that can't be opened shows the error dialog, whose button finishes.
    @Test
    public void failedCameraOpenShowsTheErrorDialog() {
        ActivityController<CameraActivity> controller = AppHost.prepare();
        CameraStub.setOpenFails(true);
        CameraActivity activity = controller.setup().get();
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cam_dual_effect_error_dialog_title_txt),
                shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.cam_dual_effect_error_device_not_available_txt),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
