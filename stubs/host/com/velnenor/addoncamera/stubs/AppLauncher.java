// The start command's entry (README): launches CameraActivity under Robolectric, the Android host
// here, through AppHost, waits for refocused preview frames on the screen and writes a picture of
// the screen to target/camera-screen.png. -Ddevice.orientation=90 (or 180, 270) turns the device
// clockwise first.
package com.velnenor.addoncamera.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        int angle = Integer.getInteger("device.orientation", 0);
        if (angle != 0) {
            AppHost.turn(angle);
            AppHost.runUntil(() -> false, 500);
            System.out.println("Device turned " + angle + " degrees clockwise");
        }
        System.out.println("CameraActivity started: both cameras open, preview "
                + activity.findViewById(android.R.id.content).getWidth() + " px wide on screen, "
                + AppHost.previewView(activity).getFrameCount() + " refocused frames drawn");

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/camera-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/camera-screen.png");
        controller.pause().stop().destroy();
        System.out.println("CameraActivity paused and closed the cameras");
    }
}
