// Stand-in for the Android host's part of a start under Robolectric: it grants the permissions,
// mounts storage with free space, lets the activity bind MediaSaveService, installs the camera
// stand-in and the device's accelerometer, launches CameraActivity and turns the device.
package com.velnenor.addoncamera.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;

import com.arcsoft.camera.ui.PreviewFrameView;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.MediaSaveService;
import com.velnenor.addoncamera.dualcameraeffect.Storage;
import com.velnenor.addoncamera.stubs.camera.CameraStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

public final class AppHost {
    /** Free blocks of ShadowStatFs.BLOCK_SIZE (4 KiB) on the photo folder: 400 MiB. */
    public static final int FREE_BLOCKS = 100 * 1024;

    private AppHost() {
    }

    /** Prepares the host; the activity is built but not started, so a test may change the host first. */
    public static ActivityController<CameraActivity> prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.DIRECTORY, FREE_BLOCKS * 2, FREE_BLOCKS, FREE_BLOCKS);
        Intent serviceIntent = new Intent(app, MediaSaveService.class);
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, MediaSaveService.class), service.onBind(serviceIntent));
        CameraStub.install(app);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(CameraActivity.class);
    }

    /**
     * Turns the device clockwise to angle degrees (0, 90, 180 or 270): the accelerometer feels
     * gravity along the edge that is now down. The activity stays portrait, as its manifest fixes.
     */
    public static void turn(int angle) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        float[] gravity = {(float) (-SensorManager.GRAVITY_EARTH * Math.sin(Math.toRadians(angle))),
                (float) (SensorManager.GRAVITY_EARTH * Math.cos(Math.toRadians(angle))), 0};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prepares the host and starts the activity until its preview shows refocused frames. */
    public static ActivityController<CameraActivity> start() {
        ActivityController<CameraActivity> controller = prepare().setup();
        final PreviewFrameView preview = previewView(controller.get());
        if (!runUntil(() -> preview.getFrameCount() >= 3, 20000)) {
            throw new IllegalStateException("no preview frames reached the screen");
        }
        return controller;
    }

    public static PreviewFrameView previewView(CameraActivity activity) {
        return (PreviewFrameView) activity.getWindow().getDecorView().findViewWithTag("preview_frame_view");
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
