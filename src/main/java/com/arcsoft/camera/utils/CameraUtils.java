package com.arcsoft.camera.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraUtils {
    private static final double ASPECT_TOLERANCE = 0.01;

    private static final SimpleDateFormat sJpegNameFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
    private static long sLastJpegDate;
    private static int sSameSecondCount;

    /**
     * Names taken in the same second as the previous one get "_1", "_2" and so on appended.
     */
    public static synchronized String createJpegName(long dateTaken) {
        String result = sJpegNameFormat.format(new Date(dateTaken));
        if (dateTaken / 1000 == sLastJpegDate / 1000) {
            sSameSecondCount++;
            result += "_" + sSameSecondCount;
        } else {
            sLastJpegDate = dateTaken;
            sSameSecondCount = 0;
        }
        return result;
    }

    public static int dpToPixel(int dp) {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Among the sizes of the target ratio, the one whose height is nearest the short side of the
     * screen; without any of that ratio, the nearest height of all. -1 for no sizes.
     */
    public static int getOptimalPreviewSizeIndex(Activity activity, List<Size> sizes, double targetRatio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int targetHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        int optimalIndex = -1;
        double minDiff = Double.MAX_VALUE;
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            if (Math.abs((double) size.width / size.height - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalIndex = i;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalIndex == -1) {
            for (int i = 0; i < sizes.size(); i++) {
                if (Math.abs(sizes.get(i).height - targetHeight) < minDiff) {
                    optimalIndex = i;
                    minDiff = Math.abs(sizes.get(i).height - targetHeight);
                }
            }
        }
        return optimalIndex;
    }
}
