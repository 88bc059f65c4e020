package com.arcsoft.camera.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's density for layout sizes.
 */
public class ScaleUtils {
    private ScaleUtils() {
    }

    /**
     * Nothing reads a layout scale against the reference screen, so none is kept.
     */
    public static void scaleInit(int width, int height, int densityDpi, int refWidth, int refHeight, int refDensityDpi) {
    }

    public static float getDeviceDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }
}
