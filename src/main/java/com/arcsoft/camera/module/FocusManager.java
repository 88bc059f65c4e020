package com.arcsoft.camera.module;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera.Area;

import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.debug.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the focus point in screen coordinates. A tap focuses there (focus and metering areas, then
 * auto focus); after a capture the camera returns to continuous focus.
 */
public class FocusManager {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("FocusManager");
    /** Half the side of a focus area, in the camera's -1000..1000 area space. */
    public static final int AREA_HALF_SIZE = 100;
    private static final int AREA_WEIGHT = 1000;

    private final PhotoUI mUI;
    private CameraAgent mCameraAgent;
    private CameraAgent.CameraAutoFocusCallback mAutoFocusCallback;
    private Point mFocusPoint;

    public FocusManager(PhotoUI ui) {
        mUI = ui;
    }

    public void setCameraAgent(CameraAgent agent, CameraAgent.CameraAutoFocusCallback callback) {
        mCameraAgent = agent;
        mAutoFocusCallback = callback;
    }

    /** The focus point, the preview centre until a tap moves it. */
    public Point getFocusPoint() {
        if (mFocusPoint == null) {
            Rect rect = mUI.getPreviewRect();
            return new Point(rect.centerX(), rect.centerY());
        }
        return mFocusPoint;
    }

    public void resetFocusPoint() {
        mFocusPoint = null;
    }

    public void onSingleTapUp(int x, int y) {
        mFocusPoint = new Point(x, y);
        if (mCameraAgent == null) {
            return;
        }
        List<Area> areas = computeAreas(mUI.getPreviewRect(), x, y);
        mCameraAgent.setFocusAreas(areas);
        mCameraAgent.setMeteringAreas(areas);
        mCameraAgent.autoFocusAsync(mAutoFocusCallback);
    }

    /**
     * Returns to continuous focus at the chosen point.
     */
    public void focusUpdateAfterCapture() {
        if (mCameraAgent != null) {
            mCameraAgent.cancelAutoFocusAsync();
        }
    }

    /**
     * The preview is shown rotated against the sensor: the sensor x axis runs down the screen and
     * the sensor y axis from the right edge to the left, as in DualBokehModule.setBokehPoint. The
     * area is centred on the tap and kept inside -1000..1000.
     */
    public static List<Area> computeAreas(Rect preview, int x, int y) {
        int centerX = (int) ((y - preview.top) * 2000L / preview.height()) - 1000;
        int centerY = (int) ((preview.right - x) * 2000L / preview.width()) - 1000;
        int left = clamp(centerX - AREA_HALF_SIZE, -1000, 1000 - 2 * AREA_HALF_SIZE);
        int top = clamp(centerY - AREA_HALF_SIZE, -1000, 1000 - 2 * AREA_HALF_SIZE);
        LogUtil.d(TAG, "computeAreas : tap = " + x + "," + y + ", area left/top = " + left + "," + top);
        List<Area> areas = new ArrayList<Area>();
        areas.add(new Area(new Rect(left, top, left + 2 * AREA_HALF_SIZE, top + 2 * AREA_HALF_SIZE), AREA_WEIGHT));
        return areas;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
