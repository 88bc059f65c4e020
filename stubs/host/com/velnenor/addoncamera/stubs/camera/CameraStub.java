// Stand-in for the camera device: cameras "0" (colour) and "2" (mono) for Robolectric's
// CameraManager, the scene they see, and the capture results they report.
package com.velnenor.addoncamera.stubs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.hardware.camera2.params.Face;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowCaptureResult;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Install once before the activity starts; the static setters change what the cameras report
 * from then on. The scene is the image file named by -Dcamera.stub.scene, else a generated one.
 */
public class CameraStub {
    public static final String COLOR_ID = "0";
    public static final String MONO_ID = "2";
    public static final String SCENE_PROPERTY = "camera.stub.scene";

    static final CaptureResult.Key<Integer> TEMPERATURE =
            new CaptureResult.Key<>("com.velnenor.info.thermalTemperature", Integer.class);
    static final CameraCharacteristics.Key<byte[]> CALIBRATION =
            new CameraCharacteristics.Key<>("com.velnenor.dualCamera.arcsoftCalibData", byte[].class);

    private static final Size[] PREVIEW_SIZES = {new Size(1440, 1080), new Size(1280, 960),
            new Size(960, 720), new Size(640, 480), new Size(320, 240), new Size(1920, 1080),
            new Size(1280, 720), new Size(640, 360)};
    private static final Size[] CAPTURE_SIZES = {new Size(2048, 1536), new Size(1600, 1200),
            new Size(1280, 960), new Size(640, 480), new Size(1920, 1080), new Size(1280, 720)};

    private static volatile int sIso;
    private static volatile float sFocusDistance;
    private static volatile long sExposureTime;
    private static volatile int sTemperature;
    private static volatile Face[] sFaces;
    static volatile boolean sOpenFails;
    static volatile boolean sFocusFails;

    private static int[] sScene;
    private static int sSceneWidth;
    private static final Map<String, byte[][]> sFrames = new HashMap<>();

    /**
     * Registers both cameras and puts every setting back to its default.
     */
    public static void install(Context context) {
        ShadowStubCaptureSession.stopAll();
        setIso(100);
        setFocusDistance(1f);
        setExposureTime(10000000L);
        setTemperature(30f);
        setFaces();
        setOpenFails(false);
        setFocusFails(false);
        ShadowCameraManager manager = Shadow.extract(context.getSystemService(CameraManager.class));
        manager.addCamera(COLOR_ID, characteristics(false));
        manager.addCamera(MONO_ID, characteristics(true));
    }

    public static void setIso(int iso) {
        sIso = iso;
    }

    /**
     * In diopters, as LENS_FOCUS_DISTANCE: 2 is 0.5 m.
     */
    public static void setFocusDistance(float diopters) {
        sFocusDistance = diopters;
    }

    public static void setExposureTime(long nanoseconds) {
        sExposureTime = nanoseconds;
    }

    public static void setTemperature(float celsius) {
        sTemperature = Math.round(celsius * 1000);
    }

    /**
     * Face bounds in active-array pixels, reported while face detection is requested.
     */
    public static void setFaces(Rect... bounds) {
        Face[] faces = new Face[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            faces[i] = new Face(bounds[i], 100);
        }
        sFaces = faces;
    }

    /**
     * While true, every camera open fails: the device reports an error instead of opening.
     */
    public static void setOpenFails(boolean fails) {
        sOpenFails = fails;
    }

    /**
     * While true, an AF trigger's scan ends in NOT_FOCUSED_LOCKED instead of FOCUSED_LOCKED.
     */
    public static void setFocusFails(boolean fails) {
        sFocusFails = fails;
    }

    static boolean isMono(String cameraId) {
        return MONO_ID.equals(cameraId);
    }

