package com.arcsoft.camera.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera.Area;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.camera.engine.def.MAreaMatrix;
import com.arcsoft.camera.engine.def.MFaceResult;
import com.arcsoft.camera.facial.FacialAdaptor;
import com.arcsoft.camera.ui.PreviewFrameView;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;
import com.velnenor.addoncamera.stubs.camera.CameraStub;
import com.velnenor.addoncamera.stubs.camera.ShadowStubCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FocusTest {
    private static final CaptureRequest.Key<int[]> FACE_AREA =
            new CaptureRequest.Key<>("com.velnenor.statistics.faceUserTriggerArea", int[].class);

    @Test
    public void tapFocusesThereAndMovesTheBokehPoint() throws Exception {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        PreviewFrameView preview = AppHost.previewView(activity);
        int w = preview.getWidth();
        int h = preview.getHeight();
        // On the checkered floor, away from the preview centre where the bokeh point starts.
        int x = w / 8;
        int y = h / 2;
        // The frame is drawn turned upright, so the tap's frame point is the tap scaled.
        Bitmap frame = preview.getFrame();
        int fx = x * frame.getWidth() / w;
        int fy = y * frame.getHeight() / h;
        int cx = frame.getWidth() / 2;
        int cy = frame.getHeight() / 2;
        int tapBefore = contrast(frame, fx, fy, 40);
        int centreBefore = contrast(frame, cx, cy, 40);

        tap(activity, preview, x, y);

        assertTrue(AppHost.runUntil(() -> contrast(preview.getFrame(), fx, fy, 40) > 3 * tapBefore
                && contrast(preview.getFrame(), cx, cy, 40) < centreBefore / 3, 5000));
        // Focus areas on the 2048x1536 active array: sensor x runs down the preview, y from its right edge.
        MeteringRectangle af = ShadowStubCaptureSession.lastRequest(CameraStub.COLOR_ID)
                .get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        assertEquals(y * 2048 / h, af.getX() + af.getWidth() / 2, 2);
        assertEquals((w - x) * 1536 / w, af.getY() + af.getHeight() / 2, 2);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) ShadowStubCaptureSession
                .lastRequest(CameraStub.COLOR_ID).get(CaptureRequest.CONTROL_AF_MODE));

        // A tap on the bottom bar's blank top edge, over the preview, does not refocus.
        View bar = activity.findViewById(R.id.bottom_bar);
        tap(activity, bar, w / 2, 1);
        AppHost.runUntil(() -> false, 300);
        assertEquals(af, ShadowStubCaptureSession.lastRequest(CameraStub.COLOR_ID)
                .get(CaptureRequest.CONTROL_AF_REGIONS)[0]);

        // A detected face (the middle one of three is chosen) becomes the face area.
        CameraStub.setFaces(new Rect(100, 100, 300, 300), new Rect(900, 600, 1200, 900), new Rect(1500, 100, 1700, 300));
        assertTrue(AppHost.runUntil(() -> {
            int[] area = ShadowStubCaptureSession.lastRequest(CameraStub.COLOR_ID).get(FACE_AREA);
            return area != null && area[0] == 900;
        }, 5000));
        assertArrayEquals(new int[] {900, 600, 1200, 900},
                ShadowStubCaptureSession.lastRequest(CameraStub.COLOR_ID).get(FACE_AREA));
        CameraStub.setFaces();

        // The photo is sharp around the tapped point too, and focus turns continuous again after it.
        View shutter = activity.findViewById(R.id.snapshot_button);
        shutter.performClick();
        assertTrue(AppHost.runUntil(() -> shutter.isEnabled()
                && activity.getMediaUriManager().getCurrentMediaUri() != null, 20000));
        Uri uri = activity.getMediaUriManager().getCurrentMediaUri();
        Bitmap photo;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            photo = BitmapFactory.decodeStream(in);
        }
        int near = contrast(photo, y * photo.getWidth() / h, (w - x) * photo.getHeight() / w, 200);
        int centre = contrast(photo, photo.getWidth() / 2, photo.getHeight() / 2, 200);
        assertTrue("near " + near + ", centre " + centre, near > 3 * centre);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) ShadowStubCaptureSession
                .lastRequest(CameraStub.COLOR_ID).get(CaptureRequest.CONTROL_AF_MODE));
        controller.pause().stop().destroy();
    }

    // Taps at the preview's corners and centre give full-size areas inside -1000..1000, turned as the sensor is.
    @Test
    public void areasStayInsideTheCameraSpace() {
        Rect preview = new Rect(0, 48, 320, 474);
        assertArea(new Rect(-1000, 800, -800, 1000), FocusManager.computeAreas(preview, 0, 48));
        assertArea(new Rect(800, -1000, 1000, -800), FocusManager.computeAreas(preview, 320, 474));
        assertArea(new Rect(-100, -100, 100, 100), FocusManager.computeAreas(preview, 160, 261));
    }

    // Face detection without the camera's own detector asks for preview frames and stops them again.
    @Test
    public void softwareFaceDetectionStopsItsPreviewFrames() {
        List<Boolean> enabled = new ArrayList<>();
        FacialAdaptor adaptor = new FacialAdaptor(new MAreaMatrix(), new FacialAdaptor.IFacialAdaptorCallback() {
            @Override
            public void onFaceResultCallback(MFaceResult r) {
            }

            @Override
            public void enablePreviewCallback(boolean bSetCallback, PreviewCallBack callback) {
                enabled.add(bSetCallback);
            }
        });
        FacialAdaptor.mbSupportHardWareFacial = false;
        try {
            adaptor.startFaceDetection(640, 480);
            adaptor.stopFaceDetection();
        } finally {
            FacialAdaptor.mbSupportHardWareFacial = true;
        }
        assertEquals(Arrays.asList(true, false), enabled);
    }

    private static void assertArea(Rect expected, List<Area> areas) {
        assertEquals(1, areas.size());
        assertEquals(expected, areas.get(0).rect);
    }

    /** A user's tap at (x, y) of the view, through the activity. */
    public static void tap(CameraActivity activity, View view, int x, int y) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, loc[0] + x, loc[1] + y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, loc[0] + x, loc[1] + y, 0));
    }

    // Largest step between neighbouring pixels' green in a size x size square centred at (cx, cy).
    public static int contrast(Bitmap bitmap, int cx, int cy, int size) {
        int max = 0;
        for (int y = Math.max(0, cy - size / 2); y < Math.min(bitmap.getHeight() - 1, cy + size / 2); y++) {
            for (int x = Math.max(0, cx - size / 2); x < Math.min(bitmap.getWidth() - 1, cx + size / 2); x++) {
                int g = bitmap.getPixel(x, y) >> 8 & 0xff;
                max = Math.max(max, Math.max(Math.abs(g - (bitmap.getPixel(x + 1, y) >> 8 & 0xff)),
                        Math.abs(g - (bitmap.getPixel(x, y + 1) >> 8 & 0xff))));
            }
        }
        return max;
    }
}
