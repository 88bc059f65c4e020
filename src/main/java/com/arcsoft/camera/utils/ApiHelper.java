package com.arcsoft.camera.utils;

import android.os.Build;

/**
 * Platform features by API level.
 */
public class ApiHelper {
    /** WindowManager.LayoutParams.rotationAnimation exists from API 18. */
    public static final boolean PARAM_HAS_ROTATION_ANIMATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private ApiHelper() {
    }
}