    private static CameraCharacteristics characteristics(boolean mono) {
        // Only the keys set below exist in these characteristics. INFO_SUPPORTED_HARDWARE_LEVEL,
        // for example, reads null here, while a real device always reports it.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = Shadow.extract(characteristics);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        Set<Size> yuvSizes = new LinkedHashSet<>();
        for (Size size : PREVIEW_SIZES) {
            map.addOutputSize(size);
            yuvSizes.add(size);
        }
        for (Size size : CAPTURE_SIZES) {
            yuvSizes.add(size);
        }
        for (Size size : yuvSizes) {
            map.addOutputSize(ImageFormat.YUV_420_888, size);
        }
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        c.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 2048, 1536));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 0);
        c.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        c.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 500000000L));
        c.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.38f});
        byte[] calibration = new byte[2048];
        for (int i = 0; i < calibration.length; i++) {
            calibration[i] = (byte) (i * 31 + 7);
        }
        c.set(CALIBRATION, calibration);
        if (mono) {
            // Fixed focus, no flash, no face detection.
            c.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AE_MODE_OFF, CameraMetadata.CONTROL_AE_MODE_ON});
            c.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AF_MODE_OFF});
            c.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AWB_MODE_OFF, CameraMetadata.CONTROL_AWB_MODE_AUTO});
            c.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{
                    CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF});
            c.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 0);
            c.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 0f);
            c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);
            c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        } else {
            c.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AE_MODE_OFF, CameraMetadata.CONTROL_AE_MODE_ON,
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH,
                    CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH,
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE});
            c.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO,
                    CameraMetadata.CONTROL_AF_MODE_MACRO,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
            c.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{
                    CameraMetadata.CONTROL_AWB_MODE_OFF, CameraMetadata.CONTROL_AWB_MODE_AUTO,
                    CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT,
                    CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT});
            c.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{
                    CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF,
                    CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE,
                    CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL});
            c.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 10);
            c.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
            c.set(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION,
                    CameraMetadata.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_APPROXIMATE);
            c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
            c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        }
        return characteristics;
    }

    static TotalCaptureResult result(String cameraId, CaptureRequest request, int sequenceId,
                                     long frameNumber, int afState) {
        // The result holds only the keys set below and does not echo the request's control modes.
        // SENSOR_TIMESTAMP, which a device's result always carries to match onCaptureStarted's
        // timestamp, reads null here.
        TotalCaptureResult result = new TotalCaptureResult(cameraId, new CameraMetadataNative(),
                request, sequenceId, frameNumber, new ArrayList<>(), 0,
                new PhysicalCaptureResultInfo[0]);
        ShadowCaptureResult r = Shadow.extract(result);
        r.set(CaptureResult.CONTROL_AF_STATE, afState);
        r.set(CaptureResult.SENSOR_SENSITIVITY, sIso);
        r.set(CaptureResult.SENSOR_EXPOSURE_TIME, sExposureTime);
        // The mono camera always reports 0 diopters, whatever setFocusDistance holds.
        r.set(CaptureResult.LENS_FOCUS_DISTANCE, isMono(cameraId) ? 0f : sFocusDistance);
        r.set(TEMPERATURE, sTemperature);
        Integer faceMode = request.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE);
        if (faceMode != null) {
            if (isMono(cameraId)) {
                faceMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF;
            }
            r.set(CaptureResult.STATISTICS_FACE_DETECT_MODE, faceMode);
            if (faceMode != CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF) {
                r.set(CaptureResult.STATISTICS_FACES, sFaces);
            }
        }
        return result;
    }

    /**
     * The scene filling a width x height frame (cropped to its ratio) as NV21: luma, then V/U
     * pairs. The mono camera has no colour, so its chroma is 128.
     */
    static synchronized byte[][] frame(int width, int height, boolean mono) {
        // Each width, height and camera kind is converted once and cached, so every frame of that
        // size has the same pixels. ISO, exposure, focus distance and temperature change only the
        // reported capture results and never the image, unlike a real sensor.
        String key = width + "x" + height + (mono ? "m" : "c");
        byte[][] frame = sFrames.get(key);
        if (frame != null) {
            return frame;
        }
        if (sScene == null) {
            loadScene();
        }
        int sceneHeight = sScene.length / sSceneWidth;
        float scale = Math.max((float) width / sSceneWidth, (float) height / sceneHeight);
        float left = (sSceneWidth - width / scale) / 2;
        float top = (sceneHeight - height / scale) / 2;
        byte[] y = new byte[width * height];
        byte[] vu = new byte[width * height / 2];
        for (int row = 0; row < height; row++) {
            int sy = Math.min(sceneHeight - 1, (int) (top + row / scale));
            for (int col = 0; col < width; col++) {
                int sx = Math.min(sSceneWidth - 1, (int) (left + col / scale));
                int argb = sScene[sy * sSceneWidth + sx];
                int r = (argb >> 16) & 0xff;
                int g = (argb >> 8) & 0xff;
                int b = argb & 0xff;
                y[row * width + col] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = row / 2 * width + col;
                    vu[i] = (byte) (mono ? 128 : ((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    vu[i + 1] = (byte) (mono ? 128 : ((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        frame = new byte[][]{y, vu};
        sFrames.put(key, frame);
        return frame;
    }

    private static void loadScene() {
        String path = System.getProperty(SCENE_PROPERTY);
        if (path != null) {
            Bitmap bitmap;
            try {
                byte[] data = Files.readAllBytes(Paths.get(path));
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException(SCENE_PROPERTY + ": cannot decode " + path);
            }
            sSceneWidth = bitmap.getWidth();
            sScene = new int[sSceneWidth * bitmap.getHeight()];
            bitmap.getPixels(sScene, 0, sSceneWidth, 0, 0, sSceneWidth, bitmap.getHeight());
            return;
        }
        // Sky, a checkered floor and a ringed ball in the middle.
        sSceneWidth = 1600;
        sScene = new int[1600 * 1200];
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                int dx = x - 800;
                int dy = y - 620;
                int d2 = dx * dx + dy * dy;
                int rgb;
                if (d2 < 260 * 260) {
                    int ring = (int) Math.sqrt(d2) / 26 % 2;
                    rgb = ring == 0 ? 0xe05a1e : 0xf0c040;
                } else if (y > 700) {
                    int shade = 90 + (y - 700) / 4;
                    rgb = ((x / 100 + y / 100) % 2 == 0) ? 0x202020 : shade * 0x010101;
                } else {
                    rgb = ((60 + y / 6) << 16) | ((120 + y / 8) << 8) | 230;
                }
                sScene[y * 1600 + x] = 0xff000000 | rgb;
            }
        }
    }
}
