package com.arcsoft.camera.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scales the reference layout sizes to this screen.
 */
public class ScaleUtils {
    private static float sScale = 1.0f;

    private ScaleUtils() {
    }

    /**
     * The scale is the ratio of this screen's width to the reference width, corrected for the
     * density difference.
     */
    public static void scaleInit(int width, int height, int densityDpi, int refWidth, int refHeight, int refDensityDpi) {
        float scaleW = (float) width / refWidth;
        float scaleH = (float) height / refHeight;
        sScale = Math.min(scaleW, scaleH) * refDensityDpi / (densityDpi > 0 ? densityDpi : refDensityDpi);
    }

    public static float getDeviceDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }
}
