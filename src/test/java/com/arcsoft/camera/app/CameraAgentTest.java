/*
 * Robolectric tests of CameraAgent against CameraStub. Setup opens both cameras and waits up to
 * five seconds for onCameraOpened, queueing disabled camera indexes and a text summary of every
 * preview frame; teardown closes and releases the agent. Each test starts preview, capture or
 * focus through the agent's async calls and waits on latches or queues with timeouts, so a missing
 * callback fails the test within seconds instead of hanging it.
 */
package com.arcsoft.camera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.util.Size;

import com.arcsoft.camera.utils.YuvUtil;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.stubs.camera.CameraStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraAgentTest {
    private CameraActivity mActivity;
    private CameraAgent mAgent;
    private final CountDownLatch mOpened = new CountDownLatch(1);
    /**
     * Holds at most two indexes; ArrayBlockingQueue.add throws once it is full.
     */
    private final BlockingQueue<Integer> mDisabled = new ArrayBlockingQueue<>(2);
    // "index WxH nv21-length" of each preview frame
    private final BlockingQueue<String> mImages = new ArrayBlockingQueue<>(100);

    @Before
    public void openCameras() throws Exception {
        mActivity = Robolectric.buildActivity(CameraActivity.class).get();
        // The stub is installed before the agent is built, so every camera call of the agent goes
        // to the stubbed cameras.
        CameraStub.install(mActivity);
        mAgent = new CameraAgent(mActivity, new CameraAgent.CameraOpenCallback() {
            @Override
            public void onCameraOpened(CameraAgent cameraAgent) {
                mOpened.countDown();
            }

            @Override
            public void onCameraDisabled(int cameraIndex) {
                mDisabled.add(cameraIndex);
            }

            @Override
            public void onDeviceOpenFailure(int cameraIndex) {
            }
        }, this::record);
        // A no-op listener is in place from the start; the focus test later replaces it with one
        // that records.
        mAgent.setFocusMovingCallback(moving -> { });
        mAgent.openCamerasAsync();
        assertTrue(mOpened.await(5, TimeUnit.SECONDS));
    }

    @After
    public void closeCameras() {
        mAgent.closeCamerasAsync();
        mAgent.release();
    }

    /**
     * Each image is closed once it has been summarised, which returns its buffer to the reader.
     */
    private void record(Image image, int index) {
        mImages.offer(index + " " + image.getWidth() + "x" + image.getHeight() + " "
                + YuvUtil.getDataFromImage(image, YuvUtil.COLOR_FormatNV21).length);
        image.close();
    }

    private static String image(int index, Size size) {
        // The expected summary of an NV21 frame, a full luma plane plus half as many chroma bytes,
        // e.g. 640x480 gives 640*480*3/2 = 460800.
        return index + " " + size + " " + size.getWidth() * size.getHeight() * 3 / 2;
    }

    private void startPreview() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        // Fails if the start callback does not come within five seconds.
        mAgent.startPreviewAsync(started::countDown);
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    // The auxiliary camera opens first, so the primary is the device opened last.
    @Test
    public void bothCamerasOpenAuxiliaryFirst() throws Exception {
        shadowOf(mActivity.getSystemService(CameraManager.class)).triggerDisconnect();
        // If no index arrives within five seconds, poll gives null and unboxing it fails the test.
        assertEquals(CameraAgent.PRIMARY_INDEX, (int) mDisabled.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void previewFramesOfBothCamerasHaveThePreviewSize() throws Exception {
        mAgent.updateSizes("4:3");
        startPreview();
        Size preview = mAgent.getPreviewSize();
        // Checks 4:3 by cross-multiplying, so no division rounds, e.g. 640x480 gives 1920 on both
        // sides.
        assertEquals(preview.getWidth() * 3, preview.getHeight() * 4);
        boolean primary = false;
        boolean auxiliary = false;
        // Frames of both cameras share one queue; it loops until a matching frame of each has been
        // seen, skipping others, with five seconds allowed per poll.
        while (!primary || !auxiliary) {
            String frame = mImages.poll(5, TimeUnit.SECONDS);
            assertNotNull(frame);
            primary |= image(CameraAgent.PRIMARY_INDEX, preview).equals(frame);
            auxiliary |= image(CameraAgent.AUXILIARY_INDEX, preview).equals(frame);
        }
    }

    // "16:9" takes a preview size of that ratio and the largest photo size of it.
    @Test
    public void pictureOfEachCameraHasThe16To9CaptureSize() throws Exception {
        mAgent.updateSizes("16:9");
        assertEquals(mAgent.getPreviewSize().getWidth() * 9, mAgent.getPreviewSize().getHeight() * 16);
        assertEquals("1920x1080", mAgent.getCaptureSize(CameraAgent.PRIMARY_INDEX).toString());
        assertEquals("1920x1080", mAgent.getCaptureSize(CameraAgent.AUXILIARY_INDEX).toString());
        startPreview();
        BlockingQueue<String> pictures = new ArrayBlockingQueue<>(4);
        mAgent.takePictureAsync(new CameraAgent.CameraCaptureCallback() {
            @Override
            public void onPictureTaken(Image data, int index) {
                pictures.add(index + " " + data.getWidth() + "x" + data.getHeight());
                data.close();
            }

            @Override
            public void onCaptureFailed() {
                pictures.add("failed");
            }

            @Override
            public void onCaptureTimeout() {
                pictures.add("timeout");
            }
        });
        // A TreeSet sorts the two results so the check holds whichever camera reports first; a
        // poll that times out gives null, which TreeSet rejects with an exception.
        Set<String> taken = new TreeSet<>();
        taken.add(pictures.poll(5, TimeUnit.SECONDS));
        taken.add(pictures.poll(5, TimeUnit.SECONDS));
        assertEquals("[0 1920x1080, 1 1920x1080]", taken.toString());
        // No third image, and the capture timer was stopped.
        assertNull(pictures.poll(2500, TimeUnit.MILLISECONDS));
    }

    // A scan that ends unfocused is reported as a failure, and after a cancel continuous focus settles.
    @Test
    public void failedScanIsReportedAndCancelReturnsToContinuousFocus() throws Exception {
        mAgent.updateSizes("4:3");
        startPreview();
        // Set after preview has started, so only the coming scan fails.
        CameraStub.setFocusFails(true);
        BlockingQueue<Boolean> focused = new LinkedBlockingQueue<>();
        BlockingQueue<Boolean> moving = new LinkedBlockingQueue<>();
        mAgent.setFocusMovingCallback(moving::add);
        mAgent.autoFocusAsync(focused::add);
        assertEquals(Boolean.FALSE, last(focused));
        mAgent.cancelAutoFocusAsync();
        // Events from before the cancel are dropped, so only what arrives after it counts toward
        // the last value.
        moving.clear();
        assertEquals(Boolean.FALSE, last(moving));
    }

    // The last value that arrives within two seconds.
    private static Boolean last(BlockingQueue<Boolean> queue) throws InterruptedException {
        Boolean last = null;
        long end = System.currentTimeMillis() + 2000;
        // Each poll waits only for the time left before the deadline, so the loop ends about two
        // seconds after it starts even while values keep coming; a poll that gives null keeps the
        // previous value.
        for (long left = 2000; left > 0; left = end - System.currentTimeMillis()) {
            Boolean value = queue.poll(left, TimeUnit.MILLISECONDS);
            last = value != null ? value : last;
        }
        return last;
    }
}
